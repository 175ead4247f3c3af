/*
 * Finds the SDK's download folder and saves bitmaps into the shared Pictures album. DOWNLOAD_DIR
 * is worked out once, when the class is loaded, so AppUtils must already hold a context by then;
 * otherwise the public Download folder is used. saveImage picks one of two ways to save depending
 * on the Android version.
 */
package com.rallabex.sdk.base.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The SDK's download folder and saving pictures to the phone's album.
 */
public class FileUtils {
    /**
     * The app's own external Download folder (no trailing separator); downloads such as hot-fix
     * patches and update apks go here.
     */
    public static final String DOWNLOAD_DIR = getDownloadDir();

    private FileUtils() {
    }

    private static String getDownloadDir() {
        Context context = AppUtils.getContext();
        // getExternalFilesDir can return null, for example when external storage is not mounted.
        File dir = context == null ? null : context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            // This fallback is the shared Download folder of external storage, not one owned by
            // the app.
            dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        }
        return dir.getAbsolutePath();
    }

    /**
     * Saves the bitmap as a PNG in the album (Pictures); true when it was written.
     */
    public static boolean saveImage(Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        Context context = AppUtils.getContext();
        // Names the file by the current time in milliseconds, so two saves in the same millisecond
        // get the same name.
        String fileName = "wan_" + System.currentTimeMillis() + ".png";
        try {
            // From Android 10 the image goes in through MediaStore: RELATIVE_PATH puts it under
            // Pictures, and no file path is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    // Returns false when no stream can be opened or the PNG cannot be written;
                    // quality 100 has no effect on PNG output.
                    return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            // Before Android 10 the file is written straight into the public Pictures folder,
            // which is created if it does not exist.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            File file = new File(dir, fileName);
            boolean saved;
            try (OutputStream out = new FileOutputStream(file)) {
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            if (saved) {
                // Asks the media scanner to index the new file so gallery apps show it; the
                // MediaStore path above needs no such step.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
            return saved;
        } catch (Exception e) {
            LogUtil.e("save image error: " + e.getMessage());
            return false;
        }
    }
}
