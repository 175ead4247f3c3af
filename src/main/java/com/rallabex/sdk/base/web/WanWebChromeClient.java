/*
 * Gives SDK web pages the older openFileChooser callbacks. All three forms end by returning no
 * file unless a subclass overrides the three-argument form.
 */
package com.rallabex.sdk.base.web;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * desc   : SDK 网页的 WebChromeClient，带旧版系统（5.0 以下）网页选择文件的 openFileChooser 回调；
 * 5.0 及以上走 onShowFileChooser。默认不选文件，直接回传空结果，由使用方覆写去打开相册。
 */
public class WanWebChromeClient extends WebChromeClient {

    /** Android 3.0 以下 */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // The shorter forms forward with empty strings, so a subclass needs to override only the
        // three-argument form.
        openFileChooser(uploadMsg, "", "");
    }

    /** Android 3.0 - 4.0 */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, "");
    }

    /** Android 4.1 - 4.4 */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The callback is still answered with null so the page is not left waiting for a pick.
        uploadMsg.onReceiveValue(null);
    }
}
