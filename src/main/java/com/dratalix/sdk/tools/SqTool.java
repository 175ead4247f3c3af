package com.dratalix.sdk.tools;

import android.content.Context;

import com.rallabex.sdk.base.utils.SpUtil;

/**
 * Device details for the SDK's public face; each one is the value the SDK itself sends, read
 * through SpUtil.
 */
public class SqTool {

    /**
     * There are no instances: every method is static and reads the value SpUtil holds.
     */
    private SqTool() {
    }

    public static String getImei(Context context) {
        return SpUtil.getPhoneIMei();
    }

    public static String getMac(Context context) {
        return SpUtil.getPhoneMac();
    }

    public static String getNetType(Context context) {
        return SpUtil.getPhoneNetType();
    }

    public static String getRandomId(Context context) {
        return SpUtil.getPhoneRandomId();
    }
}
