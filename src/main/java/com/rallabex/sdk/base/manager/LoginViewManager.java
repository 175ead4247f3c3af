/*
 * Each show method makes its fragment on first use, or when a cached one must be rebuilt, and
 * keeps it in a field. It then passes the fragment to select, which records it in the list and
 * calls the listener with the whole list and the chosen fragment. setFragmentSelectListener must
 * come before the first show, or select only logs an error; the fragment is still cached and
 * listed. clearCache drops the listener, the list and every cached fragment, so the next login
 * screen starts over. The type strings given to quick register and password recovery are stored on
 * those fragments for their way back.
 */
package com.rallabex.sdk.base.manager;

import androidx.fragment.app.Fragment;

import com.rallabex.sdk.base.callback.OnFragmentSelectListener;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.ui.fragment.WanAccountLoginFragment;
import com.rallabex.sdk.ui.fragment.WanAutoLoginFragment;
import com.rallabex.sdk.ui.fragment.WanPasswordGetBackFragment;
import com.rallabex.sdk.ui.fragment.WanPhoneLoginFragment;
import com.rallabex.sdk.ui.fragment.WanQuickRegisterFragment;
import com.rallabex.sdk.ui.fragment.WanVerificationCodeLoginFragment;
import com.rallabex.sdk.ui.fragment.WanVisitorLoginFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches the login screens: makes and caches one fragment per screen and hands the listener
 * (WanLoginActivity) every fragment made so far together with the one to show.
 */
public class LoginViewManager {
    private static LoginViewManager instance;

    /**
     * Null until setFragmentSelectListener and again after clearCache.
     */
    private OnFragmentSelectListener fragmentSelectListener;
    /**
     * Every fragment made since the last clearCache, so the listener can hide all but the chosen
     * one; a fragment that was replaced by a fresh one stays here and just stays hidden.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    private WanAutoLoginFragment autoLoginFragment;
    private WanAccountLoginFragment accountLoginFragment;
    /**
     * The backVisitor value the cached accountLoginFragment was made with, compared on each
     * showAccountLogin to decide whether to rebuild it.
     */
    private boolean accountBackVisitor;
    private WanVisitorLoginFragment visitorLoginFragment;
    private WanQuickRegisterFragment quickRegisterFragment;
    private WanPhoneLoginFragment phoneLoginFragment;
    private WanVerificationCodeLoginFragment phoneCodeLoginFragment;
    private WanPasswordGetBackFragment passwordGetBackFragment;

    private LoginViewManager() {
    }

    public static LoginViewManager getInstance() {
        if (instance == null) {
            synchronized (LoginViewManager.class) {
                if (instance == null) {
                    instance = new LoginViewManager();
                }
            }
        }
        return instance;
    }

    public void setFragmentSelectListener(OnFragmentSelectListener fragmentSelectListener) {
        this.fragmentSelectListener = fragmentSelectListener;
    }

    /**
     * 自动登录
     */
    public void showAutoLogin() {
        if (autoLoginFragment == null) {
            autoLoginFragment = new WanAutoLoginFragment();
        }
        select(autoLoginFragment);
    }

    /**
     * 账号登录；backVisitor 为 true 时显示返回游客登录的按钮
     */
    public void showAccountLogin(boolean backVisitor) {
        // The back button is laid out when the view is made, so a change of backVisitor needs a
        // fresh fragment.
        if (accountLoginFragment == null || accountBackVisitor != backVisitor) {
            accountLoginFragment = new WanAccountLoginFragment();
            accountBackVisitor = backVisitor;
        }
        accountLoginFragment.setBackVisitor(backVisitor);
        select(accountLoginFragment);
    }

    /**
     * 游客登录
     */
    public void showVisitorLogin() {
        if (visitorLoginFragment == null) {
            visitorLoginFragment = new WanVisitorLoginFragment();
        }
        select(visitorLoginFragment);
    }

    /**
     * 快速注册；type 为打开它的界面，返回时回到该界面
     */
    public void showQuickRegister(String type) {
        if (quickRegisterFragment == null) {
            quickRegisterFragment = new WanQuickRegisterFragment();
        }
        // One fragment serves every opener, so type is overwritten on each call and points back to
        // the latest one.
        quickRegisterFragment.setType(type);
        select(quickRegisterFragment);
    }

    /**
     * 手机号密码登录
     */
    public void showPhoneLogin() {
        if (phoneLoginFragment == null) {
            phoneLoginFragment = new WanPhoneLoginFragment();
        }
        select(phoneLoginFragment);
    }

    /**
     * 手机验证码登录
     */
    public void showPhoneCodeLogin() {
        if (phoneCodeLoginFragment == null) {
            phoneCodeLoginFragment = new WanVerificationCodeLoginFragment();
        }
        select(phoneCodeLoginFragment);
    }

    /**
     * 找回密码；type 为打开它的界面（账号或手机登录），返回时回到该界面
     */
    public void showPasswordFindBack(String type) {
        if (passwordGetBackFragment == null) {
            passwordGetBackFragment = new WanPasswordGetBackFragment();
        }
        passwordGetBackFragment.setType(type);
        select(passwordGetBackFragment);
    }

    /**
     * 自动登录界面切换账号：回到上次登录方式的界面（1 账号，2/3 手机）
     */
    public void showSwitchAccount() {
        // Login types 2 and 3 go to phone login; 1 and any other value, such as 0, go to account
        // login without the back-to-visitor button.
        int loginType = LoginImpl.getInstance().getLoginType();
        if (loginType == 2 || loginType == 3) {
            showPhoneLogin();
        } else {
            showAccountLogin(false);
        }
    }

    /**
     * 重置密码后回到账号登录，新建界面以重新读取账号和密码
     */
    public void updateAndBackAccountLogin() {
        // Nulling the field forces showAccountLogin to build a new fragment; the old one is still
        // in the fragments list.
        accountLoginFragment = null;
        showAccountLogin(false);
    }

    /**
     * 重置密码后回到手机登录，新建界面以重新读取手机号和密码
     */
    public void updateAndBackPhoneLogin() {
        phoneLoginFragment = null;
        showPhoneLogin();
    }

    /**
     * 登录界面销毁时清空缓存的界面和监听
     */
    public void clearCache() {
        fragments.clear();
        fragmentSelectListener = null;
        autoLoginFragment = null;
        accountLoginFragment = null;
        accountBackVisitor = false;
        visitorLoginFragment = null;
        quickRegisterFragment = null;
        phoneLoginFragment = null;
        phoneCodeLoginFragment = null;
        passwordGetBackFragment = null;
    }

    private void select(Fragment fragment) {
        // The check keeps a fragment that is shown again from being listed twice, so each appears
        // once, in the order it was first shown.
        if (!fragments.contains(fragment)) {
            fragments.add(fragment);
        }
        // The fragment is recorded even without a listener, so a later select made with a listener
        // set passes it along as well.
        if (fragmentSelectListener == null) {
            LogUtil.e("login view select listener is null");
            return;
        }
        fragmentSelectListener.onSelect(fragments, fragment);
    }
}
