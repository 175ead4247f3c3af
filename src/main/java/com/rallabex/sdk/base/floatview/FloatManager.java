/*
 * Holds the single floating logo view and the latest FloatInfo in static fields, and routes
 * floating-window operations through them. createLogoFloatView fetches data from the server and
 * builds the view only if the init parameters enable it. Later calls refresh floatInfo but reuse
 * the existing view until removeLogoFloatView clears it. Every other method does nothing while no
 * view exists.
 */
package com.rallabex.sdk.base.floatview;

import android.app.Activity;

import com.rallabex.sdk.base.bean.FloatInfo;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;

public class FloatManager {

    private volatile static FloatView logoFloatView;
    private volatile static FloatInfo floatInfo;

    public static void createLogoFloatView(final Activity context) {
        //获取信息创建浮标信息
        WanRequestHelper.getPersonalMessage(context, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                showLogoFloatView(context, data);
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.i(msg);
            }
        });
    }

    private static void showLogoFloatView(Activity activity, String data) {
        // Skipped both when init has not produced parameters yet and when show_win is anything
        // other than 1.
        if (InitImpl.getInstance().getInitParam() == null || InitImpl.getInstance().getInitParam().show_win != 1) {
            //未打开悬浮开关
            LogUtil.i("hind float win");
            return;
        }
        LogUtil.i("show float win = " + data);
        SpUtil.setSeverTime(data);
        floatInfo = new FloatInfo(data);
        // A view built earlier is kept; refreshFloatView pushes the new floatInfo into it.
        if (logoFloatView == null) {
            logoFloatView = new FloatView(activity, floatInfo);
        }
    }

    public static void refreshFloatView() {
        LogUtil.i("refresh float win");
        if (logoFloatView != null) {
            logoFloatView.refreshMenu(floatInfo);
        }
    }

    public static void removeLogoFloatView() {
        if (logoFloatView != null) {
            logoFloatView.removeMenu();
            logoFloatView.remove();
            logoFloatView = null;
        }
    }

    public static void showFloatView() {
        if (logoFloatView != null) {
            logoFloatView.showLogo();
        }
    }

    public static void removeMenuView() {
        if (logoFloatView != null) {
            // Cancelling before removal and restarting after it makes the timer count again from
            // the moment the menu closes.
            logoFloatView.cancelTimerTask();
            logoFloatView.removeMenu();
            logoFloatView.startTimerTask();
        }
    }

    public static void stopTimer() {
        if (logoFloatView != null) {
            logoFloatView.cancelTimerTask();
        }
    }

    public static void starTimer() {
        if (logoFloatView != null) {
            logoFloatView.startTimerTask();
        }
    }
}
