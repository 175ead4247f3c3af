/*
 * Builds and shows a dialog that loads the service agreement URL in a WebView, with agree and
 * refuse buttons. The constructor sets up the views and shows the dialog itself, so getInstance
 * both creates and displays it. onStart sizes the window to the screen, and each button click
 * reports to the callback and then dismisses the dialog.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ScreenUtils;
import com.rallabex.sdk.base.web.WebHelper;

/**
 * 用户服务协议：网页显示协议，"同意"回调 onOk，"拒绝"回调 onCancel，之后关闭。
 */
public class AgreementDialog extends BaseDialog implements View.OnClickListener {
    private DialogClickCallBack dialogClickCallBack;
    private TextView tvAgree;
    private TextView tvRefuse;

    public static AgreementDialog getInstance(Activity context, String url, DialogClickCallBack dialogClickCallBack) {
        return new AgreementDialog(context, url, dialogClickCallBack);
    }

    private AgreementDialog(Activity context, String url, DialogClickCallBack dialogClickCallBack) {
        super(context);
        // The dialog cannot be cancelled by back or by an outside touch, so only the two buttons
        // close it.
        setTitle(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId("wan_diglog_agreement"));
        this.dialogClickCallBack = dialogClickCallBack;

        TextView tvTitle = getViewByName("wan_tv_title");
        tvTitle.setText("服务协议");
        WebView webView = getViewByName("wan_dialog_agreement_webview");
        WebHelper.init(context, webView);
        webView.setVerticalScrollBarEnabled(true);
        // This client is set after WebHelper.init, so it replaces any earlier client and links
        // open inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        tvAgree = getViewByName("wan_tv_tips_ok");
        tvRefuse = getViewByName("wan_tv_tips_cancel");
        tvAgree.setOnClickListener(this);
        tvRefuse.setOnClickListener(this);

        // The dialog is shown only while the activity is alive and not finishing. Otherwise the
        // dialog is built but never shown.
        if (context != null && !context.isFinishing()) {
            show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        int width;
        int height;
        // In landscape the dialog is a square of 90% of the height, e.g. 1920x1080 gives 972x972.
        // In portrait it is 90% of the width by 60% of the height, e.g. 1080x1920 gives 972x1152.
        if (screenWidth > screenHeight) {
            width = screenHeight * 9 / 10;
            height = screenHeight * 9 / 10;
        } else {
            width = screenWidth * 9 / 10;
            height = screenHeight * 6 / 10;
        }
        getWindow().setLayout(width, height);
    }

    @Override
    public void onClick(View v) {
        // onOk takes no arguments, while onCancel receives this dialog. Either call is skipped
        // when no callback was given.
        if (v == tvAgree) {
            if (dialogClickCallBack != null) {
                dialogClickCallBack.onOk();
            }
        } else if (v == tvRefuse) {
            if (dialogClickCallBack != null) {
                dialogClickCallBack.onCancel(this);
            }
        }
        // Every click dismisses the dialog, and only after the callback has run.
        dismiss();
    }
}
