// Stand-in for the UC Gism (UC 汇川) analytics SDK: keeps and logs the events it is given.
package com.gism.sdk;

import com.gism.sdk.event.IGismEvent;

import standin.SdkEvents;

/**
 * UC conversion reporting; each call is recorded in {@link SdkEvents}.
 */
public class GismSDK {

    private static final String TAG = "GismSDK";

    public static void init(GismConfig config) {
        SdkEvents.record(TAG, "init appId=" + config.appId + " appName=" + config.appName
                + " channel=" + config.appChannel);
    }

    public static void onEvent(IGismEvent event) {
        SdkEvents.record(TAG, "onEvent " + event.getName() + " " + event.getParams());
    }

    public static void onLaunchApp() {
        SdkEvents.record(TAG, "onLaunchApp");
    }

    public static void onExitApp() {
        SdkEvents.record(TAG, "onExitApp");
    }
}
