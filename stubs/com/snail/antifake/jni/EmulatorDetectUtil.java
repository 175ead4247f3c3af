// Stand-in for the antifake emulator check: judges from the android.os.Build properties that
// emulator images carry (generic fingerprints, goldfish/ranchu hardware, sdk products).
package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

/**
 * Tells whether the app runs on an emulator.
 */
public class EmulatorDetectUtil {

    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.startsWith("sdk")
                || Build.PRODUCT.contains("_sdk")
                || Build.MANUFACTURER.contains("Genymotion");
    }
}
