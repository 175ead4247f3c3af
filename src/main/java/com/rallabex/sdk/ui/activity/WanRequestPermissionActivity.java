/*
 * Helper screen that requests one runtime permission and reports the outcome to a caller. open
 * stores the permission and callback in static fields, then starts the activity; setLayoutName
 * returns null, so onCreate sets no content and skips initView and initData. onResume either
 * reports at once, for an empty permission or one already held, or asks PermissionRequestUtils to
 * request it. onRequestPermissionsResult forwards the system answer to that utility, and
 * deliverResult calls the stored callback and finishes.
 */
package com.rallabex.sdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rallabex.sdk.base.permission.PermissionRequestUtils;

import java.util.List;

public class WanRequestPermissionActivity extends WanBaseActivity {

    /**
     * Static because open runs before the activity exists; each open call overwrites both fields.
     */
    private static PermissionRequestUtils.PermissionCallBack permissionCallBack;
    private static String mPermission;

    /**
     * 打开权限申请页面
     */
    public static void open(Context context, String permission, PermissionRequestUtils.PermissionCallBack callBack) {
        permissionCallBack = callBack;
        mPermission = permission;

        Intent intent = new Intent(context, WanRequestPermissionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String setLayoutName() {
        return null;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(mPermission)) {
            deliverResult(false);
            return;
        }
        // The single slot stays null when the permission is already held, so the check below
        // chooses between a request and an immediate grant.
        String[] permissions = new String[1];
        if (!PermissionRequestUtils.getInstance().hasPermission(this, mPermission)) {
            permissions[0] = mPermission;
        }
        if (!TextUtils.isEmpty(permissions[0])) {
            // onResume can run more than once, but deliverResult calls finish, so normally only
            // one request happens per open.
            PermissionRequestUtils.getInstance().requestPermission(this, permissions, new PermissionRequestUtils.PermissionCallBack() {
                @Override
                public void allowPermission() {
                    //SDK权限都允许
                    deliverResult(true);
                }

                @Override
                public void refusePermission(List<String> deniedList) {
                    //用户拒绝
                    deliverResult(false);
                }
            });
        } else {
            deliverResult(true);
        }
    }

    /**
     * Relies on open having set permissionCallBack; a refusal passes null instead of the denied
     * names.
     */
    private void deliverResult(boolean granted) {
        if (granted) {
            permissionCallBack.allowPermission();
        } else {
            permissionCallBack.refusePermission(null);
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets PermissionRequestUtils match the answer to the callback registered in
        // onResume.
        PermissionRequestUtils.getInstance().requestPermissionsResult(requestCode, permissions, grantResults);
    }
}
