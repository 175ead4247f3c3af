/*
 * Configures the given WebView in place and returns the same instance. It turns on JavaScript,
 * file access, DOM storage, database and app cache, and chooses the cache mode once from
 * NetUtils.isConnected(). It also appends "/" and JsName to the platform's default user agent. The
 * cache mode stays as chosen until something sets it again, so a view set up offline keeps
 * LOAD_CACHE_ELSE_NETWORK after the network returns.
 */
package com.rallabex.sdk.base.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.rallabex.sdk.base.utils.NetUtils;

public class WebHelper {

    /**
     * Public and not final, so a value assigned before init changes the user-agent suffix. With
     * the default, the agent becomes the default string followed by /AndroidBox.
     */
    public static String JsName = "AndroidBox";

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    public static WebView init(Context context, WebView webview) {
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        webSettings.setAllowFileAccess(true);
        // setSafeBrowsingEnabled exists only from API 26 (O), hence the version guard.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            webSettings.setSafeBrowsingEnabled(false);
        }
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        // 设置WebView缓存
        if (NetUtils.isConnected()) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // 开启应用程序缓存
        webSettings.setAppCacheEnabled(true);
        // The app cache files go in the app's private "appcache" directory.
        webSettings.setAppCachePath(context.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        String ua = WebSettings.getDefaultUserAgent(context) + "/" + JsName;
        webSettings.setUserAgentString(ua);
        webSettings.setBlockNetworkImage(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        return webview;
    }
}
