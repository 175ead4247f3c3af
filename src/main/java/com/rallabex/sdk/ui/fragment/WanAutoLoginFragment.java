/*
 * Shows the first saved account for the current login type with a coloured user/visitor label and
 * runs a five-second countdown on the enter button that logs in automatically when it ends.
 * Tapping enter logs in at once, tapping switch opens the account-switch screen, and either tap
 * cancels the countdown. A successful auto login hands the response to LoginImpl and stops the
 * timer; a failure shows a toast and opens the switch screen. onDestroy cancels the timer so it
 * cannot fire after the screen is gone.
 */
package com.rallabex.sdk.ui.fragment;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallabex.sdk.base.bean.LoginParam;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.manager.LoginViewManager;
import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.ShowCompanyInfoUtils;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.ToastUtil;

import java.util.List;

public class WanAutoLoginFragment extends WanBaseFragment implements View.OnClickListener {

    private TextView tvSwitchAccount, tvAccount;
    private TextView tvEnterGame;
    private ImageView imgUserAvatar;

    private CountDownTimer countDownTimer;
    /**
     * Countdown length and tick interval in milliseconds: 5,000 and 1,000.
     */
    private final long TOTAL_TIME = 5 * 1000;
    private final long CHANGE_TIME = 1 * 1000;

    @Override
    public String setLayoutName() {
        return "wan_fragment_auto_login";
    }

    @Override
    public void initView() {
        // logo
        setImgLogo(ShowCompanyInfoUtils.getSdkLogoId());

        tvAccount = getViewByName("wan_tv_account_left_tips");
        tvEnterGame = getViewByName("wan_tv_theme_big_btn");
        tvSwitchAccount = getViewByName("wan_tv_common_btn_left");
        imgUserAvatar = getViewByName("wan_img_user_avatar");
        CommonUtils.loadAvatarImage(imgUserAvatar);

        tvEnterGame.setOnClickListener(this);
        tvSwitchAccount.setOnClickListener(this);
    }

    @Override
    public void initData() {
        int loginType = LoginImpl.getInstance().getLoginType();

        // 1：账号登录，2/3：手机登录
        List<String> list = null;
        // Login type 1 reads the account list and 2 or 3 the phone list; any other type, or an
        // empty list, leaves the account as an empty string so only the label is shown.
        if (loginType == 1) {
            list = HistoryAccountImpl.getInstance().getAccountList();
        } else if (loginType == 2 || loginType == 3) {
            list = HistoryAccountImpl.getInstance().getPhoneList();
        }

        String account = "";
        if (list != null && list.size() > 0) {
            account = list.get(0);
        }
        initAccountType(account);

        setTimer();
    }

    private void initAccountType(String account) {
        // Same lookup as the account screen, but the label has no trailing space, so the span over
        // indexes 0 to 2 colours just the label and the name follows it directly.
        String accountType = (String) SpUtil.get(HistoryAccountImpl.ACCOUNT_TYPE_VISITOR + account, "0");
        int textColor;
        if ("0".equals(accountType)) {
            accountType = "用户";
            textColor = Color.parseColor("#DB5138");
        } else {
            accountType = "游客";
            textColor = Color.parseColor("#F4AE2C");
        }

        SpannableString spannableString = new SpannableString(accountType + account);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
        spannableString.setSpan(colorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvAccount.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        if (v == tvEnterGame) {
            enterGame();
        } else if (v == tvSwitchAccount) {
            switchAccount();
        }

        // Cancelled after either button so the countdown cannot finish later and start another
        // login.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 切换账号
     */
    private void switchAccount() {
        LoginViewManager.getInstance().showSwitchAccount();
    }

    /**
     * 进入游戏
     */
    private void enterGame() {
        WanRequestHelper.loginByAuto(getActivity(), new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("正在登录...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                // The timer is cancelled and dropped after success so no pending tick or finish
                // callback runs.
                autoLoginSucc(data);
                // 登录成功后停止并释放倒计时
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort("自动登录失败：" + msg);
                // A failed auto login falls back to the switch-account screen.
                switchAccount();
            }
        });
    }

    /**
     * 自动登录成功
     */
    private void autoLoginSucc(String loginData) {
        LoginParam userInfo = JsonUtils.jsonToClass(loginData, LoginParam.class);
        // The raw response is passed unchanged to LoginImpl.
        LoginImpl.getInstance().wanLoginSuccess(loginData);
    }

    /**
     * 启动倒计时
     */
    private void setTimer() {
        if (countDownTimer == null) {
            // Created only on the first call; later calls reuse the same timer.
            countDownTimer = new CountDownTimer(TOTAL_TIME, CHANGE_TIME) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The shown number is one less than the rounded seconds left: a tick with
                    // 4,998 ms left shows 4s and one with 1,002 ms shows 0s.
                    long showTime = Math.round(millisUntilFinished / 1000.0) - 1;
                    tvEnterGame.setText("进入游戏(" + showTime + "s)");
                }

                @Override
                public void onFinish() {
                    tvEnterGame.setText("进入游戏(0s)");
                    // Running out of time triggers the same login as tapping the button.
                    enterGame();
                }
            };
        }
        // Cancelling before starting restarts the countdown from the full five seconds.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so onFinish cannot call enterGame and no tick updates the button after
        // the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
