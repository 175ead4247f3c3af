/*
 * Exercises the Unity bridge activity by calling its public methods directly and reading back what
 * UnityPlayer recorded. Each answer is found by method name, checked to be addressed to
 * SqInlandSDK and parsed as JSON. start clears the SDK and the recorded messages, init walks
 * through whatever agreement or permission screens appear, and login builds on init through the
 * visitor button, so these helpers run in that order. SDK state is checked against the InitImpl,
 * LoginImpl, RoleImpl and PayImpl singletons and the local SdkServer. The splash tests cover the
 * privacy dialog and the consent stored in shared preferences.
 */
package com.lantafen.b1_sq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.brabetia.jhsdk.Driver;
import com.brabetia.jhsdk.start.Screen;
import com.lantafen.b1_privacy.Constants;
import com.lantafen.b1_privacy.DialogActivity;
import com.rallabex.sdk.base.bean.LoginParam;
import com.rallabex.sdk.base.bean.PayInfo;
import com.rallabex.sdk.base.impl.InitImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.impl.PayImpl;
import com.rallabex.sdk.base.impl.RoleImpl;
import com.rallabex.sdk.ui.fragment.LoginWaysTest;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Calendar;

import sdkserver.SdkServer;

/**
 * The Unity bridge: each public method of B1SqMainActivity reaches its SDK job and its answer
 * reaches Unity as JSON; and the splash's privacy consent.
 */
@RunWith(RobolectricTestRunner.class)
public class B1SqMainActivityTest {

    @After
    public void settle() {
        Driver.settle();
    }

    /** Clears the SDK as Driver.startDemo does, then starts the bridge activity. */
    private static B1SqMainActivity start() {
        // Without UnityPlayer.clear, await could match a message sent during an earlier test.
        Driver.reset();
        UnityPlayer.clear();
        return Robolectric.buildActivity(B1SqMainActivity.class).setup().get();
    }

    /** The JSON of the last message Unity got on that method; fails when none came in time. */
    private static JSONObject await(String method) throws Exception {
        // On timeout, the assertion message lists every message sent so far, showing what came
        // instead.
        assertTrue("no " + method + " in " + UnityPlayer.sentMessages(),
                Screen.idleUntil(() -> last(method) != null, Driver.WAIT));
        // Every bridge answer must go to the SqInlandSDK object, and the message body is the JSON
        // string.
        assertEquals("SqInlandSDK", last(method).obj());
        return new JSONObject(last(method).msg());
    }

    /**
     * Scans all messages and keeps overwriting found, so the latest match wins, and null means
     * none had that method. Because await returns as soon as any match exists, a test that expects
     * a second answer on the same method clears the list first.
     */
    private static UnityPlayer.Message last(String method) {
        UnityPlayer.Message found = null;
        for (UnityPlayer.Message m : UnityPlayer.sentMessages()) {
            if (m.method().equals(method)) {
                found = m;
            }
        }
        return found;
    }

