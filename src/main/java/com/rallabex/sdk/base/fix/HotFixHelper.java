/*
 * Asks the server whether a hot-fix file applies and records the answer in the "wan_game_info"
 * preferences. When one is wanted and its file is not yet in FileUtils.DOWNLOAD_DIR, it downloads
 * the file and records the saved path. The HTTP callback and the download listener both write
 * through one Editor, which is created before the request.
 */
package com.rallabex.sdk.base.fix;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.thread.DownloadAsyncTask;
import com.rallabex.sdk.base.utils.FileUtils;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;

import java.io.File;

public class HotFixHelper {

    private static HotFixHelper instance;
    private static String FiX_STATUS_KEY = "wan_fix_status";
    private static String FIX_FILE_NAME_KEY = "wan_fix_file_name";

    private HotFixHelper() {
    }

    /**
     * Lazily created singleton; the second null check inside the lock stops two threads that both
     * saw null from creating two instances.
     */
    public static HotFixHelper getInstance() {
        if (instance == null) {
            synchronized (HotFixHelper.class) {
                if (instance == null) {
                    instance = new HotFixHelper();
                }
            }
        }
        return instance;
    }

    public void getSeverFix(final Activity activity) {
        final SharedPreferences sharedPreferences = activity.getSharedPreferences("wan_game_info", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = sharedPreferences.edit();
        WanRequestHelper.hotFix(activity, null, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                String is_fix = JsonUtils.getStringValue(data, "is_fix");
                boolean fixStatus = false;
                if (!TextUtils.isEmpty(is_fix) && "1".equals(is_fix)) {
                    fixStatus = true;
                }
                // The status is stored before the URL is checked, so any response other than "1"
                // overwrites an earlier true with false.
                edit.putBoolean(FiX_STATUS_KEY, fixStatus);
                edit.apply();
                String file_url = JsonUtils.getStringValue(data, "file_url");
                LogUtil.i("是否需要热修复:" + fixStatus + ":" + file_url);
                if (!fixStatus || TextUtils.isEmpty(file_url)) {
                    return;
                }
                // Keeps the leading separator, so for a URL ending in "files/patch.dex" the name
                // is "/patch.dex", which is appended straight to DOWNLOAD_DIR.
                String fileName = file_url.substring(file_url.lastIndexOf(File.separator));
                String fileSavePath = FileUtils.DOWNLOAD_DIR + fileName;
                File file = new File(fileSavePath);
                // If the file already exists, the download is skipped and the stored file name is
                // left as it was.
                if (!file.exists()) {
                    LogUtil.i("修复下载");
                    DownloadAsyncTask.getInstance(activity).setOnDownloadListener(new DownloadAsyncTask.DownloadListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onDownload(int progress) {

                        }

                        @Override
                        public void onFinish(String filePath) {
                            LogUtil.e("下载完成" + filePath);
                            // Only a finished download records the path; an error leaves the key
                            // unchanged.
                            edit.putString(FIX_FILE_NAME_KEY, filePath);
                            edit.apply();
                        }

                        @Override
                        public void onError(String msg) {
                            LogUtil.e("下载失败：" + msg);
                        }
                    }).execute(file_url);
                }
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.e("获取修复状态失败：" + msg);
            }
        });
    }
}
