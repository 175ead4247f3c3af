/*
 * Opens the notice dialog and the real-name dialogs, turning the caller's RealNameCallback into
 * the DialogClickCallBack that RealNameRegistrationDialog takes. The login and trial-end entry
 * points share showLoginTypeRealName and differ only in name. The pay entry uses TYPE_PAY and also
 * registers the callback as the pay-cancel listener. Every real-name dialog takes its tips text
 * from InitImpl's init param.
 */
package com.rallabex.sdk.base.manager;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.RealNameCallback;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.ui.dialog.NoticeDialog;
import com.rallabex.sdk.ui.dialog.RealNameRegistrationDialog;

/**
 * Opens the SDK's shared dialogs: the server's notice and the real-name dialogs of login, of the
 * end of the trial play, and of pay.
 */
public class DialogManager {
    private static DialogManager instance;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * 显示服务器配置的公告：答复中的 notice 对象（title，content 为 HTML）；没有公告内容时不显示
     */
    public void showNoticeDialog(Activity activity, String responseJson) {
        // notice is read as a nested JSON string and its fields are then read from that string; a
        // missing notice or empty content shows nothing.
        String notice = JsonUtils.getStringValue(responseJson, "notice");
        if (TextUtils.isEmpty(notice)) {
            return;
        }
        String content = JsonUtils.getStringValue(notice, "content");
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String title = JsonUtils.getStringValue(notice, "title");
        LogUtil.i("show notice: " + title);
        // An empty or missing title falls back to "公告".
        NoticeDialog.getInstance(activity, TextUtils.isEmpty(title) ? "公告" : title, "确定", null, content, null);
    }

    /**
     * 登录时的实名认证弹窗
     */
    public void loginRealName(Activity activity, boolean isMustRealName, RealNameCallback realNameCallback) {
        showLoginTypeRealName(activity, isMustRealName, realNameCallback);
    }

    /**
     * 未实名体验游戏时间结束后的实名认证弹窗
     */
    public void enjoyGameVoer(Activity activity, boolean isMustRealName, RealNameCallback realNameCallback) {
        showLoginTypeRealName(activity, isMustRealName, realNameCallback);
    }

    /**
     * 支付前的实名认证弹窗，右上角关闭即取消实名
     */
    public void payRealNameDialog(Activity activity, boolean isMustRealName, final RealNameCallback realNameCallback) {
        RealNameRegistrationDialog dialog = RealNameRegistrationDialog.getInstance(activity, getRealNameTips(),
                RealNameRegistrationDialog.TYPE_PAY, isMustRealName, toDialogCallBack(realNameCallback));
        // Registered after the dialog is made; this listener is the path by which the corner close
        // reaches the callback, apart from the onCancel mapping.
        dialog.setOnPayCancelListener(realNameCallback);
    }

    private void showLoginTypeRealName(Activity activity, boolean isMustRealName, RealNameCallback realNameCallback) {
        RealNameRegistrationDialog.getInstance(activity, getRealNameTips(),
                RealNameRegistrationDialog.TYPE_LOGIN, isMustRealName, toDialogCallBack(realNameCallback));
    }

    private String getRealNameTips() {
        // The init param is read with no null check, so it has to be set before any real-name
        // dialog opens.
        return InitImpl.getInstance().getInitParam().getTips_identify();
    }

    /**
     * onOk maps to realNameSucc and onCancel to realNameCancel, and the dialog passed to onCancel
     * is dropped. realNameCallback is called without a check, so it must not be null.
     */
    private DialogClickCallBack toDialogCallBack(final RealNameCallback realNameCallback) {
        return new DialogClickCallBack() {
            @Override
            public void onOk() {
                realNameCallback.realNameSucc();
            }

            @Override
            public void onCancel(Dialog dialog) {
                realNameCallback.realNameCancel();
            }
        };
    }
}
