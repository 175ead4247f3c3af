package com.dratalix.sdk.tools;

import android.util.Log;

/**
 * Log output of the SDK's public face, under the tag SdkConfig reads from the "sdkconfig" asset.
 * While SdkConfig is being built (its constructor logs through here) the default tag is used, so
 * the lookup never re-enters SdkConfig.instance().
 */
public class SqLog {
    private static String tag; //读取到的日志标签
    private static boolean loadingTag = false; //正在创建SdkConfig

    private SqLog() {
    }

    public static void d(String msg) {
        Log.d(getTag(), msg);
    }

    private static String getTag() {
        if (tag != null) {
            return tag;
        }
        // While SdkConfig is being built, its own log calls land here and get the default tag.
        if (loadingTag) {
            return SdkConfig.SDK_SQ_TAG;
        }
        // The flag is set before instance() is called so the constructor's logs do not re-enter
        // it; finally clears it even on failure, so the next call tries again.
        loadingTag = true;
        try {
            tag = SdkConfig.instance().getSdkTag();
        } finally {
            loadingTag = false;
        }
        return tag;
    }
}
