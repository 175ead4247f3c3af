/*
 * Picks an image from the system album and turns it into a local file path. Call getInstance and
 * openAlbum, then in that Activity's onActivityResult call isSuccess. Call getPhotoPath only after
 * isSuccess has returned true on the same instance, because resultUri is set only there.
 */
package com.rallabex.sdk.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * desc   : 打开系统相册选图，并把选中的图片读成本地文件路径（供网页上传文件用）。
 * 每个实例绑定一个 Activity，由该 Activity 的 onActivityResult 交回结果。
 */
public class PhotoUtils {

    /**
     * The request code that lets isSuccess tell the album's result apart from the Activity's other
     * results.
     */
    public static final int REQUEST_CODE_ALBUM = 0x1101;

    private final Activity activity;
    private Uri resultUri;

    private PhotoUtils(Activity activity) {
        this.activity = activity;
    }

    public static PhotoUtils getInstance(Activity activity) {
        return new PhotoUtils(activity);
    }

    /**
     * 打开相册
     */
    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /**
     * 是否是相册返回的有效结果；有效时记下所选图片，随后用 getPhotoPath 取路径
     */
    public boolean isSuccess(int requestCode, int resultCode, Intent data) {
        // Rejects results for other requests, a cancelled pick, and an empty result.
        if (requestCode != REQUEST_CODE_ALBUM || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return false;
        }
        resultUri = data.getData();
        return true;
    }

    /**
     * 所选图片的本地路径：file 地址直接取路径，content 地址复制到缓存目录后返回该文件路径
     */
    public String getPhotoPath() throws Exception {
        // A file URI already names a local path, so nothing is copied.
        if ("file".equals(resultUri.getScheme())) {
            return resultUri.getPath();
        }
        // Other URIs are copied into the cache folder under a timestamped ".jpg" name, whatever
        // the image's real format.
        File file = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        InputStream in = activity.getContentResolver().openInputStream(resultUri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getPath();
    }
}
