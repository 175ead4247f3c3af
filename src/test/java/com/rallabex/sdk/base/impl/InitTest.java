/*
 * Drives SDK init from the demo's init button. The permission notice is agreed to, the permission
 * activity the demo starts is followed until it finishes, and then the toast and InitImpl's flags
 * are checked. Other tests vary the setup: one swaps the server's sdk/init route to force a
 * refusal, one destroys a game activity to end init, and one holds update data in sdkserver system
 * properties and follows the update dialog to its downloads. The swapped route and the properties
 * are restored in finally blocks, so a failing assert does not leave them set.
 */
package com.rallabex.sdk.base.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brabetia.jhsdk.BaseTest;
import com.brabetia.jhsdk.Driver;
import com.brabetia.jhsdk.R;
import com.brabetia.jhsdk.start.Screen;
import com.dratalix.sdk.DrataLix;
import com.dratalix.sdk.inter.SqInitCallBackListener;
import com.rallabex.sdk.base.utils.FileUtils;
import com.rallabex.sdk.ui.activity.WanInitActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

/**
 * The demo's 初始化 button through DrataLix.initSDK, InitImpl, the permission notice, the
 * first-run permission screen and the init request, to the toasts BaseTest shows.
 */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    /**
     * A new folder per test holds the apk and patch files that the update test serves. JUnit
     * deletes it when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void settle() {
        Driver.settle();
    }

    @Test
    public void initSucceedsAndTheNoticeAndPermissionScreenShowOnlyOnce() {
        BaseTest demo = Driver.startDemo();
        Driver.click(demo, R.id.shouqu_init);
        // idleUntil returns whether the condition came true within Driver.WAIT, so this assert
        // fails if the notice never appears.
        assertTrue("permission notice", Screen.idleUntil(() -> Driver.dialogView("wan_is_agree") != null, Driver.WAIT));
        Driver.dialogView("wan_is_agree").performClick();
        Screen.idleUntil(() -> shadowOf(demo).peekNextStartedActivity() != null, Driver.WAIT);
        // followStarted returns the activity the demo started, here the first-run permission
        // screen. That screen finishes itself before the success toast appears.
        Activity permission = Screen.followStarted(demo);
        assertTrue(permission instanceof WanInitActivity);
        assertTrue(Screen.idleUntil(permission::isFinishing, Driver.WAIT));
        Driver.waitToast("初始化成功");
        assertTrue(InitImpl.getInstance().isInit());
        // is_visitor_mode "1" from the server turns visitor mode on
        assertTrue(VisitorImpl.getInstance().isOpenVisitorMode());
        // the server's custom game number shows as the bottom toast dialog
        assertTrue(Driver.dialogTexts().toString(), Driver.dialogTexts().contains("本游戏为演示版本，仅供测试"));

        // Counting the dialogs shown so far lets the second init be checked against only the
        // dialogs it adds. Resetting the toasts means the wait below cannot be satisfied by the
        // first run's toast.
        int shown = ShadowDialog.getShownDialogs().size();
        ShadowToast.reset();
        Driver.click(demo, R.id.shouqu_init);
        Driver.waitToast("初始化成功");
        List<Dialog> later = ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size());
        for (Dialog dialog : later) {
            assertNull("notice shown again", viewIn(dialog, "wan_is_agree"));
        }
        // A second init must not start the permission screen again, so the started-activity queue
        // stays empty.
        assertNull("permission screen opened again", shadowOf(demo).peekNextStartedActivity());
    }

    /**
     * Assets fix the channel id (Constants are read once), so the failure comes from the server
     * refusing init, the error path InitImpl takes for any init answer but success; and from a
     * null activity, which SdkManager refuses before InitImpl.
     */
    @Test
    public void initRefusedReachesTheGameAndLoginStaysRefused() throws Exception {
        BaseTest demo = Driver.startDemo();
        SdkServer server = SdkServer.get();
        // Keeps the normal sdk/init handler, read from the server's private routes map, so the
        // finally block can put it back for the tests that follow.
        SdkServer.Handler init = routes(server).get("sdk/init");
        // The refusal message is appended to the failure prefix in the toast. For example, 渠道已停用
        // becomes 初始化失败:渠道已停用.
        server.route("sdk/init", form -> {
            throw new SdkServer.Refusal("渠道已停用");
        });
        try {
            Driver.click(demo, R.id.shouqu_init);
            Screen.idleUntil(() -> Driver.dialogView("wan_is_agree") != null, Driver.WAIT);
            Driver.dialogView("wan_is_agree").performClick();
            Screen.idleUntil(() -> shadowOf(demo).peekNextStartedActivity() != null, Driver.WAIT);
            Screen.followStarted(demo);
            assertEquals("初始化失败:渠道已停用", Driver.waitToast("初始化失败"));
        } finally {
            server.route("sdk/init", init);
        }
        // After a refused init the SDK is not inited, so login is refused with the before-init
        // message.
        assertFalse(InitImpl.getInstance().isInit());
        Driver.click(demo, R.id.shouqu_login);
        Driver.waitToast("login error : can't login before sdk init");

        // A one-element array lets the anonymous listener store a result the test can read. If
        // neither callback runs it stays null, and the equality check fails.
        String[] failed = new String[1];
        // The assert reads failed[0] right after this call, so the refusal of a null activity must
        // reach the listener before initSDK returns.
        DrataLix.getInstance(demo).initSDK(null, new SqInitCallBackListener() {
            @Override
            public void onInitSuccess() {
                failed[0] = "success";
            }

            @Override
            public void onInitFail(String msg) {
                failed[0] = msg;
            }
        });
        assertEquals("sdk init fail: activity is null!! ", failed[0]);
    }

    @Test
    public void destroyingTheGameActivityEndsInit() {
        Driver.startDemo();
        // A second game activity, separate from the demo, is inited and then paused, stopped and
        // destroyed. Its destruction ends init, so a fresh activity's login is refused.
        ActivityController<BaseTest> game = Robolectric.buildActivity(BaseTest.class).setup();
        Driver.init(game.get());
        game.pause().stop().destroy();
        BaseTest again = Robolectric.buildActivity(BaseTest.class).setup().get();
        Driver.click(again, R.id.shouqu_login);
        Driver.waitToast("login error : can't login before sdk init");
    }

    /**
     * A start holding a newer game version, a notice and a patch: the update dialog shows the
     * notice, 稍后更新 ends init, 立即更新 downloads the apk and hands it to the installer, and the
     * patch is downloaded.
     */
    @Test
    public void aHeldUpdateNoticeAndPatchReachTheirDialogsAndDownloads() throws Exception {
        // The downloaded files keep these names inside FileUtils.DOWNLOAD_DIR, and the later reads
        // look them up by name.
        File apk = tmp.newFile("game-10000.apk");
        Files.write(apk.toPath(), "apk bytes".getBytes(StandardCharsets.UTF_8));
        File patch = tmp.newFile("fix-1.jar");
        Files.write(patch.toPath(), "patch bytes".getBytes(StandardCharsets.UTF_8));
        // These values must be set before startDemo, so that the first init already meets the
        // update dialog with this notice.
        Map<String, String> held = Map.of("sdkserver.gameVersionCode", "10000", "sdkserver.updateApk", apk.getPath(),
                "sdkserver.notice", "新版本上线：修复登录问题 #2，100%", "sdkserver.patch", patch.getPath());
        // System properties last for the whole JVM, so the finally block clears every key in held,
        // even when an assert fails.
        held.forEach(System::setProperty);
        try {
            BaseTest demo = Driver.startDemo();
            Driver.pressInit(demo);
            assertTrue(Screen.idleUntil(() -> Driver.dialogView("tv_update_dialog_cancel") != null, Driver.WAIT));
            // The notice, with its #, % and full-width punctuation, must arrive intact both as the
            // dialog's plain text and inside the data loaded into the tips WebView.
            assertEquals("新版本上线：修复登录问题 #2，100%", ((TextView) Driver.dialogView("tv_update_dialog_content")).getText().toString());
            WebView notice = Driver.dialogView("wan_tv_tips_content");
            assertTrue(shadowOf(notice).getLastLoadDataWithBaseURL().data.contains("新版本上线：修复登录问题 #2，100%"));
            Driver.dialogView("tv_update_dialog_cancel").performClick();
            Driver.waitToast("初始化成功");
            File fetched = new File(FileUtils.DOWNLOAD_DIR, patch.getName());
            // The file shows as soon as the download opens it; its bytes land after.
            assertTrue(Screen.idleUntil(() -> fetched.length() == patch.length(), Driver.WAIT));
            assertEquals("patch bytes", Files.readString(fetched.toPath()));

            // FileUtils keeps the Download folder of the first test that used it; the app's external
            // storage stays that one here, as it does on a device.
            ReflectionHelpers.setStaticField(ShadowEnvironment.class, "EXTERNAL_FILES_DIR",
                    Paths.get(FileUtils.DOWNLOAD_DIR, "../../../..").normalize());
            // A second init shows the update dialog again. Its ok button starts the apk download,
            // and followStarted is given the activity that the click started.
            Driver.pressInit(demo);
            assertTrue(Screen.idleUntil(() -> Driver.dialogView("tv_update_dialog_ok") != null, Driver.WAIT));
            Driver.dialogView("tv_update_dialog_ok").performClick();
            Screen.followStarted(demo);
            // Once the apk is saved, an install intent with the package-archive MIME type is
            // started. Its file holds exactly the bytes that were served.
            assertTrue(Screen.idleUntil(() -> shadowOf(demo).peekNextStartedActivity() != null, Driver.WAIT));
            Intent install = shadowOf(demo).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("apk bytes", Files.readString(new File(FileUtils.DOWNLOAD_DIR, apk.getName()).toPath()));
        } finally {
            held.keySet().forEach(System::clearProperty);
        }
    }

    /**
     * The routes field is private and has no getter, so it is read by reflection. The cast is
     * unchecked because Field.get returns Object.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, SdkServer.Handler> routes(SdkServer server) throws Exception {
        Field field = SdkServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        return (Map<String, SdkServer.Handler>) field.get(server);
    }

    /**
     * Looks a view up by resource name inside one dialog's window only. A dialog with no window
     * counts as not holding the view.
     */
    private static View viewIn(Dialog dialog, String name) {
        int id = dialog.getContext().getResources().getIdentifier(name, "id", dialog.getContext().getPackageName());
        return dialog.getWindow() == null ? null : dialog.getWindow().getDecorView().findViewById(id);
    }
}
