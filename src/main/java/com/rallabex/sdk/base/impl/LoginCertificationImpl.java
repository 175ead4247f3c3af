/*
 * Runs the checks that follow a successful login as a chain of steps. Each step either calls the
 * next one or ends the chain through the saved LoginCertificateCallback. The order is phone
 * binding, whether anti-addiction is on, real-name status, visitor status, an optional real-name
 * prompt, and finally the server's anti-addiction status. Every step reads the activity, user data
 * and callback stored by loginCertificate, so a new call replaces them for any chain still waiting
 * on a dialog. The last step may also start a timer that keeps refreshing the user's status.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.rallabex.sdk.base.bean.LoginParam;
import com.rallabex.sdk.base.callback.AntiCallback;
import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.LoginCertificateCallback;
import com.rallabex.sdk.base.callback.RealNameCallback;
import com.rallabex.sdk.base.callback.TimingReportCallback;
import com.rallabex.sdk.base.manager.DialogManager;
import com.rallabex.sdk.base.manager.TimerManager;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.ui.dialog.PhoneBindingDialog;
import com.rallabex.sdk.ui.dialog.TipsDialog;

public class LoginCertificationImpl {
    private static LoginCertificationImpl instance;

    private Activity activity;
    private LoginParam userInfo;
    private LoginCertificateCallback loginCertificateCallback;

    private LoginCertificationImpl() {

    }

    public static LoginCertificationImpl getInstance() {
        if (instance == null) {
            synchronized (LoginCertificationImpl.class) {
                if (instance == null) {
                    instance = new LoginCertificationImpl();
                }
            }
        }
        return instance;
    }

    //登陆成功了，继续进行手机绑定、防沉迷和实名的步骤
    public void loginCertificate(Activity context, LoginParam userInfo, LoginCertificateCallback loginCertificateCallback) {
        this.activity = context;
        this.userInfo = userInfo;
        this.loginCertificateCallback = loginCertificateCallback;

        askPhoneBind();
    }

    //  询问是否需要绑定手机号
    private void askPhoneBind() {
        // The binding prompt appears only for a paying user (is_pay_user 1) who has no phone. Both
        // confirm and cancel go on to the anti-addiction check, so binding never blocks entry.
        if (!TextUtils.isEmpty(userInfo.getPhone()) || userInfo.getIs_pay_user() != 1) {
            isAntiOpen();
        } else {
            PhoneBindingDialog.getInstance(activity, new DialogClickCallBack() {
                @Override
                public void onOk() {
                    LogUtil.i("绑定手机号成功");
                    LoginImpl.getInstance().setBindPhone(true);
                    isAntiOpen();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    LogUtil.i("取消绑定手机号");
                    isAntiOpen();
                }
            });
        }
    }

    private void isAntiOpen() {
        boolean isOpenAnti = AntiAddictionImpl.getInstance().isOpenAntiAddiction();//初始化是否开启防沉迷
        LogUtil.i("是否开启防沉迷" + isOpenAnti);
        // With anti-addiction off, the user enters at once and no real-name or status check takes
        // place.
        if (isOpenAnti) {
            //开启防沉迷则要判断实名状态，不开启则直接进入游戏
            LogUtil.i("开启防沉迷，实名状态");
            isRealName();
        } else {
            LogUtil.i("不开启防沉迷则直接进入游戏");
            loginCertificateCallback.enterGameSucc();
        }

    }

    //  判断是否实名认证
    private void isRealName() {
        // Status 1 goes straight to the server status query; any other value leads to the visitor
        // check.
        if (userInfo.getIdentify_status() == 1) {
            LogUtil.i("用户已实名");

            //判断防止沉迷状态的接口
            getUserAnitInfo();
        } else {
            LogUtil.i("用户未实名");

            //判断是否为游客账号
            isVisitorAccount();
        }
    }

    //  如果用户未实名，判断是否为游客账号
    private void isVisitorAccount() {
        // An unverified visitor account enters the game with no prompt and no status query.
        if (userInfo.getVisitor_account().equals("1")) {

            //直接进入游戏
            LogUtil.i("游客账号登录");
            loginCertificateCallback.enterGameSucc();

        } else {
            LogUtil.i("用户账号登录");
            //如果不是游客账号，判断是否需要实名，是否强制实名
            askRealName();
        }
    }


    //  询问是否需要实名：2 询问实名，3 强制实名
    private void askRealName() {

        // A non-empty, numeric identify_ask_first overrides identify_ask. A value that cannot be
        // parsed is logged and identify_ask is kept. Example: identify_ask 2 with
        // identify_ask_first "3" gives a mandatory prompt.
        int identifyAsk = userInfo.getIdentify_ask();
        String identifyAskFirst = userInfo.getIdentify_ask_first();
        if(!TextUtils.isEmpty(identifyAskFirst)){
            try {
                identifyAsk = Integer.parseInt(identifyAskFirst);
            }catch (Exception e){
                LogUtil.e("identify_ask_first字段："+userInfo.getIdentify_ask_first()+e.getMessage());
            }
        }


        boolean isShowRealNameDialog = false;
        boolean isMustRealName = false;
        // The value 3 shows a mandatory prompt and 2 an optional one; any other value enters the
        // game without asking.
        if (identifyAsk == 3) {
            isShowRealNameDialog = true;
            isMustRealName = true;
        } else {
            if (identifyAsk == 2) {
                isShowRealNameDialog = true;
                isMustRealName = false;
            }
        }

        if (isShowRealNameDialog) {
            DialogManager.getInstance().loginRealName(activity, isMustRealName, new RealNameCallback() {
                @Override
                public void realNameSucc() {
                    getUserAnitInfo();
                }

                @Override
                public void realNameCancel() {
                    loginCertificateCallback.enterGameSucc();
                }
            });
        } else {
            loginCertificateCallback.enterGameSucc();
        }
    }

    private void getUserAnitInfo() {
        LogUtil.i("获取用户防沉迷的相关信息...");
        AntiAddictionImpl.getInstance().getUserAnitInfo(activity, new AntiCallback() {
            @Override
            public void onSuccess(boolean is_enter_game, boolean is_timing_report, String tipsOffline) {
                // The timer starts before the entry decision, so it also runs when entry is
                // refused.
                if (is_timing_report) {
                    antiTimerStart();
                }
                if (is_enter_game) {
                    loginCertificateCallback.enterGameSucc();
                } else {
                    // A refusal is shown in a tips dialog, and enterGameFail is called with the
                    // server text only after its OK button is pressed.
                    TipsDialog.getInstance(activity, tipsOffline, new DialogClickCallBack() {
                        @Override
                        public void onOk() {
                            loginCertificateCallback.enterGameFail(tipsOffline);
                        }
                    });
                }
            }

            @Override
            public void onError(String msg) {
                LogUtil.i("请求账号是否成年出错" + msg);
                // A failed status request ends the chain with a failure whose message carries the
                // error text.
                loginCertificateCallback.enterGameFail("登录游戏失败：" + msg);
            }
        });
    }

    /**
     * Each tick reads the activity field at the moment it fires, so a later loginCertificate call
     * changes which activity the status update uses.
     */
    private void antiTimerStart() {
        TimerManager.getInstance().startTimingReport(new TimingReportCallback() {
            @Override
            public void timingReportCallback() {
                AntiAddictionImpl.getInstance().updateUserStatus(activity);
            }
        });
    }
}
