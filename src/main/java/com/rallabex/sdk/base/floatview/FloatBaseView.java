/*
 * Base FrameLayout for the floating SDK widgets. It keeps the context and a
 * WindowManager.LayoutParams that starts with top-left gravity and wrap-content size. It also has
 * helpers that look up layout and view ids by name and read the screen size in pixels from the
 * display metrics.
 */
package com.rallabex.sdk.base.floatview;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.rallabex.sdk.base.utils.ResourceUtil;

/**
 * desc   : 悬浮控件基类：持有上下文和一份位置参数（x、y、宽、高），由 FloatView 换算到界面上
 */
public class FloatBaseView extends FrameLayout {

    protected Context context;
    /**
     * 只作位置记录：x/y 为左上角坐标，width/height 为尺寸；控件挂在 Activity 的 DecorView 上，不经 WindowManager
     */
    protected WindowManager.LayoutParams baseLayoutParams;

    public FloatBaseView(Context context) {
        super(context);
        this.context = context;
        baseLayoutParams = new WindowManager.LayoutParams();
        baseLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        baseLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        baseLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(name);
    }

    protected int getResId(String name) {
        return ResourceUtil.getResId(name);
    }

    /**
     * FloatView falls back to these sizes when the parent or DecorView still reports a width or
     * height of 0.
     */
    protected int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    protected int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
