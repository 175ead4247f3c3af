/*
 * Builds the parameter maps for account, login, role, real-name, payment, phone-binding and
 * permission requests, and posts each one through the WanRequest singleton with the caller's
 * HttpCallback. Each static method fills a HashMap with device fields read from SpUtil, AppUtils,
 * DeviceUtils and OaidHelper, build constants, and for signed-in calls the token held by the
 * LoginImpl singleton, then calls post once. Methods that take user input check it with
 * DataCheckUtils first. On a failed check they show a toast and return, so nothing is posted and
 * the callback is never invoked. Token-bearing requests depend on LoginImpl already holding a
 * token from an earlier login.
 */
package com.rallabex.sdk.base.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.rallabex.sdk.base.bean.PayInfo;
import com.rallabex.sdk.base.bean.PayWayList;
import com.rallabex.sdk.base.bean.RoleInfo;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.impl.WanPayWay;
import com.rallabex.sdk.base.othersdk.OaidHelper;
import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.DataCheckUtils;
import com.rallabex.sdk.base.utils.DesTool;
import com.rallabex.sdk.base.utils.DeviceUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.PermissionUtils;
import com.rallabex.sdk.base.utils.SpUtil;
import com.rallabex.sdk.base.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 功能说明：http 请求帮助类
 */
public class WanRequestHelper {

    /**
     * Sized so no map built here needs to resize. HashMap rounds 20 up to a table of 32 with a
     * threshold of 32 × 0.75 = 24. The largest map, in init, holds 14 entries.
     */
    private static final int MAP_INITIAL_CAPACITY = 20;

    /**
     * Read fresh from the LoginImpl singleton on every call, so a request built after a new login
     * carries the new value. It is sent under the "token" key. It is a different value from
     * LoginImpl.getUserToken, which loginByAuto sends as "remember_token".
     */
    public static String getUserInfoToken() {
        return LoginImpl.getInstance().getUserInfoToken();
    }

    /**
     * Returns the build constant that every unauthenticated request in this class sends under the
     * key "channel_ad_id".
     */
    public static String getChannelId() {
        return Constants.SDK_CHANNEL_ID;
    }

    /**
     * Fills the caller's map in place when one is given, so the caller sees the added entries
     * afterwards. Any caller entry with the same key, such as "imei", is overwritten. The fields
     * match init except that "is_simulator" is not sent.
     */
    public static void hotFix(Activity context, Map<String, Object> map, HttpCallback callBackListener) {
        // A null map is allowed; a fresh map is used instead, so only the fields added below are
        // posted.
        if (map == null) {
            map = new HashMap<>(MAP_INITIAL_CAPACITY);
        }
        map.put("channel_ad_id", getChannelId());
        map.put("sdk_version", Constants.SDK_VERSION);
        map.put("random_id", SpUtil.getPhoneRandomId());
        map.put("imei", SpUtil.getPhoneIMei());
        map.put("mac", SpUtil.getPhoneMac());
        map.put("brand", SpUtil.getPhoneBrand());
        map.put("model", SpUtil.getPhoneModel());
        map.put("net_type", SpUtil.getPhoneNetType());
        map.put("game_version", AppUtils.getVersionName());
        map.put("game_version_code", AppUtils.getVersionCode());
        map.put("os_version", SpUtil.getPhoneApi());
        map.put("android_id", DeviceUtils.getAndroidId());
        map.put("oaid", OaidHelper.getInstance().getOaid());

        WanRequest.getInstance()
                .post(
                        context,
                        Api.URL_SDK_FIX,
                        map, true,
                        callBackListener
                );
    }

