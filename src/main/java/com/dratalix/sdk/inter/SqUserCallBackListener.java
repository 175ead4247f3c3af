package com.dratalix.sdk.inter;

import com.dratalix.sdk.bean.SqUser;

/**
 * The game's listener for login and logout; ext is the text the game passed to the login or
 * logout call.
 */
public interface SqUserCallBackListener {

    /**
     * ext is the text given to the latest login call.
     */
    void onLoginSuccess(SqUser sqUser, Object ext);

    void onLoginFailed(String msg, Object ext);

    void onLogout(Object ext);
}
