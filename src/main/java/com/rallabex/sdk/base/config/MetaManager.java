/*
 * Builds one configuration holder, on first use, from three text sources. sdkInfoContent comes
 * from the WanSdkConfig asset (tag, URLs, version, flags), and localContent from the WanConfig
 * asset (local channel, privacy and JRTT values). metaContent is the V2Signature channel value or,
 * when that is empty, the META-INF package_config entry. Getters extract JSON keys from these
 * strings through JsonUtils and cache them in fields. Channel id and key are layered: the local
 * value is overridden by metaContent, then by the JRTT or GDT packaging channel string depending
 * on sdkType.
 */
package com.rallabex.sdk.base.config;

import android.text.TextUtils;

import com.tencent.vasdolly.helper.ChannelReaderUtil;
import com.rallabex.sdk.base.SdkApplication;
import com.rallabex.sdk.base.othersdk.JRTTHelper;
import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;

public class MetaManager {
    private static MetaManager metaManager;
    private final static String META_FILE_NAME = "package_config";
    private final static String LOCAL_FILE_NAME = "WanSdkConfig";

    private final static String SDK_PARAMS_FILE = "WanConfig";
    /**
     * Text of the WanSdkConfig asset, or null if it is missing. In that case the SDK info getters
     * return "" or false.
     */
    private String sdkInfoContent;
    /**
     * Text of the WanConfig asset. It supplies the local defaults that metaContent and channel
     * packaging can override.
     */
    private String localContent;
    /**
     * Channel JSON taken from V2Signature or from the META-INF entry; it may be null when neither
     * source yields anything.
     */
    private String metaContent;

    /**
     * channelAdId and appKey are looked up in metaContent. The privacy and permission keys are
     * looked up only in localContent.
     */
    private final static String STR_CHANNEL_ID = "channelAdId";
    private final static String STR_CHANNEL_KEY = "appKey";
    private final static String STR_DEFAULT_AGREE_PRIVACY = "defaultAgreePrivacy";
    private final static String STR_IS_REQUEST_PERMISSION = "isRequestPermission";

    /**
     * Keys looked up in metaContent. The four STR_LOCAL_* keys below are the localContent
     * counterparts used as defaults.
     */
    private final static String STR_SDK_TYPE = "sdk";
    private final static String STR_UC_APP_ID = "uc_app_id";
    private final static String STR_UC_APP_NAME = "uc_app_name";
    private final static String STR_GDT_ACTION_ID = "gdt_action_set_id";
    private final static String STR_GDT_APP_SECRET = "gdt_app_screct";
    private final static String STR_JRTT_APP_ID = "jrtt_app_id";
    private final static String STR_JRTT_APP_NAME = "jrtt_app_name";
    private final static String STR_KS_APP_ID = "ks_app_id";
    private final static String STR_KS_APP_NAME = "ks_app_name";
    private final static String STR_QIY_APP_ID = "qiy_app_id";
    private final static String STR_BD_APP_ID = "baidu_app_id";
    private final static String STR_BD_APP_KEY = "baidu_app_key";
    private final static String STR_LOCAL_JRTT_APP_ID = "jrttAppId";
    private final static String STR_LOCAL_JRTT_APP_NAME = "jrttAppName";
    private final static String STR_LOCAL_CHANNEL_ID = "channelId";
    private final static String STR_LOCAL_CHANNEL_KEY = "channelKey";

    /**
     * Keys looked up in sdkInfoContent.
     */
    private final static String STR_SDK_TAG = "sdkTag";
    private final static String STR_SDK_EVENT_URL = "sdkEventUrl";
    private final static String STR_SDK_BASE_URL = "sdkUrl";
    private final static String STR_SDK_VERSION = "sdkVersion";
    private final static String STR_SDK_IS_RED_RELEASE = "isRedRelease";
    private final static String STR_SDK_IS_DEBUG = "isDebug";


    private String sdkType;
    private String ucAppId;
    private String ucAppName;
    private String gdtActionId;
    private String gdtAppSecret;
    private String jrttAppId;
    private String jrttAppName;
    private String ksAppId;
    private String ksAppName;
    private String qiyAppId;
    private String baiduAppId;
    private String baiduAppKey;

    private String channelId;
    private String channelKey;
    private String defaultAgreePrivacy; //是否默认同意 隐私协议
    private String isRequestPermission; //是否请求权限 读写/手机
    private String sdkTag;
    private String sdkEventUrl;
    private String sdkBaseUrl;
    private String sdkVersion;
    /**
     * Boxed so that null means "not read yet". After the first read, the parsed value is cached.
     */
    private Boolean isRedRelease;
    private Boolean isDebug;