    /**
     * Same device and version fields as hotFix plus "is_simulator", posted to the init endpoint.
     * The caller's map is mutated in place, and its entries win only for keys not set here.
     */
    public static void init(Activity context, Map<String, Object> map, HttpCallback callBackListener) {
        if (map == null) {
            map = new HashMap<>(MAP_INITIAL_CAPACITY);
        }
        map.put("channel_ad_id", getChannelId());
        map.put("sdk_version", Constants.SDK_VERSION);
        map.put("random_id", SpUtil.getPhoneRandomId());
        map.put("imei", SpUtil.getPhoneIMei());
        map.put("mac", SpUtil.getPhoneMac());
        map.put("brand", SpUtil.getPhoneBrand());
        map.put("model", SpUtil.getPhoneModel());
        map.put("net_type", SpUtil.getPhoneNetType());
        map.put("game_version", AppUtils.getVersionName());
        map.put("game_version_code", AppUtils.getVersionCode());
        map.put("os_version", SpUtil.getPhoneApi());
        map.put("android_id", DeviceUtils.getAndroidId());
        map.put("oaid", OaidHelper.getInstance().getOaid());
        map.put("is_simulator", DeviceUtils.isSimulator());

        WanRequest.getInstance()
                .post(
                        context,
                        Api.URL_SDK_INIT,
                        map, true,
                        callBackListener
                );
    }

    /**
     * Identifies the history by device and channel only: no token and no version fields are sent.
     * It can therefore be called before any login.
     */
    public static void getHistoryAccount(Activity context, HttpCallback callBackListener) {
        Map<String, Object> map = new HashMap<>(MAP_INITIAL_CAPACITY);
        map.put("channel_ad_id", getChannelId());
        map.put("random_id", SpUtil.getPhoneRandomId());
        map.put("imei", SpUtil.getPhoneIMei());
        map.put("mac", SpUtil.getPhoneMac());
        map.put("oaid", OaidHelper.getInstance().getOaid());
        map.put("is_simulator", DeviceUtils.isSimulator());

        WanRequest.getInstance()
                .post(
                        context,
                        Api.URL_SDK_HISTORY_ACCOUNT,
                        map, true,
                        callBackListener
                );
    }

    /**
     * Sends only the current user token. If no login has stored one, the value comes from
     * LoginImpl as it is.
     */
    public static void getPersonalMessage(Activity context, HttpCallback callBackListener) {
        Map<String, Object> map = new HashMap<>(MAP_INITIAL_CAPACITY);
        map.put("token", getUserInfoToken());
        WanRequest.getInstance().post(context, Api.URL_SDK_PERSONAL_MESSAGE, map, true, callBackListener);
    }

    /**
     * Unlike register and visitorLogin, this sends no device identifiers (random_id, imei, mac,
     * oaid). It sends only channel, version fields and the simulator flag.
     */
    public static void fastRegister(Activity context, HttpCallback callBackListener) {
        Map<String, Object> map = new HashMap<>(MAP_INITIAL_CAPACITY);
        map.put("channel_ad_id", getChannelId());
        map.put("game_version", AppUtils.getVersionName());
        map.put("game_version_code", AppUtils.getVersionCode());
        map.put("os_version", SpUtil.getPhoneApi());
        map.put("sdk_version", Constants.SDK_VERSION);
        map.put("is_simulator", DeviceUtils.isSimulator());
        WanRequest.getInstance().post(context, Api.URL_SDK_FASTER_REGISTER, map, true, callBackListener);
    }

