/*
 * Each test starts the demo with LoginWaysTest's helpers, logs in a new user, and works the dialog
 * that follows by resource name. Results are read from toasts, LoginImpl's flags and the server's
 * account record. One test checks the real-name form before anything is sent, one fixes the server
 * clock so a minor's login is refused, and one marks an account as paying to reach phone binding,
 * then checks it is asked only once.
 */
package com.rallabex.sdk.base.impl;

import static com.rallabex.sdk.ui.fragment.LoginWaysTest.awaitDialog;
import static com.rallabex.sdk.ui.fragment.LoginWaysTest.count;
import static com.rallabex.sdk.ui.fragment.LoginWaysTest.field;
import static com.rallabex.sdk.ui.fragment.LoginWaysTest.inDialog;
import static com.rallabex.sdk.ui.fragment.LoginWaysTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.brabetia.jhsdk.BaseTest;
import com.brabetia.jhsdk.Driver;
import com.rallabex.sdk.ui.fragment.LoginWaysTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;

import sdkserver.Account;
import sdkserver.SdkServer;

/**
 * The steps LoginCertificationImpl puts between a login and the game: the real-name dialog, the
 * adult check and the phone binding of a paying user without a phone.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginCertificationTest {

    @After
    public void settle() {
        Driver.settle();
    }

    @Test
    public void realNameConfirmChecksNameAndIdThenAcceptsAValidPair() {
        BaseTest demo = LoginWaysTest.start();
        LoginWaysTest.quickRegister(demo);
        View confirm = awaitDialog("wan_tv_real_name_register_confirm");
        EditText name = field(inDialog("wan_view_name_input"));
        EditText id = field(inDialog("wan_view_id_input"));
        name.setText("Tom");
        id.setText("110101199003074514");
        // Each bad field gets its own toast: a Latin name, then a 17-character id with a valid
        // name. The zero count of anti/realName shows neither attempt reached the server, and the
        // dialog stays open.
        tap(confirm);
        Driver.waitToast("请输入正确的姓名");
        name.setText("张三");
        id.setText("11010119900307451");
        tap(confirm);
        Driver.waitToast("请输入正确的身份证号码");
        assertEquals(0, count("anti/realName"));
        assertTrue(confirm.isShown());
        id.setText("110101199003074514");
        tap(confirm);
        // The valid pair is accepted, the name is stored on the server account found through the
        // login token, and exactly one adult check follows.
        Driver.waitToast("登录成功");
        assertTrue(LoginImpl.getInstance().isRealName());
        Account account = SdkServer.get().account(LoginImpl.getInstance().getUserInfoToken());
        assertEquals("张三", account.trueName);
        assertEquals(1, count("anti/isAdult"));
    }

    @Test
    public void aMinorOutsideTheAllowedHourIsKeptOut() {
        // A Monday noon in China, outside the hours minors may play.
        SdkServer.clock = Clock.fixed(Instant.parse("2026-12-14T04:00:00Z"), ZoneOffset.UTC);
        // SdkServer.clock is static, so the finally block restores the system clock even when
        // keptOut fails. Without it, later tests would run at this fixed hour.
        try {
            keptOut();
        } finally {
            SdkServer.clock = Clock.systemUTC();
        }
    }

    private static void keptOut() {
        BaseTest demo = LoginWaysTest.start();
        LoginWaysTest.quickRegister(demo);
        // After the real-name step, the ok of the tips dialog leads only to the refusal toast, and
        // the user is not logged in.
        Driver.realName("110101201501011234");
        tap(awaitDialog("wan_tv_tips_ok"));
        Driver.waitToast("根据国家新闻出版署相关规定");
        assertFalse(LoginImpl.getInstance().isLogin());
    }

    @Test
    public void aPayingUserWithoutPhoneBindsOneAndEntersOnce() {
        BaseTest demo = LoginWaysTest.start();
        LoginWaysTest.register(demo);
        Account account = SdkServer.get().account(LoginImpl.getInstance().getUserInfoToken());
        // payUser is set on the server record after registration, so it only takes effect at the
        // next login. That is why the test logs out and opens login again.
        account.payUser = true;
        LoginWaysTest.logout(demo);
        Activity login = Driver.openLogin(demo);
        tap(Driver.view(login, "wan_tv_theme_big_btn"));
        // Keeps the binding dialog's left button, so the test can check afterwards that the dialog
        // has closed.
        View later = awaitDialog("wan_tv_common_btn_left");
        String phone = LoginWaysTest.newPhone();
        field(inDialog("wan_view_account_input")).setText(phone);
        tap(inDialog("wan_tv_get_verification_code"));
        Driver.waitToast("验证码发送成功");
        // lastCode reads the code the server recorded for this phone, so the test can type it in.
        field(inDialog("wan_view_verification_code_input")).setText(SdkServer.get().lastCode(phone));
        tap(inDialog("wan_tv_theme_big_btn"));
        LoginWaysTest.later();
        Driver.waitToast("登录成功");
        assertFalse(later.isShown());
        assertEquals(phone, account.phone);
        assertTrue(LoginImpl.getInstance().isBindPhone());
        LoginWaysTest.close(login);
        LoginWaysTest.logout(demo);
        login = Driver.openLogin(demo);
        // After binding, the next login goes straight to the real-name dialog. Its lack of a
        // verification-code field shows the phone step was asked only once.
        tap(Driver.view(login, "wan_tv_theme_big_btn"));
        awaitDialog("wan_tv_real_name_register_cancel");
        assertNull(inDialog("wan_tv_get_verification_code"));
    }
}
