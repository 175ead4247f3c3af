package com.rallabex.sdk.ui.activity;

import android.Manifest;
import android.os.Bundle;

import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.permission.PermissionRequestUtils;
import com.rallabex.sdk.base.utils.LogUtil;

import java.util.List;

/**
 * Opened once on the first run: asks for the runtime permissions the SDK uses (phone state and
 * storage), then goes on with InitImpl.initStart whether they were granted or refused, and closes.
 */
public class WanInitActivity extends WanBaseActivity {

    /**
     * Both are asked in one request, and the callback answers once for the whole set.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionRequestUtils.getInstance().requestPermission(this, PERMISSIONS, new PermissionRequestUtils.PermissionCallBack() {
            @Override
            public void allowPermission() {
                LogUtil.i("SDK权限已允许");
                // Init goes on with or without the permissions, so both answers lead to
                // continueInit.
                continueInit();
            }

            @Override
            public void refusePermission(List<String> deniedList) {
                LogUtil.i("SDK权限被拒绝：" + deniedList);
                continueInit();
            }
        });
    }

    @Override
    public String setLayoutName() {
        // No layout: the screen only hosts the system permission request.
        return null;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            // A cancelled request gives no result and no callback; it counts as refused.
            continueInit();
            return;
        }
        // PermissionRequestUtils turns the results into allowPermission or refusePermission.
        PermissionRequestUtils.getInstance().requestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void continueInit() {
        // Reached once from each of the three outcomes; it resumes init and closes this screen, so
        // no path may skip it or call it twice.
        InitImpl.getInstance().initStart();
        finish();
    }
}
