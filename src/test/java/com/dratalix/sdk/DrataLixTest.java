/*
 * Drives the demo app's buttons under Robolectric and checks what reaches the game side. A
 * recorder listener collects the user callbacks into a shared list, while login state, role
 * reports, pay info and dialogs are read back from the SDK singletons and the local server. Each
 * test starts from Driver.startDemo or loggedIn, and Driver.settle runs after every test. Checks
 * that depend on a server answer wait with Screen.idleUntil, up to Driver.WAIT, instead of reading
 * at once.
 */
package com.dratalix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brabetia.jhsdk.BaseTest;
import com.brabetia.jhsdk.Driver;
import com.brabetia.jhsdk.R;
import com.brabetia.jhsdk.start.Screen;
import com.dratalix.sdk.bean.SqUser;
import com.dratalix.sdk.inter.SqUserCallBackListener;
import com.rallabex.sdk.base.bean.LoginParam;
import com.rallabex.sdk.base.bean.PayInfo;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.impl.PayImpl;
import com.rallabex.sdk.base.manager.TimerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import sdkserver.PayRoutes;
import sdkserver.SdkServer;

/**
 * The demo app's buttons through DrataLix: each reaches its SDK job and its result reaches the
 * game's listener in the shape the public face promises.
 */
@RunWith(RobolectricTestRunner.class)
public class DrataLixTest {

    /**
     * Runs after every test, whatever state the test left behind.
     */
    @After
    public void settle() {
        Driver.settle();
    }

    /** What a game's user listener was given: "login", "failed" or "logout", then the ext. */
    private final List<Object[]> calls = new ArrayList<>();

    /**
     * Each callback appends one array with the kind first and the ext second, so indexes 0 and 1
     * mean the same in every entry. The user or message, where there is one, sits at index 2.
     * Every recorder writes into the same calls list, so entries accumulate within one test.
     */
    private SqUserCallBackListener recorder() {
        return new SqUserCallBackListener() {
            @Override
            public void onLoginSuccess(SqUser user, Object ext) {
                calls.add(new Object[]{"login", ext, user});
            }

            @Override
            public void onLoginFailed(String msg, Object ext) {
                calls.add(new Object[]{"failed", ext, msg});
            }

            @Override
            public void onLogout(Object ext) {
                calls.add(new Object[]{"logout", ext});
            }
        };
    }

    /**
     * Logs in before any recorder is set, so calls stays empty through this login.
     */
    private static BaseTest loggedIn() {
        BaseTest demo = Driver.startDemo();
        Driver.loginVisitor(demo);
        return demo;
    }

    @Test
    public void loginGivesTheSqUserAndTheExt() {
        BaseTest demo = Driver.startDemo();
        DrataLix.getInstance(demo).setUserListener(demo, recorder());
        // No init has run yet, and calls.get(0) is read without idleUntil. The test therefore
        // relies on the refusal arriving within the click.
        Driver.click(demo, R.id.shouqu_login);
        // Before init the SDK refuses; the refusal carries the login's ext too.
        assertEquals("failed", calls.get(0)[0]);
        assertEquals("1", calls.get(0)[1]);

        // After init, the visitor button completes the login asynchronously, which is why the test
        // waits for a second entry.
        Driver.init(demo);
        Driver.view(Driver.openLogin(demo), "wan_layout_visitor").performClick();
        assertTrue(Screen.idleUntil(() -> calls.size() == 2, Driver.WAIT));
        assertEquals("login", calls.get(1)[0]);
        assertEquals("1", calls.get(1)[1]);
        // The SqUser handed to the game must mirror the LoginParam stored in LoginImpl. The user
        // id fills both uid and channel user id, and packageId is the server's channel id.
        SqUser user = (SqUser) calls.get(1)[2];
        LoginParam param = LoginImpl.getInstance().getUserInfo();
        assertEquals(param.getUserid(), user.getUid());
        assertEquals(param.getUserid(), user.getChannelUserId());
        assertEquals(param.tstamp, user.getTstamp());
        assertEquals(param.sign, user.getSign());
        assertEquals(SdkServer.CHANNEL_ID, user.getPackageId());
    }

    @Test
    public void logoutGivesItsExt() {
        BaseTest demo = loggedIn();
        DrataLix.getInstance(demo).setUserListener(demo, recorder());
        // The logout button's ext is "2", while login's is "1", so the ext tells the two buttons'
        // callbacks apart.
        Driver.click(demo, R.id.shouqu_logout);
        assertEquals("logout", calls.get(0)[0]);
        assertEquals("2", calls.get(0)[1]);
        assertFalse(LoginImpl.getInstance().isLogin());
    }

    @Test
    public void roleButtonsReportCreateAndEnter() {
        BaseTest demo = loggedIn();
        String uid = LoginImpl.getInstance().getUserInfo().getUserid();
        // Later checks take a sublist from this index, so earlier login traffic cannot satisfy
        // them.
        int before = SdkServer.get().requests().size();
        Driver.click(demo, R.id.shouqu_pass_create);
        // PayRoutes.role stays null until the server has stored a role for uid; only then can
        // role_name be read.
        assertTrue(Screen.idleUntil(() -> PayRoutes.role(uid) != null, Driver.WAIT));
        assertEquals("方木", PayRoutes.role(uid).get("role_name"));
        Driver.click(demo, R.id.shouqu_pass_enterGame);
        // Only enterGame is awaited. role/upload is checked on the same slice without a wait, so
        // it must already have been sent by then.
        assertTrue(Screen.idleUntil(() -> SdkServer.get().requests().subList(before, SdkServer.get().requests().size())
                .toString().contains("role/enterGame"), Driver.WAIT));
        assertTrue(SdkServer.get().requests().subList(before, SdkServer.get().requests().size())
                .toString().contains("role/upload"));
        assertFalse(ShadowToast.showedToast("上报信息失败：上报类型有误，createRole"));
        assertFalse(ShadowToast.showedToast("上报信息失败：上报类型有误，enterServer"));
    }

    @Test
    public void payCarriesTheLastRoleAndItsCancelReachesTheListener() {
        BaseTest demo = loggedIn();
        // The pay order takes its role name and zone from the role this create button made.
        Driver.click(demo, R.id.shouqu_pass_create);
        Driver.click(demo, R.id.shouqu_pay_yuan);
        PayInfo info = PayImpl.getInstance().getPayInfo();
        assertEquals(1, info.getAmount());
        assertTrue(info.getOrderId().startsWith("cp订单信息_"));
        assertEquals("方木", info.getRoleInfo().getRoleName());
        assertEquals("墨土1区", info.getRoleInfo().getZoneName());
        // Backing out of the pay activity must show the cancel toast and leave TimerManager's
        // antiRunnable field set, which is read by reflection.
        Activity pay = Screen.followStarted(demo);
        pay.onBackPressed();
        Driver.waitToast("取消支付");
        assertNotNull("trial timer not restarted", ReflectionHelpers.getField(TimerManager.getInstance(), "antiRunnable"));
    }

    @Test
    public void exitDialogContinuesOrExits() {
        // Needs no init or login. The continue button leaves the activity running, and a second
        // quit answered with the exit button finishes it.
        BaseTest demo = Driver.startDemo();
        Driver.click(demo, R.id.shouqu_quit);
        Driver.clickDialogText("继续游戏");
        assertFalse(demo.isFinishing());
        Driver.click(demo, R.id.shouqu_quit);
        Driver.clickDialogText("退出游戏");
        assertTrue(demo.isFinishing());
    }
}
