/*
 * Sends form POSTs to the event server's check and record endpoints through WanRequest. Each
 * public method fills a fresh map with user_id, plus money where the call has one, and hands it to
 * post. post then adds the same set of SDK, app and device fields to every request before sending.
 * The check endpoints answer whether a report is needed. The record endpoints store that one was
 * made.
 */
package com.rallabex.sdk.base.othersdk.report;

import android.app.Activity;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.http.WanRequest;
import com.rallabex.sdk.base.othersdk.OaidHelper;
import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.DeviceUtils;
import com.rallabex.sdk.base.utils.SpUtil;

import java.util.HashMap;
import java.util.Map;

public class MonitorRequest {


    /**
     * map初始大小
     */
    private static final int MAP_INITIAL_CAPACITY = 20;
    /**
     * All five endpoint URLs are this base plus a path ending in "sign=", so they only differ in
     * path.
     */
    private static final String BASE_URL = Constants.API_EVENT_BASE;




    /**
     * 验证注册记录
     */
    public static final String URL_MONITOR_REGISTER = BASE_URL + "check/register?sign=";
    /**
     * 验证支付初始化
     */
    public static final String URL_MONITOR_PAYINIT = BASE_URL + "check/payInit?sign=";

    /**
     * 验证支付成功
     */
    public static final String URL_MONITOR_PAYSUCCESS = BASE_URL + "check/paySuccess?sign=";

    /**
     * 注册记录
     */
    public static final String URL_RECORD_REGISTER = BASE_URL + "record/register?sign=";

    /**
     * 支付成功记录
     */
    public static final String URL_RECORD_PAYSUCCESS = BASE_URL + "record/pay?sign=";


    public static void registerCheck(Activity context, String userId, HttpCallback httpCallback) {

        // HashMap rounds 20 up to a 32-slot table with a resize threshold of 24. The at most 15
        // keys a request ends up with (2 here plus 13 added in post) fit without a resize.
        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("user_id", userId);
        post(context, URL_MONITOR_REGISTER, params, httpCallback);
    }


    public static void payInitCheck(Activity context, String userId, int money, HttpCallback httpCallback) {

        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("user_id", userId);
        // Money is sent as an int, so amounts are whole units.
        params.put("money", money);
        post(context, URL_MONITOR_PAYINIT, params, httpCallback);
    }

    public static void paySuccessCheck(Activity context, String userId, int money, HttpCallback httpCallback) {

        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("user_id", userId);
        params.put("money", money);
        post(context, URL_MONITOR_PAYSUCCESS, params, httpCallback);
    }

    public static void registerRecord(Activity context, String userId, HttpCallback httpCallback) {

        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("user_id", userId);
        post(context, URL_RECORD_REGISTER, params, httpCallback);
    }

    public static void paySuccessRecord(Activity context, String userId, int money, HttpCallback httpCallback) {

        Map<String, Object> params = new HashMap<>(MAP_INITIAL_CAPACITY);
        params.put("user_id", userId);
        params.put("money", money);
        post(context, URL_RECORD_PAYSUCCESS, params, httpCallback);
    }

    /**
     * Adds fields to the caller's map rather than a copy; a null map is replaced so the device
     * fields are still sent.
     */
    private static void post(Activity context, String url, Map<String, Object> formParams, HttpCallback callBackListener) {

        if (formParams == null) {
            formParams = new HashMap<>(MAP_INITIAL_CAPACITY);
        }
        // These keys are written after the caller's entries, so a caller value under the same name
        // would be overwritten.
        formParams.put("channel_ad_id", Constants.SDK_CHANNEL_ID);
        formParams.put("sdk_version", Constants.SDK_VERSION);
        formParams.put("random_id", SpUtil.getPhoneRandomId());//uuid
        formParams.put("imei", SpUtil.getPhoneIMei());
        formParams.put("mac", SpUtil.getPhoneMac());
        formParams.put("brand", SpUtil.getPhoneBrand());
        formParams.put("model", SpUtil.getPhoneModel());
        formParams.put("net_type", SpUtil.getPhoneNetType());
        formParams.put("game_version", AppUtils.getVersionName());
        formParams.put("game_version_code", AppUtils.getVersionCode());
        formParams.put("os_version", SpUtil.getPhoneApi());
        formParams.put("android_id", DeviceUtils.getAndroidId());
        formParams.put("oaid", OaidHelper.getInstance().getOaid());
        WanRequest.getInstance().post(context, url, formParams, true, callBackListener);
    }


}