    /**
     * The method itself is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized MetaManager instance() {
        if (metaManager == null) {
            synchronized (MetaManager.class) {
                if (metaManager == null) {
                    metaManager = new MetaManager();
                }
            }
        }
        return metaManager;
    }

    /**
     * Reads all sources once. Getters only parse these stored strings, apart from the per-call
     * channel lookups in getChannelId and getChannelKey.
     */
    private MetaManager() {
        //获取sdk自定参数
        sdkInfoContent = MetaConfig.getConfigContent(LOCAL_FILE_NAME);
        localContent = MetaConfig.getConfigContent(SDK_PARAMS_FILE);

        LogUtil.i("V2SignatureSdk apk is V2Signature：" + V2Signature.isV2Signature());
        // An empty or null V2Signature value is what triggers the META-INF zip scan in the branch
        // below.
        String v2ValueStr = V2Signature.getV2ChannelValue();
        // 先尝试v2签名方式， 如果v2签名方式没取到渠道信息，尝试v1签名方式
        if (TextUtils.isEmpty(v2ValueStr)) {
            LogUtil.i("V2SignatureSdk v2签名获取渠道信息为空，采取v1签名方式获取渠道信息");
            metaContent = MetaConfig.getMetaConfig(META_FILE_NAME);
        } else {
            metaContent = v2ValueStr;
            LogUtil.i("V2SignatureSdk v2签名获取渠道信息成功：" + metaContent);
        }
        LogUtil.i("V2SignatureSdk metaContent = " + metaContent);

    }

    /**
     * Resolves the channel id in layers, where each later layer overrides earlier ones: the
     * localContent channelId (read once while the field is null), then a non-empty metaContent
     * channelAdId, then the JRTT channel name, then the GDT channel info. The result is stored
     * back in the field, so a later call starts from the previous outcome.
     */
    public String getChannelId() {
        if (channelId == null) {
            channelId = JsonUtils.getStringValue(localContent, STR_LOCAL_CHANNEL_ID);
        }
        if (!TextUtils.isEmpty(metaContent)) {
            String severChannelId = JsonUtils.getStringValue(metaContent, STR_CHANNEL_ID);
            channelId = TextUtils.isEmpty(severChannelId) ? channelId : severChannelId;
        }

        //优先级替换，先判断今日头条分包方式
        String channelName = JRTTHelper.getChannelName(SdkApplication.getContext());
        LogUtil.i("getChannelId channelName = " + channelName);
        // The JRTT name applies only when sdkType is "jrtt", or when it is "normal" and a JRTT app
        // id exists. For "normal", getJrttAppId returns only the localContent value. Example: a
        // name of "1234_abcd" gives id "1234", while "_abcd" has an empty prefix and changes
        // nothing.
        if (!TextUtils.isEmpty(channelName)){
            if (!TextUtils.isEmpty(getSdkType())) {
                if ((getSdkType().equals("jrtt") || (getSdkType().equals("normal") && !TextUtils.isEmpty(getJrttAppId())))) {
                    if (channelName.contains("_")
                            && !TextUtils.isEmpty(channelName.substring(0, channelName.indexOf("_")))) {
                        channelId = channelName.substring(0, channelName.indexOf("_"));
                    }
                }
            }
        }

        //优先级替换，再判断广点通分包方式
        String gdtChannelInfo = ChannelReaderUtil.getChannel(AppUtils.getContext());
        LogUtil.i("gdtChannelInfo："+ gdtChannelInfo);
        // The GDT value overrides only when sdkType is "gdt", using the text before the first "_".
        // Because this runs last, it wins over the JRTT result.
        if (!TextUtils.isEmpty(gdtChannelInfo)){
            if (gdtChannelInfo.contains("_")
                    && !TextUtils.isEmpty(gdtChannelInfo.substring(0, gdtChannelInfo.indexOf("_")))) {
                if (!TextUtils.isEmpty(getSdkType())) {
                    if (getSdkType().equals("gdt")) {
                        channelId = gdtChannelInfo.substring(0, gdtChannelInfo.indexOf("_"));
                    }
                }
            }
        }
        // Each call queries JRTTHelper and ChannelReaderUtil again rather than caching their
        // results.
        return channelId;
    }


