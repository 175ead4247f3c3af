/*
 * Shows a phone-and-password login on the shared login layout. initData fills the phone and
 * password fields from the first saved phone in history. The arrow opens a drop-down of saved
 * phones that refills both fields when one is picked, and the eye icon toggles the password
 * between masked and shown. Enter game sends the phone and password; on success it adds the phone
 * to history with type "0" and passes the response to LoginImpl. The remaining buttons route
 * through LoginViewManager to account login, code login, password recovery or quick registration,
 * passing "TYPE_PHONE" where a type is taken.
 */
package com.rallabex.sdk.ui.fragment;

import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.manager.LoginViewManager;
import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ShowCompanyInfoUtils;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.ToastUtil;
import com.rallabex.sdk.ui.AccountPopView;

import java.util.List;

public class WanPhoneLoginFragment extends WanBaseFragment implements View.OnClickListener {

    private TextView tvLoginByVerificationCode,tvForgetPassword,tvEnterGame,tvRegisterQuickly,tvLoginByAccount;
    private EditText editPassword,editPhone;
    private ImageView imgPhoneRight,imgPasswordRight;//手机号列表箭头、密码显示切换
    private AccountPopView accountPopView;
    /**
     * Flipped in onClick and applied by setPasswordVisible. Starting false matches the masked
     * input type and the eye icon that initView sets.
     */
    private boolean passwordVisible = false;//密码输入框输入类型,初始为隐藏

    @Override
    public String setLayoutName() {
        return "wan_fragment_account_login";
    }

    @Override
    public void initView() {
        setTitle(getResString("wan_str_login_by_phone"));
        setImgLogo(ShowCompanyInfoUtils.getSdkLogoId());
        LinearLayout accountLayout = (LinearLayout) getViewByName("wan_view_account_input");
        /**
         * 手机号输入框
         */
        ImageView imgPhoneLeft = (ImageView) accountLayout.findViewById(getViewId("wan_img_edit_left"));
        editPhone = (EditText) accountLayout.findViewById(getViewId("wan_edit_common"));
        imgPhoneRight = (ImageView) accountLayout.findViewById(getViewId("wan_img_edit_right"));
        imgPhoneLeft.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_account"));
        editPhone.setHint(getResString("wan_str_hint_input_phone_number"));
        imgPhoneRight.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_arrows_bottom"));
        /**
         * 密码输入框
         */
        LinearLayout passWordLayout = (LinearLayout) getViewByName("wan_view_password_input");
        ImageView imgPasswordLeft = (ImageView) passWordLayout.findViewById(getViewId("wan_img_edit_left"));
        editPassword = (EditText) passWordLayout.findViewById(getViewId("wan_edit_common"));
        imgPasswordRight = (ImageView) passWordLayout.findViewById(getViewId("wan_img_edit_right"));
        imgPasswordLeft.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_lock"));
        editPassword.setHint(getResString("wan_str_hint_input_password"));
        // Starts masked, in step with passwordVisible being false.
        editPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        imgPasswordRight.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_password_invisible"));

        tvLoginByVerificationCode = (TextView) getViewByName("wan_tv_account_left_tips");
        tvForgetPassword = (TextView) getViewByName("wan_tv_account_forget_password");
        tvEnterGame = (TextView) getViewByName("wan_tv_theme_big_btn");
        tvRegisterQuickly = (TextView) getViewByName("wan_tv_common_btn_left");
        tvLoginByAccount = (TextView) getViewByName("wan_tv_common_btn_right");

        tvLoginByVerificationCode.setText(getResString("wan_str_login_by_verification_code"));
        CommonUtils.setTextViewDrawableLeft(tvLoginByVerificationCode,ResourceUtil.getResDraw("wan_icon_small_phone"));
        tvForgetPassword.setText(getResString("wan_str_forget_password"));
        tvEnterGame.setText(getResString("wan_str_inter_game"));
        tvRegisterQuickly.setText(getResString("wan_str_register_quickly"));
        tvLoginByAccount.setText(getResString("wan_str_login_by_account"));
        CommonUtils.setTextViewDrawableLeft(tvLoginByAccount,ResourceUtil.getResDraw("wan_icon_small_account"));

        tvForgetPassword.setOnClickListener(this);
        tvEnterGame.setOnClickListener(this);
        tvRegisterQuickly.setOnClickListener(this);
        tvLoginByAccount.setOnClickListener(this);
        imgPasswordRight.setOnClickListener(this);
        imgPhoneRight.setOnClickListener(this);
        tvLoginByVerificationCode.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getHistoryAccount();
    }

