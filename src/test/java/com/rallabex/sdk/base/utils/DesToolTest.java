/*
 * Checks that DesToolencryption is deterministic, produces Base64-style text and can be reversed,
 * and that SdkServer recovers the plain password from what WanRequestHelper's register and account
 * login send. Each request goes through send, which turns the success and error callbacks into one
 * string and waits until that string is set.
 */
package com.rallabex.sdk.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.brabetia.jhsdk.BaseTest;
import com.brabetia.jhsdk.Driver;
import com.brabetia.jhsdk.start.Screen;
import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import sdkserver.SdkServer;

/**
 * Passwords travel DesTool-encrypted: the round trip, and the server stand-in reading what
 * WanRequestHelper sends.
 */
@RunWith(RobolectricTestRunner.class)
public class DesToolTest {

    @After
    public void settle() {
        Driver.settle();
    }

    @Test
    public void encryptHidesThePasswordAndDecryptGivesItBack() {
        String secret = DesTool.encrypt("Abc123456");
        assertNotEquals("Abc123456", secret);
        // The pattern is the Base64 alphabet with optional trailing padding; the message argument
        // prints the actual cipher text if the match fails.
        assertTrue(secret, secret.matches("[A-Za-z0-9+/]+=*"));
        // Encrypting the same input twice must give the same cipher text, so the output can be
        // compared directly.
        assertEquals(secret, DesTool.encrypt("Abc123456"));
        assertEquals("Abc123456", DesTool.decrypt(secret));
        // Text that is not valid cipher text decrypts to an empty string instead of throwing.
        assertEquals("", DesTool.decrypt("not a cipher text"));
    }

    @Test
    public void serverDecryptsTheRegisteredPasswordAndAcceptsItAtLogin() {
        BaseTest demo = Driver.startDemo();
        // The low nine digits of nanoTime make the name differ between runs, so registering does
        // not collide with an earlier account of the same name.
        String name = "des" + (System.nanoTime() % 1000000000L);
        String token = JsonUtils.getStringValue(
                send(cb -> WanRequestHelper.register(demo, name, "pass1234", cb)), "token");
        // The server stores the decrypted password, so equality with the plain text shows the
        // client sent something the server can decrypt.
        assertEquals("pass1234", SdkServer.get().account(token).password);

        String login = send(cb -> WanRequestHelper.loginByAccount(demo, name, "pass1234", cb));
        assertNotEquals("", JsonUtils.getStringValue(login, "token"));
        // A password with one extra character must be refused, and send reports the refusal as
        // "error:" plus the server's message.
        assertEquals("error:账号或密码错误",
                send(cb -> WanRequestHelper.loginByAccount(demo, name, "pass12345", cb)));
    }

    /** Sends a request and waits for its answer: the data, or "error:" and the message. */
    private static String send(Consumer<HttpCallback> request) {
        // A one-slot array lets the anonymous callback write the answer, because it can only
        // capture effectively final locals; null means no answer has arrived yet.
        String[] answer = new String[1];
        request.accept(new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                answer[0] = data;
            }

            @Override
            public void onHttpError(String msg) {
                answer[0] = "error:" + msg;
            }
        });
        // Fails the test if neither callback has fired within Driver.WAIT.
        assertTrue("no answer", Screen.idleUntil(() -> answer[0] != null, Driver.WAIT));
        return answer[0];
    }
}
