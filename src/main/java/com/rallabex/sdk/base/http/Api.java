/*
 * Holds the endpoint URLs the SDK posts to, grouped as init and account, login and verification
 * codes, anti-addiction, role reporting and payment. Each constant is the base address plus a path
 * and a query that stops at "sign=". WanRequest.post concatenates the lowercase 32-character MD5
 * hex digest of the form straight onto it. The form fields themselves travel in the POST body, not
 * in the query, so any endpoint added here must keep that trailing "sign=" for the server to
 * receive the signature.
 */
package com.rallabex.sdk.base.http;

import com.rallabex.sdk.base.config.Constants;

/**
 * 接口地址：每个地址都以 "sign=" 结尾，签名由 WanRequest 补在后面。
 */
public class Api {

    /**
     * Every endpoint is concatenated from this base when the class is initialised, so changing it
     * moves all of them together; the paths are appended with no separator, so the base must end
     * where a path can follow.
     */
    private static final String BASE_URL = Constants.API_BASE;

    /** 初始化 */
    public static final String URL_SDK_INIT = BASE_URL + "sdk/init?sign=";
    /** 热更新 */
    public static final String URL_SDK_FIX = BASE_URL + "sdk/fix?sign=";
    /** 权限说明 */
    public static final String URL_SDK_PERMISSION = BASE_URL + "sdk/permission?sign=";
    /** 历史账号 */
    public static final String URL_SDK_HISTORY_ACCOUNT = BASE_URL + "user/history?sign=";
    /** 个人信息（悬浮窗） */
    public static final String URL_SDK_PERSONAL_MESSAGE = BASE_URL + "user/message?sign=";

    /** 一键注册：生成账号密码 */
    public static final String URL_SDK_FASTER_REGISTER = BASE_URL + "user/fastRegister?sign=";
    /** 注册 */
    public static final String URL_SDK_REGISTER = BASE_URL + "user/register?sign=";
    /** 账号密码登录 */
    public static final String URL_SDK_LOGIN_BY_ACCOUNT = BASE_URL + "login/account?sign=";
    /** 手机号密码登录 */
    public static final String URL_SDK_LOGIN_BY_PHONE_AND_PASSWORD = BASE_URL + "login/phone?sign=";
    /** 手机验证码登录 */
    public static final String URL_SDK_LOGIN_BY_PHONE_CODE = BASE_URL + "login/phoneCode?sign=";
    /** 自动登录 */
    public static final String URL_SDK_LOGIN_BY_AUTO = BASE_URL + "login/auto?sign=";
    /** 游客登录 */
    public static final String URL_SDK_VISITOR_INFO = BASE_URL + "login/visitor?sign=";
    /** 登录验证码 */
    public static final String URL_SDK_GET_PHONE_CODE = BASE_URL + "code/login?sign=";
    /** 找回密码验证码 */
    public static final String URL_SDK_GET_CHECKCODE_BEFORE_LOGIN = BASE_URL + "code/check?sign=";
    /** 绑定手机验证码 */
    public static final String URL_SDK_GET_CODE = BASE_URL + "code/send?sign=";
    /** 找回密码 */
    public static final String URL_SDK_GET_BACK_PASSWORD = BASE_URL + "user/resetPassword?sign=";
    /** 绑定手机 */
    public static final String URL_SDK_PHONE_BIND = BASE_URL + "user/bindPhone?sign=";
    /** 公众号 */
    public static final String URL_SDK_OFFICIALACCOUNT = BASE_URL + "sdk/officialAccount?sign=";

    /** 实名认证 */
    public static final String URL_SDK_REAL_NAME_CONFIRM = BASE_URL + "anti/realName?sign=";
    /** 是否成年 */
    public static final String URL_SDK_IS_ADULT = BASE_URL + "anti/isAdult?sign=";
    /** 防沉迷在线状态上报 */
    public static final String URL_SDK_UPDATE_STATUS = BASE_URL + "anti/updateStatus?sign=";

    /** 角色上报：创建、升级 */
    public static final String URL_SDK_USER_INFO_UPLOAD = BASE_URL + "role/upload?sign=";
    /** 角色上报：进入游戏 */
    public static final String URL_SDK_USER_ENTER_GAME_UPLOAD = BASE_URL + "role/enterGame?sign=";
    /** 角色上报：红包版 */
    public static final String URL_SDK_REDBAG_USER_INFO_UPLOAD = BASE_URL + "role/redbagUpload?sign=";

    /** 支付前实名检查 */
    public static final String URL_SDK_PAY_CHECK_CER = BASE_URL + "pay/checkCertification?sign=";
    /** 支付金额限制 */
    public static final String URL_SDK_PAY_CHECK_MONEY_LIMIT = BASE_URL + "pay/checkMoneyLimit?sign=";
    /** 支付方式列表 */
    public static final String URL_SDK_GET_PAY_LIST = BASE_URL + "pay/list?sign=";
    /** 下单 */
    public static final String URL_SDK_GET_ORDER = BASE_URL + "pay/order?sign=";

    /**
     * Private, so the class serves only as a holder of static constants.
     */
    private Api() {
    }
}
