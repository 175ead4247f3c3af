/*
 * Modal notice with an optional title, HTML content in a scrollable WebView, a confirm button and
 * an optional cancel button. It shows itself when built for a live activity and cannot be closed
 * by back or an outside touch. Either button runs its DialogClickCallBack method, onOk, or
 * onCancel with the dialog itself, and then closes the dialog. onStart sizes the window from nine
 * tenths of the screen's shorter side.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ScreenUtils;
import com.rallabex.sdk.base.web.WebHelper;

public class NoticeDialog extends BaseDialog implements View.OnClickListener {
    private DialogClickCallBack dialogClickCallBack;

    private TextView tvOk;
    private TextView tvCancel;

    public static NoticeDialog getInstance(Activity context, String title, String okMsg,String cancelMsg, String content, DialogClickCallBack dialogClickCallBack) {
        return new NoticeDialog(context, title, okMsg,cancelMsg, content, dialogClickCallBack);
    }


    private NoticeDialog(Activity context, String title, String okMsg,String cancelMsg, String content, DialogClickCallBack dialogClickCallBack) {
        super(context);
        setTitle(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId("wan_dialog_notice"));
        this.dialogClickCallBack = dialogClickCallBack;
        TextView tvTitle = getViewByName("wan_tv_title");
        TextView tvTitleLine = getViewByName("wan_tv_title_line");
        // An empty title hides both the title and its separator line.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitleLine.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
            tvTitleLine.setVisibility(View.GONE);
        }
        WebView contentWebView = getViewByName("wan_tv_tips_content");
        //内容过多，需要滑动浏览
        WebHelper.init(context, contentWebView);
        contentWebView.setVerticalScrollBarEnabled(true);
        // Null or empty content becomes an empty HTML page, loaded with no base URL.
        contentWebView.loadDataWithBaseURL(null, TextUtils.isEmpty(content) ? "" : content, "text/html", "UTF-8", null);

        tvOk = getViewByName("wan_tv_tips_ok");
        tvCancel = getViewByName("wan_tv_tips_cancel");

        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        // An empty cancelMsg hides the cancel button, leaving a single-button dialog; an empty
        // okMsg keeps the layout's own confirm text.
        if(!TextUtils.isEmpty(cancelMsg)){
            tvCancel.setText(cancelMsg);
            tvCancel.setVisibility(View.VISIBLE);
        }else{
            tvCancel.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(okMsg)){
            tvOk.setText(okMsg);
        }

        if (context != null && !context.isFinishing()) {
            show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        boolean isLandScape = false;
        int width;
        int height;
        // With integer division, a 1920x1080 landscape screen gives a 972x972 window; a 1080x1920
        // portrait screen gives width 972 and height 972*9/10 = 874.
        if (screenWidth > screenHeight) {
            isLandScape = true;
        } else {
            isLandScape = false;

        }
        if (isLandScape) {
            width = screenHeight * 9 / 10;
            height = screenHeight * 9 / 10;
        } else {
            width = screenWidth * 9 / 10;
            height = width * 9 / 10;
        }
        getWindow().setLayout(width, height);
    }

    /**
     * This replaces the confirm button's text, ignoring empty values.
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content) && tvOk != null) {
            tvOk.setText(content);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == tvOk) {
            if (dialogClickCallBack != null) {
                dialogClickCallBack.onOk();
            }
        } else if (v == tvCancel){
            if (dialogClickCallBack != null) {
                dialogClickCallBack.onCancel(this);
            }
        }
        // Dismissal comes after the callback for either button, so callbacks run while the dialog
        // is still showing.
        dismiss();
    }
}
