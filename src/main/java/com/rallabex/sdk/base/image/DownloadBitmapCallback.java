/*
 * Receives the outcome of NetCacheUtils.getBitmapFromNet on the main thread; each download calls
 * exactly one of the two methods.
 */
package com.rallabex.sdk.base.image;

import android.graphics.Bitmap;

/**
 * desc   : 网络图片下载结果，回调在主线程
 */
public interface DownloadBitmapCallback {

    void onSuccess(Bitmap bitmap);

    void onError(String msg);
}
