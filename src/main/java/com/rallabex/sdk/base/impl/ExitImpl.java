package com.rallabex.sdk.base.impl;

import android.app.Activity;

import com.rallabex.sdk.base.callback.ExitCallback;
import com.rallabex.sdk.ui.dialog.ExitDialog;

/**
 * Shows the SDK's exit dialog. ExitDialog does the rest: "退出游戏" removes the float logo and calls
 * ExitCallback.onSuccess, "继续游戏" closes it, the gift and game rows open their pages when logged
 * in.
 */
public class ExitImpl {

    private static ExitImpl instance;

    private ExitImpl() {
    }

    public static ExitImpl getInstance() {
        if (instance == null) {
            synchronized (ExitImpl.class) {
                if (instance == null) {
                    instance = new ExitImpl();
                }
            }
        }
        return instance;
    }

    public void exit(Activity context, ExitCallback callback) {
        // Only this call opens the dialog, and its result is not kept; every button, including the
        // one that calls ExitCallback.onSuccess, is handled inside ExitDialog.
        ExitDialog.getInstance(context, callback);
    }
}
