/*
 * Reads raw configuration text from two places: an entry inside the installed APK's META-INF
 * folder, which is URL-decoded, and a file in the app's assets. Both methods catch every
 * exception, log it and return null, so callers must handle a null result. MetaManager uses these
 * results as its JSON sources.
 */
package com.rallabex.sdk.base.config;

import android.content.pm.ApplicationInfo;

import com.rallabex.sdk.base.utils.AppUtils;
import com.rallabex.sdk.base.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MetaConfig {

    /**
     * Opens the APK at ApplicationInfo.sourceDir as a zip file and reads the first matching entry
     * in full, then URL-decodes it as UTF-8.
     */
    public static String getMetaConfig(String metaFileName) {
        LogUtil.e("获取meta文件夹下的相关文件");
        ZipFile zipfile = null;
        InputStream is = null;
        String content = null;
        try {
            final String start = "META-INF/" + metaFileName;
            LogUtil.e("获取META-INF");
            ApplicationInfo appinfo = AppUtils.getContext().getApplicationInfo();
            String sourceDir = appinfo.sourceDir;
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while(entries.hasMoreElements()){
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                // This is a prefix match, so an entry named META-INF/package_config_abc also
                // matches "package_config". Only the first match in enumeration order is used.
                if(entryName.startsWith(start)) {
                    is = zipfile.getInputStream(entry);
                    byte[] bytes = new byte[1024];
                    // The whole entry is decoded at once with the platform charset, so a
                    // multi-byte character split across a 1024-byte boundary stays whole.
                    ByteArrayOutputStream builder = new ByteArrayOutputStream();
                    int realLen;
                    while((realLen = is.read(bytes)) != -1) {
                        builder.write(bytes, 0, realLen);
                    }
                    is.close();
                    String encoded = builder.toString();
                    LogUtil.e("获取META-INF config： " + encoded);
                    // URLDecoder turns '+' into a space and each %XX escape into a byte. A
                    // malformed escape throws IllegalArgumentException, which the catch below
                    // logs, and content stays null.
                    content = URLDecoder.decode(encoded, "UTF-8");
                    LogUtil.e("获取META-INF： " + content);
                    // Stops scanning once one entry has been read, so any later matching entries
                    // are ignored.
                    break;
                }
            }
            zipfile.close();
        } catch (Exception e) {
            LogUtil.e("MetaConfig date error: " + e.getMessage());
        } finally {
            try {
                if (zipfile != null) {
                    zipfile.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                LogUtil.e("MetaConfig date IOError: " + e.getMessage());
            }
        }
        // Returns null when no entry matched or when opening, reading or decoding failed.
        return content;
    }

    /**
     * Reads a whole asset file in 1024-byte chunks, turning each chunk into a String with the
     * platform charset.
     */
    public static String getConfigContent(String fileName) {
        String config = null;
        InputStream is = null;

        try {
            is = AppUtils.getContext().getAssets().open(fileName);
            byte[] bytes = new byte[1024];
            StringBuilder builder = new StringBuilder();
            int realLen = -1;
            while((realLen = is.read(bytes)) != -1) {
                builder.append(new String(bytes, 0, realLen));
            }
            is.close();
            config = builder.toString();
        } catch (Exception e) {
            LogUtil.e(fileName+" file dismiss or not exit！");
            // Returns null when the asset is missing or unreadable. The finally block still closes
            // the stream first.
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return config;
    }

}
