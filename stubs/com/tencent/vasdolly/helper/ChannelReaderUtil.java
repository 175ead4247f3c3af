// Stand-in for the VasDolly channel reader: the channel is the zip comment of the app's package
// file; null when there is none or the file can't be read.
package com.tencent.vasdolly.helper;

import android.content.Context;

import java.util.zip.ZipFile;

/**
 * Reads the 广点通 sub-package channel from the installed package file.
 */
public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String channel = apk.getComment();
            return channel == null || channel.trim().isEmpty() ? null : channel.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
