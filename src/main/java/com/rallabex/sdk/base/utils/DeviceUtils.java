package com.rallabex.sdk.base.utils;

import android.annotation.SuppressLint;
import android.provider.Settings;

import com.snail.antifake.jni.EmulatorDetectUtil;

/**
 * Device identity: the Android id and whether the device looks like an emulator.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * Settings.Secure.ANDROID_ID, or "" when the system gives none.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // From Android 8 the value differs per app signing key and per user, and it changes after
        // a factory reset.
        String id = Settings.Secure.getString(AppUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * True when the emulator check judges the device an emulator.
     */
    public static boolean isSimulator() {
        return EmulatorDetectUtil.isEmulator(AppUtils.getContext());
    }
}
