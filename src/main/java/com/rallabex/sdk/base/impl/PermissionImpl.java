/*
 * Gates startup on a permissions agreement. show calls onOk at once when SpUtil records an earlier
 * agreement; otherwise it fetches the agreement HTML from the server and shows it in a WebView
 * dialog. Agreeing persists the choice and calls onOk, and disagreeing exits the app. A failed
 * request, is_show other than 1, or empty html also proceeds with onOk. The activity and callback
 * are kept in fields for use by the asynchronous request and by exitApp.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ScreenUtils;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.web.WebHelper;

import java.util.List;
import java.util.Objects;

public class PermissionImpl {
    private static PermissionImpl instance;
    private Activity context;
    private DialogClickCallBack mDialogClickCallBack;

    private PermissionImpl() {
    }

    public static PermissionImpl getInstance() {
        if (instance == null) {
            synchronized (PermissionImpl.class) {
                if (instance == null) {
                    instance = new PermissionImpl();
                }
            }
        }
        return instance;
    }

    public void show(Activity context, DialogClickCallBack dialogClickCallBack) {
        // Both fields are assigned before the null check, so a rejected call still replaces the
        // stored activity.
        this.mDialogClickCallBack = dialogClickCallBack;
        this.context = context;
        if (dialogClickCallBack == null) {
            // A missing callback is reported as an init error and nothing else happens.
            InitImpl.getInstance().initError("PermissionImpl mDialogClickCallBack is null");
            return;
        }
        boolean hasAgreed = SpUtil.hasAgreePermissoion();
        if (hasAgreed) {
            dialogClickCallBack.onOk();
        } else {
            getHtml();
        }
    }

    /**
     * 获取权限展示的内容
     */
    private void getHtml() {
        WanRequestHelper.getPermission(context, null, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.d("getPermission onHttpSuccess data: " + data);
                int isShowDialog = JsonUtils.getIntValue(data, "is_show");
                String permissionHtml = JsonUtils.getStringValue(data, "html");
                LogUtil.i("是否显示权限展示框：" + isShowDialog);
                LogUtil.i("权限的permission_url：\n" + permissionHtml);
                    // Example: is_show 1 with non-empty html shows the dialog, while is_show 0, or
                    // is_show 1 with empty html, goes straight to onOk.
                    if (isShowDialog == 1 && !TextUtils.isEmpty(permissionHtml)) {
                        showDialog(context, permissionHtml, mDialogClickCallBack);
                    }else{
                        mDialogClickCallBack.onOk();
                    }
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.i("请求权限相关内容失败：" + msg);
                // A failed request does not block startup; it behaves as if the user had already
                // agreed.
                mDialogClickCallBack.onOk();
            }
        });
    }

    /**
     * 显示用户协议窗口
     */
    public void showDialog(Activity activity, String permissionHtml, DialogClickCallBack dialogClickCallBack) {
        // The dialog is shown before its window is sized and given the wan_permission_view layout.
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        // Sizes the window to 13/15 of the screen in each direction, for example 936 x 1664 on a
        // 1080 x 1920 screen.
        Objects.requireNonNull(dialog.getWindow()).setLayout(screenWidth * 13 / 15, screenHeight * 13 / 15);
        dialog.setContentView(ResourceUtil.getLayoutId("wan_permission_view"));
        // Back and outside touches are disabled, so only the two buttons can end the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Button agree = dialog.findViewById(ResourceUtil.getResId("wan_is_agree"));
        Button disagree = dialog.findViewById(ResourceUtil.getResId("wan_no_agree"));
        WebView webView = dialog.findViewById(ResourceUtil.getResId("wan_privacy"));
        WebHelper.init(activity, webView);
        // Renders the server HTML as a string with no base URL.
        webView.loadDataWithBaseURL(null, permissionHtml, "text/html", "utf-8", null);

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LogUtil.i("用户同意");
                // The WebView is cleared and destroyed here because this dialog is never shown
                // again.
                webView.clearCache(true);//清理WebView的缓存
                webView.destroy();
                // Persisted before onOk so the next show skips the request and the dialog.
                SpUtil.setAgreePermissoion(true);
                dialogClickCallBack.onOk();
            }
        });
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                LogUtil.i("用户不同意权限申请，则退出游戏");
                exitApp();
            }
        });
    }

    //退出游戏
    private void exitApp() {
        // On API 21 and above, finishes every task of the app and then kills its own process;
        // below that level nothing happens. It uses the context stored by show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> appTaskList = activityManager.getAppTasks();
            for (ActivityManager.AppTask appTask : appTaskList) {
                appTask.finishAndRemoveTask();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}
