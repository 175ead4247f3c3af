/*
 * Keeps the visitor-mode switch, logs in as a visitor, and returns the stored password of a
 * logged-in visitor account. visitorLogin asks WanRequestHelper for an account and decrypts its
 * password with DesTool. It then saves the account through HistoryAccountImpl and hands the whole
 * answer to LoginImpl.wanLoginSuccess, as for any login. getVisitorPwd later reads back through
 * LoginImpl's user info and the history list.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.rallabex.sdk.base.bean.LoginParam;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.utils.DesTool;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.ToastUtil;

import java.util.List;

/**
 * 游客模式：是否开启（初始化返回 is_visitor_mode），游客登录，以及游客账号的密码（供 H5 转正式账号）。
 */
public class VisitorImpl {
    private static VisitorImpl instance;
    /**
     * False until setOpenVisitorMode is called.
     */
    private boolean openVisitorMode = false;

    private VisitorImpl() {
    }

    public static VisitorImpl getInstance() {
        if (instance == null) {
            synchronized (VisitorImpl.class) {
                if (instance == null) {
                    instance = new VisitorImpl();
                }
            }
        }
        return instance;
    }

    public void setOpenVisitorMode(boolean openVisitorMode) {
        this.openVisitorMode = openVisitorMode;
    }

    public boolean isOpenVisitorMode() {
        return openVisitorMode;
    }

    /**
     * 游客登录：服务器分配游客账号（username，password 为 DesTool 加密），保存为游客历史账号后按登录成功处理
     */
    public void visitorLogin(Activity activity) {
        LogUtil.i("visitor login");
        WanRequestHelper.visitorLogin(activity, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                String username = JsonUtils.getStringValue(data, "username");
                String password = JsonUtils.getStringValue(data, "password");
                // An empty password is kept as it is and never passed to DesTool.decrypt.
                if (!TextUtils.isEmpty(password)) {
                    password = DesTool.decrypt(password);
                }
                // The account is saved before wanLoginSuccess runs, so it is already in the
                // history when the login is handled. "1" is the same value getVisitorPwd compares
                // visitor_account with.
                HistoryAccountImpl.getInstance().addNewAccount(username, password, "1");
                LoginImpl.getInstance().wanLoginSuccess(data);
            }

            @Override
            public void onHttpError(String msg) {
                // On error nothing is saved and no login happens; the server's message is shown as
                // a toast.
                LogUtil.i("visitor login error: " + msg);
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * 当前登录的是游客账号时，返回它保存的密码（明文）；否则为空
     */
    public String getVisitorPwd() {
        LoginParam userInfo = LoginImpl.getInstance().getUserInfo();
        // A null user info, or any visitor_account other than "1" (null included), gives an empty
        // string.
        if (userInfo == null || !"1".equals(userInfo.getVisitor_account())) {
            return "";
        }
        List<String> accountList = HistoryAccountImpl.getInstance().getAccountList();
        if (accountList == null || accountList.isEmpty()) {
            return "";
        }
        // Reads the SpUtil value stored under the first history entry's name, with "" when nothing
        // is stored there.
        return (String) SpUtil.get(accountList.get(0), "");
    }
}
