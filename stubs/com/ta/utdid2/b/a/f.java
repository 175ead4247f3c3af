// Stand-in for the utdid library's phone-id helper: the device's two ids, the Android ID and the
// hardware serial ("" when the device gives none).
package com.ta.utdid2.b.a;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device ids.
 */
public class f {

    /** The primary id: Settings.Secure.ANDROID_ID. */
    public static String a(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The secondary id: the hardware serial. */
    public static String b(Context context) {
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }
}
