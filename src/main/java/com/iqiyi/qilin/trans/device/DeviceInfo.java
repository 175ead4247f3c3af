/*
 * Reads device and network facts for the SDK and keeps most of them in static fields as a
 * process-wide cache. Flags beside some caches record that a lookup already ran, so an empty
 * result is returned without asking the platform again. The lookup methods catch exceptions, log
 * them through TransLogger and return the cached or default value instead of throwing. The token
 * is the only value held in an AtomicReference; setting it also pushes it to the TransManager
 * singleton, and applyToken hands an invalid token to a background task.
 */
package com.iqiyi.qilin.trans.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.iqiyi.qilin.trans.log.TransLogger;
import com.iqiyi.qilin.trans.manager.TransManager;
import com.iqiyi.qilin.trans.task.executor.TaskExecutor;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicReference;

public class DeviceInfo {
    /**
     * With no companion flag, getImei keeps trying on each call while this stays empty.
     */
    private static String imei = "";
    /**
     * Starts as null, so getToken returns null until setToken has run at least once.
     */
    private static AtomicReference<String> token = new AtomicReference<>();
    private static String androidId = "";
    /**
     * Set after the first read so that an empty ID is returned as is instead of being read again.
     */
    private static boolean androidIdFetched = false;
    private static String macAddress = "";
    /**
     * Marks the MAC lookup as done, including a lookup that ended in a handled failure with an
     * empty address.
     */
    private static boolean macFetched = false;
    private static boolean writePermissionGranted = false;
    /**
     * Once set, hasWritePermission stops asking the platform, so a denial is remembered for the
     * life of the process.
     */
    private static boolean writePermissionChecked = false;

    public static void init() {
    }

