/*
 * Drives the account-and-password login screen. initView binds two input rows built from the same
 * child layout, plus the buttons. initData fills the account field with the first saved account
 * and its stored password, and onClick routes each tap either to another screen through
 * LoginViewManager or to local work. A login sends the typed fields through
 * WanRequestHelper.loginByAccount; on success the pair is added to HistoryAccountImpl with a
 * visitor flag before the raw response goes to LoginImpl. While the account drop-down is open, the
 * account field also shows a coloured type label, which is stripped again when the drop-down
 * closes.
 */
package com.rallabex.sdk.ui.fragment;

import android.graphics.Color;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallabex.sdk.base.bean.LoginParam;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.manager.LoginViewManager;
import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ShowCompanyInfoUtils;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.ToastUtil;
import com.rallabex.sdk.ui.AccountPopView;

import java.util.List;

/**
 * 账号登录
 */
public class WanAccountLoginFragment extends WanBaseFragment implements View.OnClickListener {

    private EditText editAccount, editPassword;
    private ImageView imgPasswordRight;
    private ImageView imgAccountRight;
    private TextView tvForgetPassword, tvEnterGame, tvRegisterQuickly, tvLoginByPhone;
    /**
     * Current show/hide state of the password; it starts hidden to match the input type and icon
     * set in initView and is flipped on each tap of the right-hand password icon.
     */
    private boolean passwordVisible = false;
    private AccountPopView accountPopView;
    private TextView tvBackToVisitor;
    /**
     * Read only once, by initView, so it takes effect only if set before the view is created; when
     * true the button back to the visitor screen is made visible and labelled.
     */
    private boolean isBackVisitor = false;

    public void setBackVisitor(boolean backVisitor) {
        isBackVisitor = backVisitor;
    }

    @Override
    public String setLayoutName() {
        return "wan_fragment_account_login";
    }

    @Override
    public void initView() {
        // 标题
        setTitle(getResString("wan_str_login_by_account"));

        // logo
        setImgLogo(ShowCompanyInfoUtils.getSdkLogoId());

        // 用户名
        LinearLayout accountLayout = getViewByName("wan_view_account_input");
        // Both input rows use the same child ids, so each child is looked up inside its own row
        // layout rather than from the root view, which would only find the first match.
        ImageView imgAccountLeft = accountLayout.findViewById(getViewId("wan_img_edit_left"));
        editAccount = accountLayout.findViewById(getViewId("wan_edit_common"));
        imgAccountRight = accountLayout.findViewById(getViewId("wan_img_edit_right"));
        imgAccountLeft.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_account"));
        editAccount.setHint(getResString("wan_str_hint_input_account"));
        imgAccountRight.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_arrows_bottom"));
        tvRegisterQuickly = getViewByName("wan_tv_common_btn_left");

        // 密码
        LinearLayout passWordLayout = getViewByName("wan_view_password_input");
        ImageView imgPasswordLeft = passWordLayout.findViewById(getViewId("wan_img_edit_left"));
        editPassword = passWordLayout.findViewById(getViewId("wan_edit_common"));
        imgPasswordRight = passWordLayout.findViewById(getViewId("wan_img_edit_right"));
        imgPasswordLeft.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_lock"));
        editPassword.setHint(getResString("wan_str_hint_input_password"));
        // Starts masked; setPasswordVisible switches between this and the visible-password input
        // type.
        editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        imgPasswordRight.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_password_invisible"));

        // 按钮和功能
        tvForgetPassword = getViewByName("wan_tv_account_forget_password");
        tvEnterGame = getViewByName("wan_tv_theme_big_btn");
        tvRegisterQuickly = getViewByName("wan_tv_common_btn_left");
        tvLoginByPhone = getViewByName("wan_tv_common_btn_right");
        tvForgetPassword.setText(getResString("wan_str_forget_password_or_account"));
        tvEnterGame.setText(getResString("wan_str_inter_game"));
        tvRegisterQuickly.setText(getResString("wan_str_register_quickly"));
        tvLoginByPhone.setText(getResString("wan_str_login_by_phone"));
        CommonUtils.setTextViewDrawableLeft(tvLoginByPhone, ResourceUtil.getResDraw("wan_icon_small_phone"));
        tvBackToVisitor = getViewByName("wan_tv_right");
        // The return button is only made visible and given its text here; its click listener is
        // attached further down whether or not it is shown.
        if (isBackVisitor) {
            tvBackToVisitor.setVisibility(View.VISIBLE);
            tvBackToVisitor.setText(getResString("wan_str_return"));
            CommonUtils.setTextViewDrawableLeft(tvBackToVisitor, ResourceUtil.getResDraw("wan_icon_small_back"));
        }

        tvForgetPassword.setOnClickListener(this);
        tvEnterGame.setOnClickListener(this);
        tvRegisterQuickly.setOnClickListener(this);
        tvLoginByPhone.setOnClickListener(this);
        imgPasswordRight.setOnClickListener(this);
        imgAccountRight.setOnClickListener(this);
        tvBackToVisitor.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // 获取登录账号信息
        getHistoryAccount();
    }

