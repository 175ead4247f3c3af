/*
 * Drives the demo app's pay buttons through the SDK's pay activity against SdkServer, checking the
 * end result (toast, finished activity) and which server paths were requested. Each test that
 * reaches the pay list first logs in a visitor and passes the real-name dialog through openPay.
 * pick then chooses a pay way from the grid, and browse finishes web pay ways by fetching the page
 * itself and handing its alert to the dialog. Expected paths are checked against the slice of
 * SdkServer's request log after a size taken before the button press.
 */
package com.rallabex.sdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.GridView;


import com.brabetia.jhsdk.BaseTest;
import com.brabetia.jhsdk.Driver;
import com.brabetia.jhsdk.R;
import com.brabetia.jhsdk.start.Screen;
import com.rallabex.sdk.base.bean.PayWayList;
import com.rallabex.sdk.base.impl.PayImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdkserver.PayRoutes;
import sdkserver.SdkServer;

/**
 * The pay job: BaseTest's pay buttons through DrataLix.pay, PayImpl and WanPayActivity (real-name
 * before pay, amount check, pay list, order, channel) to the BaseTest toast.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @After
    public void settle() {
        Driver.settle();
    }

    @Test
    public void webPayUnpaidEndsInOnError() throws Exception {
        BaseTest demo = loggedIn();
        // The log size before the press; since(start) then returns only the paths this test
        // caused.
        int start = SdkServer.get().requests().size();
        Activity pay = openPay(demo, R.id.shouqu_pay_yuan);
        pick("yeepay");
        // The page alerts "failure" because the order was never marked paid on the server.
        assertEquals("failure", browse(false));
        Driver.waitToast("pay fail");
        assertTrue(pay.isFinishing());
        List<String> sent = since(start);
        assertTrue(sent.toString(), sent.containsAll(List.of("pay/checkMoneyLimit", "pay/list", "pay/order",
                "event/check/payInit", "page/pay")));
        // An unpaid order must not send the paySuccess event.
        assertFalse(sent.contains("event/check/paySuccess"));
    }

    @Test
    public void webPayMarkedPaidEndsInOnSuccess() throws Exception {
        BaseTest demo = loggedIn();
        int start = SdkServer.get().requests().size();
        openPay(demo, R.id.shouqu_pay_yuan);
        pick("unionpay");
        assertTrue(Screen.idleUntil(() -> Driver.dialogView("wan_web_content") != null, Driver.WAIT));
        // Marking the order paid on the server before the page is fetched makes the page alert
        // success.
        PayRoutes.markPaid(PayImpl.getInstance().getPayInfo().getWanOrderId());
        // unionpay posts its form to the page
        assertEquals("success", browse(true));
        Driver.waitToast("支付成功");
        // The pay record event can come after the toast, so it is polled rather than checked once.
        assertTrue(Screen.idleUntil(() -> since(start).contains("event/record/pay"), Driver.WAIT));
    }

    @Test
    public void alipayUnpaidEndsInOnError() {
        BaseTest demo = loggedIn();
        Activity pay = openPay(demo, R.id.shouqu_pay_yuan);
        pick("alipay");
        // The Alipay stand-in answers 6001 with an empty result text, which reaches onFail as is.
        assertTrue(Screen.idleUntil(pay::isFinishing, Driver.WAIT));
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneFenIsRefusedByTheAmountCheck() {
        BaseTest demo = loggedIn();
        int start = SdkServer.get().requests().size();
        // The one-fen button is refused before the server limit check, so checkMoneyLimit never
        // appears in the log.
        Activity pay = openPay(demo, R.id.shouqu_pay_fen);
        Driver.waitToast("支付参数异常");
        assertTrue(pay.isFinishing());
        assertFalse(since(start).contains("pay/checkMoneyLimit"));
    }

    @Test
    public void closingThePayRealNameDialogCancelsPay() {
        BaseTest demo = loggedIn();
        int start = SdkServer.get().requests().size();
        Activity pay = openRealName(demo, R.id.shouqu_pay_yuan);
        // wan_tv_right closes the real-name dialog without confirming it; pay must stop before the
        // pay list is requested.
        Driver.dialogView("wan_tv_right").performClick();
        Driver.waitToast("取消实名");
        assertTrue(pay.isFinishing());
        assertFalse(since(start).contains("pay/list"));
    }

    @Test
    public void payBeforeLoginIsRefused() {
        BaseTest demo = Driver.startDemo();
        Driver.init(demo);
        Driver.click(demo, R.id.shouqu_pay_yuan);
        Driver.waitToast("未登录");
        // Paying without a login must not start any activity.
        assertNull(shadowOf(demo).getNextStartedActivity());
    }

    private static BaseTest loggedIn() {
        BaseTest demo = Driver.startDemo();
        Driver.loginVisitor(demo);
        return demo;
    }

    /** Presses a pay button and fills in the real-name dialog a fresh visitor gets before paying. */
    private static Activity openPay(BaseTest demo, int button) {
        Activity pay = openRealName(demo, button);
        Driver.realName("110105198001010016");
        return pay;
    }

    private static Activity openRealName(BaseTest demo, int button) {
        Driver.click(demo, button);
        // The click must have started the pay activity; the real-name dialog is then expected
        // before anything else.
        Activity pay = Screen.followStarted(demo);
        assertNotNull(pay);
        assertTrue(Screen.idleUntil(() -> Driver.dialogView("wan_tv_real_name_register_confirm") != null, Driver.WAIT));
        return pay;
    }

    /** Picks the pay way of that type in the pay list. */
    private static void pick(String payType) {
        assertTrue(Screen.idleUntil(() -> Driver.dialogView("wan_gv_pay_way") != null, Driver.WAIT));
        GridView grid = Driver.dialogView("wan_gv_pay_way");
        // Searches the adapter for the first item whose pay_type matches. performItemClick with a
        // freshly built item view fires the grid's item listener as a tap would. An unknown type
        // fails the test instead of doing nothing.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (payType.equals(((PayWayList.PayWay) grid.getAdapter().getItem(i)).getPay_type())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError("no " + payType);
    }

    /**
     * Plays the browser Robolectric's WebView lacks: loads PayWebDialog's page from the stand-in
     * (GET, or POST for a posted form) and hands the page's alert to the dialog. Returns the alert.
     */
    private static String browse(boolean post) throws Exception {
        assertTrue(Screen.idleUntil(() -> Driver.dialogView("wan_web_content") != null, Driver.WAIT));
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = Driver.dialogView("wan_web_content");
        // PayWebDialog keeps its page address in a private field named url, read by reflection
        // because the WebView does not fetch pages here.
        Field field = dialog.getClass().getDeclaredField("url");
        field.setAccessible(true);
        String url = (String) field.get(dialog);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (post) {
            connection.setDoOutput(true);
            // Writing a body turns the request into a POST; the URL's own query string is sent as
            // that body, so the server gets the form fields as a posted form.
            connection.getOutputStream().write(new URL(url).getQuery().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(page);
        }
        // Takes the first alert("word") in the page; \w+ accepts only letters, digits and
        // underscore, so alert("success") yields success.
        Matcher alert = Pattern.compile("alert\\(\"(\\w+)\"\\)").matcher(page.toString(StandardCharsets.UTF_8));
        assertTrue(alert.find());
        // The pay result reaches the SDK only through the dialog's WebChromeClient.onJsAlert; the
        // JsResult's callback does nothing here.
        shadowOf(web).getWebChromeClient().onJsAlert(web, url, alert.group(1), new JsResult(result -> { }));
        return alert.group(1);
    }

    private static List<String> since(int start) {
        List<String> all = SdkServer.get().requests();
        // The paths recorded from index start to the end of the log at the time of the call.
        return all.subList(start, all.size());
    }
}
