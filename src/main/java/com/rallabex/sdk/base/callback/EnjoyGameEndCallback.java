package com.rallabex.sdk.base.callback;

/**
 * Called when the trial play time of a user without real name runs out.
 */
public interface EnjoyGameEndCallback {

    /**
     * This is called only for users without a real name.
     */
    void enjoyGameEndCallback();
}