    // Maps the active network (and the mobile sub-type) to a numeric code string; "0" when there is none
    public static String getNetworkType(Context context) {
        // Starts at "0", so a mobile network with no TelephonyManager, or a network type none of
        // the branches matches, also returns "0".
        String networkType = "0";
        try {
            ConnectivityManager cManage = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == cManage) {
                return "0";
            }

            NetworkInfo ni = cManage.getActiveNetworkInfo();
            if (null == ni) {
                return "0";
            }
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "1";
            } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager telManage = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (null != telManage) {
                    // Each mobile sub-type has its own code, not in the order of the cases: LTE
                    // gives "14" and HSPAP gives "12". Any sub-type not listed, including an
                    // unknown one, gives "-1".
                    switch (telManage.getNetworkType()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            networkType = "2";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            networkType = "3";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            networkType = "4";
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            networkType = "8";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            networkType = "9";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            networkType = "10";
                            break;
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            networkType = "11";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            networkType = "5";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            networkType = "6";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            networkType = "7";
                            break;
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            networkType = "16";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            networkType = "13";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkType = "14";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            networkType = "15";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkType = "12";
                            break;
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            networkType = "17";
                            break;
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            networkType = "18";
                            break;
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                            networkType = "19";
                            break;
                        case TelephonyManager.NETWORK_TYPE_NR:
                            networkType = "20";
                            break;
                        default:
                            networkType = "-1";
                            break;
                    }
                }
            } else if (ni.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
                networkType = "25";
            } else if (ni.getType() == ConnectivityManager.TYPE_VPN) {
                networkType = "26";
            }

            TransLogger.log("get network type success");
        } catch (Exception e) {
            // On an exception the value assigned so far is returned, "0" unless a branch had
            // already set another code.
            TransLogger.logException("get APN Type error. ", e);
        }

        return networkType;
    }

    public static String getAndroidId(Context context) {
        try {
            // Skips the read when a non-empty ID is cached or a read already finished. A null from
            // Settings.Secure is returned from here on later calls too, because "".equals(null) is
            // false.
            if (!"".equals(androidId) || androidIdFetched) {
                return androidId;
            }

            androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            // Set only after the read returns, so an exception leaves the flag false and the next
            // call reads again.
            androidIdFetched = true;
            TransLogger.log("get android id success");
        } catch (Exception e) {
            TransLogger.logException("get android id error", e);
        }

        return androidId;
    }

    public static String getImei(Context context) {
        try {
            // Only a non-empty value short-circuits, so without READ_PHONE_STATE every call checks
            // the permission again and returns "".
            if (!"".equals(imei)) {
                return imei;
            }

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (null == tm) {
                    return imei;
                }
                // If the platform returns null here, later calls return that null from the check
                // above, since it is not equal to "".
                imei = tm.getDeviceId();
                TransLogger.log("get imei success");
            }
        } catch (Exception e) {
            // A failure leaves imei unchanged, so a later call can try again.
            TransLogger.logFailure("get imei failed");
        }

        return imei;
    }

    public static String getMacAddress(Context context) {
        try {
            // The lookup runs until it completes once; after that every call returns the cached
            // address, even when it is empty.
            if ("".equals(macAddress) && !macFetched) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // On M and above the address comes from the wlan0 interface. A SocketException
                    // skips macFetched and lands in the outer catch, so the next call retries.
                    macAddress = getWlanMacAddress();
                } else {
                    ClassLoader classLoader = ClassLoader.getSystemClassLoader();
                    String mac = "";
                    try {
                        Class wifiInfoClass = classLoader.loadClass("android.net.wifi.WifiInfo");
                        if (null == wifiInfoClass) {
                            TransLogger.logFailure("cat not get wifi info class.");
                        } else {
                            // With no Wi-Fi service or no connection info, mac stays "" and that
                            // empty string is cached as the result.
                            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                            if (null != wifi) {
                                WifiInfo info = wifi.getConnectionInfo();
                                if (null != info) {
                                    mac = info.getMacAddress();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // a failed lookup still counts as fetched, with an empty address
                        TransLogger.logException("get mac address error", e);
                    }
                    macAddress = mac;
                }
                TransLogger.log("get mac address success");
                macFetched = true;
            }
        } catch (Exception e) {
            TransLogger.logException("get mac error: " + android.os.Build.VERSION.SDK_INT, e);
        }

        return macAddress;
    }

    public static boolean hasWritePermission(Context context) {
        try {
            // Asks the platform only while nothing has been granted or checked. A permission
            // granted after a denied first check is never seen, and false is returned from then
            // on.
            if (!writePermissionGranted && !writePermissionChecked) {
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    writePermissionGranted = true;
                }
            }
            // An exception from the permission check skips this assignment, so the next call asks
            // again.
            writePermissionChecked = true;
        } catch (Exception e) {
            TransLogger.logFailure("get write permission failed");
        }

        return writePermissionGranted;
    }

    public static String getToken() {
        return token.get();
    }

    public static String getDeviceModel() {
        try {
            // The model name is URL-encoded as UTF-8, e.g. "AB 12" becomes "AB+12"; an encoding
            // failure returns "".
            return URLEncoder.encode(android.os.Build.MODEL, "utf-8");
        } catch (Exception e) {
            TransLogger.logFailure("get machine model error");
            return "";
        }
    }

    public static void setToken(String token) {
        // The token is stored locally before TransManager is told, so getToken already returns the
        // new value while updateToken runs.
        DeviceInfo.token.set(token);
        TransManager.getInstance().updateToken(token);
    }

    public static void applyToken(final String accessToken, final Context context) {
        // A valid token is applied at once on the caller's thread; otherwise a TokenCallback is
        // queued on TaskExecutor and this call returns without changing the stored token.
        if (TokenValidator.isValid(accessToken)) {
            setToken(accessToken);
        } else {
            TaskExecutor.execute(new TokenCallback());
        }
    }

    private static String getWlanMacAddress() throws SocketException {
        Enumeration en = NetworkInterface.getNetworkInterfaces();
        while (en.hasMoreElements()) {
            NetworkInterface nif = (NetworkInterface) en.nextElement();
            String name = nif.getName();
            // Only an interface named exactly "wlan0" is considered; the first such interface
            // decides the result.
            if (null == name || !name.equals("wlan0")) {
                continue;
            }

            byte[] macBytes = nif.getHardwareAddress();
            // A wlan0 interface with no hardware address returns "" at once, without looking at
            // the remaining interfaces.
            if (null == macBytes || macBytes.length == 0) {
                return "";
            }

            StringBuilder macBuilder = new StringBuilder();
            for (byte b : macBytes) {
                // Each byte becomes two uppercase hex digits and a colon, and a negative byte
                // prints as its unsigned value: bytes 0x0A and -1 give "0A:FF:", and the trailing
                // colon is removed below to give "0A:FF".
                macBuilder.append(String.format("%02X:", b));
            }
            if (macBuilder.length() > 0) {
                macBuilder.deleteCharAt(macBuilder.length() - 1);
            }

            return macBuilder.toString();

        }

        // Reached when no interface is named wlan0.
        return "";
    }
}
