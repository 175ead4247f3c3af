/*
 * Plain data holder for one entry of the floating menu. FloatView scans the list of these held by
 * FloatInfo and shows the logo with a message badge as soon as any entry has its red-point flag
 * set.
 */
package com.rallabex.sdk.base.floatview;

/**
 * desc   : 悬浮菜单项：图标、标题、地址、类型、红点和对应的消息时间字段
 */
public class FloatMenu {

    private int icon;
    private String title;
    private String url;
    private String type;
    /**
     * This is the only field FloatView reads itself, and true on any single entry is enough to
     * switch the logo.
     */
    private boolean isShowRedPoint;
    private String time;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isShowRedPoint() {
        return isShowRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        isShowRedPoint = showRedPoint;
    }

    /**
     * 消息时间字段名（如 last_gift_time），用来比较服务器与本地时间决定红点
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
