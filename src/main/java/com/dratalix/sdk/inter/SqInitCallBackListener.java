package com.dratalix.sdk.inter;

/**
 * The game's listener for the result of DrataLix.initSDK.
 */
public interface SqInitCallBackListener {

    void onInitSuccess();

    /**
     * The message comes from the SDK's init error.
     */
    void onInitFail(String msg);
}
