/*
 * Sends registration, login and purchase events to QiLinTrans after init has found an app ID in
 * metadata. The three event methods check isQIYTinit and then delegate to report, which wraps a
 * single key and value into JSON and uploads it under the given event type. QiLinTrans.init
 * receives the OAID that OaidHelper holds at that moment, which is an empty string if none is
 * known yet.
 */
package com.rallabex.sdk.base.othersdk;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.qilin.trans.QiLinTrans;
import com.iqiyi.qilin.trans.TransParam;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class QIYHelper {

    private static final String TAG = "QIYHelper";

    private static boolean isQIYTinit = false;

    /**
     * 埋点上报
     * @param context
     */
    public static void init(Context context){
        String appId = MetaManager.instance().getQiyAppId();
        setLog("******** 爱奇艺 *********");
        setLog("QIY appId: "+ appId);
        if (TextUtils.isEmpty(appId)){
            setLog("QIY params error!");
            return;
        }
        //设置调试日志
        QiLinTrans.setDebug(TransParam.LogLevel.LOG_DEBUG,false,"");
        /*
          appID:移动应用ID
          access_token:此处为空
          oaid：OAID标识
         */
        QiLinTrans.init(context,appId,"",OaidHelper.getInstance().getOaid());
        // Set only after QiLinTrans.init returns and never reset, so onResume, onDestroy and the
        // event methods stay inert when no app ID is configured.
        isQIYTinit = true;
    }

    /**
     * 在 onResume 调用
     */
    public static void onResume(){
        if (!isQIYTinit){
            return;
        }
        QiLinTrans.onResume();
    }

    /**
     * 在 onDestroy 调用
     */
    public static void onDestroy(){
        if (!isQIYTinit){
            return;
        }
        QiLinTrans.onDestroy();
    }

    /**
     * 账号注册上报
     * @param UserId 账号id
     */
    public static void register(String UserId){
        if (!isQIYTinit){
            return;
        }
        setLog("QIY register: 账号注册事件");
        // The user ID goes under the account key; login uses the same key with event type login.
        report("register",key_ACCOUNT_ID,UserId);
    }

    /**
     * 账号登录上报
     * @param UserId 账号id
     */
    public static void login(String UserId){
        if (!isQIYTinit){
            return;
        }
        setLog("QIY login: 账号登录事件");
        report("login",key_ACCOUNT_ID,UserId);
    }

    /**
     * 支付上报
     * @param OrderMoney 充值金额
     */
    public static void pay(int OrderMoney){
        if (!isQIYTinit){
            return;
        }
        setLog("QIY pay: 付费事件"+OrderMoney+"元");
        // The amount stays in yuan and is boxed as an Integer, so pay(30) uploads money 30.
        report("purchase",key_MONEY,OrderMoney);
    }

    /**
     * 事件上报，已在register、login和pay中调用
     */
    public static void report(String reportEventType,String key,Object value){
        // Does not check isQIYTinit itself, so direct callers must ensure init ran. On
        // JSONException the empty object is still uploaded.
        JSONObject transParams = new JSONObject();
        try {
            transParams.put(key,value);
        } catch (JSONException e) {
            setLog("QIY 上报事件类型："+reportEventType+"JSONException:"+e.getMessage());
        }
        // 参数1：上报的事件类型
        // 参数2: 上报内容, json格式
        QiLinTrans.uploadTrans(reportEventType, transParams);
    }

    //自定义的key
    private static final String key_ACCOUNT_ID ="account";
    private static final String key_MONEY ="money";

    private static void setLog(String msg){
        LogUtil.i(TAG+" --> "+msg);
    }

}
