package com.rallabex.sdk.base.callback;

/**
 * Called when the user confirms leaving the game in the SDK's exit dialog.
 */
public interface ExitCallback {

    /**
     * This is called only after the user confirms in the exit dialog.
     */
    void onSuccess();
}
