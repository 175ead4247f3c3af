/*
 * Runs each login way of the SDK's login activity against SdkServer, tapping views found by
 * resource name, and checks both the demo's toast and the paths the server logged. start stores in
 * firstRequest where this test's part of the request log begins, and count reads only from there,
 * so start must run first. newPhone uses the static phones counter to keep numbers distinct within
 * a run. The public helpers register, log in by phone, log out and find dialog views for other
 * test classes. Most flows end in the real-name dialog, which later puts off, and close then
 * destroys the finished activity.
 */
package com.rallabex.sdk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabetia.jhsdk.BaseTest;
import com.brabetia.jhsdk.Driver;
import com.brabetia.jhsdk.R;
import com.brabetia.jhsdk.start.Screen;
import com.rallabex.sdk.base.impl.LoginImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import sdkserver.Account;
import sdkserver.SdkServer;

/**
 * Each login way from the demo app's 登录 button to BaseTest's 登录成功 toast, Back, logout, and
 * the refusals the login screens check. Helpers are shared with LoginCertificationTest.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWaysTest {

    @After
    public void settle() {
        Driver.settle();
    }

    /**
     * Mixed into newPhone so that two calls in the same millisecond still give different numbers.
     */
    private static long phones;
    /**
     * Index into SdkServer's request log set by start; count ignores everything before it.
     */
    private static int firstRequest;

    @Test
    public void quickRegisterPassesTheAgreementGate() {
        BaseTest demo = start();
        Activity login = Driver.openLogin(demo);
        tap(Driver.view(login, "wan_tv_common_btn_left"));
        // The left button leads to quick register, whose account field is filled with a generated
        // name later, so the test waits for it.
        Screen.idleUntil(() -> field(login, "wan_view_account_input").length() > 0, Driver.WAIT);
        String username = field(login, "wan_view_account_input").getText().toString();
        assertTrue(field(login, "wan_view_password_input").length() >= 6);
        tap(Driver.view(login, "wan_tv_theme_big_btn"));
        // Declining the agreement tip must stop before any register request is sent.
        tap(inDialog("wan_tv_tips_cancel"));
        Driver.waitToast("未同意服务协议");
        assertEquals(0, count("user/register"));
        tap(Driver.view(login, "wan_tv_theme_big_btn"));
        tap(inDialog("wan_tv_tips_ok"));
        later();
        // The demo's toast holds "uid=" then the uid then a comma; splitting on "uid=" or "," puts
        // the uid at index 1, so "... uid=10001, ..." gives 10001.
        assertEquals(uidOf(username), Driver.waitToast("登录成功").split("uid=|,")[1]);
        assertTrue(LoginImpl.getInstance().isLogin());
        assertTrue(ShadowToast.showedToast("您的帐号信息已截图保存至手机相册！"));
    }

    @Test
    public void accountLoginWithHistoryAndEyeThenLogout() {
        BaseTest demo = start();
        String username = register(demo);
        logout(demo);
        assertFalse(LoginImpl.getInstance().isLogin());
        // Logout leaves the token as empty text, not null.
        assertEquals("", LoginImpl.getInstance().getUserToken());
        Activity login = Driver.openLogin(demo);
        EditText password = field(login, "wan_view_password_input");
        assertEquals(username, field(login, "wan_view_account_input").getText().toString());
        tap(right(login, "wan_view_password_input"));
        // The eye icon toggles the field between visible and hidden password; masking with
        // TYPE_MASK_VARIATION drops the class bits from the input type.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
        tap(right(login, "wan_view_password_input"));
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
        String kept = password.getText().toString();
        password.setText("12345");
        // A five-character password is refused on the device, so no login/account request is sent.
        tap(Driver.view(login, "wan_tv_theme_big_btn"));
        Driver.waitToast("请输入6-20位字母数字的密码");
        assertEquals(0, count("login/account"));
        field(login, "wan_view_account_input").setText("");
        // Clearing the name and tapping the right icon opens the history popup; picking the first
        // entry closes it and restores the saved password over the "12345" typed before.
        tap(right(login, "wan_view_account_input"));
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = pop.getContentView().findViewById(id("wan_lv_account_pop"));
        // Only the end of the row text is checked, so the row may show something before the name.
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().endsWith(username));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(pop.isShowing());
        assertEquals(kept, password.getText().toString());
        tap(Driver.view(login, "wan_tv_theme_big_btn"));
        later();
        assertEquals(uidOf(username), Driver.waitToast("登录成功").split("uid=|,")[1]);
        assertEquals("login/account", lastLogin());
    }

    @Test
    public void phoneCodeLoginWaitsToResendAndRefusesAWrongCode() {
        BaseTest demo = start();
        Activity login = Driver.openLogin(demo);
        String phone = newPhone();
        toPhoneCodeLogin(login);
        field(login, "wan_view_account_input").setText(phone);
        TextView getCode = Driver.view(login, "wan_tv_get_verification_code");
        tap(getCode);
        Driver.waitToast("验证码发送成功");
        // One second in, the code button is disabled and counts down; sixty seconds later it is
        // enabled again with its first text.
        Screen.advance(1000);
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().startsWith("重新发送("));
        Screen.advance(60000);
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
        String code = SdkServer.get().lastCode(phone);
        // A code certain to differ from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        field(login, "wan_view_verification_code_input").setText(code.equals("000000") ? "111111" : "000000");
        tap(Driver.view(login, "wan_tv_theme_big_btn"));
        tap(inDialog("wan_tv_tips_ok"));
        Driver.waitToast("验证码错误");
        assertFalse(LoginImpl.getInstance().isLogin());
        field(login, "wan_view_verification_code_input").setText(code);
        tap(Driver.view(login, "wan_tv_theme_big_btn"));
        tap(inDialog("wan_tv_tips_ok"));
        later();
        Driver.waitToast("登录成功");
        // The logged-in user id must equal the uid of the server account found by the token.
        assertEquals(LoginImpl.getInstance().getUserInfo().getUserid(), SdkServer.get().account(LoginImpl.getInstance().getUserInfoToken()).uid);
        assertEquals(phone, LoginImpl.getInstance().getUserInfo().getPhone());
    }

    @Test
    public void passwordGetBackReloadsPhoneLoginThenPhonePasswordLogin() {
        BaseTest demo = start();
        String phone = newPhone();
        phoneAccount(demo, phone);
        logout(demo);
        Activity login = Driver.openLogin(demo);
        tap(Driver.view(login, "wan_tv_common_btn_right"));
        // The same two right-button taps that toPhoneCodeLogin makes lead to the screen with the
        // forget-password link.
        tap(Driver.view(login, "wan_tv_common_btn_right"));
        tap(Driver.view(login, "wan_tv_account_forget_password"));
        field(login, "wan_view_account_input").setText(phone);
        tap(Driver.view(login, "wan_tv_get_verification_code"));
        Driver.waitToast("验证码发送成功");
        field(login, "wan_view_verification_code_input").setText(SdkServer.get().lastCode(phone));
        field(login, "wan_view_password_input").setText("newpass88");
        tap(Driver.view(login, "wan_tv_theme_big_btn"));
        Driver.waitToast("密码重置成功");
        // A successful reset reopens phone login with the phone and the new password filled in, so
        // one tap logs in.
        assertEquals("手机登录", ((TextView) Driver.view(login, "wan_tv_title")).getText().toString());
        assertEquals(phone, field(login, "wan_view_account_input").getText().toString());
        assertEquals("newpass88", field(login, "wan_view_password_input").getText().toString());
        tap(Driver.view(login, "wan_tv_theme_big_btn"));
        later();
        Driver.waitToast("登录成功");
        assertEquals("login/phone", lastLogin());
        assertEquals(2, LoginImpl.getInstance().getLoginType());
    }

    @Test
    public void backCancelsThenVisitorLogin() {
        BaseTest demo = start();
        Activity login = Driver.openLogin(demo);
        // Back cancels login and finishes the activity; close destroys it before the next
        // openLogin.
        login.onBackPressed();
        Driver.waitToast("取消登录");
        assertTrue(login.isFinishing());
        close(login);
        login = Driver.openLogin(demo);
        tap(Driver.view(login, "wan_layout_visitor"));
        Driver.waitToast("登录成功");
        // Visitor login sets visitor_account to "1" locally and marks the server account as a
        // visitor.
        assertEquals("1", LoginImpl.getInstance().getUserInfo().getVisitor_account());
        assertTrue(SdkServer.get().account(LoginImpl.getInstance().getUserInfoToken()).visitor);
    }

    @Test
    public void autoLoginAfterCountdownAndSwitchAccount() {
        BaseTest demo = start();
        String username = register(demo);
        Activity login = Driver.openLogin(demo);
        // With a saved user the screen shows that name and counts down; advancing five seconds
        // lets auto login run with no tap.
        assertTrue(((TextView) Driver.view(login, "wan_tv_account_left_tips")).getText().toString().endsWith(username));
        Screen.advance(5000);
        later();
        assertEquals(uidOf(username), Driver.waitToast("登录成功").split("uid=|,")[1]);
        assertEquals("login/auto", lastLogin());
        close(login);
        login = Driver.openLogin(demo);
        // The left button during the countdown switches account: six seconds later the account
        // login form shows with the name filled in, and login/auto was requested only once, by the
        // first screen.
        tap(Driver.view(login, "wan_tv_common_btn_left"));
        Screen.advance(6000);
        assertEquals("账号登录", ((TextView) Driver.view(login, "wan_tv_title")).getText().toString());
        assertEquals(username, field(login, "wan_view_account_input").getText().toString());
        assertEquals(1, count("login/auto"));
    }

    // ---------------------------------------------------------------- helpers

    /** The demo started and initialised; requests are counted from here. */
    public static BaseTest start() {
        BaseTest demo = Driver.startDemo();
        // The log size is taken before init, so requests made by init are counted too.
        firstRequest = SdkServer.get().requests().size();
        Driver.init(demo);
        return demo;
    }

    /** Quick register from the visitor screen, real-name put off; returns the user name. */
    public static String register(BaseTest demo) {
        Activity login = quickRegister(demo);
        later();
        Driver.waitToast("登录成功");
        close(login);
        // The generated name is read from the server account of the new token.
        return SdkServer.get().account(LoginImpl.getInstance().getUserInfoToken()).username;
    }

    /** Quick register from the visitor screen, agreement agreed; returns the login screen. */
    public static Activity quickRegister(BaseTest demo) {
        return quickRegisterOn(Driver.openLogin(demo));
    }

    /** Quick register from the shown visitor or account login screen, agreement agreed; returns it. */
    public static Activity quickRegisterOn(Activity login) {
        tap(Driver.view(login, "wan_tv_common_btn_left"));
        // The generated name arrives later, so the big button is tapped only after it is there.
        Screen.idleUntil(() -> field(login, "wan_view_account_input").length() > 0, Driver.WAIT);
        tap(Driver.view(login, "wan_tv_theme_big_btn"));
        tap(inDialog("wan_tv_tips_ok"));
        return login;
    }

    /** Phone-code login of the phone (a new account for an unknown phone), real-name put off. */
    public static void phoneAccount(BaseTest demo, String phone) {
        Activity login = Driver.openLogin(demo);
        toPhoneCodeLogin(login);
        field(login, "wan_view_account_input").setText(phone);
        tap(Driver.view(login, "wan_tv_get_verification_code"));
        Driver.waitToast("验证码发送成功");
        field(login, "wan_view_verification_code_input").setText(SdkServer.get().lastCode(phone));
        tap(Driver.view(login, "wan_tv_theme_big_btn"));
        tap(inDialog("wan_tv_tips_ok"));
        later();
        Driver.waitToast("登录成功");
        close(login);
    }

    private static void toPhoneCodeLogin(Activity login) {
        // Right, right, then the left tips link: the tap path from a freshly opened login screen
        // to phone-code login.
        tap(Driver.view(login, "wan_tv_common_btn_right"));
        tap(Driver.view(login, "wan_tv_common_btn_right"));
        tap(Driver.view(login, "wan_tv_account_left_tips"));
    }

    public static void logout(BaseTest demo) {
        Driver.click(demo, R.id.shouqu_logout);
        Driver.waitToast("登出");
    }

    /** Waits for the real-name dialog and puts it off (稍后填写). */
    public static void later() {
        tap(awaitDialog("wan_tv_real_name_register_cancel"));
    }

    /** The finished login screen destroyed, as Android does (Robolectric's finish does not). */
    public static void close(Activity login) {
        new Instrumentation().callActivityOnDestroy(login);
        Screen.idleUntil(() -> true, 0);
    }

    public static String newPhone() {
        // Milliseconds times ten plus the counter, taken modulo 10^8 and zero-padded to eight
        // digits, follow 139 for eleven digits; millis 1234567 and counter 0 give 12345670, so
        // 13912345670.
        return "139" + String.format("%08d", (System.currentTimeMillis() * 10 + phones++) % 100000000L);
    }

    public static EditText field(View row) {
        // Every input row keeps its EditText under the shared id wan_edit_common, so the row view
        // decides which field is returned.
        return row.findViewById(id("wan_edit_common"));
    }

    private static EditText field(Activity activity, String row) {
        return field(Driver.view(activity, row));
    }

    private static View right(Activity activity, String row) {
        // The row's right-hand icon: the eye on the password row, the history arrow on the account
        // row.
        return Driver.view(activity, row).findViewById(id("wan_img_edit_right"));
    }

    public static void tap(View view) {
        assertNotNull(view);
        view.performClick();
        Screen.idleUntil(() -> true, 0);
    }

    public static View awaitDialog(String name) {
        Screen.idleUntil(() -> inDialog(name) != null, Driver.WAIT);
        return inDialog(name);
    }

    /**
     * A shown view of any showing dialog, the latest first: a loading dialog shown after the
     * wanted one hides it from Driver.dialogView.
     */
    public static <T extends View> T inDialog(String name) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Only dialogs still showing are searched, and the view itself must be shown, so a hidden
        // view in an older dialog is skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).isShowing() ? dialogs.get(i).getWindow().getDecorView().findViewById(id(name)) : null;
            if (view != null && view.isShown()) {
                @SuppressWarnings("unchecked") T found = (T) view;
                return found;
            }
        }
        return null;
    }

    public static int id(String name) {
        // The id is resolved by name at run time; getIdentifier returns 0 when no id has that
        // name.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    private static String uidOf(String username) {
        // Also asserts that the logged-in server account belongs to the expected user, then
        // returns its uid for the toast check.
        Account account = SdkServer.get().account(LoginImpl.getInstance().getUserInfoToken());
        assertEquals(username, account.username);
        return account.uid;
    }

    /** How often the path was requested since the test's server state began (see start). */
    public static int count(String path) {
        int n = 0;
        // Only exact path matches are counted, and only from firstRequest onward.
        for (String request : SdkServer.get().requests().subList(firstRequest, SdkServer.get().requests().size())) {
            n += request.equals(path) ? 1 : 0;
        }
        return n;
    }

    private static String lastLogin() {
        List<String> requests = SdkServer.get().requests();
        // Searches the whole log newest first, so the first login/ path or user/register found is
        // the last login way used; null if there is none.
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).startsWith("login/") || requests.get(i).equals("user/register")) {
                return requests.get(i);
            }
        }
        return null;
    }
}