    /**
     * Only the first saved phone is used; a null or empty list leaves both fields blank.
     */
    private void getHistoryAccount(){
        List<String> accountList = HistoryAccountImpl.getInstance().getPhoneList();
        if (accountList == null || accountList.size() == 0) return;
        setAccount(accountList.get(0));
    }

    private void setAccount(String account) {
        if (TextUtils.isEmpty(account)) return;
        editPhone.setText(account);
        // Moves the cursor to the end of the filled-in phone number.
        editPhone.setSelection(account.length());
        // The password is read from SpUtil with the phone itself as key, defaulting to "". An
        // empty result clears the password field and leaves its cursor alone.
        String password = (String) SpUtil.get(account,"");
        editPassword.setText(password);
        if (!TextUtils.isEmpty(password)) editPassword.setSelection(password.length());
    }

    @Override
    public void onClick(View v) {
        // Compares view references, so a new clickable view must be given a branch here.
        if (v == imgPasswordRight){//编辑框后边的眼睛
            passwordVisible = !passwordVisible;
            setPasswordVisible(passwordVisible);
        }else if (v == imgPhoneRight){//编辑框后边的下拉箭头
            showAccountList();
        } else if (v == tvEnterGame){//进入游戏
            enterGame();
        }else if (v == tvForgetPassword){//忘记密码
            forgetPassword();
        }else if (v == tvLoginByAccount){//账号登录
            accountLogin();
        }else if (v == tvLoginByVerificationCode){//验证码登录
            verificationCodeLogin();
        }else if (v == tvRegisterQuickly){//快速注册
            quickRegister();
        }
    }

    private void quickRegister() {
        // This literal matches WanPasswordGetBackFragment.TYPE_PHONE.
        LoginViewManager.getInstance().showQuickRegister("TYPE_PHONE");
    }

    private void enterGame(){
        final String phone = editPhone.getText().toString();
        final String password = editPassword.getText().toString();
        WanRequestHelper.loginByPhonePassword(getActivity(), phone, password, new HttpCallback() {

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
                // The account type is fixed at "0" here, while the reset flow looks up the stored
                // type.
                HistoryAccountImpl.getInstance().addNewPhone(phone,password,"0");
                // The raw response string goes to LoginImpl unparsed.
                LoginImpl.getInstance().wanLoginSuccess(data);
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    private void accountLogin() {//账户密码登录
        LoginViewManager.getInstance().showAccountLogin(false);
    }

    private void verificationCodeLogin() {//验证码登录
        LoginViewManager.getInstance().showPhoneCodeLogin();
    }

    private void forgetPassword() {
        // Passing "TYPE_PHONE" sends the recovery screen's back button to phone login rather than
        // account login.
        LoginViewManager.getInstance().showPasswordFindBack("TYPE_PHONE");
    }

    private void setPasswordVisible(boolean visible){
        if (visible){
            imgPasswordRight.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_password_visible"));
            // The transformation method and the input type are switched together, so the text
            // display and the keyboard variation stay in step.
            editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            editPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }else {
            imgPasswordRight.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_password_invisible"));
            editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            editPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Puts the cursor back after the last character once the display mode has been switched.
        editPassword.setSelection(editPassword.getText().toString().length());
    }

    private void showAccountList() {
        // The history is read on every tap and decides whether the popup appears. The popup itself
        // is built once, on the first tap, with the list read at that time.
        List<String> accountList = HistoryAccountImpl.getInstance().getPhoneList();
        if (accountPopView == null){
            accountPopView = new AccountPopView(getActivity());
            // Width is taken from the password field when the arrow is first tapped, so the popup
            // lines up with the input rows; the height is fixed at 300.
            accountPopView.setWidth(editPassword.getWidth());
            accountPopView.setHeight(300);
            accountPopView.setData(accountList);
            accountPopView.setOnItemClickListener(new AccountPopView.OnItemClickListener() {
                @Override
                public void onItemClick(String account) {
                    // A blank selection leaves the fields unchanged.
                    if (TextUtils.isEmpty(account)) return;
                    setAccount(account);
                }
            });
            // Restores the down arrow when the popup closes, pairing with the up arrow set when it
            // is shown.
            accountPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    imgPhoneRight.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_arrows_bottom"));
                }
            });
        }
        // With no saved phones, nothing is shown and the arrow stays pointing down.
        if (accountList != null && accountList.size() > 0) {
            accountPopView.showAsDropDown(editPhone);
            imgPhoneRight.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_arrows_top"));
        }
    }
}
