/*
 * Wraps the AppLog SDK. init starts it with the metadata app ID and a fixed channel; after that
 * the helper tracks the logged-in user ID and reports register and purchase game events.
 * setUserUniqueId, clearUserUniqueId, setRegister and setPurchase return early until init has
 * succeeded. onResume, onPause and getChannelName call through without checking.
 */
package com.rallabex.sdk.base.othersdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.utils.LogUtil;

public class JRTTHelper {


    private static final String TAG = "JRTTHelper";

    /**
     * Set only after AppLog.init returns, and never reset.
     */
    private static boolean isJrttInit = false;
    /**
     * JRTT初始化
     */
    public static void init(Context context){
        // The channel passed to AppLog is always this constant, independent of getChannelName.
        String appChannel = "jrtt";
        String appId = MetaManager.instance().getJrttAppId();
        setLog("******* JRTT **********");
        setLog("appId: "+ appId);

        if (TextUtils.isEmpty(appId)){
            setLog("JRTT params error!");
            return;
        }

        InitConfig config = new InitConfig(appId, appChannel);
        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAutoStart(true);
        AppLog.init(context, config);

        isJrttInit = true;

        setLog("JRTT init success!");
    }

    /**
     * 获取渠道名称
     */
    public static String getChannelName(Context context){
        // Reads the channel through HumeSDK and does not depend on init having run.
        return HumeSDK.getChannel(context);
    }

    /**
     * 游戏场景--后台切换到前台
     */

    public static void onResume(Activity context){
        AppLog.onResume(context);
    }

    /**
     * 游戏场景--前台切换到后台
     */
    public static void onPause(Activity context){
        AppLog.onPause(context);
    }

    /**
     * 设置登录用户id
     */
    public static void setUserUniqueId(String userUniqueId){
        if (!isJrttInit){
            return;
        }
        AppLog.setUserUniqueID(userUniqueId);
        setLog("JRTT setUserUniqueID: " +userUniqueId);
    }

    /**
     * 退出清除用户id
     */
    public static void clearUserUniqueId(){
        if (!isJrttInit){
            return;
        }
        // Passing null clears the ID set at login or registration.
        AppLog.setUserUniqueID(null);
        setLog("JRTT clear UserUniqueID");
    }

    /**
     * 游戏场景-注册用户账号事件
     */
    public static void setRegister(String userSdkId){
        if (!isJrttInit){
            return;
        }
        // Registration is reported with the method label platform and success true, then the new
        // SDK user ID becomes the current user.
        GameReportHelper.onEventRegister("platform", true);
        AppLog.setUserUniqueID(userSdkId);
        setLog("JRTT Register: "+ userSdkId);
    }

    /**
     * 充值
     * @param amount
     */
    public static void setPurchase(int amount){
        if (!isJrttInit){
            return;
        }
        String paymentType = null;
        String currencyAmountUnit = null;
        String orderId = null;
        // The amount is passed through unchanged, unlike the GDT and Baidu helpers, which multiply
        // by 100. Payment type, unit, order ID and currency name are all null, with one item and
        // success true.
        int currencyAmount = amount;
        String virtualCurrency = null;
        boolean isSuccess = true;
        int contentNumber = 1;
        GameReportHelper.onEventPurchase(paymentType,currencyAmountUnit,orderId,contentNumber,virtualCurrency,
                null,
                isSuccess,
                currencyAmount);
        setLog("JRTT pay, amount: "+amount);

    }
    private static void setLog(String msg){
        LogUtil.i(TAG+" --> "+msg);
    }
}
