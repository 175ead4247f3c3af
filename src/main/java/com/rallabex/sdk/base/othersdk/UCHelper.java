/*
 * Forwards app lifecycle and in-game events (registration, payment, role creation, level-up,
 * launch and exit) to GismSDK for analytics. init reads the app id and name from MetaManager. Only
 * when both are present does it configure GismSDK with the fixed channel "uc" and set the shared
 * isInit flag. Every public method returns silently until that flag is set, so init must run
 * first. Event methods build an IGismEvent and pass it through eventCount, which turns any SDK
 * failure into a log line.
 */
package com.rallabex.sdk.base.othersdk;

import android.app.Application;
import android.text.TextUtils;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.event.IGismEvent;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.utils.LogUtil;

public class UCHelper {

    private static final String TAG = "UCHelper";
    /**
     * Shared by every method; it starts false and is only ever set to true, by a successful
     * parameter check in init.
     */
    private static boolean isInit = false;

    public static void init(Application application){

        String ucAppId = MetaManager.instance().getUcAppId();
        String ucAppName = MetaManager.instance().getUcAppName();

        setLog("******** UC *********");
        setLog("uc appId: " + ucAppId);
        setLog("uc appName: " + ucAppName);

        // TextUtils.isEmpty counts both null and "" as missing, so either value being absent
        // leaves every reporting call a no-op.
        if (TextUtils.isEmpty(ucAppId) || TextUtils.isEmpty(ucAppName)) {
            setLog("UC params error!");
            return;
        }

        String ucChannel = "uc";
        isInit = true;

        GismSDK.init(GismConfig.newBuilder(application)
                .appID(ucAppId)
                .appName(ucAppName)
                .appChannel(ucChannel)
                .build());
    }

    /**
     * 注册事件上报
     */
    public static void register(){
        if(!isInit){
            return;
        }
        setLog("uc register");
        eventCount(GismEventBuilder.onRegisterEvent()
                .isRegisterSuccess(true)
                .registerType("platform")
                .build());
    }

    /**
     * 支付事件上报
     */
    public static void pay(float orderMoney){
        if(!isInit){
            return;
        }
        setLog("uc pay: " + orderMoney);
        // Every report is marked successful; the float amount is passed through unchanged, so 6.0
        // is sent as 6.0.
        eventCount(GismEventBuilder.onPayEvent()
                .isPaySuccess(true)
                .payAmount(orderMoney)//支付成功金额
                .build());
    }

    /**
     * 角色创建事件上报
     */
    public static void roleCreate(){
        if(!isInit){
            return;
        }
        setLog("uc roleCreate");
        eventCount(GismEventBuilder.onRoleEVent().build());
    }

    /**
     * 角色升级事件上报
     */
    public static void roleLevelUp(int level){
        if(!isInit){
            return;
        }
        setLog("uc roleLevelUp : " + level);
        eventCount(GismEventBuilder
                .onUpgradeEvent()
                .level(level)   //当前等级
                .build());
    }

    /**
     * uc上报工具方法
     */
    private static void eventCount(IGismEvent gismEvent){
        if(!isInit){
            setLog("uc not init, return.");
            return;
        }
        setLog("uc event count!");
        // Throwable is caught, so even Errors from GismSDK stop here; the event is dropped and
        // only its message is logged.
        try{
            GismSDK.onEvent(gismEvent);
        }catch(Throwable e){
            setLog("uc event count error: " + e.getMessage());
        }
    }

    public static void onLaunchApp(){
        if(!isInit){
            return;
        }
        setLog("uc onLaunchApp!");
        // Unlike the event methods, this call is not wrapped in eventCount's try, so an exception
        // from GismSDK reaches the caller.
        GismSDK.onLaunchApp();
    }

    public static void exit(){
        if(!isInit){
            return;
        }
        setLog("uc exit!");
        GismSDK.onExitApp();
    }


    private static void setLog(String msg){
        LogUtil.i("UCHelper --> " + msg);
    }

}
