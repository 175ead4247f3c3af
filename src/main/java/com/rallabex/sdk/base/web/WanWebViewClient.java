/*
 * Decides where links in SDK web pages go: http and https load inside the WebView, while any other
 * scheme becomes an ACTION_VIEW intent for the system. It also cancels pages with certificate
 * errors.
 */
package com.rallabex.sdk.base.web;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallabex.sdk.base.utils.LogUtil;

/**
 * desc   : SDK 网页的 WebViewClient：http/https 在本页内打开，其它协议（QQ、电话、应用跳转等）交给系统
 */
public class WanWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the page itself.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is set because the view's context is not required to be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            // When no app handles the scheme, the exception is only logged. The method still
            // returns true, so the WebView does not try to load the URL.
            LogUtil.i("no app for url: " + url);
        }
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // A certificate error cancels the load instead of proceeding.
        handler.cancel();
    }
}
