/*
 * Runs the SDK's login session as one shared object. login opens WanLoginActivity, and that
 * screen's result comes back through wanLoginSuccess or loginFailed. Session state lives in memory
 * fields, while tokens and login type are persisted through SpUtil. A parsed login goes through
 * LoginCertificationImpl before setLoginSuccess records the user, shows the floating logo, starts
 * the play timer for users who are not real-name verified, and hands a User to the stored
 * UserCallback. The isLoading flag blocks a second login until success, failure or logout clears
 * it, and logout and expired tokens share one teardown.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.rallabex.sdk.base.bean.LoginParam;
import com.rallabex.sdk.base.bean.User;
import com.rallabex.sdk.base.callback.AntiCallback;
import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.EnjoyGameEndCallback;
import com.rallabex.sdk.base.callback.LoginCertificateCallback;
import com.rallabex.sdk.base.callback.RealNameCallback;
import com.rallabex.sdk.base.callback.TimingReportCallback;
import com.rallabex.sdk.base.callback.UserCallback;
import com.rallabex.sdk.base.floatview.FloatManager;
import com.rallabex.sdk.base.manager.DialogManager;
import com.rallabex.sdk.base.manager.TimerManager;
import com.rallabex.sdk.base.othersdk.EventCountUtil;
import com.rallabex.sdk.base.othersdk.report.MonitorHelper;
import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.ToastUtil;
import com.rallabex.sdk.ui.activity.WanLoginActivity;
import com.rallabex.sdk.ui.dialog.TipsDialog;

public class LoginImpl {
    /**
     * Created lazily by getInstance and dropped by cleanCache.
     */
    private static LoginImpl instance;
    private LoginParam userInfo;//登录成功返回信息
    /**
     * Set by login and cleared only in setLoginSuccess, loginFailed and logoutSuccess; until one
     * of these runs, further login calls return without opening the login screen.
     */
    private boolean isLoading = false;//防止再次拉起登录
    private boolean hasLogin = false;//是否已经登录成功
    /**
     * Combined with userInfo's phone in isBindPhone, so setting it false does not hide a phone
     * already present in userInfo.
     */
    private boolean isBindPhone = false;//是否绑定手机号
    /**
     * Combined with userInfo's identify_status in isRealName, so a false flag still reads as
     * verified when identify_status is 1.
     */
    private boolean isRealName = false;//是否实名认证，退出登录时重置为false
    //登录、登出回调
    private UserCallback  loginCallback;
    /**
     * The activity from the last login call, reused later by the certification, timer, dialog and
     * float view calls.
     */
    private Activity activity;

    private LoginImpl() {
    }

    /**
     * The null check is repeated inside the class lock so two threads racing here cannot both
     * construct an instance.
     */
    public static LoginImpl getInstance() {
        if (instance == null) {
            synchronized (LoginImpl.class) {
                if (instance == null) {
                    instance = new LoginImpl();
                }
            }
        }
        return instance;
    }

    public boolean isLogin() {
        if (instance != null) {
            // hasLogin becomes true only through setLoginSuccess or setLoginStatus.
            return hasLogin;
        }
        return false;
    }

    public void setLoginStatus(boolean loginStatus) {
        hasLogin = loginStatus;
    }

    public void setVisitorAccount(String visitor_account) {
        // Requires userInfo to have been set by a login or setUserInfo, otherwise this throws
        // NullPointerException.
        this.userInfo.setVisitor_account(visitor_account);
    }

    public LoginParam getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(LoginParam loginInfo) {
        this.userInfo = loginInfo;
    }

    public boolean isQQBinding(){
        if (this.userInfo != null && !TextUtils.isEmpty(this.userInfo.getQq())){
            return true;
        }
        return  false;
    }
    /**
     * True if either the flag was set or the current user info carries a non-empty phone.
     */
    public boolean isBindPhone() {
        if(this.isBindPhone){
            return  true;
        }
        if (this.userInfo != null && !TextUtils.isEmpty(this.userInfo.getPhone())) {
            return true;
        }
        return false;
    }

    public void setBindPhone(boolean isBindPhone) {
        this.isBindPhone = isBindPhone;
        LogUtil.i("set BindPhone status: " + isBindPhone);
    }

    public boolean isRealName() {
        if(isRealName){
            return  true;
        }
        if (this.userInfo != null) {
            if (userInfo.getIdentify_status() == 1) {
                return true;
            }
        }
        return false;
    }

    public void setRealName(boolean isRealName) {
        this.isRealName = isRealName;
        LogUtil.i("set real-name status: " + isRealName);
    }

    public void login(Activity activity, UserCallback loginCallback) {
        // The callback and activity are stored before the guard, so a caller arriving during an
        // ongoing login still receives that login's result.
        this.loginCallback = loginCallback;
        this.activity = activity;
        if (isLoading) {
            LogUtil.i("is loading return");
            return;
        }
        isLoading = true;
        startLogin(activity);
    }

    private void startLogin(Activity activity) {
        LogUtil.i("start login");
        activity.startActivity(new Intent(activity, WanLoginActivity.class));
    }

    public void logout() {
        logoutSuccess();
    }

    public String getUserInfoToken() {
        return (String) SpUtil.get("user_info_token", "");
    }

    public void setUserInfoToken(String token) {
        SpUtil.put("user_info_token", token);
    }

    public String getUserToken() {
        return (String) SpUtil.get("token", "");
    }

    public void setUserToken(String token) {
        SpUtil.put("token", token);
    }

    public int getLoginType() {
        // Returns -1 when no login type has been stored yet.
        return (Integer) SpUtil.get("loginType", -1);
    }

    private void setLoginType(int type) {
        SpUtil.put("loginType", type);
    }

    /**
     * token过期 需要清空账号信息 重新登录
     */
    public void setTokenInVail() {
        ToastUtil.showLong("登录失效，请重新登录");
        // Clears the remember token before the shared logout teardown, which also clears the user
        // info token and notifies onLogout.
        setUserToken(null);
        logout();
    }


    public void wanLoginSuccess(final String loginData) {
        // Closed first so the login screen goes away whether the parse below succeeds or fails.
        closeLoginActivity();
        //解析登录返回数据
        userInfo = JsonUtils.jsonToClass(loginData, LoginParam.class);
        if (userInfo == null) {
            loginFailed("获取用户相关信息为null");
            return;
        }
        // New users (is_new_user 1) are reported only to MonitorHelper.register, everyone else
        // only to EventCountUtil.login.
        if(userInfo.getIs_new_user() == 1){
            MonitorHelper.getInstance().register(activity);
        }else{
            EventCountUtil.login(userInfo);
        }

        // The user info token is saved before certification, while the remember token is saved
        // only once certification succeeds in setLoginSuccess.
        setUserInfoToken(userInfo.getToken());
        TimerManager.getInstance().destroyTimer();

        // Success records the login and then shows the notice dialog with the raw login JSON;
        // failure goes through loginFailed with the certification error.
        LoginCertificationImpl.getInstance().loginCertificate(activity, userInfo, new LoginCertificateCallback() {
            @Override
            public void enterGameSucc() {
                setLoginSuccess();
                DialogManager.getInstance().showNoticeDialog(activity,loginData);
            }

            @Override
            public void enterGameFail(String err) {
                loginFailed(err);
            }
        });
    }

    /**
     * Persists token, user id and login type and sets hasLogin before invoking onLoginSuccess, so
     * getUserToken and isLogin already reflect the new user inside the caller's callback.
     */
    private void setLoginSuccess(){
        //第一步：刷新用户数据
        String token = userInfo.getRemember_token();
        setUserToken(token);
        SpUtil.setUserId(String.valueOf(userInfo.getUserid()));
        setLoginType(userInfo.getLogin_type());
        final String avatar = userInfo.getAvatar();
        CommonUtils.downloadUserAvatar(avatar);
        isLoading = false;
        hasLogin = true;
        FloatManager.createLogoFloatView(activity);
        // Must follow SpUtil.setUserId above, because the timer is keyed by the stored user id.
        startEnjoyTimer();

        //第二步：数据上报给游戏方
        User user = new User();
        user.setSign(userInfo.getSign());
        user.setTstamp(userInfo.getTstamp());
        user.setUid(userInfo.getUserid());
        loginCallback.onLoginSuccess(user);
    }

    /**
     * 未实名时开始体验游戏计时
     */
    public void startEnjoyTimer() {
        // Uses isRealName(), so either the flag or identify_status 1 skips the timer entirely.
        if (!isRealName()) {
            TimerManager.getInstance().startAntiTimer(activity, SpUtil.getUserId(), new EnjoyGameEndCallback() {
                @Override
                public void enjoyGameEndCallback() {
                    LogUtil.i("体验游戏一小时结束");
                    enjoyEndRealName();
                }
            });

        }
    }

    private void enjoyEndRealName() {
        // Reads only userInfo here, not the isRealName flag set by accountRealNameSucc.
        boolean isRealName = userInfo.getIdentify_status() == 1;//1 已经认证
        int realNameAsk = userInfo.getIdentify_ask();//实名认证引导，2、3时弹窗，3为强制实名
        boolean isMustRealName = realNameAsk==3;
        // Example: identify_status 0 with identify_ask 3 shows a forced dialog, identify_ask 2
        // shows an optional one, and identify_ask 1 shows nothing.
        boolean isShowRealNameDialog = realNameAsk == 2 || isMustRealName;
        if (!isRealName && isShowRealNameDialog) {
            LogUtil.i("实名弹窗");
            DialogManager.getInstance().enjoyGameVoer(activity,isMustRealName,new RealNameCallback() {
                @Override
                public void realNameSucc() {
                    getUserAnitInfo();
                }

                @Override
                public void realNameCancel() {
                    LogUtil.i("用户取消实名，不作处理");
                }
            });
        }
        // Runs whether or not a dialog was shown, ending the trial timer in every case.
        TimerManager.getInstance().destroyTimer();
    }

    public void getUserAnitInfo() {
        // Both branches of onSuccess can apply at once: the periodic report may restart while the
        // tips dialog is shown, and its OK button logs the user out.
        AntiAddictionImpl.getInstance().getUserAnitInfo(activity, new AntiCallback() {
            @Override
            public void onSuccess(boolean isEnterGame, boolean isRestTimer, String tips) {
                //根据条件拉起提示弹窗
                if (isRestTimer) {
                    antiTimerStart();
                }
                if (!isEnterGame) {
                    TipsDialog.getInstance(activity, tips, new DialogClickCallBack() {
                        @Override
                        public void onOk() {
                            logout();
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                LogUtil.i("请求账号是否成年出错" + error);
                // On a failed check, periodic reporting is started anyway rather than blocking
                // play.
                antiTimerStart();
            }
        });
    }

    /**
     * antiTimerStart  防沉迷游戏定时上报
     */
    public void antiTimerStart() {
        TimerManager.getInstance().startTimingReport(new TimingReportCallback() {
            @Override
            public void timingReportCallback() {
                // Each tick reports with the activity stored by the last login call.
                AntiAddictionImpl.getInstance().updateUserStatus(activity);
            }
        });
    }

    /**
     * accountRealNameSucc  账号中心实名认证成功，H5调用
     */
    public void accountRealNameSucc() {
        LogUtil.i("H5实名认证成功");
        // The flag makes isRealName() true even though userInfo's identify_status is unchanged.
        setRealName(true);
        // Stops the trial timer before re-querying, so the new status decides which timer runs
        // next.
        TimerManager.getInstance().destroyTimer();
        getUserAnitInfo();
        FloatManager.refreshFloatView();
        setVisitorAccount("0");
    }

    public void loginFailed(String err) {
        // Clearing isLoading lets the next login call open the login screen again.
        isLoading = false;
        hasLogin = false;
        closeLoginActivity();
        if (loginCallback != null) {
            loginCallback.onLoginError(err);
        }
    }

    private void logoutSuccess() {
        //第一步：清理用户数据
        TimerManager.getInstance().destroyTimer();
        // Only the flag is reset; userInfo is kept, so isRealName, isBindPhone and getUserInfo
        // keep reading the previous user's data until a new login replaces it.
        setRealName(false);
        EventCountUtil.logout();
        FloatManager.removeLogoFloatView();
        closeLoginActivity();
        setUserToken(null);
        setUserInfoToken(null);
        isLoading = false;
        hasLogin = false;

        //第二步：通知游戏方
        if (loginCallback != null) {
            LogUtil.i("退出登录回调");
            loginCallback.onLogout();
        }
    }

    private void closeLoginActivity() {
        // The handler is only present while WanLoginActivity has set it; message 0 is posted to it
        // without any data.
        if (WanLoginActivity.loginHandler != null) {
            LogUtil.i("关闭登录界面");
            WanLoginActivity.loginHandler.sendEmptyMessage(0);
        }
    }

    public void cleanCache() {
        // The next getInstance builds a fresh object with no user info and all flags false, while
        // callers still holding the old reference keep its state.
        instance = null;
    }
}
