package com.rallabex.sdk.base.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * The SDK's SharedPreferences ("wan_sdk_info") and the values kept in it: device details, user
 * id, float menu times and flags, role info and the permission flags.
 */
public class SpUtil {
    private static final String SP_NAME = "wan_sdk_info";

    private static final String KEY_RANDOM_ID = "wan_random_id";
    private static final String KEY_USER_ID = "wan_user_id";
    private static final String KEY_SERVER_TIME = "wan_server_time";
    private static final String KEY_LOCAL_TIME = "wan_local_time";
    private static final String KEY_ROLE_INFO = "wan_role_info";
    private static final String KEY_FLOAT_MSG = "wan_float_msg";
    private static final String KEY_AGREE_PERMISSION = "wan_agree_permission";
    private static final String KEY_REQUEST_PERMISSION = "wan_request_permission";

    private SpUtil() {
    }

    /**
     * Fetched on each call through AppUtils' context; Android hands back the same instance per
     * name, so all callers share one file.
     */
    private static SharedPreferences getSp() {
        return AppUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Integer, Long, Boolean or Float (anything else as its text); null removes
     * the key.
     */
    public static void put(String key, Object value) {
        // One editor per call. apply writes in the background, but a read straight after already
        // sees the new value.
        SharedPreferences.Editor editor = getSp().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types lose their type, e.g. a Double 1.5 is kept as the String "1.5" and must
            // be read back with a String default.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * Reads the key with the getter that matches the default's type; the default is returned when
     * the key is missing.
     */
    public static Object get(String key, Object defaultValue) {
        // The getter is picked by the default's type, not by what was stored; a key stored as
        // another type makes SharedPreferences throw ClassCastException.
        SharedPreferences sp = getSp();
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Since put removes the key on null, a "" default never comes back null.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    // ------------------------------ device ------------------------------

    /**
     * A random UUID made on first use and kept from then on.
     */
    public static String getPhoneRandomId() {
        String randomId = (String) get(KEY_RANDOM_ID, "");
        // Missing and empty both make a new id, so it only changes when the app's data is cleared.
        if (TextUtils.isEmpty(randomId)) {
            randomId = UUID.randomUUID().toString();
            put(KEY_RANDOM_ID, randomId);
        }
        return randomId;
    }

    /**
     * The device id, or "" without READ_PHONE_STATE or on Android 10 and later, where apps may no
     * longer read it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneIMei() {
        Context context = AppUtils.getContext();
        // The permission is checked for this process's own pid and uid, so no activity is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
                        != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService may return null. A null service and a null id both end as "".
        String imei = tm == null ? null : tm.getDeviceId();
        return imei == null ? "" : imei;
    }

    /**
     * The wlan0 hardware address as "aa:bb:cc:dd:ee:ff", or "" when the system does not give it.
     */
    public static String getPhoneMac() {
        try {
            // Only the first interface named wlan0, in any case, is used.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                // A wlan0 without an address ends the search with ""; other interfaces are not
                // tried.
                if (mac == null || mac.length == 0) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte prints as two unsigned hex digits, e.g. -1 gives "ff" and 10 gives
                    // "0a".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // Any failure, a null interface list included, ends in "".
            LogUtil.e("get mac error: " + e.getMessage());
        }
        return "";
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneNetType() {
        return NetUtils.getNetType();
    }

    /**
     * The Android API level, e.g. "29".
     */
    public static String getPhoneApi() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    // ------------------------------ user ------------------------------

    public static String getUserId() {
        // "" until a user id has been stored.
        return (String) get(KEY_USER_ID, "");
    }

    public static void setUserId(String userId) {
        put(KEY_USER_ID, userId);
    }

    /**
     * The float menu's server times, a JSON object of "last_..._time" keys.
     */
    public static String getSeverTime() {
        return (String) get(KEY_SERVER_TIME, "");
    }

    public static void setSeverTime(String time) {
        put(KEY_SERVER_TIME, time);
    }

    /**
     * The float menu's times the user has seen, in the same shape as the server times.
     */
    public static String getLocalTime() {
        return (String) get(KEY_LOCAL_TIME, "");
    }

    public static void setLocalTime(String time) {
        put(KEY_LOCAL_TIME, time);
    }

    /**
     * The last reported role as JSON text.
     */
    public static void setRoleInfo(String roleInfo) {
        put(KEY_ROLE_INFO, roleInfo);
    }

    /**
     * Whether the float ball shows its red dot.
     */
    public static void setFloatMsg(boolean hasMsg) {
        put(KEY_FLOAT_MSG, hasMsg);
    }

    // ------------------------------ permission ------------------------------

    /**
     * Whether the user has agreed to the permission notice.
     */
    public static boolean hasAgreePermissoion() {
        // false until set; the key must only ever hold a Boolean, or the read throws.
        return (Boolean) get(KEY_AGREE_PERMISSION, false);
    }

    public static void setAgreePermissoion(boolean agree) {
        put(KEY_AGREE_PERMISSION, agree);
    }

    /**
     * Whether the runtime permissions have been asked for once.
     */
    public static boolean hasRequestPermission() {
        return (Boolean) get(KEY_REQUEST_PERMISSION, false);
    }

    public static void setHasRequestPermission(boolean hasRequest) {
        put(KEY_REQUEST_PERMISSION, hasRequest);
    }
}
