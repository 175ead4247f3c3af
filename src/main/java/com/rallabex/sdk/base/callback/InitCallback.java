package com.rallabex.sdk.base.callback;

/**
 * Result of SDK init.
 */
public interface InitCallback {

    void onSuccess();

    /**
     * msg is the reason to show or log.
     */
    void onError(String msg);
}
