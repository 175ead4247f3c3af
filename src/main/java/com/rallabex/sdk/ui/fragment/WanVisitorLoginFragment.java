/*
 * Shows a visitor login screen with three actions. The visitor button hands the host activity to
 * VisitorImpl, and quick register and account login open sibling screens through LoginViewManager.
 * initView binds the buttons and makes this fragment the click listener for all three.
 */
package com.rallabex.sdk.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.rallabex.sdk.base.impl.VisitorImpl;
import com.rallabex.sdk.base.manager.LoginViewManager;
import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ShowCompanyInfoUtils;

/**
 * @describe 游客登录界面
 */

public class WanVisitorLoginFragment extends WanBaseFragment implements View.OnClickListener {
    private TextView tvLoginByAccount;

    /**
     * 游客模式
     */
    private TextView tvVisitorLogin;
    /**
     * Constant passed to showAccountLogin; the verification-code screen passes false to the same
     * call.
     */
    private static final Boolean isVisitorJump = true;

    /**
     * 快速注册
     */
    private TextView tvRegisterQuickly;

    @Override
    public String setLayoutName() {
        return "wan_fragment_visitor_login";
    }

    @Override
    public void initView() {
        /*logo*/
        setImgLogo(ShowCompanyInfoUtils.getSdkLogoId());

        /*游客模式*/
        tvVisitorLogin = (TextView) getViewByName("wan_layout_visitor");
        /*快速注册*/
        tvRegisterQuickly = (TextView) getViewByName("wan_tv_common_btn_left");

        /*使用账号登陆 右*/
        tvLoginByAccount = (TextView) getViewByName("wan_tv_common_btn_right");
        // The right-hand button's visibility, label and left icon are set in code, not taken from
        // the layout.
        tvLoginByAccount.setVisibility(View.VISIBLE);
        tvLoginByAccount.setText(getResString("wan_str_login_by_account"));
        CommonUtils.setTextViewDrawableLeft(tvLoginByAccount,
                ResourceUtil.getResDraw("wan_icon_small_account"));

        tvVisitorLogin.setText(getResString("wan_str_visitor_login"));

        tvVisitorLogin.setOnClickListener(this);

        tvRegisterQuickly.setOnClickListener(this);
        tvLoginByAccount.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Taps are matched by identity against the three bound views, and views that match none
        // are ignored.
        if (v == tvVisitorLogin) {
            visitorLogin();
        } else if (v == tvRegisterQuickly) {
            quickRegister();
        } else if (v == tvLoginByAccount) {
            accountLogin();
        }

    }

    /**
     * 快速注册
     */
    private void quickRegister() {
        // Tags the registration request with "TYPE_VISITOR", while the verification-code screen
        // passes "TYPE_PHONE_CODE" to the same method.
        LoginViewManager.getInstance().showQuickRegister("TYPE_VISITOR");
    }

    /**
     * 游客模式
     */
    private void visitorLogin() {
        // The visitor login flow runs entirely inside VisitorImpl, which receives the activity
        // inherited from the base fragment.
        VisitorImpl.getInstance().visitorLogin(activity);
    }

    private void accountLogin() {
        // Opens account login with the flag set to true.
        LoginViewManager.getInstance().showAccountLogin(isVisitorJump);
    }
}
