/*
 * Exposes SDK settings as static constants, each filled once from the MetaManager singleton during
 * class initialization. Later changes to MetaManager's sources or results are not reflected here.
 */
package com.rallabex.sdk.base.config;

public class Constants {
    /**
     * Class initialization calls MetaManager.instance(), so the first access to any constant here
     * builds the singleton and reads its asset files and channel data.
     */
    public final static String SDK_TAG = MetaManager.instance().getSdkTag();
    public final static String SDK_VERSION = MetaManager.instance().getSdkVersion();
    //普通版为false  红包版为true
    public final static boolean SDK_REDBAGE_RELEASE = MetaManager.instance().isRedbagSdk();
    public static final boolean SDK_IS_DEBUG = MetaManager.instance().isDebug();
    public static final String TAG_YUFAN = "yfSdk";
    //---------------------------------------   域名 和 前缀 ------------------------------

    public static final String API_BASE = MetaManager.instance().getSdkBaseUrl();
    //设备 用户 统计 接口域名
    public static final String API_EVENT_BASE = MetaManager.instance().getSdkEventUrl();


    /**
     * Holds the result of the first getChannelId call. MetaManager re-evaluates the channel on
     * each call, but this constant keeps that first value.
     */
    public static final String SDK_CHANNEL_ID = MetaManager.instance().getChannelId();
    public static final String SDK_CHANNEL_KEY = MetaManager.instance().getChannelKey();
    public static final String SDK_DEFAULT_AGREE_PRIVACY = MetaManager.instance().getDefaultAgreePrivacy();
    public static final String SDK_IS_REQUEST_PERMISSION = MetaManager.instance().getIsRequestPermission();

    private Constants() {
    }

}
