/*
 * A generic prompt dialog with a title, a message and ok/cancel buttons, built and shown by the
 * getInstance overloads. The constructor hides the title row when no title is given and hides the
 * cancel button when no cancel label is given. With no ok label it keeps the layout's ok label.
 * Either button reports to the callback, and onClick then closes the dialog.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.utils.ResourceUtil;

/**
 * 提示框.
 */
public class TipsDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvOk;
    private TextView tvCancel;
    private DialogClickCallBack dialogClickCallBack;

    /**
     * Back key and outside touches are disabled, so the user closes the dialog through its
     * buttons.
     */
    private TipsDialog(Activity activity, String title, String okMsg, String cancelMsg,
                       String content, DialogClickCallBack dialogClickCallBack) {
        super(activity);
        //隐藏默认标题
        setTitle(null);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        //设置弹出框布局
        setContentView(ResourceUtil.getLayoutId("wan_dialog_tips"));
        this.dialogClickCallBack = dialogClickCallBack;
        final TextView tvTitle = getViewByName("wan_tv_title");
        final TextView tvTitleLine = getViewByName("wan_tv_title_line");
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitleLine.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
            tvTitleLine.setVisibility(View.GONE);
        }

        TextView tvContent = getViewByName("wan_tv_tips_content");
        // Null or empty content clears the message text.
        tvContent.setText(TextUtils.isEmpty(content) ? "" : content);

        tvOk = getViewByName("wan_tv_tips_ok");
        tvCancel = getViewByName("wan_tv_tips_cancel");
        //按钮点击统一由onClick处理
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);

        // Without a cancel label, only the ok button shows.
        if (!TextUtils.isEmpty(cancelMsg)) {
            tvCancel.setText(cancelMsg);
            tvCancel.setVisibility(View.VISIBLE);
        } else {
            tvCancel.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(okMsg)) {
            tvOk.setText(okMsg);
        }

        // Not shown when the activity is finishing, so the returned dialog may be hidden.
        if (activity != null && !activity.isFinishing()) {
            show();
        }
    }


    /**
     * @param activity            Activity
     * @param content             提示内容
     * @param dialogClickCallBack 点击回调接口
     * @return TipsDialog
     */
    public static TipsDialog getInstance(Activity activity, String content, DialogClickCallBack dialogClickCallBack) {
        // Uses the title "提示" and the layout's ok label, and passes no cancel label, so the cancel
        // button is hidden.
        return new TipsDialog(activity, "提示", null, null, content, dialogClickCallBack);
    }

    /**
     * @param activity            Activity
     * @param okMsg               确定按钮提示语
     * @param cancelMsg           取消按钮提示语
     * @param content             提示内容
     * @param dialogClickCallBack 点击回调接口
     * @return TipsDialog
     */
    public static TipsDialog getInstance(Activity activity, String okMsg, String cancelMsg, String content, DialogClickCallBack dialogClickCallBack) {
        return new TipsDialog(activity, "提示", okMsg, cancelMsg, content, dialogClickCallBack);
    }

    public static TipsDialog getInstance(Activity context, String title, String okMsg, String cancelMsg,
                                         String content, DialogClickCallBack dialogClickCallBack) {
        return new TipsDialog(context, title, okMsg, cancelMsg, content, dialogClickCallBack);
    }

    /**
     * Replaces the ok button's label when msg is non-empty; the message text is set only in the
     * constructor.
     */
    public void setContent(String msg) {
        if (!TextUtils.isEmpty(msg) && tvOk != null)
            tvOk.setText(msg);
    }

    /**
     * The callback runs before dismiss, and a null callback still closes the dialog.
     */
    @Override
    public void onClick(View v) {
        if (v == tvOk) {
            if (dialogClickCallBack != null)
                dialogClickCallBack.onOk();
        } else if (v == tvCancel) {
            if (dialogClickCallBack != null)
                dialogClickCallBack.onCancel(this);
        }
        dismiss();
    }
}
