/*
 * Downloads an image with a GET on a new thread per call, decodes it, and reports back on the main
 * thread through DownloadBitmapCallback. A 200 reply that decodes gives onSuccess. Any other
 * status, an undecodable body or an exception gives onError with a message.
 */
package com.rallabex.sdk.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.rallabex.sdk.base.utils.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * desc   : 网络下载图片：HttpURLConnection 在工作线程下载并解码，结果回到主线程。
 * 存入本地/内存缓存由回调方处理（ImageLoader 会先缩放再存）。
 */
public class NetCacheUtils {

    private final LocalCacheUtils mLocalCacheUtils;
    private final MemoryCacheUtils mMemoryCacheUtils;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NetCacheUtils(LocalCacheUtils localCacheUtils, MemoryCacheUtils memoryCacheUtils) {
        mLocalCacheUtils = localCacheUtils;
        mMemoryCacheUtils = memoryCacheUtils;
    }

    public void getBitmapFromNet(final String url, final DownloadBitmapCallback callback) {
        // A plain thread per call with no pool, so many concurrent downloads mean as many threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // 10 s limits for connecting and for each read.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("GET");
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                        if (bitmap == null) {
                            // Decoding returns null when the body is not an image; this is
                            // reported as an error rather than a success carrying null.
                            error = "图片解析失败";
                        }
                    } else {
                        // The message ends with the HTTP status, for example 404.
                        error = "图片下载失败：" + conn.getResponseCode();
                    }
                } catch (Exception e) {
                    LogUtil.e("download image failed: " + e.getMessage());
                    error = "图片下载失败";
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Copied into final locals so the main-thread runnable can read them.
                final Bitmap result = bitmap;
                final String msg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // One callback per download: onSuccess only with a non-null bitmap,
                        // otherwise onError with the message set above.
                        if (result != null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onError(msg);
                        }
                    }
                });
            }
        }).start();
    }
}
