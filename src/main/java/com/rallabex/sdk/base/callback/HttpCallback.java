package com.rallabex.sdk.base.callback;

/**
 * Result of a WanRequest, called on the main thread: onHttpStart, then onHttpSuccess with the
 * response's data as JSON text, onHttpError with its message, or onHttpLimit when the server
 * refused for rate limiting, then onHttpEnd.
 */
public abstract class HttpCallback {

    public abstract void onHttpSuccess(String data);

    public abstract void onHttpError(String msg);

    public void onHttpStart() {
    }

    public void onHttpEnd() {
    }

    /**
     * The default does nothing; onHttpEnd still follows.
     */
    public void onHttpLimit() {
    }
}
