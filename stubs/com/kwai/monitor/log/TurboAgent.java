// Stand-in for the Kuaishou (快手) monitor SDK: keeps and logs the events it is given, each with the
// OAID the app's proxy gives at that moment.
package com.kwai.monitor.log;

import standin.SdkEvents;

/**
 * Kuaishou conversion reporting; each call is recorded in {@link SdkEvents}.
 */
public class TurboAgent {

    private static final String TAG = "TurboAgent";

    private static TurboConfig config;

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        SdkEvents.record(TAG, "init appId=" + config.appId + " appName=" + config.appName
                + " channel=" + config.appChannel + " debug=" + config.enableDebug);
    }

    public static void onAppActive() {
        report("onAppActive");
    }

    public static void onRegister() {
        report("onRegister");
    }

    public static void onPay(int amount) {
        report("onPay " + amount);
    }

    private static void report(String event) {
        SdkEvents.record(TAG, event + " oaid=" + config.oaidProxy.getOAID());
    }
}
