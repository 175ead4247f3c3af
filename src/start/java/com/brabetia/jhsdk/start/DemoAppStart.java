package com.brabetia.jhsdk.start;

import android.app.Activity;

import com.brabetia.jhsdk.BaseSplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import sdkserver.SdkServer;

/**
 * Start of the demo app under Robolectric: the server stand-in, then the launcher BaseSplash;
 * when the splash ends, BaseTest's screen is printed and saved as target/start/demo.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoAppStart {

    @Test
    public void start() throws Exception {
        SdkServer.start();
        Activity splash = Robolectric.buildActivity(BaseSplash.class).setup().get();
        Screen.show(splash, "demo-splash");
        Screen.advance(3000);
        Activity main = Screen.followStarted(splash);
        Screen.show(main, "demo");
    }
}
