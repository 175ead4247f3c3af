package com.dratalix.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rallabex.sdk.base.utils.ResourceUtil;

/**
 * Launcher base for games: shows the splash image centred on getSqBackgroundColor(), then calls
 * onSqSplashStop() once on the UI thread after SPLASH_TIME ms. It does not finish itself; the
 * game decides what follows.
 */
public abstract class SqSplashActivity extends Activity {
    private static final long SPLASH_TIME = 1500; //闪屏显示时长，毫秒
    /**
     * The handler is bound to the main looper, so onSqSplashStop runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable splashStop = new Runnable() {
        @Override
        public void run() {
            onSqSplashStop();
        }
    };

    /**
     * 闪屏背景颜色
     */
    public abstract int getSqBackgroundColor();

    /**
     * 闪屏结束
     */
    public abstract void onSqSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The background fills the whole screen, and the image keeps its own size, centred.
        FrameLayout layout = new FrameLayout(this);
        layout.setBackgroundColor(getSqBackgroundColor());
        ImageView splash = new ImageView(this);
        splash.setImageResource(ResourceUtil.getResDraw("sq_splash"));
        layout.addView(splash, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(layout);
        // The timer starts only after the content is set, so the full SPLASH_TIME is shown.
        handler.postDelayed(splashStop, SPLASH_TIME);
    }

    /**
     * A splash destroyed before its time (e.g. recreated) drops its pending stop, so only the
     * living instance calls onSqSplashStop.
     */
    @Override
    protected void onDestroy() {
        // The pending stop is dropped before the activity goes.
        handler.removeCallbacks(splashStop);
        super.onDestroy();
    }
}
