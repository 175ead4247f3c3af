/*
 * Builds a login screen where the user signs in with a phone number and an SMS code, on a layout
 * shared with other login screens. initView sets up that layout and registers this fragment as the
 * click listener for every control, and onClick sends each tap to a private helper. Requesting a
 * code calls getPhoneCodeToLogin and, on success, starts a 60-second countdown that locks the
 * resend button. Entering the game checks agreement state, sometimes through a forced agreement
 * dialog, before loginByPhoneCode sends the phone and code. Other buttons hand off to sibling
 * screens through LoginViewManager.
 */
package com.rallabex.sdk.ui.fragment;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.manager.LoginViewManager;
import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ShowCompanyInfoUtils;
import com.rallabex.sdk.base.utils.ToastUtil;
import com.rallabex.sdk.ui.dialog.AgreementDialog;
import com.rallabex.sdk.ui.dialog.WebDialog;

/**
 * @describe 手机验证码（免密）登录
 */

public class WanVerificationCodeLoginFragment extends WanBaseFragment implements View.OnClickListener {

    private TextView tvLoginByAccount;

    /**
     * 手机号
     */
    private EditText editPhone;
    /**
     * Its text is read only when loginByCode runs; nothing in this class clears it.
     */
    private EditText editVerificationCode;

    /**
     * 注册键（左）
     */
    private TextView tvRegisterQuickly;
    /**
     * 进入游戏键
     */
    private TextView tvEnterGame;
    private TextView tvGetVerificationCode;
    private TextView tvLoginByPassWord;

    /**
     * 服务协议
     */
    private ImageView imgAgreementAccept;
    private TextView tvAgreement;
    private TextView tvAgreementPrivacy;
    /**
     * Built on the first tap of the user-agreement link and kept for reuse; agreementPrivacyDialog
     * follows the same pattern with the privacy URL.
     */
    private WebDialog agreementDialog;
    private WebDialog agreementPrivacyDialog;
    /**
     * Read by loginByCode before any request; the initial true is replaced in initView from
     * SDK_DEFAULT_AGREE_PRIVACY, and enterGame's dialog can also overwrite it.
     */
    private boolean agreementAccept = true;

    /**
     * 设置总时长，设置每次减小的计时时间
     */
    private CountDownTimer countDownTimer;
    /**
     * Countdown length and tick interval in milliseconds: one 60-second run that fires onTick
     * about once a second.
     */
    private final long TOTAL_TIME = 60000;
    private final long CHANGE_TIME = 1000;

    @Override
    public String setLayoutName() {
        return "wan_fragment_account_login";
    }

