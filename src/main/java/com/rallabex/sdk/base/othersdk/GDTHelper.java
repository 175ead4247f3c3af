/*
 * Reports activation, registration and purchase actions to GDTAction after init has found both the
 * action set ID and the app secret in metadata. Every public reporting method returns early until
 * isGDTinit is true. All of them funnel through logAction, which checks the flag again and drops
 * events with an empty action type.
 */
package com.rallabex.sdk.base.othersdk;

import android.content.Context;
import android.text.TextUtils;

import com.qq.gdt.action.GDTAction;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTHelper {

    private static final String TAG = "GDTHelper";

    /**
     * Set only when both credentials are present and never reset, so a later init with missing
     * values does not disable reporting.
     */
    private static boolean isGDTinit = false;

    public static void init(Context context){
        String userSetId = MetaManager.instance().getGdtActionId();
        String appSecret = MetaManager.instance().getGdtAppSecret();
        setLog("******* GDT **********");
        setLog("setId: "+ userSetId);
        setLog("appSecret: "+ (TextUtils.isEmpty(appSecret) ? "" : "******"));
        if (!TextUtils.isEmpty(userSetId)&&!TextUtils.isEmpty(appSecret)){
            isGDTinit = true;
            GDTAction.init(context,  userSetId, appSecret);
            setLog("GDT init success!");
        }else {
            setLog("GDT params error!");
        }

    }

    /**
     * 广点通上报激活事件
     */
    public static void startApp(){
        if (!isGDTinit){
            return;
        }

        try {
            // 添加广点通应用激活和停留时间
            JSONObject actionParam = new JSONObject();
            // A constant stay length of 1 is sent with every activation event.
            actionParam.put("length_of_stay", 1);
            logAction("START_APP", actionParam);
            setLog("GDT startApp!");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 广点通上报注册事件
     * @param id
     */
    public static void register(String id){
        if (!isGDTinit){
            return;
        }

        try {
            JSONObject actionParam = new JSONObject();
            // The caller's user ID is sent as the external action ID.
            actionParam.put("outer_action_id", id);
            logAction("REGISTER", actionParam);
            setLog("GDT register："+ id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 广点通上报支付事件
     * @param amount 充值金额-元
     */
    public static void pay(int amount){
        if (!isGDTinit){
            return;
        }

        try {
            // Multiplied by 100 before reporting: pay(30) reports 3000. Int arithmetic wraps above
            // 21,474,836.
            amount = amount*100;
            JSONObject actionParam = new JSONObject();
            actionParam.put("value", amount);
            logAction("PURCHASE", actionParam);
            setLog("GDT pay，amount(100):"+ amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private static void logAction(String actionType, JSONObject actionParam ) {
        setLog("loginAction");
        if (!isGDTinit){
            return;
        }

        // Only reached from the three reporting methods, which pass fixed non-empty types, so this
        // check never drops their events.
        if (TextUtils.isEmpty(actionType)) {

            return;
        }
        GDTAction.logAction(actionType,actionParam);
    }

    private static void setLog(String msg){
        LogUtil.i(TAG+" --> "+msg);
    }
}