    /**
     * Follows the same layering as getChannelId, but takes the text after the first "_". The local
     * default comes from channelKey, and the metaContent override from appKey.
     */
    public String getChannelKey() {
        if (channelKey == null) {
            channelKey = JsonUtils.getStringValue(localContent, STR_LOCAL_CHANNEL_KEY);
        }
        if (!TextUtils.isEmpty(metaContent)) {
            String severChannelKey = JsonUtils.getStringValue(metaContent, STR_CHANNEL_KEY);
            channelKey = TextUtils.isEmpty(severChannelKey) ? channelKey : severChannelKey;
        }
        //优先级替换，先判断今日头条分包方式
        String channelName = JRTTHelper.getChannelName(SdkApplication.getContext());
        if (!TextUtils.isEmpty(channelName)){
            if (!TextUtils.isEmpty(getSdkType())) {
                if ((getSdkType().equals("jrtt") || (getSdkType().equals("normal") && !TextUtils.isEmpty(getJrttAppId())))) {
                    // Example: "1234_abcd" gives key "abcd", and "a_b_c" gives "b_c". "1234_" has
                    // an empty suffix, so the earlier key is kept.
                    if (channelName.contains("_")
                            && !TextUtils.isEmpty(channelName.substring(channelName.indexOf("_")+1))) {
                        channelKey = channelName.substring(channelName.indexOf("_")+1);
                    }
                }
            }
        }

        //优先级替换，再判断广点通分包方式
        String gdtChannelInfo = ChannelReaderUtil.getChannel(AppUtils.getContext());
        if (!TextUtils.isEmpty(gdtChannelInfo)){
            if (gdtChannelInfo.contains("_")
                    && !TextUtils.isEmpty(gdtChannelInfo.substring(gdtChannelInfo.indexOf("_")+1))) {
                if (!TextUtils.isEmpty(getSdkType())) {
                    if (getSdkType().equals("gdt")) {
                        channelKey = gdtChannelInfo.substring(gdtChannelInfo.indexOf("_")+1);
                    }
                }
            }
        }

        return channelKey;
    }

    /**
     * Read only from localContent and cached once the result is non-null. The same holds for
     * getIsRequestPermission below.
     */
    public String getDefaultAgreePrivacy() {
        if (defaultAgreePrivacy == null) {
            defaultAgreePrivacy = JsonUtils.getStringValue(localContent, STR_DEFAULT_AGREE_PRIVACY);
        }
        LogUtil.d("默认 同意/不同意 隐私政策 defaultAgreePrivacy：" + defaultAgreePrivacy);
        return defaultAgreePrivacy;
    }

    public String getIsRequestPermission() {
        if (isRequestPermission == null) {
            isRequestPermission = JsonUtils.getStringValue(localContent, STR_IS_REQUEST_PERMISSION);
        }
        LogUtil.d("是否请求权限 isRequestPermission：" + isRequestPermission);

        return isRequestPermission;
    }

    /**
     * Comes only from metaContent, so it stays unset when no channel data was found. It is
     * re-parsed on each call while it is empty. The channel and JRTT getters compare it with
     * "jrtt", "normal" and "gdt".
     */
    public String getSdkType() {
        if (TextUtils.isEmpty(sdkType) && !TextUtils.isEmpty(metaContent)) {
            sdkType = JsonUtils.getStringValue(metaContent, STR_SDK_TYPE);
        }

        return sdkType;
    }

    /**
     * Unlike getSdkType, these metaContent getters pass metaContent to JsonUtils without an
     * emptiness check. Each one re-parses on every call until it gets a non-empty value.
     */
    public String getUcAppId() {
        if (TextUtils.isEmpty(ucAppId)) {
            ucAppId = JsonUtils.getStringValue(metaContent, STR_UC_APP_ID);
        }

        return ucAppId;
    }

    public String getUcAppName() {
        if (TextUtils.isEmpty(ucAppName)) {
            ucAppName = JsonUtils.getStringValue(metaContent, STR_UC_APP_NAME);
        }

        return ucAppName;
    }

    public String getGdtActionId() {
        if (TextUtils.isEmpty(gdtActionId)) {
            gdtActionId = JsonUtils.getStringValue(metaContent, STR_GDT_ACTION_ID);
        }

        return gdtActionId;
    }

    public String getGdtAppSecret() {
        if (TextUtils.isEmpty(gdtAppSecret)) {
            gdtAppSecret = JsonUtils.getStringValue(metaContent, STR_GDT_APP_SECRET);
        }
        return gdtAppSecret;
    }

