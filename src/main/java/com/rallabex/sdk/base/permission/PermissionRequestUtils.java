/*
 * Checks and requests Android runtime permissions through one shared instance. requestPermission
 * keeps only the permissions not yet granted. If none are missing, it calls allowPermission at
 * once. Otherwise it asks the system with request code 1 and stores the callback. The host
 * activity must forward its permission result to requestPermissionsResult. That method calls
 * allowPermission when every result is granted, or refusePermission with the denied names. Only
 * one callback is kept, so a newer request replaces one still awaiting its result.
 */
package com.rallabex.sdk.base.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequestUtils {

    private static final int REQUESTCODE = 1;

    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private PermissionCallBack mPermissionCallBack;

    public static class PermissionHolder {
        /**
         * The instance is created when this holder class is first loaded, which the JVM does once.
         */
        public static PermissionRequestUtils mInstance = new PermissionRequestUtils();
    }

    public static PermissionRequestUtils getInstance() {
        return PermissionHolder.mInstance;
    }


    /*判断权限是否允许*/
    public boolean hasPermission(Activity context, String permission) {
        // An empty or null name is treated as already granted.
        if (TextUtils.isEmpty(permission)) {
            return true;
        }
        //判断sdk版本
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Marshmallow+检查权限
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        // Before API 23, or when the app targets an older level, permissions are granted at
        // install time, so they count as held.
        return true;
    }

    /*权限请求*/
    public void requestPermission(Activity activity, String[] permissions, PermissionCallBack permissionCallBack) {
        // Stored before the empty check, so even an empty request replaces the pending callback
        // and gets no call back.
        mPermissionCallBack = permissionCallBack;
        if (permissions == null || permissions.length == 0) {
            return;
        }
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                permissionList.add(permission);
            }
        }
        if (permissionList.size() > 0) {
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), REQUESTCODE);
        } else {
            permissionCallBack.allowPermission();
        }
    }

    /*权限请求结果*/
    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with another request code, or with no entries (an interrupted request), are
        // ignored and no callback runs.
        if (REQUESTCODE == requestCode && grantResults.length > 0) {
            List<String> deniedList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                // permissions and grantResults are parallel arrays, so index i pairs each name
                // with its result.
                String permission = permissions[i];
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }
            if (deniedList.isEmpty()) {//允许权限
                mPermissionCallBack.allowPermission();
            } else {//拒绝权限
                mPermissionCallBack.refusePermission(deniedList);
            }

        }
    }


    public interface PermissionCallBack {
        void allowPermission();

        void refusePermission(List<String> deniedList);
    }
}
