/*
 * Runs an Alipay payment off the main thread and reports the outcome back on the UI thread. pay
 * builds the payment string, then a worker thread calls PayTask.pay and parses the raw result with
 * PayResultNew. Depending on the status it posts either onSuccess or onError(resultInfo) to the
 * activity's UI thread.
 */
package com.rallabex.sdk.base.othersdk;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.rallabex.sdk.base.callback.PayCallback;

public class AlipayHelper {
    public static void pay(final Activity context,String orderInfo, String sign, final PayCallback payCallback){

        // The order string is extended with the signature and a fixed RSA sign type, each value
        // wrapped in escaped double quotes.
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {

                // 构造PayTask 对象
                PayTask alipay = new PayTask(context);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);


                PayResultNew payResult = new PayResultNew(result);
                // 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                final String resultInfo = payResult.getResult();
                // Either of these two status strings counts as success; any other status,
                // including null, goes to onError with the result text, and a null callback means
                // nothing is posted.
                if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000")) {
                    if (payCallback!=null){
                        context.runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                payCallback.onSuccess();
                            }
                        });
                    }
                }
                else {
                    if (payCallback!=null){
                        context.runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                payCallback.onError(resultInfo);
                            }
                        });
                    }
                }
            }
        };

        // A fresh thread is started for each call to pay, and only the callbacks are marshalled
        // back to the UI thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }
}
