package com.brabetia.jhsdk.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives an app under Robolectric the way a person would see it: runs the main looper while
 * the SDK's worker threads answer, follows started activities, and reads or saves what a window
 * shows. The start launchers and the tests share it.
 */
public final class Screen {

    private Screen() {
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        // Wall clock, not looper time, because the SDK's worker threads run in real time.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // idle runs only the tasks due now; it does not move the looper clock.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // Checked after the condition, so a millis of 0 still runs the looper once and checks
            // once.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with one last check.
                return condition.getAsBoolean();
            }
        }
    }

    /** Lets the main looper's clock run on by the given time (timers, splash delays). */
    public static void advance(long millis) {
        // Moves the looper clock by millis and runs the tasks due on the way; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Starts the activity that the given one started last, and brings it to the resumed state. */
    public static Activity followStarted(Activity from) {
        // The intent is taken off the list, so each started activity is followed once; null when
        // nothing was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            // Needs an intent with an explicit component; implicit intents have none.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup takes the activity through create, start, postCreate, resume and visible.
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The top window of an activity: the dialog shown last over it, when one shows, else the activity. */
    public static View topWindow(Activity activity) {
        // Only the latest dialog counts, even when another activity showed it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    /** The texts of every shown TextView (buttons included) under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the view as it is laid out into a PNG file. */
    public static File savePng(View view, File file) throws IOException {
        // At least 1 x 1, so a view not yet laid out still gives a (blank) file.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates the parent folders as needed; an existing file is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Prints the texts of the top window and saves its PNG under target/start/. */
    public static void show(Activity activity, String name) throws IOException {
        View window = topWindow(activity);
        System.out.println("== " + activity.getClass().getName() + " ==");
        for (String text : texts(window)) {
            System.out.println("  " + text);
        }
        File png = savePng(window, new File("target/start/" + name + ".png"));
        System.out.println("saved " + png.getPath());
    }
}
