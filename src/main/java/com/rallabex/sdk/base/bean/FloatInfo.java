/*
 * Builds the entries of the floating menu from a JSON string, and recomputes their red-dot badges
 * each time the menu is read. The constructor fills six parallel lists in one fixed order: icon,
 * URL, type, title, badge flag and stored-time key. Some entries are added or left out depending
 * on the SDK tag, the login state and the JSON. setMenuList then combines the lists index by index
 * into FloatMenu objects. getMenuList later drops the real-name entry once the user is verified
 * and refreshes every badge through isShowRedPoint, which compares per-key values kept by SpUtil.
 * Login state is read from LoginImpl both times, so results can differ between construction and
 * reading.
 */
package com.rallabex.sdk.base.bean;

import android.text.TextUtils;

import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.floatview.FloatMenu;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatInfo {

    /**
     * Null when the constructor got empty JSON; otherwise filled once by setMenuList and trimmed
     * later by getMenuList.
     */
    private List<FloatMenu> menuList;
    /**
     * The six lists below are parallel: index i of each describes the same menu entry, so every
     * insert must go into all of them at the same position.
     */
    private List<Integer> iconList;
    private List<String> urlList;

    private List<String> typeList;
    private List<String> titleList;
    /**
     * Built one entry short, with no center entry, which is inserted at index 0 further down so
     * that its indexes line up with the other lists.
     */
    private List<Boolean> msgList;
    /**
     * Keys that isShowRedPoint looks up in the stored JSON; each FloatMenu keeps its key so its
     * badge can be recomputed on every getMenuList call.
     */
    private List<String> timeList;

    private int closeLeft;
    private int closeRight;


    /**
     * json先通用，然后再拼接权限
     *
     */
    public FloatInfo(String jsonData) {

        // Empty or null JSON leaves every list and menuList null, so getMenuList returns null
        // rather than an empty list.
        if (TextUtils.isEmpty(jsonData)){
            return;
        }

        iconList = new ArrayList<>();
        iconList.add(ResourceUtil.getResMipmap("wan_float_icon_center"));

        // With the yfSdk tag the gift, game and share entries are left out of every list. The same
        // checks repeat for each list so the order stays center, gift, game, service, message,
        // share (or center, service, message).
        if (!Constants.SDK_TAG.equals("yfSdk")){
            iconList.add(ResourceUtil.getResMipmap("wan_float_icon_gift"));
            iconList.add(ResourceUtil.getResMipmap("wan_float_icon_game"));
        }
        iconList.add(ResourceUtil.getResMipmap("wan_float_icon_service"));
        iconList.add(ResourceUtil.getResMipmap("wan_float_icon_message"));
        if (!Constants.SDK_TAG.equals("yfSdk")){
            iconList.add(ResourceUtil.getResMipmap("wan_float_icon_share"));
        }

        urlList = new ArrayList<>();
        urlList.add(JsonUtils.getStringValue(jsonData, "h5_center_url"));
        if (!Constants.SDK_TAG.equals("yfSdk")){
            urlList.add(JsonUtils.getStringValue(jsonData, "h5_gift_url"));
            urlList.add(JsonUtils.getStringValue(jsonData, "h5_game_url"));
        }
        urlList.add(JsonUtils.getStringValue(jsonData, "h5_service_url"));
        urlList.add(JsonUtils.getStringValue(jsonData, "h5_mymess_url"));
        if (!Constants.SDK_TAG.equals("yfSdk")){
            urlList.add(JsonUtils.getStringValue(jsonData, "h5_share_url"));
        }

        typeList = new ArrayList<>();
        typeList.add("menu_center");
        if (!Constants.SDK_TAG.equals("yfSdk")){
            typeList.add("menu_gift");
            typeList.add("menu_game");
        }

        typeList.add("menu_service");
        typeList.add("menu_message");
        if (!Constants.SDK_TAG.equals("yfSdk")){
            typeList.add("menu_share");
        }

        // There is no center flag here; see the insert at index 0 below. Without that insert,
        // msgList would be one shorter and setMenuList would pair flags with the wrong entries.
        msgList = new ArrayList<>();
        if (!Constants.SDK_TAG.equals("yfSdk")){
            msgList.add(isShowRedPoint("last_gift_time"));
            msgList.add(isShowRedPoint("last_recgame_time"));
        }
        msgList.add(isShowRedPoint("last_service_time"));
        msgList.add(isShowRedPoint("last_msg_time"));
        if (!Constants.SDK_TAG.equals("yfSdk")){
            msgList.add(isShowRedPoint("last_share_time"));
        }



        timeList = new ArrayList<>();
        timeList.add("last_activity_time");
        if (!Constants.SDK_TAG.equals("yfSdk")){
            timeList.add("last_gift_time");
            timeList.add("last_recgame_time");
        }
        timeList.add("last_service_time");
        timeList.add("last_msg_time");
        if (!Constants.SDK_TAG.equals("yfSdk")){
            timeList.add("last_share_time");
        }

        titleList = new ArrayList<>();
        titleList.add("个人");
        if (!Constants.SDK_TAG.equals("yfSdk")){
            titleList.add("礼包");
            titleList.add("新游");
        }

        titleList.add("客服");
        titleList.add("消息");
        if (!Constants.SDK_TAG.equals("yfSdk")){
            titleList.add("分享");
        }

        // 个人中心红点：手机和QQ未都绑定时显示
        if (LoginImpl.getInstance().isBindPhone()&&LoginImpl.getInstance().isQQBinding()){
            // Inserting at 0 brings msgList to the length of the other lists: 6 entries without
            // the yfSdk tag (5 plus this one), and 3 with it.
            msgList.add(0,false);
        }else{
            msgList.add(0,true);
        }
        //是否显示实名icon
        if (!LoginImpl.getInstance().isRealName()){
            // Index 1 puts the real-name entry right after the center entry in all six lists;
            // without yfSdk the order becomes center, realname, gift, game, service, message,
            // share. Its badge starts on.
            iconList.add(1, ResourceUtil.getResMipmap("wan_float_icon_realname"));
            urlList.add(1, JsonUtils.getStringValue(jsonData, "h5_realname_url"));

            typeList.add(1, "menu_real_name");
            msgList.add(1,true);
            timeList.add(1, "last_realname_time");
            titleList.add(1,"实名");
        }
        if (Constants.SDK_REDBAGE_RELEASE) {
            //红包
            String h5URl= InitImpl.getInstance().getInitParam().getH5_red_url();
            // The token is joined with a plain ?token= suffix, so the red-bag URL from the init
            // parameters is used as the base as it is; a null base becomes the text null in the
            // result.
            h5URl=h5URl+"?token="+ LoginImpl.getInstance().getUserInfoToken();
            iconList.add(ResourceUtil.getResMipmap("wan_float_icon_redbag"));
            urlList.add(h5URl);
            typeList.add("menu_redbag");
            msgList.add(true);
            timeList.add("last_redbag_time");
            titleList.add("红包");
        }
        // The QQ group entry is added only when the JSON has a non-empty service_mqq value. Its
        // URL slot holds that value itself, and it starts without a badge.
        String qqGroup=JsonUtils.getStringValue(jsonData, "service_mqq");
        if (!TextUtils.isEmpty(qqGroup)) {
            //QQ
            iconList.add(ResourceUtil.getResMipmap("wan_float_icon_qqgroup"));
            urlList.add(qqGroup);
            typeList.add("menu_qqGroup");
            msgList.add(false);
            timeList.add("last_group_time");
            titleList.add("Q群");
        }

        // Must run last, after all the conditional inserts and appends, because it reads the lists
        // by index.
        setMenuList();
    }


    public List<FloatMenu> getMenuList() {
        // 空数据时没有菜单
        if (menuList == null) {
            return null;
        }

        // Once the user is verified, the real-name entry is removed from menuList and typeList
        // together so both keep matching indexes; the other lists are not read after setMenuList.
        if (LoginImpl.getInstance().isRealName()){
            for (int i = 0; i <= typeList.size()-1; i++) {
                if ("menu_real_name".equals(typeList.get(i))){
                    menuList.remove(i);
                    typeList.remove(i);
                }
            }

        }

        for (int i = 0; i <= menuList.size()-1; i++) {
            // Each badge is first recomputed from its stored-time key. The checks below then force
            // it on for center while phone and QQ are not both bound, for real-name while
            // unverified, and for the red bag every time.
            menuList.get(i).setShowRedPoint(isShowRedPoint(menuList.get(i).getTime()));
            boolean isShowUserCenterMsg=true;
            if (LoginImpl.getInstance().isBindPhone()&&LoginImpl.getInstance().isQQBinding()){
                //判断qq和手机么有绑定的时候显示。
                isShowUserCenterMsg=false;
            }
            if ("menu_center".equals(menuList.get(i).getType())&&isShowUserCenterMsg){
                //个人中心特殊处理一下
                menuList.get(i).setShowRedPoint(true);
            }

            // 实名认证类型主动设置已有红点
            if ("menu_real_name".equals(menuList.get(i).getType()) &&
                    !LoginImpl.getInstance().isRealName()) {
                menuList.get(i).setShowRedPoint(true);
            }
            // 红包类型主动设置已有红点
            if ("menu_redbag".equals(menuList.get(i).getType())) {
                menuList.get(i).setShowRedPoint(true);
            }
        }

        return menuList;
    }

    /**
     * Precondition: the six lists have the same length and order; otherwise get(i) throws
     * IndexOutOfBoundsException or pairs the wrong entries. A second call would append another
     * copy of each entry to menuList.
     */
    private void setMenuList() {

        if (menuList == null) {
            menuList = new ArrayList<>();
        }

        boolean hasMsg=false;
        //遍历设置值
        for (int i = 0; i < iconList.size(); i++) {
            FloatMenu floatMenu = new FloatMenu();
            floatMenu.setIcon(iconList.get(i));
            floatMenu.setUrl(urlList.get(i));
            floatMenu.setType(typeList.get(i));
            floatMenu.setTitle(titleList.get(i));
            floatMenu.setShowRedPoint(msgList.get(i));
            floatMenu.setTime(timeList.get(i));
            menuList.add(floatMenu);

            // Any entry that starts with a badge sets the stored float message flag; here the flag
            // is only ever set to true, never cleared.
            if (!hasMsg&&msgList.get(i)){
                SpUtil.setFloatMsg(true);
            }
        }

    }

    public boolean isShowClose(){
        return !TextUtils.isEmpty(String.valueOf(closeLeft))&&!TextUtils.isEmpty(String.valueOf(closeRight));
    }

    public int getCloseLeft() {
        return ResourceUtil.getResMipmap("wan_icon_close_float_right");
    }
    public int getCloseRight() {
        return ResourceUtil.getResMipmap("wan_icon_close_float_left");
    }


    /**
     * Reads two JSON strings from SpUtil, one of server values and one of local values, looks up
     * the given key in each and parses the results as long. With no local record, the badge shows
     * when the server value is above 0. Otherwise it shows only when local is below server: server
     * 200 with local 150 gives true, and local 200 gives false. A missing key on either side gives
     * false, and a non-numeric value throws NumberFormatException.
     */
    private boolean isShowRedPoint(String type) {
        String strSeverTime = SpUtil.getSeverTime();
        String strLocalTime = SpUtil.getLocalTime();
        if (strLocalTime.isEmpty()) {
            String serverTime = JsonUtils.getStringValue(strSeverTime, type);
            if (serverTime.isEmpty() || Long.parseLong(serverTime) <= 0)
                return false;     //如果没有信息则不显示小红点
            else
                return true;
        }
        String remoteTime = JsonUtils.getStringValue(strSeverTime, type);
        String localTime = JsonUtils.getStringValue(strLocalTime, type);
        if (remoteTime.isEmpty() || localTime.isEmpty())
            return false;
        if (Long.parseLong(localTime) >= Long.parseLong(remoteTime)) {
            return false;
        }
        return true;
    }

}
