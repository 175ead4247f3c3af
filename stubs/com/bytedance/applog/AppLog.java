// Stand-in for the ByteDance AppLog (头条) analytics SDK: keeps and logs the events it is given.
package com.bytedance.applog;

import android.content.Context;

import standin.SdkEvents;

/**
 * AppLog session and user reporting; each call is recorded in {@link SdkEvents}.
 */
public class AppLog {

    private static final String TAG = "AppLog";

    public static void init(Context context, InitConfig config) {
        SdkEvents.record(TAG, "init " + config);
    }

    public static void onResume(Context context) {
        SdkEvents.record(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        SdkEvents.record(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void setUserUniqueID(String id) {
        SdkEvents.record(TAG, "setUserUniqueID " + id);
    }
}