    @Override
    public void initView() {
        /*标题*/
        setTitle(getResString("wan_str_login_by_phone"));
        /*logo*/
        setImgLogo(ShowCompanyInfoUtils.getSdkLogoId());

        /*账号布局*/
        LinearLayout accountLy = (LinearLayout) getViewByName("wan_view_account_input");
        // The account row and the code row use the same inner views, both named wan_img_edit_left
        // and wan_edit_common, so each lookup is scoped to its own row's LinearLayout to get the
        // right copy.
        ImageView accountImg = accountLy.findViewById(getViewId("wan_img_edit_left"));
        accountImg.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_account"));
        /*手机号*/
        editPhone = accountLy.findViewById(getViewId("wan_edit_common"));
        editPhone.setHint(getResString("wan_str_hint_input_phone_number"));
        editPhone.setImeOptions(EditorInfo.IME_ACTION_DONE);
        /*手机密码登录布局*/
        LinearLayout passwordLoginLy = (LinearLayout) getViewByName("wan_view_password_input");
        // The shared layout also serves password login; here the password row is hidden and the
        // code row shown in its place.
        passwordLoginLy.setVisibility(View.GONE);
        /*验证码登录布局*/
        LinearLayout codeLoginLy = (LinearLayout) getViewByName("wan_view_verification_code_input");
        codeLoginLy.setVisibility(View.VISIBLE);
        ImageView codeImg = codeLoginLy.findViewById(getViewId("wan_img_edit_left"));
        codeImg.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_key"));
        /*验证码*/
        editVerificationCode = codeLoginLy.findViewById(getViewId("wan_edit_common"));
        editVerificationCode.setHint(getResString("wan_str_hint_input_verification_code"));

        /*手机号密码登录*/
        tvLoginByPassWord = (TextView) getViewByName("wan_tv_account_left_tips");
        tvLoginByPassWord.setText(getResString("wan_str_login_by_phone_password"));
        CommonUtils.setTextViewDrawableLeft(tvLoginByPassWord,
                ResourceUtil.getResDraw("wan_icon_small_lock"));

        /*验证码获取*/
        tvGetVerificationCode = (TextView) getViewByName("wan_tv_get_verification_code");
        tvGetVerificationCode.setText(getResString("wan_str_get_verification_code"));

        /*进入游戏按钮*/
        tvEnterGame = (TextView) getViewByName("wan_tv_theme_big_btn");
        tvEnterGame.setText(getResString("wan_str_inter_game"));

        /*注册*/
        tvRegisterQuickly = (TextView) getViewByName("wan_tv_common_btn_left");
        tvRegisterQuickly.setText(getResString("wan_str_register_quickly"));

        /*账号登录*/
        tvLoginByAccount = (TextView) getViewByName("wan_tv_common_btn_right");
        tvLoginByAccount.setText(getResString("wan_str_login_by_account"));
        CommonUtils.setTextViewDrawableLeft(tvLoginByAccount,
                ResourceUtil.getResDraw("wan_icon_small_account"));

        /*协议布局*/
        LinearLayout accountLyAgreement = (LinearLayout) getViewByName("wan_ly_agreement_common");
        accountLyAgreement.setVisibility(View.VISIBLE);

        /*协议*/
        imgAgreementAccept = (ImageView) getViewByName("wan_tv_agreement_accept");
        tvAgreement = (TextView) getViewByName("wan_tv_agreement_user");
        tvAgreementPrivacy = (TextView) getViewByName("wan_tv_agreement_privacy");

        String defaultAgreePrivacy = Constants.SDK_DEFAULT_AGREE_PRIVACY;

        LogUtil.d("手机验证码登录 defaultAgreePrivacy = " + defaultAgreePrivacy);

        //判断默认是否勾选协议
        agreementAccept = !defaultAgreePrivacy.equals("0");
        // Only the string "0" starts the box unchecked, and any other value starts it checked; the
        // icon is then synced to match.
        setAgreementAccept(agreementAccept);

        tvGetVerificationCode.setOnClickListener(this);
        tvEnterGame.setOnClickListener(this);
        tvRegisterQuickly.setOnClickListener(this);
        tvLoginByAccount.setOnClickListener(this);
        imgAgreementAccept.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvAgreementPrivacy.setOnClickListener(this);
        tvLoginByPassWord.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Each tapped view is matched by identity against the fields set in initView, and views
        // that match none are ignored.
        if (v == imgAgreementAccept) {
            agreementAccept = !agreementAccept;
            setAgreementAccept(agreementAccept);
        } else if (v == tvAgreement) {
            showAgreementDetail();
        } else if (v == tvAgreementPrivacy) {
            showAgreementPrivacyDetail();
        } else if (v == tvEnterGame) {
            enterGame();
        } else if (v == tvGetVerificationCode) {
            getVerificationCode();
        } else if (v == tvLoginByAccount) {
            accountLogin();
        } else if (v == tvLoginByPassWord) {
            phonePasswordLogin();
        } else if (v == tvRegisterQuickly) {
            quickRegister();
        }
    }

    /**
     * 快速注册
     */

    private void quickRegister() {
        // Passes the tag "TYPE_PHONE_CODE", while the visitor screen passes "TYPE_VISITOR" to the
        // same method.
        LoginViewManager.getInstance().showQuickRegister("TYPE_PHONE_CODE");
    }

    /**
     * 进入游戏
     */

    private void enterGame() {

        // When force_read is "1", the agreement dialog decides acceptance. OK sets agreementAccept
        // to true and Cancel sets it to false, overriding the checkbox, and then loginByCode is
        // called either way. The checkbox only matters when force_read is not "1".
        if (InitImpl.getInstance().getInitParam().getForce_read().equals("1")) {
            String agreeUrl = InitImpl.getInstance().getInitParam().agreement_url;
            AgreementDialog.getInstance(activity, agreeUrl, new DialogClickCallBack() {
                @Override
                public void onOk() {
                    agreementAccept = true;
                    loginByCode();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    agreementAccept = false;
                    loginByCode();
                }
            });
        } else {
            loginByCode();
        }
    }

