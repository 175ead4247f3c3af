package com.rallabex.sdk.base.callback;

/**
 * Anti-addiction answer for the user: whether they may enter the game, whether the timing report
 * should run, and the tip to show when they may not play.
 */
public interface AntiCallback {

    /**
     * The tips are shown only when isEnterGame is false.
     */
    void onSuccess(boolean isEnterGame, boolean isTimingReport, String tips);

    void onError(String msg);
}
