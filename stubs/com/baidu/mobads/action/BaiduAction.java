// Stand-in for the Baidu ad-action SDK: keeps and logs the settings and events it is given.
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.Arrays;

import standin.SdkEvents;

/**
 * Baidu conversion reporting; each call is recorded in {@link SdkEvents}.
 */
public class BaiduAction {

    private static final String TAG = "BaiduAction";

    public static void enableClip(boolean enable) {
        SdkEvents.record(TAG, "enableClip " + enable);
    }

    public static void init(Context context, long appId, String appKey) {
        SdkEvents.record(TAG, "init " + appId);
    }

    public static void setPrintLog(boolean print) {
        SdkEvents.record(TAG, "setPrintLog " + print);
    }

    public static void setPrivacyStatus(int status) {
        SdkEvents.record(TAG, "setPrivacyStatus " + status);
    }

    public static void setActivateInterval(Context context, int days) {
        SdkEvents.record(TAG, "setActivateInterval " + days);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkEvents.record(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    public static void logAction(String action) {
        SdkEvents.record(TAG, "logAction " + action);
    }

    public static void logAction(String action, JSONObject param) {
        SdkEvents.record(TAG, "logAction " + action + " " + param);
    }
}
