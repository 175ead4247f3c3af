/*
 * Hands one URL to the system DownloadManager, which saves the file in the public Downloads folder
 * and shows a notification while it runs and when it finishes; the call returns as soon as the
 * download is queued.
 */
package com.rallabex.sdk.base.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import com.rallabex.sdk.base.utils.LogUtil;

/**
 * desc   : 用系统 DownloadManager 下载文件到公共下载目录，通知栏显示进度和完成
 */
public class SystemDownload {

    public static void startDownload(Context context, String url) {
        // With no content disposition and no MIME type, the name comes from the URL alone: a path
        // ending in game.apk gives game.apk.
        String fileName = URLUtil.guessFileName(url, null, null);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = manager.enqueue(request);
        LogUtil.i("download " + fileName + " id=" + id);
    }
}
