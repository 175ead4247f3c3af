/*
 * Holds one pending PayCallback and a waiting flag. pay stores the callback, opens prepayUrl with
 * ACTION_VIEW and marks waiting. onResume, called when the pay screen returns to the front, clears
 * the flag and reports an error. payFail takes the callback out before calling it, so each pay
 * reports at most once, and onResume with no pending pay does nothing.
 */
package com.rallabex.sdk.base.othersdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.rallabex.sdk.base.callback.PayCallback;
import com.rallabex.sdk.base.utils.LogUtil;

/**
 * zwx 支付：支付在本 Activity 之外完成（用 prepayUrl 打开支付页），
 * 用户回到支付页面时（onResume）结束这一次支付。客户端拿不到到账结果，
 * 回来时按未确认到账报失败，到账以服务端为准。
 */
public class ZwxPayHelper {
    private static ZwxPayHelper instance;

    private PayCallback payCallback;
    /** 已跳出去支付，等用户回来 */
    private boolean waitingResult;

    private ZwxPayHelper() {
    }

    public static ZwxPayHelper getInstance() {
        if (instance == null) {
            synchronized (ZwxPayHelper.class) {
                if (instance == null) {
                    instance = new ZwxPayHelper();
                }
            }
        }
        return instance;
    }

    public void pay(Activity context, String prepayId, String prepayUrl, PayCallback payCallback) {
        this.payCallback = payCallback;
        // A new pay replaces any pending callback, which is then never called, and resets the flag
        // from any earlier pay.
        this.waitingResult = false;
        LogUtil.i("zwx pay, prepayId: " + prepayId + ", url: " + prepayUrl);
        if (TextUtils.isEmpty(prepayId) || TextUtils.isEmpty(prepayUrl)) {
            payFail("支付参数异常");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(prepayUrl));
            context.startActivity(intent);
            // Set only after startActivity returns, so a failed open is reported once by the catch
            // and not again by onResume.
            waitingResult = true;
        } catch (Exception e) {
            LogUtil.e("zwx pay open error: " + e.getMessage());
            payFail("无法打开支付页面");
        }
    }

    /**
     * 支付页面回到前台：用户已从外部支付返回
     */
    public void onResume() {
        if (!waitingResult) {
            return;
        }
        waitingResult = false;
        LogUtil.i("zwx pay back, result not confirmed.");
        payFail("支付结果未确认，请以实际到账为准");
    }

    private void payFail(String msg) {
        PayCallback callback = payCallback;
        payCallback = null;
        if (callback != null) {
            callback.onError(msg);
        }
    }
}
