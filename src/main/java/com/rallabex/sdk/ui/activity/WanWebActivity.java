/*
 * Hosts a WebDialog for the URL passed in the TAG_URL extra and relays album picks back to it.
 * initView reads the URL, and initData creates the dialog, restores and refreshes the float view
 * and finishes when the dialog is dismissed, and opens the album through PhotoUtils when the page
 * asks for a photo. onActivityResult hands the picked file back to the dialog as a file Uri, or
 * reports failure with a null Uri.
 */
package com.rallabex.sdk.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.rallabex.sdk.base.floatview.FloatManager;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.PhotoUtils;
import com.rallabex.sdk.ui.dialog.WebDialog;

import java.io.File;

public class WanWebActivity extends WanBaseActivity {

    private WebDialog webDialog;
    private PhotoUtils photoUtils;
    private Activity context;
    private String url;

    /**
     * Intent extra key under which callers pass the page URL.
     */
    public static String TAG_URL = "TAG_URL";

    @Override
    public String setLayoutName() {
        return "wan_activity_commom";
    }

    @Override
    public void initView() {
        context = this;
        url = getIntent().getStringExtra(TAG_URL);
    }

    @Override
    public void initData() {
        webDialog = WebDialog.getInstance(context, url);
        webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                FloatManager.showFloatView();
                FloatManager.refreshFloatView();
                finish();
            }
        });
        webDialog.setOnChoosePhotoListener(new WebDialog.OnChoosePhotoListener() {
            @Override
            public void choosePhoto() {
                //打开相册
                if (photoUtils == null) {
                    // Created on the first request and reused so onActivityResult queries the same
                    // instance that opened the album.
                    photoUtils = PhotoUtils.getInstance(context);
                }
                photoUtils.openAlbum();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Both branches need the helper and dialog; isSuccess true sends the photo path, false
            // reports failure, and any exception is logged while super still runs.
            if (photoUtils!=null&&photoUtils.isSuccess(requestCode, resultCode, data)&&webDialog!=null){
                Uri path= Uri.fromFile(new File(photoUtils.getPhotoPath()));
                webDialog.getPhotoResult(true,path);
            }
            if (photoUtils!=null&&!photoUtils.isSuccess(requestCode, resultCode, data)&&webDialog!=null){
                webDialog.getPhotoResult(false,null);
            }
        } catch (Exception e) {
            LogUtil.i("get photo Exception");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
