/*
 * Launches payments through one shared object. pay stores the order, activity and callback, then
 * opens WanPayActivity unless the previous launch was too recent. paySuccess and payFail later
 * report back through the stored PayCallback. Each launch time is persisted with SpUtil, so the
 * throttle also applies across process restarts.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.content.Intent;

import com.rallabex.sdk.base.bean.PayInfo;
import com.rallabex.sdk.base.callback.PayCallback;
import com.rallabex.sdk.base.othersdk.report.MonitorHelper;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.ui.activity.WanPayActivity;

public class PayImpl {
    private static PayImpl instance;
    private PayInfo payInfo;
    private Activity activity;
    private PayCallback payCallback;

    public static PayImpl getInstance() {
        if (instance == null) {
            synchronized (PayImpl.class) {
                if (instance == null) {
                    instance = new PayImpl();
                }
            }
        }
        return instance;
    }

    private void setPayTime() {
        long time = System.currentTimeMillis();
        SpUtil.put("wan_pay", time);
    }

    //距上次支付超过3秒才允许再次支付
    private boolean canPayAgain() {
        // Integer division truncates, so at least 4 whole seconds must pass: last launch at 1000
        // ms and now 4500 ms gives 3, which is refused, while 5000 ms gives 4, which is allowed.
        long time = (Long) SpUtil.get("wan_pay", 0L);
        long time2 = System.currentTimeMillis();
        long result = (time2 - time) / 1000;
        return result > 3;
    }

    public void pay(Activity context, PayInfo payInfo, PayCallback payback) {
        this.payCallback = payback;
        this.payInfo = payInfo;
        this.activity = context;
        // payInfo must be non-null, because toString is called on it here.
        LogUtil.i(payInfo.toString());
        if (canPayAgain()) {
            context.startActivity(new Intent(context, WanPayActivity.class));
            // The time is recorded only for launched payments, so a refused attempt does not
            // extend the wait.
            setPayTime();
        } else {
            payFail("支付请求过于频繁，请稍微再试！");
        }
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }
    public void paySuccess() {
        // Reads the amount from the stored order, so a pay call must have happened first.
        MonitorHelper.getInstance().paySuccessCheck(activity,payInfo.getAmount());
        if (payCallback != null) {
            payCallback.onSuccess();
        }
    }
    public void payFail(String err) {
        if (payCallback != null) {
            payCallback.onError(err);
        }
    }
}
