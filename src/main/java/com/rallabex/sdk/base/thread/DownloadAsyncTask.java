/*
 * Opens the connection with HttpURLConnection, streams the body to the file in 8 KB chunks, and
 * publishes progress only when the whole percent changes. A failure is kept in errorMsg on the
 * worker thread and read in onPostExecute, which detects it by a null path. The listener must be
 * set before execute, because onPreExecute already calls it.
 */
package com.rallabex.sdk.base.thread;

import android.content.Context;
import android.os.AsyncTask;

import com.rallabex.sdk.base.utils.FileUtils;
import com.rallabex.sdk.base.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file into FileUtils.DOWNLOAD_DIR, named after the last part of its URL. The
 * download runs on a worker thread; the listener hears onStart, onDownload (percent), and then
 * onFinish with the file's path or onError, all on the main thread. A task runs once, so
 * getInstance gives a new one each call.
 */
public class DownloadAsyncTask extends AsyncTask<String, Integer, String> {

    /**
     * 15 seconds, used for connecting and for each read.
     */
    private static final int TIMEOUT = 15000;

    private DownloadListener downloadListener;
    /**
     * Written on the worker thread and read in onPostExecute after the background work has ended.
     */
    private String errorMsg;

    private DownloadAsyncTask() {
    }

    public static DownloadAsyncTask getInstance(Context context) {
        return new DownloadAsyncTask();
    }

    public DownloadAsyncTask setOnDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
        return this;
    }

    @Override
    protected void onPreExecute() {
        if (downloadListener != null) {
            downloadListener.onStart();
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        // Only the first URL is downloaded; any further arguments are ignored.
        String url = urls[0];
        File file = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int code = connection.getResponseCode();
            // Any status other than 200 ends the download before a file is created.
            if (code != HttpURLConnection.HTTP_OK) {
                errorMsg = "download failed, http code " + code;
                return null;
            }
            File dir = new File(FileUtils.DOWNLOAD_DIR);
            dir.mkdirs();
            // The name is everything after the last '/', query string included; an existing file
            // with that name is overwritten.
            file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
            // -1 when the server sends no length; then no progress is published and only the final
            // callback follows.
            long total = connection.getContentLength();
            long done = 0;
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // Worked: 4,096 of 8,192 bytes gives 50. Later chunks that still round to
                        // 50 are not published again.
                        int progress = (int) (done * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            publishProgress(progress);
                        }
                    }
                }
            }
            LogUtil.i("download finish: " + file.getAbsolutePath());
            return file.getAbsolutePath();
        } catch (Exception e) {
            // A partly written file is removed, so it is not taken for a finished download.
            if (file != null) {
                file.delete();
            }
            errorMsg = "download failed: " + e.getMessage();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (downloadListener != null) {
            downloadListener.onDownload(values[0]);
        }
    }

    @Override
    protected void onPostExecute(String path) {
        // With no listener the result is dropped, though a downloaded file stays on disk.
        if (downloadListener == null) {
            return;
        }
        // A null path means an error branch ran and set errorMsg.
        if (path == null) {
            LogUtil.e(errorMsg);
            downloadListener.onError(errorMsg);
        } else {
            downloadListener.onFinish(path);
        }
    }

    public interface DownloadListener {
        void onStart();

        void onDownload(int progress);

        void onFinish(String path);

        void onError(String msg);
    }
}
