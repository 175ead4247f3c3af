// Stand-in for the Tencent GDT ad-action SDK: keeps and logs the events it is given.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import standin.SdkEvents;

/**
 * GDT (广点通) conversion reporting; each call is recorded in {@link SdkEvents}.
 */
public class GDTAction {

    private static final String TAG = "GDTAction";

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        SdkEvents.record(TAG, "init " + userActionSetId);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        SdkEvents.record(TAG, "logAction " + actionType + " " + actionParam);
    }
}
