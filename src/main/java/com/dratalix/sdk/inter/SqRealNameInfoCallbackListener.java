package com.dratalix.sdk.inter;

/**
 * The game's listener for DrataLix.getSqRealNameInfo; exactly one method is called, with the
 * logged-in user's id.
 */
public interface SqRealNameInfoCallbackListener {

    /**
     * Real-named but under age: anti-addiction rules apply.
     */
    void needAntiIndulge(String uid, int age);

    /**
     * No limits: anti-addiction is off or the user is a real-named adult.
     */
    void normalGame(String uid);

    /**
     * Anti-addiction is on and the user is not real-named yet.
     */
    void needRealNameAndAntiIndulge(String uid);
}
