/*
 * Drives the demo's exit flow. openExit clicks the quit button and returns the exit dialog that is
 * showing. Each test then clicks dialog views by resource name and checks three things: whether
 * the dialog is showing, whether the demo is finishing, and whether a kill of this process was
 * recorded. The second test also shows that the dialog's rows refuse a user who has not logged in,
 * and open a web page once a visitor is logged in.
 */
package com.rallabex.sdk.base.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;


import com.brabetia.jhsdk.BaseTest;
import com.brabetia.jhsdk.Driver;
import com.brabetia.jhsdk.R;
import com.rallabex.sdk.ui.activity.WanWebActivity;
import com.rallabex.sdk.ui.dialog.ExitDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

/**
 * The demo's 退出游戏 button through DrataLix.exit, ExitImpl and ExitDialog. On onChannelExit the
 * demo finishes and kills its process; under Robolectric the kill is only recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @After
    public void settle() {
        Driver.settle();
    }

    @Test
    public void exitConfirmedCallsTheGamesExit() {
        BaseTest demo = Driver.startDemo();
        Dialog exit = openExit(demo);
        // The left common button confirms the exit. After the click the dialog is closed, the demo
        // is finishing, and the shadow process has recorded a kill of this pid.
        Driver.dialogView("wan_tv_common_btn_left").performClick();
        assertFalse(exit.isShowing());
        assertTrue(demo.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void keepGameClosesAndTheRowsNeedLogin() {
        BaseTest demo = Driver.startDemo();
        Dialog exit = openExit(demo);
        // The big theme button keeps the game running: the dialog closes but nothing finishes or
        // is killed, so the same activity can open the dialog again below.
        Driver.dialogView("wan_tv_theme_big_btn").performClick();
        assertFalse(exit.isShowing());
        assertFalse(demo.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        openExit(demo);
        // Before login the gift row only shows a toast. peekNextStartedActivity confirms nothing
        // was started, without taking anything off the queue.
        Driver.dialogView("rl_receive_gift").performClick();
        Driver.waitToast("请先登录");
        assertNull(shadowOf(demo).peekNextStartedActivity());

        Driver.loginVisitor(demo);
        // getNextStartedActivity removes one started intent per call, so this loop empties the
        // queue. Without it, the read below would return an activity that login opened instead of
        // the web page.
        while (shadowOf(demo).getNextStartedActivity() != null) {
            // drop what login started
        }
        exit = openExit(demo);
        Driver.dialogView("rl_recommend_game").performClick();
        // The recommend row starts the web activity, passing the h5 game url from the init
        // parameters as its url extra. It closes the dialog without finishing the game.
        Intent page = shadowOf(demo).getNextStartedActivity();
        assertEquals(WanWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(InitImpl.getInstance().getInitParam().getH5_game_url(), page.getStringExtra(WanWebActivity.TAG_URL));
        assertFalse(exit.isShowing());
        assertFalse(demo.isFinishing());
    }

    /**
     * getShownDialogs also keeps earlier dialogs, so the list is walked from the newest entry and
     * closed dialogs are skipped. The test fails when no exit dialog is showing.
     */
    private static Dialog openExit(BaseTest demo) {
        Driver.click(demo, R.id.shouqu_quit);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof ExitDialog && dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("no exit dialog");
    }
}
