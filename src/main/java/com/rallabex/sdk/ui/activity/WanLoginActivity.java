/*
 * Login entry screen that hosts the SDK's login fragments and chooses which one opens first.
 * initView registers a listener with LoginViewManager that swaps the visible fragment inside the
 * content frame. initData then asks the manager for auto login when a user token exists, account
 * login when the first history account has a stored value, and otherwise visitor login or quick
 * registration. A static handler lets other code close the screen by sending it any message, and
 * back press reports a cancelled login before closing.
 */
package com.rallabex.sdk.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.rallabex.sdk.base.callback.OnFragmentSelectListener;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.impl.VisitorImpl;
import com.rallabex.sdk.base.manager.LoginViewManager;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.SpUtil;

import java.util.List;

public class WanLoginActivity extends WanBaseActivity {

    /**
     * Static so code outside the activity can post to it; set in initData and cleared in onDestroy
     * or when it handles a message.
     */
    public static WanLoginHandler loginHandler;

    @Override
    public String setLayoutName() {
        return "wan_activity_commom";
    }

    @Override
    public void initView() {
        //设置模块选项
        LoginViewManager.getInstance().setFragmentSelectListener(new OnFragmentSelectListener() {
            @Override
            public void onSelect(List<Fragment> fragments, Fragment selectFragment) {
                //隐藏其他模块并显示选中的模块
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Every listed fragment is hidden first, so only the selected one ends up visible;
                // null entries are fragments not yet created.
                for (Fragment fragment : fragments) {
                    if (fragment != null) {
                        ft.hide(fragment);
                    }
                }
                // Adding only when not yet added lets the same fragment be switched back to
                // without a second copy in the frame.
                if (!selectFragment.isAdded()) {
                    ft.add(ResourceUtil.getResId("wan_frame_content"), selectFragment);
                }
                ft.show(selectFragment);
                // Allowing state loss keeps a switch that arrives after state is saved from
                // throwing, but that change may not be restored later.
                ft.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void initData() {
        loginHandler = new WanLoginHandler();

        //是否自动登录
        String token = LoginImpl.getInstance().getUserToken();
        if (!TextUtils.isEmpty(token)) {
            LogUtil.i("auto login view...");
            LoginViewManager.getInstance().showAutoLogin();
            return;
        }

        //是否已经注册或者登录过
        String accountPwd = "";
        // Only the first history account is checked; its name is the preferences key, and a
        // non-empty stored value counts as a previous login.
        if (HistoryAccountImpl.getInstance().getAccountList() != null && HistoryAccountImpl.getInstance().getAccountList().size() > 0) {
            accountPwd = (String) SpUtil.get(HistoryAccountImpl.getInstance().getAccountList().get(0), "");
        }
        boolean isAlreadyLogin = !TextUtils.isEmpty(accountPwd);
        if (isAlreadyLogin) {
            //跳转到账号登录
            LoginViewManager.getInstance().showAccountLogin(false);
        } else {
            LogUtil.i("visitor login view...");
            //是否开启游客登录并跳转游客登录
            if (VisitorImpl.getInstance().isOpenVisitorMode()) {
                LoginViewManager.getInstance().showVisitorLogin();
            } else {
                //没开启直接注册
                LoginViewManager.getInstance().showQuickRegister("TYPE_ACCOUNT");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The cancelled login is reported before the default back handling closes the activity.
        LoginImpl.getInstance().loginFailed("取消登录");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so a late message cannot call finish on a destroyed
        // activity.
        if (loginHandler != null) {
            loginHandler.removeCallbacksAndMessages(null);
        }
        loginHandler = null;
        LoginViewManager.getInstance().clearCache();
    }

    public class WanLoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Any message closes the screen; the static reference is cleared first so nothing more
            // is routed here.
            WanLoginActivity.loginHandler = null;
            finish();
        }
    }
}
