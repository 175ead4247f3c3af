package com.rallabex.sdk.base.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * Screen size and orientation, and screenshots of an activity.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth() {
        // Uses the application context's metrics, which follow the current orientation, so no
        // activity is needed.
        return AppUtils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in pixels.
     */
    public static int getScreenHeight() {
        return AppUtils.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape() {
        return AppUtils.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Draws the activity's window into a bitmap; without the status bar the top of the window
     * down to the visible frame is cut off.
     */
    public static Bitmap screenShot(Activity activity, boolean withStatusBar) {
        View decorView = activity.getWindow().getDecorView();
        // The decor view must already be laid out; a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        if (withStatusBar) {
            return bitmap;
        }
        Rect frame = new Rect();
        decorView.getWindowVisibleDisplayFrame(frame);
        // Clamped to [0, height - 1] so the crop always keeps at least one row, e.g. top 63 on a
        // 2340-high window gives a 2277-high bitmap.
        int top = Math.max(0, Math.min(frame.top, bitmap.getHeight() - 1));
        // A hidden status bar or an unknown frame gives the full bitmap back uncropped.
        if (top == 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), bitmap.getHeight() - top);
    }
}
