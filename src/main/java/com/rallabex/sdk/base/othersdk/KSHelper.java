/*
 * Initialises the TurboAgent SDK from metadata and reports activation, registration and payment to
 * it. All three reporting methods return early until init has seen a non-empty app ID and app name
 * and set isKSTinit.
 */
package com.rallabex.sdk.base.othersdk;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.utils.LogUtil;

public class KSHelper {
    private static final String TAG = "KSHelper";

    private static boolean isKSTinit = false;

    /**
     * 快手初始化
     * @param context
     */
    public static void init(Context context){
        String appId = MetaManager.instance().getKsAppId();
        String appName = MetaManager.instance().getKsAppName();
        setLog("******** 快手 *********");
        setLog("KS appId: "+ appId);
        setLog("KS appName: "+ appName);
        if(TextUtils.isEmpty(appId)
                ||TextUtils.isEmpty(appName)){
            setLog("KS params error!");
            return;
        }

        // The config fixes the channel name and turns on debug mode. It supplies the OAID through
        // a proxy that queries OaidHelper on each call, so the proxy returns an empty string until
        // OaidHelper has loaded or received an ID.
        TurboConfig config = TurboConfig.TurboConfigBuilder.create(context)
                .setAppId(appId)
                .setAppName(appName)
                .setAppChannel("kuaishou")
                .setOAIDProxy(new OAIDProxy() {
                    @Override
                    public String getOAID() {
                        return OaidHelper.getInstance().getOaid();
                    }
                })
                .setEnableDebug(true) //设置debug调试模式
                .build();
        TurboAgent.init(config);
        // Set after TurboAgent.init, so an init that throws leaves reporting disabled.
        isKSTinit = true;
    }

    /**
     * 快手激活事件
     */
    public static void startApp(){
        if (!isKSTinit){
            return;
        }
        setLog("KS onAppActive: 应⽤活跃事件");
        TurboAgent.onAppActive();
    }

    /**
     * 快手注册事件
     */
    public static void register(){
        if (!isKSTinit){
            return;
        }
        setLog("KS register: 注册账号事件");
        TurboAgent.onRegister();
    }

    /**
     * 快手支付事件
     * @param amount 充值金额 单位：元
     */
    public static void pay(int amount){
        if (!isKSTinit){
            return;
        }
        setLog("KS pay: 付费事件"+amount+"元");
        // The amount is passed unchanged, so pay(30) reports 30.
        TurboAgent.onPay(amount);
    }

    private static void setLog(String msg){
        LogUtil.i(TAG+" --> "+msg);
    }

}
