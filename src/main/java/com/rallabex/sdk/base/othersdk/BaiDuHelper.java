/*
 * Reports registration and purchase events to BaiduAction once it has been initialised from
 * metadata. init must run first, from the application, and sets isBaiduInit only when both the app
 * ID and key are present. Until then register, pay and onRequestPermissionsResult return silently.
 * setPrivacyStatus is called separately from the activity and does not check the flag.
 */
package com.rallabex.sdk.base.othersdk;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度数据分析
 */
public class BaiDuHelper {
    private static final String TAG = "BaiDuHelper";

    /**
     * Set once in init and never reset; guards register, pay and the permission callback.
     */
    private static boolean isBaiduInit = false;

    /**
     * 在application初始化百度mob参数
     * @param context
     */
    public static void init(Context context){
        String appId = MetaManager.instance().getBaiDuAppId();
        String appKey = MetaManager.instance().getBaiDuAppKey();
        setLog("******** 百度 *********");
        setLog("BaiDu appId: "+ appId);
        // Only whether the key is set is logged, never its value.
        setLog("BaiDu appKey: "+ (TextUtils.isEmpty(appKey) ? "" : "******"));
        if (!TextUtils.isEmpty(appId)
                &&!TextUtils.isEmpty(appKey)){
            BaiduAction.enableClip(false);
            // A non-numeric app ID makes parseLong throw before the flag is set, so the helper
            // stays disabled and the exception reaches the caller.
            BaiduAction.init(context, Long.parseLong(appId), appKey);
            isBaiduInit = true;
        }else {
            setLog("BaiDu params error!");
        }
    }

    /**
     * 在Activity中设置百度隐私授权
     * @param context
     */
    public static void setPrivacyStatus(Context context){
        BaiduAction.setPrintLog(true);
        BaiduAction.setPrivacyStatus(1);//百度业务隐私收集授权
        BaiduAction.setActivateInterval(context, 7); //上报间隔
    }

    /**
     * 权限回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if (!isBaiduInit){
            return;
        }
        BaiduAction.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    /**
     * 百度注册埋点
     */
    public static void register(){
        if (!isBaiduInit){
            return;
        }
        setLog("BaiDu register: 注册账号事件");
        BaiduAction.logAction("REGISTER");
    }

    /**
     * 百度充值埋点
     * @param amount
     */
    public static void pay(int amount){
        if (!isBaiduInit){
            return;
        }
        JSONObject actionParam = new JSONObject();
        // Multiplies by 100 so the reported unit is fen: pay(6) reports 600. Int arithmetic wraps
        // for amounts above 21,474,836.
        amount=amount*100;
        try {
            // 单位是分
            actionParam.put("purchase_money",amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setLog("BaiDu pay: 付费事件"+amount+"分");
        BaiduAction.logAction("PURCHASE",actionParam);
    }

    private static void setLog(String msg){
        LogUtil.i(TAG+" --> "+msg);
    }

}