    /**
     * Starts from the localContent jrttAppId. A non-empty metaContent jrtt_app_id replaces it only
     * when sdkType is "jrtt", and that override is re-applied on every call.
     */
    public String getJrttAppId() {
        if (TextUtils.isEmpty(jrttAppId)) {
            jrttAppId = JsonUtils.getStringValue(localContent, STR_LOCAL_JRTT_APP_ID);
        }
        if (!TextUtils.isEmpty(metaContent) && !TextUtils.isEmpty(getSdkType())) {
            if (getSdkType().equals("jrtt")) {
                String severJrttAppId = JsonUtils.getStringValue(metaContent, STR_JRTT_APP_ID);
                jrttAppId = TextUtils.isEmpty(severJrttAppId) ? jrttAppId : severJrttAppId;
            }
        }
        return jrttAppId;
    }


    /**
     * Uses the same local-then-meta rule as getJrttAppId, with jrttAppName locally and
     * jrtt_app_name in metaContent.
     */
    public String getJrttAppName() {
        if (TextUtils.isEmpty(jrttAppName)) {
            jrttAppName = JsonUtils.getStringValue(localContent, STR_LOCAL_JRTT_APP_NAME);
        }
        if (!TextUtils.isEmpty(metaContent) && !TextUtils.isEmpty(getSdkType())) {
            if (getSdkType().equals("jrtt")) {
                String severJrttAppName = JsonUtils.getStringValue(metaContent, STR_JRTT_APP_NAME);
                jrttAppName = TextUtils.isEmpty(severJrttAppName) ? jrttAppName : severJrttAppName;
            }
        }
        return jrttAppName;
    }

    public String getKsAppId() {
        if (TextUtils.isEmpty(ksAppId)) {
            ksAppId = JsonUtils.getStringValue(metaContent, STR_KS_APP_ID);
        }

        return ksAppId;
    }

    public String getKsAppName() {
        if (TextUtils.isEmpty(ksAppName)) {
            ksAppName = JsonUtils.getStringValue(metaContent, STR_KS_APP_NAME);
        }

        return ksAppName;
    }

    public String getQiyAppId() {
        if (TextUtils.isEmpty(qiyAppId)) {
            qiyAppId = JsonUtils.getStringValue(metaContent, STR_QIY_APP_ID);
        }

        return qiyAppId;
    }

    public String getBaiDuAppId() {
        if (TextUtils.isEmpty(baiduAppId)) {
            baiduAppId = JsonUtils.getStringValue(metaContent, STR_BD_APP_ID);
        }

        return baiduAppId;
    }

    public String getBaiDuAppKey() {
        if (TextUtils.isEmpty(baiduAppKey)) {
            baiduAppKey = JsonUtils.getStringValue(metaContent, STR_BD_APP_KEY);
        }

        return baiduAppKey;
    }


    /**
     * Returns "" without caching when the WanSdkConfig asset was missing. Otherwise it caches the
     * first non-null parse. The URL and version getters below work the same way.
     */
    public String getSdkTag() {
        if (TextUtils.isEmpty(sdkInfoContent)) return "";
        if (sdkTag == null) sdkTag = JsonUtils.getStringValue(sdkInfoContent, STR_SDK_TAG);
        return sdkTag;
    }

    public String getSdkEventUrl() {
        if (TextUtils.isEmpty(sdkInfoContent)) return "";
        if (sdkEventUrl == null) sdkEventUrl = JsonUtils.getStringValue(sdkInfoContent, STR_SDK_EVENT_URL);
        return sdkEventUrl;
    }
    public String getSdkBaseUrl() {
        if (TextUtils.isEmpty(sdkInfoContent)) return "";
        if (sdkBaseUrl == null) sdkBaseUrl = JsonUtils.getStringValue(sdkInfoContent, STR_SDK_BASE_URL);
        return sdkBaseUrl;
    }

    public String getSdkVersion() {
        if (TextUtils.isEmpty(sdkInfoContent)) return "";
        if (sdkVersion == null) sdkVersion = JsonUtils.getStringValue(sdkInfoContent, STR_SDK_VERSION);
        return sdkVersion;
    }

    /**
     * Returns false when the WanSdkConfig asset was missing. Otherwise it parses isRedRelease once
     * and caches it, and isDebug does the same with its own key.
     */
    public Boolean isRedbagSdk() {
        if (TextUtils.isEmpty(sdkInfoContent)) return false;
        if (isRedRelease == null) isRedRelease = JsonUtils.getBooleanValue(sdkInfoContent, STR_SDK_IS_RED_RELEASE);
        return isRedRelease;
    }

    public Boolean isDebug() {
        if (TextUtils.isEmpty(sdkInfoContent)) return false;
        if (isDebug == null) isDebug = JsonUtils.getBooleanValue(sdkInfoContent, STR_SDK_IS_DEBUG);
        return isDebug;
    }

}
