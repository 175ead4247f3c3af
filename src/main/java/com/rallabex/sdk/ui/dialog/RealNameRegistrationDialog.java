/*
 * Collects a real name and ID number and submits them with a login or pay type through
 * WanRequestHelper.realNameConfirm. On success it marks the user as verified in LoginImpl and sets
 * the visitor account flag to "0", then reports onOk and closes. The cancel button reports
 * onCancel and closes. In pay mode a title-bar close icon is made visible, and it reports through
 * a RealNameCallback set separately. When real name is mandatory the cancel button is hidden.
 */
package com.rallabex.sdk.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallabex.sdk.base.callback.DialogClickCallBack;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.callback.RealNameCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.base.utils.ToastUtil;

/**
 * 实名认证
 */
public class RealNameRegistrationDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvConfirm;
    private TextView tvCancel;
    private EditText editName;
    private EditText editId;
    private DialogClickCallBack dialogClickCallBack;
    /**
     * Values for type; TYPE_PAY also makes the title-bar close icon visible.
     */
    public static final String TYPE_LOGIN = "login";
    public static final String TYPE_PAY = "pay";
    private String type;
    private TextView tvRightTitle;
    private Activity activity;
    /**
     * Set after construction through setOnPayCancelListener; without it the title-bar close icon
     * does nothing.
     */
    private RealNameCallback realNameCallback;

    public void setOnPayCancelListener(RealNameCallback onPayCancelListener) {
        this.realNameCallback = onPayCancelListener;
    }

    /**
     * isMustRealName is unboxed when passed on, so it must not be null; type must not be null
     * either, because the constructor calls type.equals.
     */
    public static RealNameRegistrationDialog getInstance(Activity activity, String content, String type, Boolean isMustRealName, DialogClickCallBack dialogClickCallBack) {
        return new RealNameRegistrationDialog(activity, content, type, isMustRealName, dialogClickCallBack);
    }

    private RealNameRegistrationDialog(Activity activity, String content, String type, final boolean isMustRealName, DialogClickCallBack dialogClickCallBack) {
        super(activity);
        this.dialogClickCallBack = dialogClickCallBack;
        setContentView(ResourceUtil.getLayoutId("wan_dialog_real_name_registration"));
        this.activity = activity;
        this.type = type;
        setTitle(null);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        TextView tvTitle = getViewByName("wan_tv_title");
        tvTitle.setText(getResString("wan_str_real_name_registration"));
        tvRightTitle = getViewByName("wan_tv_right");
        // The icon gets bounds from its own minimum size, because setCompoundDrawables draws
        // nothing for a drawable without bounds.
        Drawable drawable = activity.getResources().getDrawable(ResourceUtil.getResMipmap("wan_icon_delete"));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvRightTitle.setCompoundDrawables(drawable, null, null, null);
        if (type.equals(TYPE_PAY)) {
            tvRightTitle.setVisibility(View.VISIBLE);
        }
        TextView tvContent = getViewByName("wan_tv_tips_content");
        // Null or empty content hides the tip text; otherwise it is parsed as HTML, so the caller
        // can pass markup.
        if (TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setText(Html.fromHtml(content));
            tvContent.setVisibility(View.VISIBLE);
        }
        LinearLayout nameLayout = getViewByName("wan_view_name_input");
        ImageView imgNameLeft = nameLayout.findViewById(getViewId("wan_img_edit_left"));
        editName = nameLayout.findViewById(getViewId("wan_edit_common"));
        imgNameLeft.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_account"));
        editName.setHint("请输入您的真实姓名");
        LinearLayout idLayout = getViewByName("wan_view_id_input");
        ImageView imgIdLeft = idLayout.findViewById(getViewId("wan_img_edit_left"));
        editId = idLayout.findViewById(getViewId("wan_edit_common"));
        imgIdLeft.setBackgroundResource(ResourceUtil.getResMipmap("wan_icon_lock"));
        editId.setHint("请输入您的身份证号");
        tvConfirm = findViewById(ResourceUtil.getResId("wan_tv_real_name_register_confirm"));
        tvCancel = findViewById(ResourceUtil.getResId("wan_tv_real_name_register_cancel"));
        tvCancel.setTextColor(activity.getResources().getColor(ResourceUtil.getResCol("wan_color_origin")));
        tvCancel.setBackgroundResource(ResourceUtil.getResDraw("wan_shape_corners_origin_big"));
        // Mandatory mode hides the cancel button, leaving no way to skip; otherwise it offers to
        // fill in later.
        if (isMustRealName) {
            tvCancel.setVisibility(View.GONE);
            tvCancel.setText("退出游戏");
        } else {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText("稍后填写");
        }
        tvRightTitle.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        // Cancel has its own listener, while confirm and the close icon share onClick.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelRegister();
            }
        });
        if (activity != null && !activity.isFinishing())
            show();
    }

    @Override
    public void onClick(View v) {
        if (v == tvConfirm) {
            realNameRegister();
        } else if (v == tvRightTitle) {
            // Dismisses before notifying, and only when a RealNameCallback was set.
            if (realNameCallback != null) {
                dismiss();
                realNameCallback.realNameCancel();
            }
        }
    }

    /**
     * Reads both fields at click time; a loading indicator covers the request, and errors appear
     * as a toast while the dialog stays open.
     */
    private void realNameRegister() {
        String name = editName.getText().toString();
        String id = editId.getText().toString();
        // realNameConfirm checks name and ID number, then sends them with type.
        WanRequestHelper.realNameConfirm(activity, type, name, id, new HttpCallback() {
            @Override
            public void onHttpStart() {
                super.onHttpStart();
                showLoading("实名认证中...");
            }

            @Override
            public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override
            public void onHttpSuccess(String data) {
                realNameSuccess();
            }

            @Override
            public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * Updates LoginImpl before notifying, so the onOk handler already sees realName true and
     * visitor account "0".
     */
    private void realNameSuccess() {
        LogUtil.i("real-name success.");
        LoginImpl.getInstance().setRealName(true);
        LoginImpl.getInstance().setVisitorAccount("0");
        // onOk runs before dismiss, and the dialog closes here only if a callback was set.
        if (dialogClickCallBack != null) {
            dialogClickCallBack.onOk();
            dismiss();
        }
    }

    /**
     * Reports onCancel first, then dismisses; with no callback the click leaves the dialog open.
     */
    private void cancelRegister() {
        LogUtil.i("cancel real-name.");
        if (dialogClickCallBack != null) {
            dialogClickCallBack.onCancel(this);
            dismiss();
        }
    }
}
