package com.rallabex.sdk.base.callback;

import com.rallabex.sdk.base.bean.User;

/**
 * Login and logout results for the game.
 */
public interface UserCallback {

    void onLoginSuccess(User user);

    void onLoginError(String msg);

    /**
     * This is called when the game is logged out.
     */
    void onLogout();
}