    public static void register(Activity context, String username, String password, HttpCallback callBackListener) {
        // Username is checked before password, so when both are invalid only the username toast
        // appears and the method returns without calling the callback.
        if (!DataCheckUtils.isUserName(username)) {
            ToastUtil.showShort("请输入3-18位字母数字的用户名！");
            return;
        }
        if (!DataCheckUtils.isPassword(password)) {
            ToastUtil.showShort("请输入6-20位字母数字的密码！");
            return;
        }

        Map<String, Object> map = new HashMap<>(MAP_INITIAL_CAPACITY);
        map.put("channel_ad_id", getChannelId());
        map.put("random_id", SpUtil.getPhoneRandomId());
        map.put("imei", SpUtil.getPhoneIMei());
        map.put("mac", SpUtil.getPhoneMac());
        map.put("sdk_version", Constants.SDK_VERSION);
        map.put("game_version", AppUtils.getVersionName());
        map.put("game_version_code", AppUtils.getVersionCode());
        map.put("os_version", SpUtil.getPhoneApi());
        map.put("username", username);
        // The raw password never enters the map; only the result of DesTool.encrypt is posted
        // under "password".
        map.put("password", DesTool.encrypt(password));
        map.put("oaid", OaidHelper.getInstance().getOaid());
        map.put("is_simulator", DeviceUtils.isSimulator());

        WanRequest.getInstance()
                .post(
                        context,
                        Api.URL_SDK_REGISTER,
                        map, true,
                        callBackListener
                );
    }

    /**
     * Only the phone number is validated; a failing number shows a toast and sends nothing.
     */
    public static void getPhoneCodeToLogin(Activity context, String phone, HttpCallback callBackListener) {
        if (!DataCheckUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }

        Map<String, Object> map = new HashMap<>(MAP_INITIAL_CAPACITY);
        map.put("channel_ad_id", getChannelId());
        map.put("random_id", SpUtil.getPhoneRandomId());
        map.put("imei", SpUtil.getPhoneIMei());
        map.put("mac", SpUtil.getPhoneMac());
        map.put("phone", phone);
        map.put("is_simulator", DeviceUtils.isSimulator());

        WanRequest.getInstance()
                .post(
                        context,
                        Api.URL_SDK_GET_PHONE_CODE,
                        map, true,
                        callBackListener
                );
    }

    /**
     * The phone is checked before the code, so one toast at most is shown per call. Both values
     * are sent as given, with the code under the key "code".
     */
    public static void loginByPhoneCode(Activity context, String phone, String code, HttpCallback callBackListener) {
        if (!DataCheckUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }

        if (!DataCheckUtils.isPhoneCode(code)) {
            ToastUtil.showShort("请输入正确的6位验证码！");
            return;
        }

        Map<String, Object> map = new HashMap<>(MAP_INITIAL_CAPACITY);
        map.put("channel_ad_id", getChannelId());
        map.put("random_id", SpUtil.getPhoneRandomId());
        map.put("imei", SpUtil.getPhoneIMei());
        map.put("mac", SpUtil.getPhoneMac());
        map.put("phone", phone);
        map.put("code", code);
        map.put("sdk_version", Constants.SDK_VERSION);
        map.put("game_version", AppUtils.getVersionName());
        map.put("game_version_code", AppUtils.getVersionCode());
        map.put("os_version", SpUtil.getPhoneApi());
        map.put("oaid", OaidHelper.getInstance().getOaid());
        map.put("is_simulator", DeviceUtils.isSimulator());

        WanRequest.getInstance()
                .post(
                        context,
                        Api.URL_SDK_LOGIN_BY_PHONE_CODE,
                        map, true,
                        callBackListener
                );
    }

    /**
     * Same validation order as loginByPhoneCode, but the second check is the password rule used by
     * register. The password is posted only after passing through DesTool.encrypt.
     */
    public static void loginByPhonePassword(Activity context, String phone, String password, HttpCallback callBackListener) {
        if (!DataCheckUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }

        if (!DataCheckUtils.isPassword(password)) {
            ToastUtil.showShort("请输入6-20位字母数字的密码！");
            return;
        }

        Map<String, Object> map = new HashMap<>(MAP_INITIAL_CAPACITY);
        map.put("channel_ad_id", getChannelId());
        map.put("random_id", SpUtil.getPhoneRandomId());
        map.put("imei", SpUtil.getPhoneIMei());
        map.put("mac", SpUtil.getPhoneMac());
        map.put("phone", phone);
        map.put("password", DesTool.encrypt(password));
        map.put("sdk_version", Constants.SDK_VERSION);
        map.put("game_version", AppUtils.getVersionName());
        map.put("game_version_code", AppUtils.getVersionCode());
        map.put("os_version", SpUtil.getPhoneApi());
        map.put("oaid", OaidHelper.getInstance().getOaid());
        map.put("is_simulator", DeviceUtils.isSimulator());

        WanRequest.getInstance()
                .post(
                        context,
                        Api.URL_SDK_LOGIN_BY_PHONE_AND_PASSWORD,
                        map, true,
                        callBackListener
                );
    }

