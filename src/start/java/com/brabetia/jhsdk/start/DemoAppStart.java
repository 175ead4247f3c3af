package com.brabetia.jhsdk.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.brabetia.jhsdk.BaseSplash;
import com.brabetia.jhsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import sdkserver.SdkServer;

/**
 * Start of the demo app under Robolectric: the server stand-in, then the launcher BaseSplash;
 * when the splash ends, BaseTest's screen is printed and saved as target/start/demo.png.
 * Given settings that the server stand-in holds (-Dsdkserver.*), 初始化 is pressed as well and
 * the dialogs init shows are printed and saved as target/start/demo-init-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoAppStart {

    @Test
    public void start() throws Exception {
        // SdkServer must be running before the splash starts, or the SDK's first requests go
        // unanswered.
        SdkServer.start();
        Activity splash = Robolectric.buildActivity(BaseSplash.class).setup().get();
        Screen.show(splash, "demo-splash");
        // Moves the looper clock past the splash delay so the splash starts the next activity.
        Screen.advance(3000);
        Activity main = Screen.followStarted(splash);
        Screen.show(main, "demo");
        // Without any sdkserver.* property the run ends at the demo screen.
        if (System.getProperties().stringPropertyNames().stream().anyMatch(name -> name.startsWith("sdkserver."))) {
            // The person grants the permissions that the first run's permission screen asks.
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            main.findViewById(R.id.shouqu_init).performClick();
            // The condition never holds, so this just runs the looper for 2 s of real time while
            // init's worker threads answer.
            Screen.idleUntil(() -> false, 2000);
            Screen.topWindow(main).findViewById(main.getResources().getIdentifier("wan_is_agree", "id",
                    main.getPackageName())).performClick();
            Screen.idleUntil(() -> false, 1000);
            // Starts the permission screen the notice opened; null when none was started.
            Screen.followStarted(main);
            Screen.idleUntil(() -> false, 3000);
            int n = 0;
            // getShownDialogs also keeps dismissed dialogs, hence the isShowing check; n counts
            // only the showing ones.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    View window = dialog.getWindow().getDecorView();
                    System.out.println("== dialog ==");
                    Screen.texts(window).forEach(text -> System.out.println("  " + text));
                    System.out.println("saved " + Screen.savePng(window, new File("target/start/demo-init-" + n++ + ".png")));
                }
            }
        }
    }
}
