/*
 * Checks the order of WanRequest's callbacks against the local SdkServer. A Recorder notes each
 * HttpCallback method as a string and flags calls made off the main looper, and await waits for
 * onHttpEnd before the list is compared. A success, two server refusals, an unreachable port and a
 * rate-limit route must each give exactly start, one outcome, then end. The loading dialog must
 * show during a request that asks for it and must not appear when it is not asked for.
 */
package com.rallabex.sdk.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;

import com.brabetia.jhsdk.BaseTest;
import com.brabetia.jhsdk.Driver;
import com.brabetia.jhsdk.start.Screen;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.ui.dialog.LoadingDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

/**
 * WanRequest against the server stand-in: each answer reaches its callback on the main thread,
 * between onHttpStart and onHttpEnd.
 */
@RunWith(RobolectricTestRunner.class)
public class WanRequestTest {

    @After
    public void settle() {
        Driver.settle();
    }

    @Test
    public void successGivesTheDataWhileTheLoadingDialogShows() {
        BaseTest demo = Driver.startDemo();
        Recorder recorder = new Recorder();
        // fastRegister asks for the loading dialog, so the dialog is already showing right after
        // the call, before any answer.
        WanRequestHelper.fastRegister(demo, recorder);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        List<String> calls = recorder.await();

        // Exact equality also proves every call ran on the main thread, because an off-main call
        // would carry the prefix.
        assertEquals(3, calls.size());
        assertEquals("start", calls.get(0));
        assertTrue(calls.get(1), calls.get(1).startsWith("success:{"));
        assertEquals("end", calls.get(2));
        // substring(8) strips "success:" and leaves the JSON data. A fast-registered username
        // starts with "wan".
        assertTrue(JsonUtils.getStringValue(calls.get(1).substring(8), "username").startsWith("wan"));
        assertFalse(loading.isShowing());
    }

    @Test
    public void refusalsAndNetworkFailureGiveTheirMessage() {
        BaseTest demo = Driver.startDemo();
        Map<String, Object> form = new HashMap<>();
        // nanoTime modulo 100000 varies the username from run to run.
        form.put("username", "nobody" + System.nanoTime() % 100000);
        form.put("password", "x");
        assertEquals(List.of("start", "error:账号或密码错误", "end"),
                post(demo, Api.URL_SDK_LOGIN_BY_ACCOUNT, form, true));
        // A sign that does not match the form.
        assertEquals(List.of("start", "error:签名错误", "end"),
                post(demo, Api.URL_SDK_FASTER_REGISTER + "0", new HashMap<>(), false));
        // Nothing listens on port 1.
        assertEquals(List.of("start", "error:网络连接失败，请检查网络后重试", "end"),
                post(demo, "http://127.0.0.1:1/user/fastRegister?sign=", new HashMap<>(), false));
    }

    @Test
    public void rateLimitCallsOnlyOnHttpLimitAndNoLoadingWhenNotAsked() {
        BaseTest demo = Driver.startDemo();
        Dialog before = ShadowDialog.getLatestDialog();
        // This route's handler always throws SdkServer.Limit, so WanRequest must call onHttpLimit
        // and not onHttpError.
        SdkServer.get().route("test/limit", form -> {
            throw new SdkServer.Limit("请求过于频繁");
        });
        assertEquals(List.of("start", "limit", "end"),
                post(demo, SdkServer.get().baseUrl() + "test/limit?sign=", new HashMap<>(), false));
        // With loading false, the latest dialog is still the one from before the request.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    private static List<String> post(BaseTest demo, String url, Map<String, Object> form, boolean loading) {
        Recorder recorder = new Recorder();
        WanRequest.getInstance().post(demo, url, form, loading, recorder);
        return recorder.await();
    }

    /** Notes each callback in order; a call off the main thread is noted as such. */
    private static class Recorder extends HttpCallback {
        final List<String> calls = new ArrayList<>();

        private void note(String call) {
            // Comparing loopers shows whether the callback ran on the main thread. The prefix
            // makes any exact match in the tests fail.
            calls.add(Looper.myLooper() == Looper.getMainLooper() ? call : "off main: " + call);
        }

        @Override
        public void onHttpStart() {
            note("start");
        }

        @Override
        public void onHttpSuccess(String data) {
            note("success:" + data);
        }

        @Override
        public void onHttpError(String msg) {
            note("error:" + msg);
        }

        @Override
        public void onHttpLimit() {
            note("limit");
        }

        @Override
        public void onHttpEnd() {
            note("end");
        }

        List<String> await() {
            // Waits only for a plain "end". An off-main end carries the prefix and never matches,
            // so the wait times out and the list is printed.
            assertTrue("no onHttpEnd: " + calls, Screen.idleUntil(() -> calls.contains("end"), Driver.WAIT));
            return calls;
        }
    }
}
