package com.rallabex.sdk.base.callback;

/**
 * End of the checks after login (phone binding, real name, anti-addiction).
 */
public interface LoginCertificateCallback {

    void enterGameSucc();

    /**
     * err describes the check that stopped entry.
     */
    void enterGameFail(String err);
}
