/*
 * Anti-addiction state for the logged-in user. isOpenAntiAddiction reads the is_anti switch from
 * the init result. getUserAnitInfo asks the is_adult endpoint whether the user may play and
 * remembers whether timed reporting is required, together with the token of the user it applies
 * to. isTimingReport checks that pair against the current login. updateUserStatus is the periodic
 * report: on a refusal it stops TimerManager's timer and logs the user out after a tips dialog.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.rallabex.sdk.base.bean.InitParam;
import com.rallabex.sdk.base.callback.AntiCallback;
import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.manager.TimerManager;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.ui.dialog.TipsDialog;

/**
 * 防沉迷：是否开启（初始化返回 is_anti），查询用户能否进入游戏（is_adult 接口），游戏中定时上报状态。
 */
public class AntiAddictionImpl {
    private static AntiAddictionImpl instance;
    /**
     * is_timing_report of the last answer, and the user token it was given for; the timed report
     * runs only while that user is still the logged-in one.
     */
    private boolean timingReport = false;
    private String timingReportToken;

    private AntiAddictionImpl() {
    }

    public static AntiAddictionImpl getInstance() {
        if (instance == null) {
            synchronized (AntiAddictionImpl.class) {
                if (instance == null) {
                    instance = new AntiAddictionImpl();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化是否开启防沉迷，is_anti 为 "1" 时开启
     */
    public boolean isOpenAntiAddiction() {
        InitParam initParam = InitImpl.getInstance().getInitParam();
        // No init result yet counts as disabled.
        return initParam != null && "1".equals(initParam.getIs_anti());
    }

    /**
     * 是否需要防沉迷定时上报
     */
    public boolean isTimingReport() {
        String token = LoginImpl.getInstance().getUserInfoToken();
        // Example: user A gets is_timing_report 1, then user B logs in; B's token differs from the
        // recorded one, so this stays false until B is queried.
        return timingReport && !TextUtils.isEmpty(token) && token.equals(timingReportToken);
    }

    /**
     * 查询用户防沉迷信息：能否进入游戏（is_enter_game）、是否定时上报（is_timing_report）、不能进入时的提示（tips_offline）
     */
    public void getUserAnitInfo(Activity activity, final AntiCallback antiCallback) {
        WanRequestHelper.isAdult(activity, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                boolean isEnterGame = "1".equals(JsonUtils.getStringValue(data, "is_enter_game"));
                boolean isTimingReport = "1".equals(JsonUtils.getStringValue(data, "is_timing_report"));
                String tipsOffline = JsonUtils.getStringValue(data, "tips_offline");
                LogUtil.i("is_enter_game: " + isEnterGame + ", is_timing_report: " + isTimingReport);
                // Flag and token are stored together when the answer arrives, so the flag applies
                // only to the user logged in at that moment.
                timingReport = isTimingReport;
                timingReportToken = LoginImpl.getInstance().getUserInfoToken();
                antiCallback.onSuccess(isEnterGame, isTimingReport, tipsOffline);
            }

            @Override
            public void onHttpError(String msg) {
                // Errors go straight to the caller, and the stored flag and token stay as they
                // were.
                antiCallback.onError(msg);
            }
        });
    }

    /**
     * 防沉迷定时上报；服务器答复不能继续游戏时停止计时，提示后退出登录
     */
    public void updateUserStatus(final Activity activity) {
        WanRequestHelper.updateUserStatus(activity, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                // Only an explicit "1" lets play continue; any other value ends the session.
                if ("1".equals(JsonUtils.getStringValue(data, "is_enter_game"))) {
                    return;
                }
                LogUtil.i("anti-addiction: user must go offline");
                // The timer is stopped first, and logout waits for the user to confirm the dialog.
                TimerManager.getInstance().destroyTimer();
                String tipsOffline = JsonUtils.getStringValue(data, "tips_offline");
                TipsDialog.getInstance(activity, tipsOffline, new DialogClickCallBack() {
                    @Override
                    public void onOk() {
                        LoginImpl.getInstance().logout();
                    }
                });
            }

            @Override
            public void onHttpError(String msg) {
                // A failed report is only logged, and nothing is stopped here.
                LogUtil.i("update user status error: " + msg);
            }
        });
    }
}
