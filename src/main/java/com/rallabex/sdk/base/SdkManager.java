/*
 * Game-facing entry point in which each call logs, checks its arguments and the SDK state, and
 * only then hands off to a singleton implementation. Calls depend on order: init must succeed and
 * setUserCallback must be called before login, and login must succeed before setRoleInfo or pay.
 * The lifecycle methods are forwarded from the host Activity: onStart starts the LoginImpl timers,
 * onStop destroys timers through TimerManager, and onDestroy clears login and init caches.
 */
package com.rallabex.sdk.base;

import android.app.Activity;
import android.content.Intent;

import com.rallabex.sdk.base.bean.PayInfo;
import com.rallabex.sdk.base.bean.RoleInfo;
import com.rallabex.sdk.base.callback.ExitCallback;
import com.rallabex.sdk.base.callback.InitCallback;
import com.rallabex.sdk.base.callback.PayCallback;
import com.rallabex.sdk.base.callback.UserCallback;
import com.rallabex.sdk.base.impl.ExitImpl;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.impl.PayImpl;
import com.rallabex.sdk.base.impl.RoleImpl;
import com.rallabex.sdk.base.manager.TimerManager;
import com.rallabex.sdk.base.othersdk.EventCountUtil;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ToastUtil;

import java.util.Map;

public class SdkManager {

    /**
     * Stays null until setUserCallback is called, which makes login stop with a toast.
     */
    protected UserCallback userCallback;

    /**
     * Protected, like init, so only subclasses or classes in this package can create an instance
     * or start initialisation.
     */
    protected SdkManager() {
    }

    /**
     * sdk 初始化
     *
     * @param context           Activity
     * @param initCallback      必传
     */
    protected void init(Activity context, Map<String, Object> sdkConfig, InitCallback initCallback) {
        LogUtil.i("********** init **********");
        // Without a callback there is no way to report failure, so the error is only logged and
        // toasted; a null activity, by contrast, is reported through the callback.
        if (initCallback == null) {
            LogUtil.e("sdk init fail: initCallback is null!! ");
            ToastUtil.showShort("sdk init fail: initCallback is null!! ");
            return;
        }

        if (context == null) {
            initCallback.onError("sdk init fail: activity is null!! ");
            return;
        }

        InitImpl.getInstance().init(context, sdkConfig, initCallback);
    }

    /**
     * 设置用户相关回调
     *
     * @param callback 必传
     */
    public void setUserCallback(UserCallback callback) {
        this.userCallback = callback;
    }


    /**
     * sdk 登录
     */
    public void login(Activity context) {
        LogUtil.i("********** login **********");

        if (context == null) {
            LogUtil.e("login error : context is null");
            return;
        }

        LogUtil.d("activity name: " + context.getComponentName());

        // The checks run in order: a null activity is only logged and a missing user callback is
        // toasted. Only once both exist is an uninitialised SDK reported through onLoginError.
        if (userCallback == null) {
            ToastUtil.showShort("login error : userCallback is null");
            return;
        }

        if (InitImpl.getInstance().isInit()) {
            LoginImpl.getInstance().login(context, userCallback);
        } else {
            userCallback.onLoginError("login error : can't login before sdk init");
        }
    }

    /**
     * 角色上报接口
     *
     * @param type     上报类型TYPE_ROLE_CREATE、TYPE_ROLE_ENTER、TYPE_ROLE_LEVEL_UP
     * @param userInfo 上报参数
     */
    public void setRoleInfo(Activity context, String type, RoleInfo userInfo) {
        LogUtil.i("********** setRoleInfo **********");

        // The login check comes before the activity check, so a logged-out caller gets the toast
        // even when the activity is also null.
        if (!LoginImpl.getInstance().isLogin()) {
            ToastUtil.showShort("未登录");
            return;
        }

        if (context == null) {
            LogUtil.e("set roleInfo error : context is null");
            return;
        }

        // Only the three RoleImpl type constants are accepted; any other string is rejected with a
        // toast and nothing is uploaded.
        if (!type.equals(RoleImpl.TYPE_ROLE_CREATE) && !type.equals(RoleImpl.TYPE_ROLE_ENTER) && !type.equals(RoleImpl.TYPE_ROLE_LEVEL_UP)) {
            ToastUtil.showShort("上报信息失败：上报类型有误，" + type);
            return;
        }

        if (userInfo == null) {
            ToastUtil.showShort("上报信息失败：用户信息为空！");
            return;
        }

        RoleImpl.getInstance().upload(context, type, userInfo);
    }