    /**
     * 验证码登录
     */
    private void loginByCode() {
        // enterGame's dialog callbacks also lead here, so pressing Cancel there ends at this toast
        // with no request sent.
        if (!agreementAccept) {
            ToastUtil.showShort("未同意服务协议");
            return;
        }

        // Both fields are read at send time and passed as typed; phoneNumber is captured by the
        // callback so the same number is saved on success.
        String phoneNumber = editPhone.getText().toString();

        String code = editVerificationCode.getText().toString();

        WanRequestHelper.loginByPhoneCode(getActivity(),phoneNumber, code, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                // The loading view is removed in onHttpEnd, not in the success or error branch.
                showLoading("正在登录...");
            }


            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                //记住手机号
                HistoryAccountImpl.getInstance().addNewPhone(phoneNumber, "", "0");
                // The phone is written to history, with "" and "0" as the other arguments, before
                // the response string is handed unchanged to LoginImpl.
                LoginImpl.getInstance().wanLoginSuccess(data);
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * 跳转账号登录
     */
    private void accountLogin() {
        LoginViewManager.getInstance().showAccountLogin(false);
    }

    /**
     * 切换到手机号密码登录页面
     */
    private void phonePasswordLogin() {
        LoginViewManager.getInstance().showPhoneLogin();
    }


    /**
     * 设置协议图标样式
     */
    private void setAgreementAccept(boolean accept) {
        int accImg;
        // The pick or unpick icon is the only visible sign of agreementAccept, so every change to
        // the flag is followed by a call here.
        if (accept) {
            accImg = ResourceUtil.getResMipmap("wan_icon_pick");
        } else {
            accImg = ResourceUtil.getResMipmap("wan_icon_unpick");
        }
        imgAgreementAccept.setBackgroundResource(accImg);
    }

    /**
     * 显示《用户协议》对话框
     */
    private void showAgreementDetail() {
        // The first tap builds the dialog with getFullScreenDialog and caches it, and later taps
        // call show on the cached instance, so the agreement URL is read only once.
        if (agreementDialog == null) {
            agreementDialog = WebDialog.getFullScreenDialog(
                    getActivity(),
                    InitImpl.getInstance().getInitParam().agreement_url,
                    "服务协议");
        } else {
            agreementDialog.show();
        }
    }

    /**
     * 显示《隐私政策》对话框
     */
    private void showAgreementPrivacyDetail() {
        // Same build-once, then reuse pattern as showAgreementDetail, using the privacy URL.
        if (agreementPrivacyDialog == null) {
            agreementPrivacyDialog = WebDialog.getFullScreenDialog(
                    getActivity(),
                    InitImpl.getInstance().getInitParam().privacy_url,
                    "隐私政策");
        } else {
            agreementPrivacyDialog.show();
        }
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        String phoneNumber = editPhone.getText().toString();

        // The countdown starts only in onHttpSuccess, so after a failed request the button stays
        // tappable for another try.
        WanRequestHelper.getPhoneCodeToLogin(getActivity(), phoneNumber, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("获取验证码...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                ToastUtil.showShort("验证码发送成功，请注意查收！");
                setTimer();
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * 计时器
     */
    private void setTimer() {
        // A single timer is built on first use and reused for every later send.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(TOTAL_TIME, CHANGE_TIME) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows one second less than the rounded remaining time; for example, 59,980
                    // ms rounds to 60 and displays "59s", and 1,020 ms rounds to 1 and displays
                    // "0s".
                    long second = Math.round((millisUntilFinished) / 1000.0) - 1;
                    tvGetVerificationCode.setText("重新发送(" + second + "s)");
                    // While disabled, the button ignores taps until onFinish enables it again and
                    // restores its label and gradient background.
                    tvGetVerificationCode.setEnabled(false);
                    tvGetVerificationCode.setBackgroundResource(ResourceUtil.getResDraw("wan_shape_corners_gray"));
                }

                @Override
                public void onFinish() {
                    tvGetVerificationCode.setText(getResString("wan_str_get_verification_code"));
                    tvGetVerificationCode.setEnabled(true);
                    tvGetVerificationCode.setBackgroundResource(ResourceUtil.getResDraw("wan_shape_gradient"));
                }
            };
        }
        // Cancelling before starting makes a repeat success restart the countdown from the full 60
        // s.
        countDownTimer.cancel();//取消
        countDownTimer.start();  //开始计时
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the ticks so onTick and onFinish no longer update this fragment's views once it is
        // destroyed; clearing the field means a later setTimer would build a new timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