    public static void loginByAuto(Activity context, HttpCallback callBackListener) {
        // TextUtils.isEmpty is true for both null and "". With no saved remember token the session
        // is marked invalid on LoginImpl and the method returns. No request is made and the
        // callback is not called, so the caller must handle the invalid-token state elsewhere.
        if (TextUtils.isEmpty(LoginImpl.getInstance().getUserToken())) {
            LogUtil.i("auto login request remember_token is null");
            LoginImpl.getInstance().setTokenInVail();
            return;
        }

        Map<String, Object> map = new HashMap<>(MAP_INITIAL_CAPACITY);
        map.put("channel_ad_id", getChannelId());
        map.put("random_id", SpUtil.getPhoneRandomId());
        map.put("imei", SpUtil.getPhoneIMei());
        map.put("mac", SpUtil.getPhoneMac());
        map.put("sdk_version", Constants.SDK_VERSION);
        map.put("game_version", AppUtils.getVersionName());
        map.put("game_version_code", AppUtils.getVersionCode());
        map.put("os_version", SpUtil.getPhoneApi());
        // Uses LoginImpl.getUserToken, not getUserInfoToken. It is read a second time here, after
        // the emptiness check above.
        map.put("remember_token", LoginImpl.getInstance().getUserToken());
        map.put("oaid", OaidHelper.getInstance().getOaid());
        map.put("is_simulator", DeviceUtils.isSimulator());
        WanRequest.getInstance()
                .post(
                        context,
                        Api.URL_SDK_LOGIN_BY_AUTO,
                        map, true,
                        callBackListener
                );
    }

    public static void loginByAccount(Activity context, String username, String password, HttpCallback callBackListener) {
        // Login only rejects an empty username; the DataCheckUtils.isUserName pattern used by
        // register is not applied. Any non-empty name reaches the server, while the password still
        // must pass isPassword.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showShort("请输入用户名！");
            return;
        }
        if (!DataCheckUtils.isPassword(password)) {
            ToastUtil.showShort("请输入6-20位字母数字的密码！");
            return;
        }

        Map<String, Object> map = new HashMap<>(MAP_INITIAL_CAPACITY);
        map.put("channel_ad_id", getChannelId());
        map.put("random_id", SpUtil.getPhoneRandomId());
        map.put("imei", SpUtil.getPhoneIMei());
        map.put("mac", SpUtil.getPhoneMac());
        map.put("username", username);
        map.put("password", DesTool.encrypt(password));
        map.put("sdk_version", Constants.SDK_VERSION);
        map.put("game_version", AppUtils.getVersionName());
        map.put("game_version_code", AppUtils.getVersionCode());
        map.put("os_version", SpUtil.getPhoneApi());
        map.put("oaid", OaidHelper.getInstance().getOaid());
        map.put("is_simulator", DeviceUtils.isSimulator());

