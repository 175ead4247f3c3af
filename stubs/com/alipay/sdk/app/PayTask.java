// Stand-in for the Alipay pay SDK: a billing stand-in that takes no payment, so every pay call
// answers unpaid (resultStatus 6001, cancelled) in Alipay's result format.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/**
 * One Alipay payment for an order string.
 */
public class PayTask {

    private static final String TAG = "PayTask";

    public PayTask(Activity activity) {
    }

    /**
     * Answers in the form resultStatus={..};memo={..};result={..}; never paid.
     */
    public String pay(String orderInfo) {
        Log.i(TAG, "pay " + orderInfo);
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
