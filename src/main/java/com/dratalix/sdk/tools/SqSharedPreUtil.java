/*
 * Caches device details and the last reported game role in the private preferences file
 * "sq_sdk_info", held in one static field shared by every method. Until init or getInstance sets
 * that field, the save methods do nothing, device getters return live values from Build or SqTool,
 * and role getters return "0". saveUserInfo takes role data as JSON text and stores each field as
 * a string. getUserInfo and getUserData read those fields back into JSON, with "0" for any key
 * never saved.
 */
package com.dratalix.sdk.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.dratalix.sdk.bean.GameInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SqSharedPreUtil {

    /**
     * Null until init or getInstance is called with a non-null context; after that it is never
     * replaced, so a later call with another context still gets the first file handle.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * 设备信息相关
     */
    private static String SQ_Phone_Brand = "brand";
    private static String SQ_Phone_Model = "model";
    private static String SQ_Phone_Version = "version";
    private static String SQ_Phone_SdkInit = "sdkInit";
    private static String SQ_Phone_Imei = "imei";
    private static String SQ_Phone_RandomId = "randomId";
    private static String SQ_Phone_NetType = "netType";
    private static String SQ_Phone_Mac = "mac";
    /**
     * 角色信息相关
     */
    public static String ROLE_ID = "roleId";
    public static String ROLE_NAME = "roleName";
    public static String ROLE_LEVEL = "roleLevel";
    public static String ROLE_ZONE_ID = "zoneId";
    public static String ROLE_ZONE_NAME = "zoneName";
    public static String ROLE_VIP = "vip";
    public static String ROLE_PARTY_NAME = "partyName";
    public static String ROLE_BALANCE = "balance";
    /**
     * Holds one of the three ROLE_TYPE_* strings below; getUserData turns it into a number.
     */
    public static String ROLE_TYPE = "_id"; //角色信息类型：createRole、enterServer 或 levelUp
    public static String ROLE_TIME_CREATE = "createTime";//角色创建时间
    public static String ROLE_TIME_LEVELUP = "levelTime";//角色等级提升时间
    public static String ROLE_TYPE_CREATE = "createRole";
    public static String ROLE_TYPE_ENTER_SEVER = "enterServer";
    public static String ROLE_TYPE_LEVEL_UP = "levelUp";

    public static void init(Context context) {
        if (sharedPreferences == null && context != null)
            sharedPreferences = context.getSharedPreferences("sq_sdk_info", Context.MODE_PRIVATE);
    }

    /**
     * Unlike init, this returns the preferences, or null when nothing is cached yet and no context
     * is given.
     */
    public static SharedPreferences getInstance(Context context) {
        if (sharedPreferences != null)
            return sharedPreferences;
        if (context == null)
            return null;
        return sharedPreferences = context.getSharedPreferences("sq_sdk_info", Context.MODE_PRIVATE);
    }



    /**
     * All values are written in one editor and committed synchronously. getPhoneRandomId runs
     * before the new value is put, so an id stored earlier is kept and only a missing one is
     * generated by SqTool.
     */
    public static void savePhoneInfo(Activity context) {
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(SQ_Phone_Brand, Build.MANUFACTURER);
        editor.putString(SQ_Phone_Model, Build.MODEL);
        editor.putString(SQ_Phone_Version, Build.VERSION.RELEASE);
        editor.putInt(SQ_Phone_SdkInit, Build.VERSION.SDK_INT);
        editor.putString(SQ_Phone_Imei, SqTool.getImei(context));
        editor.putString(SQ_Phone_Mac, SqTool.getMac(context));
        editor.putString(SQ_Phone_RandomId, getPhoneRandomId(context));
        editor.putString(SQ_Phone_NetType, SqTool.getNetType(context));
        editor.commit();
    }

    public static String getPhoneBrand() {
        if (sharedPreferences == null) {
            return Build.MANUFACTURER;
        }

        return sharedPreferences.getString(SQ_Phone_Brand, Build.MANUFACTURER);
    }

    public static String getPhoneModel() {
        if (sharedPreferences == null) {
            return Build.MODEL;
        }

        return sharedPreferences.getString(SQ_Phone_Model, Build.MODEL);
    }

    public static String getPhoneVersion() {
        if (sharedPreferences == null) {
            return Build.VERSION.RELEASE;
        }

        return sharedPreferences.getString(SQ_Phone_Version, Build.VERSION.RELEASE);
    }

    public static int getPhoneSdkInit() {
        if (sharedPreferences == null) {
            return Build.VERSION.SDK_INT;
        }

        return sharedPreferences.getInt(SQ_Phone_SdkInit, Build.VERSION.SDK_INT);
    }

    public static String getPhoneImei(Context context) {
        if (sharedPreferences == null) {
            return SqTool.getImei(context);
        }
        // The fallback argument is evaluated before the lookup, so SqTool.getImei runs on every
        // call even when a stored value exists; the same holds for the MAC and network-type
        // getters.
        return sharedPreferences.getString(SQ_Phone_Imei, SqTool.getImei(context));
    }

    public static String getPhoneMac(Context context) {
        if (sharedPreferences == null) {
            return SqTool.getMac(context);
        }
        return sharedPreferences.getString(SQ_Phone_Mac, SqTool.getMac(context));
    }

    public static String getPhoneRandomId(Context context) {
        if (sharedPreferences == null) {
            return SqTool.getRandomId(context);
        } else {
            // "no" is the marker for an absent entry: when the key is missing or its stored value
            // is literally "no", a fresh id from SqTool is returned and not saved here.
            return sharedPreferences.getString(SQ_Phone_RandomId, "no").equals("no") ?
                    SqTool.getRandomId(context) : sharedPreferences.getString(SQ_Phone_RandomId, "no");
        }
    }

    public static String getPhoneNetType(Activity context) {
        if (sharedPreferences == null) {
            return SqTool.getNetType(context);
        }

        return sharedPreferences.getString(SQ_Phone_NetType, SqTool.getNetType(context));
    }

    /**
     * typeInfo must be a JSON object string; if parsing fails the stack trace is printed and
     * nothing is stored. Otherwise all eleven keys are overwritten, and a key absent from the
     * input is stored as "" and not kept from before.
     */
    public static void saveUserInfo(String typeInfo) {
        if (sharedPreferences == null) {
            return;
        }
        try {
            JSONObject info = new JSONObject(typeInfo);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(ROLE_TYPE, getJsonValue(info, ROLE_TYPE));
            edit.putString(ROLE_ID, getJsonValue(info, ROLE_ID));
            edit.putString(ROLE_NAME, getJsonValue(info, ROLE_NAME));
            edit.putString(ROLE_LEVEL, getJsonValue(info, ROLE_LEVEL));
            edit.putString(ROLE_ZONE_ID, getJsonValue(info, ROLE_ZONE_ID));
            edit.putString(ROLE_ZONE_NAME, getJsonValue(info, ROLE_ZONE_NAME));
            edit.putString(ROLE_VIP, getJsonValue(info, ROLE_VIP));
            edit.putString(ROLE_PARTY_NAME, getJsonValue(info, ROLE_PARTY_NAME));
            edit.putString(ROLE_BALANCE, getJsonValue(info, ROLE_BALANCE));
            edit.putString(ROLE_TIME_CREATE, getJsonValue(info, ROLE_TIME_CREATE));
            edit.putString(ROLE_TIME_LEVELUP, getJsonValue(info, ROLE_TIME_LEVELUP));
            edit.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getJsonValue(JSONObject info, String key) {
        String value = "";
        try {
            // getString throws for a missing key, and the catch leaves value as "", so absent and
            // empty inputs are treated alike and logged below.
            value = info.getString(key);
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(value)) {
            SqLog.d("上传角色信息失败： " + key + " 没有传递或者值为空");
        }
        // 时间字段只保留前10位
        if ((key.equals(ROLE_TIME_CREATE) || key.equals(ROLE_TIME_LEVELUP)) && value.length() > 10) {
            value = value.substring(0, 10);
        }

        return value;
    }

    /**
     * Returns null when preferences were never set up; otherwise every key is read with "0" as
     * default and the map's JSON text is handed to the GameInfo constructor.
     */
    public static GameInfo getUserInfo() {
        if (sharedPreferences == null) {
            return null;
        }
        Map<String,Object> data = new HashMap<String,Object>();
        data.put(ROLE_TYPE, sharedPreferences.getString(ROLE_TYPE, "0"));
        data.put(ROLE_ID, sharedPreferences.getString(ROLE_ID, "0"));
        data.put(ROLE_NAME, sharedPreferences.getString(ROLE_NAME, "0"));
        data.put(ROLE_LEVEL, sharedPreferences.getString(ROLE_LEVEL, "0"));
        data.put(ROLE_ZONE_ID, sharedPreferences.getString(ROLE_ZONE_ID, "0"));
        data.put(ROLE_ZONE_NAME, sharedPreferences.getString(ROLE_ZONE_NAME, "0"));
        data.put(ROLE_VIP, sharedPreferences.getString(ROLE_VIP, "0"));
        data.put(ROLE_PARTY_NAME, sharedPreferences.getString(ROLE_PARTY_NAME, "0"));
        data.put(ROLE_BALANCE, sharedPreferences.getString(ROLE_BALANCE, "0"));
        data.put(ROLE_TIME_CREATE, sharedPreferences.getString(ROLE_TIME_CREATE, "0"));
        data.put(ROLE_TIME_LEVELUP, sharedPreferences.getString(ROLE_TIME_LEVELUP, "0"));
        JSONObject jsonData = new JSONObject(data);

        return new GameInfo(jsonData.toString());
    }

    /**
     * 通过key获取数据，可自定义默认缺省时返回的字符串
     *
     * @param key           存储的键
     * @param defaultReturn 缺省时返回的数据，为null或""时使用"0"
     * @return 存储的值
     */
    public static String getStringValue(String key, String defaultReturn) {
        // For example, getStringValue("vip", "") gives the stored vip value or "0", and an empty
        // key returns the default without a lookup.
        String defaultValue = TextUtils.isEmpty(defaultReturn) ? "0" : defaultReturn;
        if (TextUtils.isEmpty(key)) return defaultValue;
        if (sharedPreferences == null) {
            return defaultValue;
        }

        return sharedPreferences.getString(key, defaultValue);
    }


    /**
     * Each role getter returns "0" both before preferences exist and when the key was never saved,
     * so callers cannot tell those cases apart.
     */
    public static String getRoleZoneName() {
        if (sharedPreferences == null) {
            return "0";
        }
        return sharedPreferences.getString(ROLE_ZONE_NAME, "0");
    }

    public static String getRoleZoneId() {
        if (sharedPreferences == null) {
            return "0";
        }
        return sharedPreferences.getString(ROLE_ZONE_ID, "0");
    }

    public static String getRoleLevel() {
        if (sharedPreferences == null) {
            return "0";
        }
        return sharedPreferences.getString(ROLE_LEVEL, "0");
    }

    public static String getRoleName() {
        if (sharedPreferences == null) {
            return "0";
        }
        return sharedPreferences.getString(ROLE_NAME, "0");
    }

    public static String getRoleId() {
        if (sharedPreferences == null) {
            return "0";
        }
        return sharedPreferences.getString(ROLE_ID, "0");
    }

    /**
     * 获取角色信息
     *
     * @param type 0为完整信息，其他值为部分信息
     * @return 包含角色信息的json字符串
     */
    public static String getUserData(int type) {
        // Type 0 adds five more fields to the four common ones: createRole maps to 1, levelUp to
        // 2, and enterServer or any other stored value to 0. That value is put as an Integer, so
        // it appears as a JSON number while all other fields stay strings.
        if (sharedPreferences == null) {
            return null;
        }
        Map<String,Object> data = new HashMap<String,Object>();
        data.put(ROLE_NAME, sharedPreferences.getString(ROLE_NAME, "0"));
        data.put(ROLE_LEVEL, sharedPreferences.getString(ROLE_LEVEL, "0"));
        data.put(ROLE_ZONE_ID, sharedPreferences.getString(ROLE_ZONE_ID, "0"));
        data.put(ROLE_ZONE_NAME, sharedPreferences.getString(ROLE_ZONE_NAME, "0"));
        if (type == 0) {
            String typeStr = sharedPreferences.getString(ROLE_TYPE, "0");
            int loadType = 0;
            if (typeStr.equals(ROLE_TYPE_CREATE)) {
                loadType = 1;
            } else if (typeStr.equals(ROLE_TYPE_LEVEL_UP)) {
                loadType = 2;
            }
            data.put(ROLE_TYPE,loadType);
            data.put(ROLE_ID, sharedPreferences.getString(ROLE_ID, "0"));
            data.put(ROLE_VIP, sharedPreferences.getString(ROLE_VIP, "0"));
            data.put(ROLE_PARTY_NAME, sharedPreferences.getString(ROLE_PARTY_NAME, "0"));
            data.put(ROLE_BALANCE, sharedPreferences.getString(ROLE_BALANCE, "0"));
        }
        // The map is a HashMap, so the order of keys in the resulting JSON text is not fixed.
        JSONObject jsonData = new JSONObject(data);
        return jsonData.toString();
    }
}