    /**
     * 游戏内支付
     */
    public void pay(Activity context, PayInfo payInfo, PayCallback payCallback) {
        LogUtil.i("********** pay **********");

        if (context == null) {
            LogUtil.e("pay error : context is null");
            return;
        }

        if (payCallback == null) {
            ToastUtil.showShort("pay error : 支付回调为空");
            return;
        }

        // Once a callback exists, later failures such as not being logged in or missing pay info
        // go to payCallback.onError instead of a toast.
        if (!LoginImpl.getInstance().isLogin()) {
            payCallback.onError("未登录");
            return;
        }

        if (payInfo == null) {
            payCallback.onError("pay error : 支付参数为空");
            return;
        }

        PayImpl.getInstance().pay(context, payInfo, payCallback);
    }

    /**
     * 退出登录
     */
    public void logout(Activity context) {
        LogUtil.i("********** logout **********");
        // The activity argument is not used; logout goes straight to LoginImpl.
        LoginImpl.getInstance().logout();
    }

    /**
     * 退出游戏
     */
    public void exit(Activity context, ExitCallback callback) {
        LogUtil.i("********** exit **********");
        // Both failures are only logged, because there may be no callback to tell the caller that
        // exit did not start.
        if (context == null) {
            LogUtil.e("context is null");
            return;
        }

        if (callback == null) {
            LogUtil.e("callback is null");
            return;
        }

        ExitImpl.getInstance().exit(context, callback);
    }

    /**
     * onNewIntent
     */
    public void onNewIntent(Intent intent) {
        LogUtil.i("********** onNewIntent **********");
    }

    /**
     * onCreate
     */
    public void onCreate(Activity context) {
        LogUtil.i("********** onCreate **********");
    }

    /**
     * onRestart
     */
    public void onRestart(Activity context) {
        LogUtil.i("********** onRestart **********");
    }

    /**
     * onStart
     */
    public void onStart(Activity context) {
        LogUtil.i("********** onStart **********");
        // Runs on every onStart, not only the first, so these timer calls repeat each time the
        // activity becomes visible again.
        LoginImpl.getInstance().startEnjoyTimer();
        LoginImpl.getInstance().antiTimerStart();
    }

    /**
     * onPause
     */
    public void onPause(Activity context) {
        LogUtil.i("********** onPause **********");
        EventCountUtil.onPause(context);
    }

    /**
     * onStop
     */
    public void onStop(Activity context) {
        LogUtil.i("********** onStop **********");
        TimerManager.getInstance().destroyTimer();
    }

    /**
     * onResume
     */
    public void onResume(Activity context) {
        LogUtil.i("********** onResume **********");
        EventCountUtil.onResume(context);
    }

    /**
     * onDestroy
     */
    public void onDestroy(Activity context) {
        LogUtil.i("********** onDestroy **********");
        // Clears cached state in the LoginImpl and InitImpl singletons, then forwards the destroy
        // to event counting.
        LoginImpl.getInstance().cleanCache();
        InitImpl.getInstance().cleanCache();
        EventCountUtil.onDestroy(context);
    }

    /**
     * onActivityResult
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("********** onActivityResult **********");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code is logged; permission results are not acted on here, just as
        // intents and activity results are only logged above.
        LogUtil.i("********** onRequestPermissionsResult **********");
        LogUtil.i("requestCode: " + requestCode);
    }
}
