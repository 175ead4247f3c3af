/*
 * Base for the login screens: onCreateView resolves the layout from the name a subclass returns,
 * inflates it, calls initView and then initData, and sets the root's width. Subclasses look up
 * views, strings and ids by resource name through helpers backed by ResourceUtil, and share one
 * lazily created loading dialog.
 */
package com.rallabex.sdk.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rallabex.sdk.base.utils.CommonUtils;
import com.rallabex.sdk.base.utils.ResourceUtil;
import com.rallabex.sdk.ui.dialog.LoadingDialog;

public abstract class WanBaseFragment extends Fragment {
    public Activity activity;
    public View rootView;
    public LoadingDialog dialogLoading;
    public TextView tvTitle;
    public ImageView imgLogo;

    /**
     * 设置布局layout的文件名字
     */
    public abstract String setLayoutName();

    public abstract void initView();

    public abstract void initData();

    /**
     * The dialog is created on first use and reused; an empty message keeps the previous text, and
     * nothing is shown while the activity is finishing.
     */
    public void showLoading(String msg) {
        if (dialogLoading == null) {
            dialogLoading = new LoadingDialog(activity);
        }
        if (!TextUtils.isEmpty(msg)) {
            dialogLoading.setLoadingMsg(msg);
        }
        if (!activity.isFinishing()) {
            dialogLoading.show();
        }
    }

    /**
     * Does nothing if showLoading was never called.
     */
    public void dismissLoading() {
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set first because initView, initData and showLoading in subclasses rely on it.
        activity = getActivity();
        String rootViewLayoutName = setLayoutName();
        if (TextUtils.isEmpty(rootViewLayoutName)) {
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            // Inflated without a parent, so no layout params come from a container; they are set
            // below.
            rootView = inflater.inflate(ResourceUtil.getLayoutId(rootViewLayoutName), null, false);
        }

        // initView runs before initData, so data can be written into views that are already bound.
        if (rootView != null) {
            initView();
            initData();
        }

        // 设置Fragment的宽度
        int wid = CommonUtils.getWidth(getActivity());
        // Width comes from CommonUtils.getWidth for the activity, height wraps the content and the
        // view is centred.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wid, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        rootView.setLayoutParams(layoutParams);

        return rootView;
    }

    public <T extends View> T getViewByName(String viewIdName) {
        // Returns null before a root view exists or for an empty name; the result is cast to
        // whatever type the caller assigns.
        if (rootView == null || TextUtils.isEmpty(viewIdName)) {
            return null;
        }
        return rootView.findViewById(ResourceUtil.getResId(viewIdName));
    }

    public int getViewId(String viewName) {
        return ResourceUtil.getResId(viewName);
    }

    public String getResString(String strName) {
        // An empty name gives an empty string instead of a resource lookup.
        if (TextUtils.isEmpty(strName)) {
            return "";
        }
        return getResources().getString(ResourceUtil.getResStr(strName));
    }

    public void setTitle(String strTitle) {
        tvTitle = getViewByName("wan_tv_title");
        // Layouts without a title view are left untouched; an empty title hides the view.
        if (tvTitle == null) {
            return;
        }

        if (!TextUtils.isEmpty(strTitle)) {
            tvTitle.setText(strTitle);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
    }

    public void setImgLogo(int resourceId) {
        imgLogo = getViewByName("wan_img_logo");
        // Layouts without a logo view are skipped.
        if (imgLogo == null) {
            return;
        }
        imgLogo.setBackgroundResource(resourceId);
        imgLogo.setVisibility(View.VISIBLE);
    }
}
