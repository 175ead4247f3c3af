package com.rallabex.sdk.base.utils;

import android.text.TextUtils;
import android.util.Log;

import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.config.MetaManager;

/**
 * The SDK's log: tag and debug switch come from Constants (SDK_TAG / SDK_IS_DEBUG).
 * <p>
 * Constants is built from MetaManager, and MetaManager logs through this class while it is being
 * built. So Constants is read only in showSdkInfo, after MetaManager.instance() has returned;
 * until then every line goes out under a fixed tag. i, d and showLine print only in debug mode,
 * e always.
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "WanSdk";

    /**
     * volatile so other threads see ready only after tag and isDebug are written.
     */
    private static volatile boolean ready;
    private static String tag = DEFAULT_TAG;
    /**
     * Stays on until showSdkInfo reads the real switch, so lines written during startup are
     * printed.
     */
    private static boolean isDebug = true;

    private LogUtil() {
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void showLine() {
        i("------------------------------------------------------------");
    }

    /**
     * Creates MetaManager (its own logs still use the fixed tag), then takes the tag and the debug
     * switch from Constants and prints the SDK's settings.
     */
    public static void showSdkInfo() {
        if (!ready) {
            // Must come before any read of Constants: Constants is built from MetaManager, and
            // MetaManager logs through this class.
            MetaManager.instance();
            // An empty SDK_TAG keeps the fixed tag.
            if (!TextUtils.isEmpty(Constants.SDK_TAG)) {
                tag = Constants.SDK_TAG;
            }
            isDebug = Constants.SDK_IS_DEBUG;
            ready = true;
        }
        showLine();
        i("sdk tag: " + Constants.SDK_TAG);
        i("sdk version: " + Constants.SDK_VERSION);
        i("sdk debug: " + Constants.SDK_IS_DEBUG);
        i("sdk redbag release: " + Constants.SDK_REDBAGE_RELEASE);
        i("sdk api: " + Constants.API_BASE);
        i("sdk event api: " + Constants.API_EVENT_BASE);
        i("sdk channel id: " + Constants.SDK_CHANNEL_ID);
        showLine();
    }
}
