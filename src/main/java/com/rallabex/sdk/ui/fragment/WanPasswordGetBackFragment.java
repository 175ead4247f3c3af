/*
 * Builds a password-recovery screen on the shared login layout by setting the icons, hints and
 * labels of its phone, new-password and code inputs. Tapping the code button requests a code for
 * the typed phone, and a successful request starts a 60-second countdown that disables the button.
 * Tapping reset sends the phone, code and new password; a successful reset saves the account and
 * phone to history, then returns to a login screen. The type set through setType and the isReset
 * flag together choose which login screen backToLogin opens and whether it uses the update
 * variant. The countdown timer is cancelled and released in onDestroy.
 */
package com.rallabex.sdk.ui.fragment;

import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.manager.LoginViewManager;
import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ShowCompanyInfoUtils;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.ToastUtil;

public class WanPasswordGetBackFragment extends WanBaseFragment implements View.OnClickListener {

    /**
     * backToLogin compares type only with TYPE_ACCOUNT, so TYPE_PHONE, any other string or null
     * all lead back to phone login.
     */
    public static final String TYPE_ACCOUNT = "TYPE_ACCOUNT";
    public static final String TYPE_PHONE = "TYPE_PHONE";
    private TextView tvGetVerificationCode, tvResetPassword, tvQQInfo;
    private TextView tvBackToLogin;
    private EditText editPassword, editPhone, editVerificationCode;
    /**
     * Set true only after a reset whose response carried a username; backToLogin reads it once and
     * clears it.
     */
    private boolean isReset = false;
    private CountDownTimer countDownTimer;
    /**
     * Sixty seconds in milliseconds (1000 * 60 = 60,000), the full countdown length used by
     * setTimer.
     */
    private final long TOTAL_TIME = 1000 * 60;// 倒计时60s
    private final long CHANGE_TIME = 1000;//时间间隔
    private String type;

    /**
     * Call this before the user can leave the screen; if type stays null, backToLogin takes the
     * phone-login branch.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String setLayoutName() {
        // WanPhoneLoginFragment returns the same layout name, and each screen relabels the shared
        // views in initView.
        return "wan_fragment_account_login";
    }

    @Override
    public void initView() {
        setTitle(getResString("wan_str_password_get_back"));
        setImgLogo(ShowCompanyInfoUtils.getSdkLogoId());
        LinearLayout accountLayout = (LinearLayout) getViewByName("wan_view_account_input");
        /**
         * 手机号输入框
         */
        ImageView imgPhoneLeft = (ImageView) accountLayout.findViewById(getViewId("wan_img_edit_left"));
        imgPhoneLeft.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_account"));
        editPhone = (EditText) accountLayout.findViewById(getViewId("wan_edit_common"));
        editPhone.setHint(getResString("wan_str_hint_input_phone_number"));
        // Limits the phone field to a numeric keyboard.
        editPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        editPhone.setImeOptions(EditorInfo.IME_ACTION_DONE);
        TextView tvTips = (TextView) getViewByName("wan_tv_account_left_tips");
        tvTips.setText("若账号未绑定手机，请联系客服");
        tvTips.setTextColor(getResources().getColor(ResourceUtil.getResCol("wan_color_origin")));
        /**
         * 新密码输入框
         */
        LinearLayout passWordLayout = (LinearLayout) getViewByName("wan_view_password_input");
        ImageView imgPasswordLeft = (ImageView) passWordLayout.findViewById(getViewId("wan_img_edit_left"));
        imgPasswordLeft.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_lock"));
        editPassword = (EditText) passWordLayout.findViewById(getViewId("wan_edit_common"));
        editPassword.setHint("请输入新密码");
        /**
         * 验证码输入框
         */
        LinearLayout verificationCodeLayout = (LinearLayout) getViewByName("wan_view_verification_code_input");
        // Of the two screens here, only this one sets the code row visible.
        verificationCodeLayout.setVisibility(View.VISIBLE);
        ImageView imgCodeLeft = (ImageView) verificationCodeLayout.findViewById(getViewId("wan_img_edit_left"));
        imgCodeLeft.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_key"));
        editVerificationCode = (EditText) verificationCodeLayout.findViewById(getViewId("wan_edit_common"));
        editVerificationCode.setHint(getResString("wan_str_hint_input_verification_code"));
        tvGetVerificationCode = (TextView) getViewByName("wan_tv_get_verification_code");
        tvGetVerificationCode.setText(getResString("wan_str_get_verification_code"));

        tvResetPassword = (TextView) getViewByName("wan_tv_theme_big_btn");
        tvResetPassword.setText(getResString("wan_str_password_reset"));
        tvBackToLogin = (TextView) getViewByName("wan_tv_common_btn_left");
        tvBackToLogin.setText(getResString("wan_str_return_login"));
        CommonUtils.setTextViewDrawableLeft(tvBackToLogin,ResourceUtil.getResDraw("wan_icon_small_back"));
        tvQQInfo = (TextView) getViewByName("wan_tv_common_btn_right");
        tvQQInfo.setTextColor(getResources().getColor(ResourceUtil.getResCol("wan_color_blue")));
        // The service QQ comes from the init parameters; openServiceQQ reads it again when the
        // label is tapped.
        String qq = InitImpl.getInstance().getInitParam().getPlatform_service_qq();
        tvQQInfo.setText("客服QQ:"+qq);
        CommonUtils.setTextViewDrawableLeft(tvQQInfo,ResourceUtil.getResDraw("wan_icon_small_qq"));


