/*
 * Every method reads the context from SdkApplication.getContext. Version name and code come from
 * the PackageManager entry for the app's own package, with "" and 0 when that lookup fails. The
 * label comes from the application info. isMainProcess compares this process's name with the
 * package name.
 */
package com.rallabex.sdk.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.rallabex.sdk.base.SdkApplication;

import java.util.List;

/**
 * The application context and facts about the host app.
 */
public class AppUtils {

    private AppUtils() {
    }

    public static Context getContext() {
        return SdkApplication.getContext();
    }

    private static PackageInfo getPackageInfo() {
        Context context = getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("package info not found: " + e.getMessage());
            // Null lets the version getters fall back to a default instead of throwing.
            return null;
        }
    }

    /**
     * The host app's versionName, or "" when it has none.
     */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // Reads the deprecated int versionCode; 0 stands for a failed lookup.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The host app's label.
     */
    public static String getAppName() {
        Context context = getContext();
        PackageManager pm = context.getPackageManager();
        // loadLabel falls back to the package name when the app sets no label.
        return context.getApplicationInfo().loadLabel(pm).toString();
    }

    /**
     * True when this process is the app's main one, whose name is the package name.
     */
    public static boolean isMainProcess() {
        Context context = getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null ActivityManager or process list counts as not the main process.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                // Only this process's entry is compared; for example, a process named with a ':'
                // suffix after the package name differs from it and gives false.
                return context.getPackageName().equals(process.processName);
            }
        }
        // No entry with this pid also gives false.
        return false;
    }
}