    /**
     * doInit may show the agreement dialog, start a permission activity, or answer straight away,
     * and the first wait returns on whichever comes first. None of the waits here is asserted, so
     * a timeout only surfaces later in await.
     */
    private static void init(B1SqMainActivity main) throws Exception {
        main.doInit();
        Screen.idleUntil(() -> Driver.dialogView("wan_is_agree") != null
                || shadowOf(main).peekNextStartedActivity() != null || last("onInitSuccess") != null, Driver.WAIT);
        View agree = Driver.dialogView("wan_is_agree");
        // Clicking agree can in turn start the permission activity, hence the second wait.
        if (agree != null) {
            agree.performClick();
            Screen.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null
                    || last("onInitSuccess") != null, Driver.WAIT);
        }
        // A null result here means no activity was started, so there is no permission screen to
        // wait out.
        Activity permission = Screen.followStarted(main);
        if (permission != null) {
            Screen.idleUntil(permission::isFinishing, Driver.WAIT);
        }
        // Returns once either outcome is sent; a failed init is left for the caller's assertions.
        Screen.idleUntil(() -> last("onInitSuccess") != null || last("onInitFail") != null, Driver.WAIT);
    }

    /**
     * Returns the onLoginSuccess JSON after closing the login activity with LoginWaysTest.close.
     */
    private static JSONObject login(B1SqMainActivity main) throws Exception {
        init(main);
        Activity login = openLogin(main);
        Driver.view(login, "wan_layout_visitor").performClick();
        JSONObject json = await("onLoginSuccess");
        LoginWaysTest.close(login);
        return json;
    }

    /** doLogin, and the SDK's login screen once its first screen shows its title. */
    private static Activity openLogin(B1SqMainActivity main) {
        // Waits first for an activity to be started and then for its title view, because the first
        // screen fills in after the activity starts.
        main.doLogin();
        Screen.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, Driver.WAIT);
        FragmentActivity login = (FragmentActivity) Screen.followStarted(main);
        Screen.idleUntil(() -> Driver.view(login, "wan_tv_title") != null, Driver.WAIT);
        return login;
    }

    @Test
    public void doInitAnswersOnInitSuccess() throws Exception {
        B1SqMainActivity main = start();
        init(main);
        // ret "0" marks success in the bridge's JSON, as in the login and logout tests.
        assertEquals("0", await("onInitSuccess").getString("ret"));
        assertTrue(InitImpl.getInstance().isInit());
    }

    @Test
    public void doLoginSendsTheSqUserFields() throws Exception {
        JSONObject json = login(start());
        LoginParam user = LoginImpl.getInstance().getUserInfo();
        assertEquals("0", json.getString("ret"));
        // The keys match the SqUser fields checked in DrataLixTest. uid and channelUserId both
        // carry the user id, and tstamp arrives as a string.
        assertEquals(user.getUserid(), json.getString("uid"));
        assertEquals(user.getUserid(), json.getString("channelUserId"));
        assertEquals(String.valueOf(user.tstamp), json.getString("tstamp"));
        assertEquals(user.sign, json.getString("sign"));
        assertEquals(SdkServer.CHANNEL_ID, json.getString("packageId"));
    }

    @Test
    public void doLogoutAnswersOnLogout() throws Exception {
        B1SqMainActivity main = start();
        login(main);
        main.doLogout("bye");
        assertEquals("0", await("onLogout").getString("ret"));
        assertFalse(LoginImpl.getInstance().isLogin());
    }

    @Test
    public void setUserDataReportsLevelUpAsTheSdkType() throws Exception {
        B1SqMainActivity main = start();
        login(main);
        // The game's levelUp type is mapped to the SDK's own report type. createTime in
        // milliseconds, 1700000000123, is stored as seconds, 1700000000, with its last three
        // digits dropped.
        main.setUserData("{\"_id\":\"levelUp\",\"roleId\":\"77\",\"roleName\":\"阿蛮\",\"roleLevel\":\"31\","
                + "\"zoneId\":\"2\",\"zoneName\":\"二区\",\"createTime\":\"1700000000123\"}");
        // Only a known type reaches RoleImpl, which keeps the role it was given.
        assertEquals("31", RoleImpl.getInstance().getRoleInfo().get("role_level"));
        assertEquals("阿蛮", RoleImpl.getInstance().getRoleInfo().get("role_name"));
        assertEquals("1700000000", RoleImpl.getInstance().getRoleInfo().get("create_time"));
    }

    @Test
    public void doPayMapsParamsAndFailuresReachOnPayFail() throws Exception {
        B1SqMainActivity main = start();
        // A key missing from the game's JSON: nothing is paid, Unity gets ret 1.
        main.doPay("{\"unit\":600,\"itemName\":\"钻石\",\"ratio\":10,\"count\":60}");
        JSONObject fail = await("onPayFail");
        assertEquals("1", fail.getString("ret"));
        assertTrue(fail.getString("mes"), fail.getString("mes").contains("mes"));
        // Not logged in: the SDK's refusal reaches Unity the same way.
        UnityPlayer.clear();
        main.doPay("{\"unit\":600,\"itemName\":\"钻石\",\"ratio\":10,\"count\":60,\"mes\":\"order-9\"}");
        assertEquals("未登录", await("onPayFail").getString("mes"));

        login(main);
        main.doPay("{\"unit\":600,\"itemName\":\"钻石\",\"ratio\":10,\"count\":60,\"mes\":\"order-9\"}");
        PayInfo pay = PayImpl.getInstance().getPayInfo();
        // 600 units becomes an amount of 6. The description is built from count, itemName and
        // ratio, and mes becomes the order id.
        assertEquals(6, pay.getAmount());
        assertEquals("60钻石（1元=10钻石）", pay.getDesc());
        assertEquals("order-9", pay.getOrderId());
        // Once logged in, doPay starts the SDK's pay activity instead of answering Unity with a
        // failure.
        assertEquals("com.rallabex.sdk.ui.activity.WanPayActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doExitConfirmedIsChannelExit() throws Exception {
        B1SqMainActivity main = start();
        // Confirming exit in doExit's dialog finishes the bridge activity itself.
        main.doExit();
        Driver.clickDialogText("退出游戏");
        assertTrue(main.isFinishing());
    }

    @Test
    public void antiInfoAnswersFromTheLoginState() throws Exception {
        B1SqMainActivity main = start();
        // Before login, antiInfo answers normalGame with an empty uid.
        main.antiInfo();
        assertEquals("", await("normalGame").getString("uid"));

        String uid = login(main).getString("uid");
        main.antiInfo();
        // A visitor who has not real-named gets needRealNameAndAntiIndulge with ret 3 and their
        // uid.
        JSONObject json = await("needRealNameAndAntiIndulge");
        assertEquals("3", json.getString("ret"));
        assertEquals(uid, json.getString("uid"));

        // A 14-year-old real-named at the pay flow's step is a minor at once and after a new
        // login, which the server lets in during a Friday's 20:00 hour, China time.
        SdkServer.clock = Clock.fixed(Instant.parse("2026-12-11T12:30:00Z"), ZoneOffset.UTC);
        try {
            // The pay flow is opened only to reach its real-name step. The value given to
            // Driver.realName is built from the current year minus 14, so the age stays 14 in any
            // year the test runs.
            main.doPay("{\"unit\":600,\"itemName\":\"钻石\",\"ratio\":10,\"count\":60,\"mes\":\"order-9\"}");
            Screen.followStarted(main);
            Driver.realName("110105" + (Calendar.getInstance().get(Calendar.YEAR) - 14) + "01010016");
            assertTrue(Screen.idleUntil(LoginImpl.getInstance()::isRealName, Driver.WAIT));
            main.antiInfo();
            // A real-named minor now gets needAntiIndulge with ret 2 and the age as a string.
            json = await("needAntiIndulge");
            assertEquals("2", json.getString("ret"));
            assertEquals("14", json.getString("age"));

            main.doLogout("bye");
            UnityPlayer.clear();
            Activity login = openLogin(main);
            // This button logs back into the same account, as the matching uid shows, and the age
            // is then read again after the new login.
            Driver.view(login, "wan_tv_theme_big_btn").performClick();
            assertEquals(uid, await("onLoginSuccess").getString("uid"));
            LoginWaysTest.close(login);
            main.antiInfo();
            assertEquals("14", await("needAntiIndulge").getString("age"));
        } finally {
            SdkServer.clock = Clock.systemUTC();
        }

        // An adult real-named at login's step plays freely.
        main.doLogout("bye");
        UnityPlayer.clear();
        // quickRegisterOn makes a new account whose real-name step is answered with an adult's
        // value. That login's uid is then reported as normalGame.
        LoginWaysTest.quickRegisterOn(openLogin(main));
        Driver.realName("110105198001010016");
        String adult = await("onLoginSuccess").getString("uid");
        main.antiInfo();
        assertEquals(adult, await("normalGame").getString("uid"));
    }

    // ------------------------------------------------------------ splash and privacy consent

    private static B1SqSplash splash() {
        // The server is started before the splash. Screen.advance moves time on 3000 ms before the
        // caller looks at what the splash started.
        SdkServer.start();
        B1SqSplash splash = Robolectric.buildActivity(B1SqSplash.class).setup().get();
        Screen.advance(3000);
        return splash;
    }

    private static boolean consentStored() {
        // Reads the same preferences file and key the splash writes, and gives false when nothing
        // was ever written.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.DIALOG_SP_NAME,
                Context.MODE_PRIVATE).getBoolean(Constants.DIALOG_SP_CONFIRM_KEY, false);
    }

    /** The privacy dialog the splash opened, answered with the named button; its result goes back. */
    private static void answerPrivacy(B1SqSplash splash, String button) {
        // The request intent is peeked before following the dialog. It is then handed back with
        // the dialog's result code and intent, so the splash's onActivityResult runs as it would
        // on a device.
        Intent asked = shadowOf(splash).peekNextStartedActivityForResult().intent;
        DialogActivity dialog = (DialogActivity) Screen.followStarted(splash);
        // The dialog's second text must contain the privacy policy title, and the assertion
        // message prints all the texts.
        assertTrue(Driver.dialogTexts().toString(), Driver.dialogTexts().get(1).contains("《隐私政策》"));
        Driver.dialogView(button).performClick();
        assertTrue(dialog.isFinishing());
        shadowOf(splash).receiveResult(asked, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    @Test
    public void firstRunConsentStartsTheGameAndIsStored() {
        B1SqSplash splash = splash();
        answerPrivacy(splash, "btn_ok");
        assertTrue(consentStored());
        assertTrue(splash.isFinishing());
        assertEquals(B1SqMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedConsentSkipsTheDialog() {
        // commit writes synchronously, so the splash started next already sees the stored consent.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.DIALOG_SP_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(Constants.DIALOG_SP_CONFIRM_KEY, true).commit();
        B1SqSplash splash = splash();
        assertEquals(B1SqMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusalClosesTheSplash() {
        B1SqSplash splash = splash();
        answerPrivacy(splash, "btn_cancel");
        assertFalse(consentStored());
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
