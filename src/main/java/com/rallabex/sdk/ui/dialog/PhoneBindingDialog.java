/*
 * Binds a phone number to the account: the user types a number, requests a code, then submits
 * number and code. getVerificationCode and bindingPhone each send one request through
 * WanRequestHelper and show a loading indicator from onHttpStart to onHttpEnd. A successful code
 * request starts the 60-second resend countdown in setTimer, and a successful bind closes the
 * dialog before reporting onOk. The countdown timer is the shared state: setTimer creates or
 * restarts it, and dismiss cancels and drops it.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ShowCompanyInfoUtils;
import com.rallabex.sdk.base.utils.ToastUtil;

/**
 * 绑定手机
 */
public class PhoneBindingDialog extends BaseDialog implements View.OnClickListener {

    private Activity context;
    private DialogClickCallBack dialogClickCallBack;
    private EditText editPhone;
    private EditText editVerificationCode;
    private TextView tvGetVerificationCode;
    private TextView tvBinding;
    private TextView tvBindingLater;
    /**
     * Countdown length of 60,000 ms; the get-code button is re-enabled when it ends.
     */
    private final long TOTAL_TIME = 1000 * 60L;
    /**
     * Tick interval in ms; each tick rewrites the remaining seconds on the button.
     */
    private final long CHANGE_TIME = 1000L;
    /**
     * Created lazily by setTimer and set back to null by dismiss, so a later setTimer builds a
     * fresh one.
     */
    private CountDownTimer countDownTimer;

    /**
     * Returns a dialog that is already shown when the activity is alive, so callers need not call
     * show().
     */
    public static PhoneBindingDialog getInstance(Activity context, DialogClickCallBack dialogClickCallBack) {
        return new PhoneBindingDialog(context, dialogClickCallBack);
    }

    private PhoneBindingDialog(Activity context, DialogClickCallBack dialogClickCallBack) {
        super(context);
        this.context = context;
        this.dialogClickCallBack = dialogClickCallBack;
        // Back key and outside touches cannot close it, so the user closes it through the buttons
        // handled in onClick.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId("wan_fragment_phone_binding"));
        initView();
        // Showing on a finishing activity would fail for lack of a valid window, so the dialog is
        // then built but left hidden.
        if (context != null && !context.isFinishing())
            show();
    }

    /**
     * The phone and code inputs reuse one input layout, so each EditText is found inside its own
     * container by the same id, wan_edit_common.
     */
    private void initView() {
        TextView tvTitle = getViewByName("wan_tv_title");
        tvTitle.setText("绑定手机");
        ImageView imgLogo = getViewByName("wan_img_logo");
        imgLogo.setBackgroundResource(ShowCompanyInfoUtils.getSdkLogoId());
        LinearLayout accountLayout = getViewByName("wan_view_account_input");
        ImageView imgPhoneLeft = accountLayout.findViewById(getViewId("wan_img_edit_left"));
        imgPhoneLeft.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_account"));
        editPhone = accountLayout.findViewById(getViewId("wan_edit_common"));
        editPhone.setHint(getResString("wan_str_hint_input_phone_number"));
        //软键盘回车键显示为"完成"
        editPhone.setImeOptions(EditorInfo.IME_ACTION_DONE);
        LinearLayout verificationCodeLayout = getViewByName("wan_view_verification_code_input");
        verificationCodeLayout.setVisibility(View.VISIBLE);
        ImageView imgCodeLeft = verificationCodeLayout.findViewById(getViewId("wan_img_edit_left"));
        imgCodeLeft.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_key"));
        editVerificationCode = verificationCodeLayout.findViewById(getViewId("wan_edit_common"));
        editVerificationCode.setHint(getResString("wan_str_hint_input_verification_code"));
        tvGetVerificationCode = getViewByName("wan_tv_get_verification_code");
        tvGetVerificationCode.setText(getResString("wan_str_get_verification_code"));
        tvBinding = getViewByName("wan_tv_theme_big_btn");
        tvBinding.setText("立即绑定");
        tvBindingLater = getViewByName("wan_tv_common_btn_left");
        // All three buttons route to onClick, which tells them apart by reference.
        tvBinding.setOnClickListener(this);
        tvBindingLater.setOnClickListener(this);
        tvGetVerificationCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tvGetVerificationCode) {
            //获取验证码
            getVerificationCode();
        } else if (v == tvBinding) {
            //绑定手机
            bindingPhone();
        } else if (v == tvBindingLater){
            // With no callback set, the later button does nothing and the dialog stays open.
            if (dialogClickCallBack !=null){
                dismiss();
                dialogClickCallBack.onCancel(this);
            }
        }
    }

    /**
     * Reads both fields at click time, so whatever is typed when the button is pressed is what
     * gets sent.
     */
    private void bindingPhone() {
        String phone = editPhone.getText().toString();
        String code = editVerificationCode.getText().toString();
        // Phone and code are sent as typed; bindPhone refuses badly formed input.
        WanRequestHelper.bindPhone(context, phone, code, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("绑定手机...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                // Closed before onOk, as the "later" button does, so the user cannot enter twice.
                dismiss();
                if (dialogClickCallBack != null) {
                    dialogClickCallBack.onOk();
                }
            }

            @Override
            public void onHttpError(String msg) {
                // On failure the dialog stays open with its input kept, so the user can correct it
                // and retry.
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * Only a successful request starts the countdown, so after a failure the button stays usable
     * for another try.
     */
    private void getVerificationCode() {
        String phone = editPhone.getText().toString();
        WanRequestHelper.getCodeForBindPhone(context, phone, new HttpCallback() {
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

    @Override
    public void dismiss() {
        // Stops the countdown so no further ticks touch the button after the dialog closes, and
        // clears the field so setTimer would build a new timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.dismiss();
    }

    /**
     * Builds the timer on first use, then cancels and starts it, so a second successful request
     * restarts the full 60 seconds instead of running two timers.
     */
    private void setTimer() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(TOTAL_TIME, CHANGE_TIME) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Turns remaining ms into whole seconds minus one: 59,990 ms rounds to 60 and
                    // shows "59s".
                    long time = Math.round((double) millisUntilFinished / 1000) - 1;
                    tvGetVerificationCode.setText("重新发送(" + time + "s)");
                    // The button is disabled and greyed from the first tick until onFinish
                    // restores its label, enabled state and gradient background.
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
        countDownTimer.cancel();
        countDownTimer.start();
    }
}
