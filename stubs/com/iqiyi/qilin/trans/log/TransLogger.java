// Stand-in for the iQiyi QiLin SDK's logger: writes to android.util.Log.
package com.iqiyi.qilin.trans.log;

import android.util.Log;

/**
 * The QiLin library's log.
 */
public class TransLogger {

    private static final String TAG = "QiLinTrans";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void logFailure(String msg) {
        Log.w(TAG, msg);
    }

    public static void logException(String msg, Exception e) {
        Log.e(TAG, msg, e);
    }
}
