// Stand-in for the iQiyi QiLin (爱奇艺) conversion SDK: keeps and logs the events it is given; init
// applies the access token through DeviceInfo as the library does.
package com.iqiyi.qilin.trans;

import android.content.Context;

import com.iqiyi.qilin.trans.device.DeviceInfo;

import org.json.JSONObject;

import standin.SdkEvents;

/**
 * iQiyi conversion reporting; each call is recorded in {@link SdkEvents}.
 */
public class QiLinTrans {

    private static final String TAG = "QiLinTrans";

    public static void setDebug(TransParam.LogLevel level, boolean writeFile, String path) {
        SdkEvents.record(TAG, "setDebug " + level + " " + writeFile + " " + path);
    }

    public static void init(Context context, String appId, String accessToken, String oaid) {
        SdkEvents.record(TAG, "init appId=" + appId + " oaid=" + oaid);
        DeviceInfo.applyToken(accessToken, context);
    }

    public static void onResume() {
        SdkEvents.record(TAG, "onResume");
    }

    public static void onDestroy() {
        SdkEvents.record(TAG, "onDestroy");
    }

    public static void uploadTrans(String eventType, JSONObject params) {
        SdkEvents.record(TAG, "uploadTrans " + eventType + " " + params);
    }
}
