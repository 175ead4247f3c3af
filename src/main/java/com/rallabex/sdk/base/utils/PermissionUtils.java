package com.rallabex.sdk.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONArray;

/**
 * Permissions the host app declares.
 */
public class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * The permissions in the app's manifest as JSON array text, e.g.
     * ["android.permission.INTERNET"]; "[]" when it declares none.
     */
    public static String getAppPermissionList(Context context) {
        JSONArray array = new JSONArray();
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null, not an empty array, when the manifest declares none.
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    array.put(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Cannot normally happen for the app's own package; the result is then "[]".
            LogUtil.e("get permission list error: " + e.getMessage());
        }
        return array.toString();
    }
}