        tvGetVerificationCode.setOnClickListener(this);
        tvResetPassword.setOnClickListener(this);
        tvBackToLogin.setOnClickListener(this);
        tvQQInfo.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Matches by view id rather than by view reference, so each of the four buttons must have
        // a distinct id.
        int viewId = v.getId();
        if (viewId == tvResetPassword.getId()) {//重置密码
            resetPassword();
        } else if (viewId == tvGetVerificationCode.getId()) {//获取验证码
            getVerificationCode();
        } else if (viewId == tvQQInfo.getId()) {//打开客服QQ
            openServiceQQ();
        } else if (viewId == tvBackToLogin.getId()) {//返回登录
            backToLogin();
        }
    }

    /**
     * Chooses one of four LoginViewManager calls: type picks account versus phone login, and
     * isReset picks the update variant. isReset is cleared after use, so a later back tap falls
     * through to the plain show call.
     */
    private void backToLogin() {
        if (TYPE_ACCOUNT.equals(type)) {
            if (isReset) {
                LoginViewManager.getInstance().updateAndBackAccountLogin();
                isReset = false;
            } else {
                LoginViewManager.getInstance().showAccountLogin(false);
            }
        } else {
            if (isReset) {
                LoginViewManager.getInstance().updateAndBackPhoneLogin();
                isReset = false;
            } else {
                LoginViewManager.getInstance().showPhoneLogin();
            }
        }
    }

    private void resetPassword() {
        // Inputs go to the server exactly as typed, with no local checks; a rejection reaches
        // onHttpError and is shown as a toast. These values are final because the callback
        // captures them.
        final String phone = editPhone.getText().toString();
        final String password = editPassword.getText().toString();
        String code = editVerificationCode.getText().toString();
        WanRequestHelper.resetPassWord(getActivity(), phone, code, password, new HttpCallback() {

            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("重置密码...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                // The username is read from the response JSON. If it is empty, history is not
                // updated and isReset stays false, but the success toast and navigation still
                // happen.
                String username = JsonUtils.getStringValue(data, "username");
                if (!TextUtils.isEmpty(username)){
                    // Looks up the stored account type under ACCOUNT_TYPE_VISITOR followed by the
                    // username, defaulting to "0". For example, username "u1" reads the key
                    // ACCOUNT_TYPE_VISITOR + "u1".
                    String accountType = (String) SpUtil.get(HistoryAccountImpl.ACCOUNT_TYPE_VISITOR+username,"0");
                    HistoryAccountImpl.getInstance().addNewAccount(username,password,accountType);
                    // The new password is recorded for both the username entry and the phone
                    // entry, using the same account type for each.
                    HistoryAccountImpl.getInstance().addNewPhone(phone,password,accountType);
                    isReset = true;
                }
                ToastUtil.showShort("密码重置成功，请重新登录！");
                // Runs after isReset is set, so it takes the update-and-back path when a username
                // was returned.
                backToLogin();
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }


    private void openServiceQQ() {
        String qq = InitImpl.getInstance().getInitParam().getPlatform_service_qq();
        CommonUtils.openQQ(getActivity(), qq);
    }

    /**
     * The countdown starts only in onHttpSuccess, so a failed request leaves the button enabled
     * for an immediate retry.
     */
    private void getVerificationCode() {
        final String phone = editPhone.getText().toString();
        WanRequestHelper.getPhoneCodeToResetPassWord(getActivity(), phone, new HttpCallback() {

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

    private void setTimer() {
        // The timer is created once and reused by later calls; onDestroy nulls it, so the next
        // call builds a fresh one.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(TOTAL_TIME, CHANGE_TIME) {//第一个参数为计时时长，第二个参数为间隔时间
                @Override
                public void onTick(long millisUntilFinished) {//倒计时期间
                    // Example: a tick at 59,990 ms remaining gives round(59.99) = 60, minus 1 =
                    // 59, so the label reads 59s.
                    long second = Math.round((double) millisUntilFinished / 1000) - 1;// 间隔时间1秒的情况下，把舍入误差考虑进去
                    tvGetVerificationCode.setText("重新发送(" + second + "s)");
                    // Disabled on every tick and re-enabled only in onFinish, so the button stays
                    // locked for the whole countdown.
                    tvGetVerificationCode.setEnabled(false);
                    tvGetVerificationCode.setBackgroundResource(ResourceUtil.getResDraw("wan_shape_corners_gray"));
                }

                @Override
                public void onFinish() {//倒计时结束
                    tvGetVerificationCode.setText(getResString("wan_str_get_verification_code"));
                    tvGetVerificationCode.setEnabled(true);
                    tvGetVerificationCode.setBackgroundResource(ResourceUtil.getResDraw("wan_shape_gradient"));
                }
            };
        }
        // Cancelling before start restarts from the full 60 s instead of letting two countdowns
        // update the button at once.
        countDownTimer.cancel();//取消正在进行的倒计时
        countDownTimer.start();//开始计时
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops ticks from updating the button after the fragment is destroyed.
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
