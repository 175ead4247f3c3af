package com.rallabex.sdk.base.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.rallabex.sdk.base.image.ImageLoader;

import java.io.File;

/**
 * Small UI and system helpers shared by the SDK's screens: window sizes, dialog animation,
 * compound drawables, the avatar, and handing off to QQ, the browser, the clipboard and the
 * package installer.
 */
public class CommonUtils {
    private static final String KEY_USER_AVATAR = "wan_user_avatar";
    /** Width of the SDK's panels in dp, narrowed to the screen when it is smaller. */
    private static final int PANEL_WIDTH_DP = 340;
    private static final int PANEL_HEIGHT_DP = 300;

    private CommonUtils() {
    }

    /**
     * Width in pixels of the SDK's dialogs and login panels: 340dp, at most 90% of the shorter
     * screen side.
     */
    public static int getWidth(Context context) {
        return fitShortSide(context, PANEL_WIDTH_DP);
    }

    /**
     * Height in pixels of a login panel: 300dp, at most 90% of the shorter screen side.
     */
    public static int getHeight(Context context) {
        return fitShortSide(context, PANEL_HEIGHT_DP);
    }

    private static int fitShortSide(Context context, int dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Rounds to the nearest pixel: 340dp at density 2.625 is 892.5, plus 0.5 gives 893.
        int size = (int) (dp * dm.density + 0.5f);
        // The shorter side gives the same cap in portrait and landscape; multiplying before
        // dividing keeps integer precision, e.g. a 720x1280 screen caps at 648 px.
        int limit = Math.min(dm.widthPixels, dm.heightPixels) * 9 / 10;
        return Math.min(size, limit);
    }

    /**
     * A null window is ignored.
     */
    public static void setDialogAnim(Window window) {
        if (window != null) {
            window.setWindowAnimations(android.R.style.Animation_Dialog);
        }
    }

    /**
     * Puts the drawable at its own size on the left of the text.
     */
    public static void setTextViewDrawableLeft(TextView textView, int drawableId) {
        if (textView == null || drawableId == 0) {
            return;
        }
        Drawable drawable = textView.getContext().getResources().getDrawable(drawableId);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic size
        // is set first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Keeps the user's avatar address and fetches the image into the image cache.
     */
    public static void downloadUserAvatar(String avatarUrl) {
        // Stored even when empty, so an empty address clears the kept avatar and loadAvatarImage
        // then leaves the view as it is.
        SpUtil.put(KEY_USER_AVATAR, avatarUrl);
        if (!TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.getInstance().downloadImage(avatarUrl);
        }
    }

    /**
     * Shows the kept avatar, cut round; the view keeps its own image when none is kept.
     */
    public static void loadAvatarImage(ImageView imageView) {
        String avatarUrl = (String) SpUtil.get(KEY_USER_AVATAR, "");
        if (imageView != null && !TextUtils.isEmpty(avatarUrl)) {
            ImageLoader.getInstance().loadRoundImage(imageView, avatarUrl);
        }
    }

    /**
     * Opens a QQ chat with the given number.
     */
    public static void openQQ(Context context, String qq) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1"));
        // Needed when the context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShort("请先安装QQ");
        }
    }

    /**
     * Opens the address in the system browser.
     */
    public static void openSystemWeb(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShort("未找到可打开链接的浏览器");
        }
    }

    public static void copy(String text) {
        ClipboardManager cm = (ClipboardManager) AppUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * Hands the apk to the package installer. From Android 7 the file goes through the app's
     * FileProvider, whose authority is the package name + ".fileprovider".
     */
    public static void installApk(Context context, String apkPath) {
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Throws IllegalArgumentException when the manifest has no provider with this
            // authority or the file lies outside its configured paths.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
