package com.rallabex.sdk.base.callback;

/**
 * Result of a payment.
 */
public interface PayCallback {

    void onSuccess();

    /**
     * msg is the failure reason from the pay flow.
     */
    void onError(String msg);
}
