/*
 * Disk cache for downloaded bitmaps, stored in an images folder under the app cache directory.
 * Each URL maps to one file named by its MD5. Reads and writes catch their errors, so a cache
 * failure only logs and returns null or skips the write.
 */
package com.rallabex.sdk.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * desc   : 图片本地缓存：应用缓存目录下 images/，文件名为地址的 MD5，PNG 格式
 */
public class LocalCacheUtils {

    private static final String CACHE_DIR = "images";

    private File getCacheFile(String url) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // BigInteger with signum 1 keeps the digest positive, and %032x pads leading zeros, so
        // every name is exactly 32 hex characters.
        String name = String.format("%032x", new BigInteger(1, md5.digest(url.getBytes("UTF-8"))));
        File dir = new File(AppUtils.getContext().getCacheDir(), CACHE_DIR);
        return new File(dir, name);
    }

    public Bitmap getBitmapFromLocal(String url) {
        try {
            File file = getCacheFile(url);
            if (!file.exists()) {
                return null;
            }
            // Also yields null when the file exists but cannot be decoded as an image.
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            LogUtil.e("read image cache failed: " + e.getMessage());
            return null;
        }
    }

    public void setBitmapToLocal(String url, Bitmap bitmap) {
        try {
            File file = getCacheFile(url);
            File dir = file.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 100 is ignored and pixels are stored
                // unchanged.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            LogUtil.e("write image cache failed: " + e.getMessage());
        }
    }
}
