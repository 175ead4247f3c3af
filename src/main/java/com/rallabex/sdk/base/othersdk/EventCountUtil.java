/*
 * Fans game lifecycle, account and payment events out to the ad-attribution helpers in this
 * package. The SDK type from MetaManager decides which helpers are initialised:
 * applicationOnCreate handles the Baidu and UC types, and activityOnCreate handles the others plus
 * Baidu's privacy setup. Both skip non-main processes. The event methods then call every relevant
 * helper regardless of type. BaiDuHelper, GDTHelper, JRTTHelper, KSHelper and QIYHelper drop those
 * events through their own init flags when they were never started, so the onCreate methods must
 * run before any event is reported.
 */
package com.rallabex.sdk.base.othersdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.rallabex.sdk.base.bean.LoginParam;
import com.rallabex.sdk.base.bean.RoleInfo;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.impl.RoleImpl;
import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.LogUtil;

public class EventCountUtil {

    private static final String TAG = "EventCountUtil";

    /**
     * These values are compared against MetaManager's SDK type string with equals, so the match is
     * case-sensitive.
     */
    public static final String TYPE_NORMAL = "normal";
    public static final String TYPE_JRTT = "jrtt";
    public static final String TYPE_GDT = "gdt";
    public static final String TYPE_QIY = "qiy";
    public static final String TYPE_BAIDU = "baidu";
    public static final String TYPE_KS = "ks";
    public static final String TYPE_UC = "uc";

    /**
     * 游戏启动
     * @param context
     */
    public static void applicationOnCreate(Application context){
        if(!AppUtils.isMainProcess()) {
            LogUtil.i("非主进程中不初始化统计SDK");
            return;
        }

        setLog("count -- application onCreate");

        String typeCurrent = MetaManager.instance().getSdkType();
        LogUtil.i("获取sdk统计类型："+ typeCurrent);
        // With no type configured, neither Baidu nor UC is initialised at application start.
        if (TextUtils.isEmpty(typeCurrent)){
            return;
        }

        if (typeCurrent.equals(TYPE_BAIDU)){
            BaiDuHelper.init(context);
        }
        else if (typeCurrent.equals(TYPE_UC)){
            UCHelper.init(context);
        }
    }

    /**
     * 在Activity创建时初始化统计SDK
     * @param context
     */
    public static void activityOnCreate(Context context){
        if(!AppUtils.isMainProcess()) {
            LogUtil.i("非主进程中不初始化统计SDK");
            return;
        }

        setLog("count -- activity onCreate");

        String typeCurrent = MetaManager.instance().getSdkType();
        LogUtil.i("获取sdk统计类型："+ typeCurrent);

        // An empty or normal type still starts JRTT when a JRTT app ID is configured, so a build
        // with type normal and a non-empty JRTT ID reports through JRTTHelper only.
        if (TextUtils.isEmpty(typeCurrent)
        ||typeCurrent.equals(TYPE_NORMAL)){
            LogUtil.i("sdk统计为空或不统计");
            String ttAppId = MetaManager.instance().getJrttAppId();
            if (!TextUtils.isEmpty(ttAppId)){
                LogUtil.i("头条母包："+ ttAppId);
                JRTTHelper.init(context);
            }
            return;
        }


        if (typeCurrent.equals(TYPE_JRTT)){
            JRTTHelper.init(context);
        }else if (typeCurrent.equals(TYPE_GDT)){
            GDTHelper.init(context);
        }else if (typeCurrent.equals(TYPE_QIY)){
            QIYHelper.init(context);
        }else if (typeCurrent.equals(TYPE_KS)){
            KSHelper.init(context);
        }else if (typeCurrent.equals(TYPE_BAIDU)){
            // Baidu was initialised in applicationOnCreate; here only its privacy status and
            // report interval are set.
            BaiDuHelper.setPrivacyStatus(context);
        }
    }

    /**
     * 游戏启动
     * @param activity
     */
    public static void startApp(Activity activity){
        setLog("onCreate");
        UCHelper.onLaunchApp();
        KSHelper.startApp();
    }

    /**
     * 游戏前、后台变化
     * @param context
     */
    public static void onResume(Activity context){
        setLog("onResume");
        // Called on every resume, so GDTHelper reports a START_APP event each time the activity
        // comes to the foreground.
        GDTHelper.startApp();
        QIYHelper.onResume();
        JRTTHelper.onResume(context);
    }

    public static void onPause(Activity context){
        setLog("onPause");
        JRTTHelper.onPause(context);
    }

    public static void onDestroy(Activity context){
        setLog("onPause");
        QIYHelper.onDestroy();
    }

    /**
     * 账号登录
     * @param loginParam
     */
    public static void login (LoginParam loginParam){
        setLog("count Login");
        // Throws NullPointerException if loginParam is null.
        JRTTHelper.setUserUniqueId(String.valueOf(loginParam.getUserid()));
        QIYHelper.login(String.valueOf(loginParam.getUserid()));
    }

    public static void logout (){
        setLog("count Logout");
        JRTTHelper.clearUserUniqueId();
    }

    /**
     * 账号注册
     * @param sdkUid
     */
    public static void register (String sdkUid){
        // Every helper receives the event; GDT, JRTT and QIY get the SDK user ID, the others only
        // the fact of registration.
        setLog("count Register");
        JRTTHelper.setRegister(sdkUid);
        GDTHelper.register(sdkUid);
        UCHelper.register();
        KSHelper.register();
        QIYHelper.register(sdkUid);
        BaiDuHelper.register();
    }

    /**
     * 支付
     * @param payMoney
     */
    public static void setPurchase(int payMoney){
        setLog("count Purchase");
        // The helpers run in order inside one try; an exception in one skips the remaining helpers
        // for this purchase and is only logged.
        try {
            JRTTHelper.setPurchase(payMoney);
            GDTHelper.pay(payMoney);
            UCHelper.pay(payMoney);
            KSHelper.pay(payMoney);
            QIYHelper.pay(payMoney);
            BaiDuHelper.pay(payMoney);
        }catch (Exception e){
            setLog("count Purchase Exception:"+ e.getMessage());
        }
    }

    /**
     * uc 角色创建、升级 埋点
     * @param type
     * @param info
     */
    public static void setRoleInfo(String type, RoleInfo info){
        setLog("setRoleInfo");
        // A null type throws here. Only the level-up branch needs info: a level of "12" reports
        // level 12, while a non-numeric level such as "12a" is logged instead of reported.
        if (type.equals(RoleImpl.TYPE_ROLE_CREATE)){
            UCHelper.roleCreate();
        }else if (type.equals(RoleImpl.TYPE_ROLE_LEVEL_UP)){
            if (info!=null){
                try {
                    int roleLevel =Integer.parseInt(info.getRoleLevel());
                    UCHelper.roleLevelUp(roleLevel);
                }catch (Throwable t){
                    LogUtil.e("等级信息有误："+ t.getMessage());
                }
            }
        }
    }

    /**
     * 退出
     */
    public static void exit(){
        setLog("exit");
        UCHelper.exit();
    }

    /**
     * Only BaiDuHelper consumes permission results, and it ignores them until initialised.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        BaiDuHelper.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }


    private static void setLog(String msg){
        LogUtil.showLine();
        LogUtil.i(TAG+" --> "+msg);
    }

}
