/*
 * Base activity that builds its screen from a layout looked up by resource name and gives
 * subclasses a shared loading dialog. onCreate resolves the name from setLayoutName, sets the
 * content view, then calls initView before initData. An empty name logs an error and skips all
 * three steps, leaving the window without content.
 */
package com.rallabex.sdk.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.ui.dialog.LoadingDialog;

public abstract class WanBaseActivity extends FragmentActivity {

    /**
     * Created on the first showLoading call and reused after that, so a message set earlier stays
     * on screen when a later call passes an empty one.
     */
    private LoadingDialog dialogLoading;

    public void showLoading(String msg) {
        if (dialogLoading == null) {
            dialogLoading = new LoadingDialog(this);
        }
        if (!TextUtils.isEmpty(msg)) {
            dialogLoading.setLoadingMsg(msg);
        }
        // The dialog is shown only while the activity is not finishing, since showing a window on
        // a closing activity can fail.
        if (!this.isFinishing()) {
            dialogLoading.show();
        }
    }

    public void dismissLoading() {
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(setLayoutName())) {
            LogUtil.e(getLocalClassName() + " layout is empty!");
            return;
        }
        setContentView(ResourceUtil.getLayoutId(setLayoutName()));
        initView();
        initData();
    }

    public abstract String setLayoutName();

    public abstract void initView();

    public abstract void initData();

    /**
     * 根据资源名称获取View
     */
    public <T extends View> T getViewByName(String viewIdName) {
        // An empty id name returns null without a lookup; otherwise the name is resolved to an id
        // and T is inferred from the caller's assignment.
        if (TextUtils.isEmpty(viewIdName)) {
            return null;
        }
        return findViewById(ResourceUtil.getResId(viewIdName));
    }

}
