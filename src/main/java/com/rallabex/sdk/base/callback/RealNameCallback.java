package com.rallabex.sdk.base.callback;

/**
 * Outcome of a real-name dialog.
 */
public interface RealNameCallback {

    void realNameSucc();

    /**
     * This is called when the user closes the dialog without finishing.
     */
    void realNameCancel();
}