    /**
     * 获取登录账号信息
     */
    private void getHistoryAccount() {
        // Only the first entry of the saved account list is used; a missing or empty list leaves
        // both fields as they are.
        List<String> accountList = HistoryAccountImpl.getInstance().getAccountList();
        if (accountList == null || accountList.size() == 0) {
            return;
        }
        LogUtil.i("HistoryAccount" + accountList.get(0));
        setAccount(accountList.get(0));
    }

    /**
     * 设置账号相关数据
     */
    private void setAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        // Puts the caret after the last character so typing continues the name.
        editAccount.setText(account);
        editAccount.setSelection(account.length());
        // The password is read from SpUtil with the account name itself as the key, defaulting to
        // empty, so an account with no saved entry clears the password field.
        String password = (String) SpUtil.get(account, "");
        editPassword.setText(password);
        if (!TextUtils.isEmpty(password)) {
            editPassword.setSelection(password.length());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == imgPasswordRight) {
            // The assignment flips the field before it is passed, so the new state is applied:
            // from hidden, the first tap passes true and shows the text.
            setPasswordVisible(passwordVisible = !passwordVisible);
        } else if (v == imgAccountRight) {
            showAccountList();
        } else if (v == tvEnterGame) {
            enterGame();
        } else if (v == tvForgetPassword) {
            forgetPassword();
        } else if (v == tvLoginByPhone) {
            phoneLogin();
        } else if (v == tvRegisterQuickly) {
            quickRegister();
        } else if (v == tvBackToVisitor) {
            LoginViewManager.getInstance().showVisitorLogin();
        }
    }

    /**
     * 快速注册
     */
    private void quickRegister() {
        LoginViewManager.getInstance().showQuickRegister("TYPE_ACCOUNT");
    }

    /**
     * 账号登录
     */
    private void enterGame() {
        final String account = editAccount.getText().toString();
        final String password = editPassword.getText().toString();
        // The typed text is captured in final locals so the success callback stores exactly the
        // values that were sent, even if the fields are edited while the request runs.
        WanRequestHelper.loginByAccount(getActivity(), account, password, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                // The loading dialog follows the request: shown here and closed in onHttpEnd.
                showLoading("正在登录...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                loginSucc(account, password, data);
            }

            @Override
            public void onHttpError(String msg) {
                // On failure the server message is only shown as a toast; the fields keep their
                // contents.
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * 登录成功
     */
    private void loginSucc(String account, String password, String loginData) {
        // A visitor_account of "1" records the account with flag "1"; any other value, including a
        // missing one, records "0".
        LoginParam userInfo = JsonUtils.jsonToClass(loginData, LoginParam.class);
        if ("1".equals(userInfo.getVisitor_account())) {
            HistoryAccountImpl.getInstance().addNewAccount(account, password, "1");
        } else {
            HistoryAccountImpl.getInstance().addNewAccount(account, password, "0");
        }
        // History is written before the raw response is handed to LoginImpl, so the saved list
        // already holds this account when login handling continues.
        LoginImpl.getInstance().wanLoginSuccess(loginData);
    }

    /**
     * 手机登录
     */
    private void phoneLogin() {
        LoginViewManager.getInstance().showPhoneLogin();
    }

    /**
     * 忘记密码
     */
    private void forgetPassword() {
        LoginViewManager.getInstance().showPasswordFindBack("TYPE_ACCOUNT");
    }

    /**
     * 设置密码是否可见
     */
    private void setPasswordVisible(boolean visible) {
        if (visible) {
            // Each branch swaps the icon, the transformation method and the input type together so
            // the icon always matches how the text is displayed.
            imgPasswordRight.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_password_visible"));
            editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            imgPasswordRight.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_password_invisible"));
            editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Moves the caret to the end of the text after the display change.
        editPassword.setSelection(editPassword.getText().toString().length());
    }

    /**
     * 显示账号列表
     */
    private void showAccountList() {
        // The list is read on every call to decide whether to show the popup, but it is given to
        // the popup only when the popup is first built.
        List<String> accountList = HistoryAccountImpl.getInstance().getAccountList();
        if (accountPopView == null) {
            // Built once and reused; its width copies the account field's width at that moment and
            // its height is a fixed 300 pixels.
            accountPopView = new AccountPopView(getActivity());
            accountPopView.setWidth(editAccount.getWidth());
            accountPopView.setHeight(300);
            accountPopView.setData(accountList);
            accountPopView.setOnItemClickListener(new AccountPopView.OnItemClickListener() {
                @Override
                public void onItemClick(String account) {
                    // Empty entries are ignored; otherwise the chosen account and its saved
                    // password replace the field contents.
                    if (TextUtils.isEmpty(account)) {
                        return;
                    }
                    setAccount(account);
                }
            });
            accountPopView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Closing the popup restores the down arrow and strips the type label so the
                    // field holds only the bare account name again.
                    imgAccountRight.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_arrows_bottom"));
                    setEditAccountType(false);
                }
            });
        }

        // With no saved accounts nothing is shown, the arrow stays down and no label is added.
        if (accountList != null && accountList.size() > 0) {
            accountPopView.showAsDropDown(editAccount);
            // The label is added once the popup is showing, and onDismiss removes it.
            setEditAccountType(true);
            imgAccountRight.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_arrows_top"));
        }
    }

    /**
     * 设置编辑框账号类型，一般用于选择账号列表时使用
     */
    private void setEditAccountType(boolean isShowAccountType) {
        // An existing label is removed first so repeated calls never stack two labels; each label
        // is two characters plus a space, so "游客 abc" becomes "abc" through substring(3).
        String account = editAccount.getText().toString().trim();
        // 判断账号是否已经有游客/用户标识，如果有则去掉，防止出现2个标识重复问题
        if (account.startsWith("用户 ") || account.startsWith("游客 ")) {
            // 获取名称
            account = account.substring(3, account.length());
        }

        // With false the bare name is written back and no type lookup is done.
        if (!isShowAccountType) {
            editAccount.setText(account);
            return;
        }

        // 选择账号列表时，才显示账号类型
        String accountType = (String) SpUtil.get(HistoryAccountImpl.ACCOUNT_TYPE_VISITOR + account, "0");
        // The type comes from SpUtil under ACCOUNT_TYPE_VISITOR plus the bare name, defaulting to
        // "0"; "0" gives the user label and any other value the visitor label, each with its own
        // colour.
        int textColor;
        if ("0".equals(accountType)) {
            accountType = "用户 ";
            textColor = Color.parseColor("#DB5138");
        } else {
            accountType = "游客 ";
            textColor = Color.parseColor("#F4AE2C");
        }

        SpannableString spannableString = new SpannableString(accountType + account);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
        // The span covers indexes 0 to 2, the two label characters, so the space and the name keep
        // the default colour.
        spannableString.setSpan(colorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        editAccount.setText(spannableString);
    }
}
