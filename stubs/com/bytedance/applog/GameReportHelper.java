// Stand-in for the ByteDance AppLog game-event helper: keeps and logs the events it is given.
package com.bytedance.applog;

import standin.SdkEvents;

/**
 * AppLog's game events (register, purchase); each call is recorded in {@link SdkEvents}.
 */
public class GameReportHelper {

    private static final String TAG = "GameReportHelper";

    public static void onEventRegister(String method, boolean isSuccess) {
        SdkEvents.record(TAG, "onEventRegister " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        SdkEvents.record(TAG, "onEventPurchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " success=" + isSuccess + " amount=" + amount);
    }
}
