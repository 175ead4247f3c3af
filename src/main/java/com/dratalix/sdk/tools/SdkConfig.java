/*
 * Resolves the SDK's display name, log tag and service URL from a JSON asset named by SDK_CONFIG,
 * falling back to built-in defaults. A single lazily created instance reads the asset text once in
 * its constructor. Each getter parses that text for its own key on its first call and caches the
 * result in a field, so later calls skip parsing.
 */
package com.dratalix.sdk.tools;

import android.text.TextUtils;

import com.dratalix.sdk.SqApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

class SdkConfig {
    /**
     * 配置文件相关
     */
    private static final String SDK_NAME = "sdkName";
    private static final String SDK_TAG = "sdkTag";
    private static final String SDK_URL = "sdkUrl";
    private static final String SDK_CONFIG = "sdkconfig";
    //默认值
    public static final String SDK_SQ_NAME = "演示"; //sdk名字
    public static final String SDK_SQ_TAG = "DrataLix"; //sdk日志标签
    public static final String SDK_SQ_URL = "https://pubapi.gamesdk.example/api";//默认服务地址
    private static SdkConfig sdkConfig;
    private String sdkInfoContent; //sdk信息配置文件内容
    private String sdkName;//sdk名称
    private String sdkTag;//sdk日志标签
    private String sdkUrl; //sdk地址
    /**
     * Because the method itself is synchronized, the inner checks already run under a lock; the
     * first caller pays for the asset read done in the constructor.
     */
    public static synchronized SdkConfig instance() {
        if (sdkConfig == null) {
            synchronized (SdkConfig.class) {
                if (sdkConfig == null) {
                    sdkConfig = new SdkConfig();
                }
            }
        }
        return sdkConfig;
    }

    /**
     * Any failure to open or read the asset is caught in getConfigContent, leaving sdkInfoContent
     * null, so every getter then returns its default.
     */
    private SdkConfig() {
        //读取sdk配置文件
        sdkInfoContent = getConfigContent(SDK_CONFIG);

    }

    public String getSdkUrl() {
        //读取 sdk中的sdkUrl配置项
        if (TextUtils.isEmpty(sdkUrl) && !TextUtils.isEmpty(sdkInfoContent)) {
            // A missing key or invalid JSON yields an empty string, which the next check replaces
            // with the default; the default is stored in the field, so the file is never parsed
            // again for it.
            sdkUrl = getStringValue(sdkInfoContent, SDK_URL);
        }
        if (TextUtils.isEmpty(sdkUrl)) {
            //如果读不到则使用默认的SDK_SQ_URL
            sdkUrl = SDK_SQ_URL;
        }
        return sdkUrl;
    }

    public String getSdkTag() {
        //读取 sdk中的sdkTag配置项
        if (TextUtils.isEmpty(sdkTag) && !TextUtils.isEmpty(sdkInfoContent)) {
            sdkTag = getStringValue(sdkInfoContent, SDK_TAG);
        }
        if (TextUtils.isEmpty(sdkTag)) {
            //如果读不到则使用默认的SDK_SQ_TAG
            sdkTag = SDK_SQ_TAG;
        }
        return sdkTag;
    }


    public String getSdkName() {
        if (TextUtils.isEmpty(sdkName) && !TextUtils.isEmpty(sdkInfoContent)) {
            //如果sdkInfo不为空，且sdkName没有被设置，则尝试读取sdkInfo中的sdk名称
            sdkName = getStringValue(sdkInfoContent, SDK_NAME);
        }
        if (TextUtils.isEmpty(sdkName)) {
            //如果读不到则使用默认的SDK_SQ_NAME
            sdkName = SDK_SQ_NAME;
        }
        return sdkName;
    }

    /**
     * Reads the whole asset in 1024-byte chunks and returns its text, or null if opening or
     * reading throws; the finally block closes the stream on the error path too.
     */
    private String getConfigContent(String fileName) {
        String content = null;
        InputStream is = null;
        try {
            is = SqApplication.getContext().getAssets().open(fileName);
            int len;
            byte buf[] = new byte[1024];
            // The whole file is decoded at once with the platform charset, so a multi-byte
            // character split across two chunks stays whole.
            ByteArrayOutputStream builder = new ByteArrayOutputStream();
            while ((len = is.read(buf)) != -1) {
                builder.write(buf, 0, len);
            }
            is.close();
            content = builder.toString();
        } catch (Exception e) {
            SqLog.d(fileName + " file dismiss or not exit！");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return content;
    }

    /**
     * 获取config中String参数的值
     *
     * @param config 配置字符串
     * @param name   参数名
     * @return 字符串value
     */
    private static String getStringValue(String config, String name) {
        if (TextUtils.isEmpty(config)) {
            return "";
        }
        try {
            JSONObject configInfo = new JSONObject(config);
            // getString throws when the key is absent, and that exception is caught below, so an
            // empty config and a missing key both give an empty string rather than null.
            return configInfo.getString(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

}
