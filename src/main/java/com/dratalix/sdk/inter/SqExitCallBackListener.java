package com.dratalix.sdk.inter;

/**
 * The game's listener for DrataLix.exit: onChannelExit when the SDK's own exit dialog was
 * confirmed, onGameExit when the game is to ask the player itself.
 */
public interface SqExitCallBackListener {

    /**
     * DrataLix.exit never calls this; only onChannelExit comes from it.
     */
    void onGameExit();

    void onChannelExit();
}
