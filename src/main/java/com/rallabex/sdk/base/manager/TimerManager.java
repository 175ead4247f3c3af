/*
 * Both timers post Runnables on one main-looper Handler and keep the current Runnable in a field.
 * Starting either one first removes its earlier posting, and destroyTimer can cancel both. The
 * trial timer adds one second to the played time in SpUtil every second and fires its callback
 * once the total reaches an hour. The report timer reposts itself at a fixed interval taken from
 * the init param. Starting the trial needs a logged-in user and the report needs
 * AntiAddictionImpl's timing-report flag; otherwise each start call does nothing.
 */
package com.rallabex.sdk.base.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.rallabex.sdk.base.bean.InitParam;
import com.rallabex.sdk.base.callback.EnjoyGameEndCallback;
import com.rallabex.sdk.base.callback.TimingReportCallback;
import com.rallabex.sdk.base.impl.AntiAddictionImpl;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;

/**
 * Game timers on the main thread: the one-hour trial play of a user who is not real-named (its
 * played time is kept per user id, so it adds up over sessions), and the periodic anti-addiction
 * report. Both stop in destroyTimer (onStop, pay, logout) and are started again by their callers.
 */
public class TimerManager {
    private static TimerManager instance;

    /** 未实名体验游戏时长：1小时 */
    private static final long ENJOY_TOTAL_TIME = 60 * 60 * 1000L;
    /**
     * One tick. Played time is saved per second, so time between the last tick and a stop is not
     * counted.
     */
    private static final long ENJOY_STEP_TIME = 1000L;
    /**
     * The user id is appended, so each user's played time has its own SpUtil entry.
     */
    private static final String KEY_ENJOY_TIME = "enjoy_game_time_";
    /** 初始化未给出上报间隔（upload_interval_time，秒）时的默认间隔 */
    private static final long DEFAULT_REPORT_INTERVAL = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable antiRunnable;
    private Runnable reportRunnable;

    private TimerManager() {
    }

    public static TimerManager getInstance() {
        if (instance == null) {
            synchronized (TimerManager.class) {
                if (instance == null) {
                    instance = new TimerManager();
                }
            }
        }
        return instance;
    }

    /**
     * 未实名用户的体验游戏计时，累计满1小时回调 enjoyGameEndCallback
     */
    public void startAntiTimer(Activity activity, String userId, final EnjoyGameEndCallback enjoyGameEndCallback) {
        // onStart restarts this for whoever is stored; the trial only runs for a logged-in user.
        if (!LoginImpl.getInstance().isLogin()) {
            return;
        }
        // Removes any earlier trial posting, so two runnables never add time for the same second.
        stopAntiTimer();
        final String key = KEY_ENJOY_TIME + userId;
        LogUtil.i("start enjoy timer, played: " + getPlayedTime(key) + "ms");
        antiRunnable = new Runnable() {
            @Override
            public void run() {
                // Worked: a saved 3,599,000 ms plus 1000 gives 3,600,000, which reaches
                // ENJOY_TOTAL_TIME, so the callback fires and nothing is reposted.
                long played = getPlayedTime(key) + ENJOY_STEP_TIME;
                SpUtil.put(key, played);
                if (played >= ENJOY_TOTAL_TIME) {
                    // Cleared before the callback, so a callback that starts the timer again keeps
                    // its new runnable.
                    antiRunnable = null;
                    enjoyGameEndCallback.enjoyGameEndCallback();
                } else {
                    handler.postDelayed(this, ENJOY_STEP_TIME);
                }
            }
        };
        // The first tick comes one second after the start; a user already at or past the hour gets
        // the callback on that tick.
        handler.postDelayed(antiRunnable, ENJOY_STEP_TIME);
    }

    /**
     * 防沉迷定时上报，按初始化的 upload_interval_time（秒）间隔回调 timingReportCallback
     */
    public void startTimingReport(final TimingReportCallback timingReportCallback) {
        // Only when the last anti-addiction answer for the current user asked for it.
        if (!AntiAddictionImpl.getInstance().isTimingReport()) {
            return;
        }
        stopTimingReport();
        final long interval = getReportInterval();
        LogUtil.i("start timing report, interval: " + interval + "ms");
        reportRunnable = new Runnable() {
            @Override
            public void run() {
                // Reposting before the callback lets a stop made from inside the callback remove
                // the next run.
                handler.postDelayed(this, interval);
                timingReportCallback.timingReportCallback();
            }
        };
        handler.postDelayed(reportRunnable, interval);
    }

    /**
     * 停止所有计时
     */
    public void destroyTimer() {
        stopAntiTimer();
        stopTimingReport();
    }

    private void stopAntiTimer() {
        if (antiRunnable != null) {
            handler.removeCallbacks(antiRunnable);
            antiRunnable = null;
        }
    }

    private void stopTimingReport() {
        if (reportRunnable != null) {
            handler.removeCallbacks(reportRunnable);
            reportRunnable = null;
        }
    }

    private long getPlayedTime(String key) {
        // A missing entry reads as 0.
        return (Long) SpUtil.get(key, 0L);
    }

    private long getReportInterval() {
        InitParam initParam = InitImpl.getInstance().getInitParam();
        String seconds = initParam == null ? null : initParam.getUpload_interval_time();
        if (!TextUtils.isEmpty(seconds)) {
            try {
                // Worked: "300" becomes 300,000 ms. Zero, negative and non-numeric values, and a
                // missing init param or field, fall back to the five-minute default.
                long interval = Long.parseLong(seconds.trim()) * 1000L;
                if (interval > 0) {
                    return interval;
                }
            } catch (NumberFormatException e) {
                LogUtil.e("upload_interval_time: " + seconds);
            }
        }
        return DEFAULT_REPORT_INTERVAL;
    }
}
