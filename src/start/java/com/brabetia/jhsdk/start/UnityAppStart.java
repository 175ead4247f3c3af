package com.brabetia.jhsdk.start;

import android.app.Activity;

import com.lantafen.b1_sq.B1SqSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import sdkserver.SdkServer;

/**
 * Start of the Unity bridge app under Robolectric: the server stand-in, then the launcher
 * B1SqSplash; when the splash ends, the next screen (on a first run the privacy dialog) is
 * printed and saved as target/start/unity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityAppStart {

    @Test
    public void start() throws Exception {
        // Started before the splash so the splash's requests reach SdkServer.
        SdkServer.start();
        Activity splash = Robolectric.buildActivity(B1SqSplash.class).setup().get();
        Screen.show(splash, "unity-splash");
        // 3 s of looper time passes the splash delay, and the splash then starts the next
        // activity.
        Screen.advance(3000);
        Activity next = Screen.followStarted(splash);
        Screen.show(next, "unity");
    }
}