        WanRequest.getInstance()
                .post(
                        context,
                        Api.URL_SDK_LOGIN_BY_ACCOUNT,
                        map, true,
                        callBackListener
                );
    }

    /**
     * Goes to the pre-login check-code endpoint without a token, unlike getCodeForBindPhone, which
     * sends the user token.
     */
    public static void getPhoneCodeToResetPassWord(Activity context, String phone, HttpCallback callBackListener) {

        if (!DataCheckUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }

        Map<String, Object> map = new HashMap<>(MAP_INITIAL_CAPACITY);
        map.put("channel_ad_id", getChannelId());
        map.put("random_id", SpUtil.getPhoneRandomId());
        map.put("imei", SpUtil.getPhoneIMei());
        map.put("mac", SpUtil.getPhoneMac());
        map.put("phone", phone);
        // This request sends type 2, while the phone-binding requests below send type 1 to their
        // endpoints.
        map.put("type", 2);
        map.put("is_simulator", DeviceUtils.isSimulator());

        WanRequest.getInstance()
                .post(
                        context,
                        Api.URL_SDK_GET_CHECKCODE_BEFORE_LOGIN,
                        map, true,
                        callBackListener
                );
    }

    /**
     * Phone is checked before the code. The code is posted under "sms_code" and the password under
     * "new_password" after DesTool.encrypt.
     */
    public static void resetPassWord(Activity context,String phone, String code, String password, HttpCallback callBackListener) {

        if (!DataCheckUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }

        if (!DataCheckUtils.isPhoneCode(code)) {
            ToastUtil.showShort("请输入正确的6位验证码！");
            return;
        }

        Map<String, Object> map = new HashMap<>(MAP_INITIAL_CAPACITY);
        map.put("channel_ad_id", getChannelId());
        map.put("random_id", SpUtil.getPhoneRandomId());
        map.put("imei", SpUtil.getPhoneIMei());
        map.put("mac", SpUtil.getPhoneMac());
        map.put("phone", phone);
        map.put("sms_code", code);
        map.put("new_password", DesTool.encrypt(password));
        map.put("is_simulator", DeviceUtils.isSimulator());

        WanRequest.getInstance().post(
                context,
                Api.URL_SDK_GET_BACK_PASSWORD,
                map,
                true,
                callBackListener);
    }

    public static void uploadRoleInfo(Activity context,RoleInfo roleInfo, HttpCallback callBackListener) {
        // The map returned by roleInfo.getJson receives the token entry directly. roleInfo must be
        // non-null, or the call throws before any request.
        Map<String, Object> map = roleInfo.getJson();
        map.put("token", getUserInfoToken());

        // The build flag Constants.SDK_REDBAGE_RELEASE alone decides which of the two upload
        // endpoints receives the same map.
        String apiUrl = Constants.SDK_REDBAGE_RELEASE ? Api.URL_SDK_REDBAG_USER_INFO_UPLOAD :
                Api.URL_SDK_USER_INFO_UPLOAD;

        WanRequest.getInstance().post(context, apiUrl, map, true, callBackListener);
    }

    /**
     * Builds the same token-plus-role map as uploadRoleInfo but always posts to the enter-game
     * endpoint, with no flag check.
     */
    public static void uploadRoleEnterGame(Activity context,RoleInfo roleInfo, HttpCallback callBackListener) {
        Map<String, Object> map = roleInfo.getJson();
        map.put("token", getUserInfoToken());

        WanRequest.getInstance().post(context, Api.URL_SDK_USER_ENTER_GAME_UPLOAD, map, true, callBackListener);
    }

    /**
     * Name is checked before the ID number. The type string is forwarded unchanged under "type",
     * next to "true_name" and "id_card".
     */
    public static void realNameConfirm(Activity context, String type, String name, String id,
                                       HttpCallback callBackListener) {
        if (!DataCheckUtils.isName(name)) {
            ToastUtil.showShort("请输入正确的姓名！");
            return;
        }
        if (!DataCheckUtils.isId(id)) {
            ToastUtil.showShort("请输入正确的身份证号码！");
            return;
        }

        Map<String, Object> map = new HashMap<>(MAP_INITIAL_CAPACITY);
        map.put("token", getUserInfoToken());
        map.put("true_name", name);
        map.put("id_card", id);
        map.put("type", type);
        WanRequest.getInstance().post(context, Api.URL_SDK_REAL_NAME_CONFIRM, map, true, callBackListener);
    }

    /**
     * Sends only the token; the server's answer reaches the caller through the callback.
     */
    public static void checkRealNameStatusBeforePay(Activity context, HttpCallback callBackListener) {
        Map<String, Object> map = new HashMap<>(MAP_INITIAL_CAPACITY);
        map.put("token", getUserInfoToken());
        WanRequest.getInstance().post(context, Api.URL_SDK_PAY_CHECK_CER, map, true, callBackListener);
    }

    /**
     * Sends the amount from payInfo as "money". payInfo must be non-null.
     */
    public static void checkPayAmountLimit(Activity context,PayInfo payInfo, HttpCallback callBackListener) {
        Map<String, Object> map = new HashMap<>(MAP_INITIAL_CAPACITY);
        map.put("token", getUserInfoToken());
        map.put("money", payInfo.getAmount());
        WanRequest.getInstance().post(context, Api.URL_SDK_PAY_CHECK_MONEY_LIMIT, map, true,
                callBackListener);
    }

    public static void getPayList(Activity context, HttpCallback callBackListener) {
        Map<String, Object> map = new HashMap<>(MAP_INITIAL_CAPACITY);
        map.put("token", getUserInfoToken());
        // The client-side pay-way list from WanPayWay is wrapped in an org.json JSONArray and
        // stored as one map value under "my_type_list".
        map.put("my_type_list", new JSONArray(WanPayWay.getPayList()));
        WanRequest.getInstance().post(context, Api.URL_SDK_GET_PAY_LIST, map, true, callBackListener);
    }

    /**
     * payInfo.getRoleInfo() is dereferenced twice, so payInfo must carry a role or this throws
     * before posting. The game's own order id travels under "extra_info", and the zone id under
     * "server_id".
     */
    public static void getOrder(Activity context,PayInfo payInfo, PayWayList.PayWay payWay, HttpCallback callBackListener) {
        Map<String, Object> map = new HashMap<>(MAP_INITIAL_CAPACITY);
        map.put("token", getUserInfoToken());
        map.put("money", payInfo.getAmount());
        map.put("role_name", payInfo.getRoleInfo().getRoleName());
        map.put("server_id", payInfo.getRoleInfo().getZoneId());
        map.put("extra_info", payInfo.getOrderId());
        map.put("pay_type", payWay.getPay_type());

        WanRequest.getInstance().post(context, Api.URL_SDK_GET_ORDER, map, true,
                callBackListener);
    }

    /**
     * Requests a code for binding while signed in: it sends the user token and type 1 to the
     * generic code endpoint.
     */
    public static void getCodeForBindPhone(Activity context, String phone, HttpCallback callBackListener) {
        if (!DataCheckUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }

        Map<String, Object> map = new HashMap<>(MAP_INITIAL_CAPACITY);
        map.put("token", getUserInfoToken());
        map.put("phone", phone);
        // Matches the type value that bindPhone sends, so the code request and the bind request
        // use the same type.
        map.put("type", 1);

        WanRequest.getInstance().post(context, Api.URL_SDK_GET_CODE, map, true, callBackListener);
    }

    /**
     * Phone then code are validated. The code is posted as "sms_code" with the same type 1 used by
     * getCodeForBindPhone.
     */
    public static void bindPhone(Activity context, String phone, String code, HttpCallback callBackListener) {
        if (!DataCheckUtils.isPhoneNumber(phone)) {
            ToastUtil.showShort("请输入正确的手机号码！");
            return;
        }

        if (!DataCheckUtils.isPhoneCode(code)) {
            ToastUtil.showShort("请输入正确的6位验证码！");
            return;
        }

        Map<String, Object> map = new HashMap<>(MAP_INITIAL_CAPACITY);
        map.put("token", getUserInfoToken());
        map.put("phone", phone);
        map.put("type", 1);
        map.put("sms_code", code);

        WanRequest.getInstance().post(context, Api.URL_SDK_PHONE_BIND, map, true, callBackListener);
    }

    /**
     * Sends only the user token; the adult status comes back through the callback.
     */
    public static void isAdult(Activity context, HttpCallback callBackListener) {

        Map<String, Object> map = new HashMap<>(MAP_INITIAL_CAPACITY);
        map.put("token", getUserInfoToken());

        WanRequest.getInstance().post(context, Api.URL_SDK_IS_ADULT, map, true, callBackListener);
    }

    /**
     * Carries the same device and version fields as loginByAuto but no remember token, so the
     * server can identify a guest only by device data.
     */
    public static void visitorLogin(Activity context, HttpCallback callBackListener) {
        Map<String, Object> map = new HashMap<>(MAP_INITIAL_CAPACITY);
        map.put("channel_ad_id", getChannelId());
        map.put("random_id", SpUtil.getPhoneRandomId());
        map.put("imei", SpUtil.getPhoneIMei());
        map.put("mac", SpUtil.getPhoneMac());
        map.put("sdk_version", Constants.SDK_VERSION);
        map.put("game_version", AppUtils.getVersionName());
        map.put("game_version_code", AppUtils.getVersionCode());
        map.put("os_version", SpUtil.getPhoneApi());
        map.put("oaid", OaidHelper.getInstance().getOaid());
        map.put("is_simulator", DeviceUtils.isSimulator());

        WanRequest.getInstance()
                .post(
                        context,
                        Api.URL_SDK_VISITOR_INFO,
                        map, true,
                        callBackListener
                );
    }

    /**
     * Mixes both styles: the current user token plus device identifiers, and a username and
     * DesTool-encrypted password sent as given.
     */
    public static void getOfficialAccount(Activity context, String username, String password, HttpCallback callBackListener) {
        Map<String, Object> map = new HashMap<>(MAP_INITIAL_CAPACITY);
        map.put("channel_ad_id", getChannelId());
        map.put("token", getUserInfoToken());
        map.put("random_id", SpUtil.getPhoneRandomId());
        map.put("imei", SpUtil.getPhoneIMei());
        map.put("mac", SpUtil.getPhoneMac());
        map.put("sdk_version", Constants.SDK_VERSION);
        map.put("username", username);
        map.put("password", DesTool.encrypt(password));
        map.put("oaid", OaidHelper.getInstance().getOaid());
        map.put("is_simulator", DeviceUtils.isSimulator());

        WanRequest.getInstance()
                .post(
                        context,
                        Api.URL_SDK_OFFICIALACCOUNT,
                        map, true,
                        callBackListener
                );
    }

    /**
     * Sends only the current token to the status-update endpoint.
     */
    public static void updateUserStatus(Activity context, HttpCallback callBackListener) {
        Map<String, Object> map = new HashMap<>(MAP_INITIAL_CAPACITY);
        map.put("token", getUserInfoToken());

        WanRequest.getInstance().post(context, Api.URL_SDK_UPDATE_STATUS, map, true, callBackListener);
    }

    /**
     * Takes a Context rather than an Activity, and passes it to
     * PermissionUtils.getAppPermissionList to produce the "tag_permission" value. As in init, a
     * non-null caller map is filled in place.
     */
    public static void getPermission(Context context, Map<String, Object> map, HttpCallback callBackListener) {
        if (map == null) {
            map = new HashMap<>(MAP_INITIAL_CAPACITY);
        }
        map.put("channel_ad_id", getChannelId());
        map.put("sdk_version", Constants.SDK_VERSION);
        map.put("tag_permission", PermissionUtils.getAppPermissionList(context));
        WanRequest.getInstance().post(context, Api.URL_SDK_PERMISSION, map, true, callBackListener);
    }
}
