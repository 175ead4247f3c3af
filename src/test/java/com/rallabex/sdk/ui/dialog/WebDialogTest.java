/*
 * Opens web pages from the float menu or directly as WanWebActivity, and checks what reaches the
 * SDK through WebDialog's JS bridge, the WebChromeClient's file chooser and the DownloadListener.
 * The WebView runs no script, so tests call AndroidForJs.H5GameMutually with the method name and
 * JSON the page would pass, then read the SDK's reply from the last URL the view loaded. Page HTML
 * is fetched from SdkServer over HTTP by load. The menu tests rely on FloatMenuTest to log in and
 * show the floating logo, and every test finds the WebView in the latest shown dialog.
 */
package com.rallabex.sdk.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.WebView;

import com.brabetia.jhsdk.BaseTest;
import com.brabetia.jhsdk.Driver;
import com.brabetia.jhsdk.start.Screen;
import com.rallabex.sdk.base.floatview.FloatMenuTest;
import com.rallabex.sdk.base.impl.HistoryAccountImpl;
import com.rallabex.sdk.base.impl.LoginImpl;
import com.rallabex.sdk.base.web.WebHelper;
import com.rallabex.sdk.ui.activity.WanWebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import sdkserver.Account;
import sdkserver.SdkServer;

/**
 * The web page of a float menu item (WanWebActivity showing WebDialog) and what its page reaches
 * in the SDK: the JS bridge called as the page calls it (WebView runs no JS here), a file input's
 * photo and a download.
 */
@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {

    @After
    public void settle() {
        Driver.settle();
    }

    private static WebView webView(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is taken to be the web dialog just shown; the activity only supplies
        // resources to resolve the view id by name.
        return dialog.findViewById(activity.getResources().getIdentifier("wan_web_content", "id", activity.getPackageName()));
    }

    private static WebDialog.AndroidForJs bridge(WebView webView) {
        // The bridge is the object registered under WebHelper.JsName, so calling it runs the same
        // code a page's script would reach.
        return (WebDialog.AndroidForJs) shadowOf(webView).getJavascriptInterface(WebHelper.JsName);
    }

    /** What a page's GET does: loads it over loopback; returns the HTML. */
    private static String load(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Reading the body performs the request; disconnect in finally releases the connection
            // even if reading throws.
            return new String(conn.getInputStream().readAllBytes(), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    @Test
    public void realNamePageTellsSdkAndMenuDropsRealNameItem() throws Exception {
        BaseTest demo = FloatMenuTest.loginWithLogo();
        FloatMenuTest.logo(demo).performClick();
        FloatMenuTest.item(demo, "实名").performClick();
        Screen.idleUntil(() -> true, 0);
        Activity page = Screen.followStarted(demo);
        WebView webView = webView(page);
        String url = webView.getUrl();
        String token = LoginImpl.getInstance().getUserInfoToken();
        // The page address must be the server's realname page with the current login token as its
        // last parameter.
        assertTrue(url, url.startsWith(SdkServer.get().baseUrl() + "page/h5/realname?") && url.endsWith("&token=" + token));
        WebDialog.AndroidForJs bridge = bridge(webView);

        // getExtraData answers the page's getExtraData(json) with the login token.
        bridge.H5GameMutually("getExtraData", "{}");
        Screen.idleUntil(() -> true, 0);
        // The SDK answers by loading a javascript: URL, so the last loaded URL holds the callback
        // call and its JSON, for example javascript:getExtraData('{... "token":"<token>" ...}').
        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:getExtraData('{") && answer.contains("\"token\":\"" + token + "\""));
        bridge.H5GameMutually("copy", "{\"content\":\"GIFT1\"}");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // copy puts the content field of its JSON argument on the system clipboard.
        assertEquals("GIFT1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The form is sent, the server keeps the ID, and the page's onload calls setIdCard.
        Account account = SdkServer.get().account(token);
        // Submitting the form straight to the server, as the page's form would, returns HTML whose
        // onload calls setIdCard with the user's uid.
        String done = load(SdkServer.get().baseUrl() + "page/h5/realname/submit?token=" + token
                + "&true_name=%E5%BC%A0%E4%B8%89&id_card=110101199001011237");
        assertTrue(done, done.contains("call('setIdCard',{\"uid\":\"" + account.uid + "\"})"));
        // With the game's float menu open, setIdCard marks the user and refreshes that menu.
        FloatMenuTest.logo(demo).performClick();
        Screen.idleUntil(() -> true, 0);
        // The real-name item must still be present before setIdCard arrives, so its removal
        // afterwards is caused by the call.
        assertNotNull(FloatMenuTest.item(demo, "实名"));
        bridge.H5GameMutually("setIdCard", "{\"uid\":\"" + account.uid + "\"}");
        Screen.idleUntil(() -> true, 0);
        assertTrue(LoginImpl.getInstance().isRealName());
        // After setIdCard the open menu is rebuilt without the real-name item, while the other
        // items stay.
        assertNull("float menu not refreshed", FloatMenuTest.item(demo, "实名"));
        assertNotNull(FloatMenuTest.item(demo, "个人"));

        bridge.H5GameMutually("closeFloatWindow", "{}");
        Screen.idleUntil(() -> true, 0);
        // closeFloatWindow finishes the web activity.
        assertTrue(page.isFinishing());

        // A page seeing a dead token logs the user out, which takes the logo away.
        FloatMenuTest.item(demo, "礼包").performClick();
        // Opening another menu item gives a new page and bridge on which to test token loss.
        Screen.idleUntil(() -> true, 0);
        page = Screen.followStarted(demo);
        bridge(webView(page)).H5GameMutually("tokenInvaild", "{}");
        Screen.idleUntil(() -> true, 0);
        assertFalse(LoginImpl.getInstance().isLogin());
        assertTrue(page.isFinishing());
        // The logo is polled because its removal can come after the logout and the finishing page.
        assertTrue("logo stays after token loss", Screen.idleUntil(() -> FloatMenuTest.logo(demo) == null, Driver.WAIT));
    }

    @Test
    public void anOutsidePageGetsNoGameDataAndSwitchPlayerKeepsTheGivenPassword() {
        BaseTest demo = FloatMenuTest.loginWithLogo();
        FloatMenuTest.logo(demo).performClick();
        FloatMenuTest.item(demo, "个人").performClick();
        Screen.idleUntil(() -> true, 0);
        WebDialog.AndroidForJs bridge = bridge(webView(Screen.followStarted(demo)));

        // An ad page the center opens full screen: its data request goes unanswered, and its file
        // input, with no album behind this dialog, is answered with nothing.
        String ad = "https://ad.example.com/promo";
        // toggleFullWindow with type 1 and a url opens that address in a new dialog, which becomes
        // the latest one, so webView finds the ad view; demo only supplies resources for the id
        // lookup.
        bridge.H5GameMutually("toggleFullWindow", "{\"type\":\"1\",\"url\":\"" + ad + "\"}");
        Screen.idleUntil(() -> true, 0);
        WebView adView = webView(demo);
        assertEquals(ad, adView.getUrl());
        bridge(adView).H5GameMutually("getExtraData", "{}");
        Screen.idleUntil(() -> true, 0);
        // The last loaded URL is still the ad address, so no javascript: answer was loaded for the
        // outside page.
        assertEquals(ad, shadowOf(adView).getLastLoadedUrl());
        List<Uri[]> received = new ArrayList<>();
        shadowOf(adView).getWebChromeClient().onShowFileChooser(adView, received::add, null);
        // The chooser answers exactly once, with null, instead of starting an album.
        assertEquals(1, received.size());
        assertNull(received.get(0));

        // resetUser puts the given name first in the account history and keeps the given password
        // as it was passed in the JSON.
        bridge.H5GameMutually("resetUser", "{\"name\":\"player2\",\"password\":\"pw123456\"}");
        assertEquals("player2", HistoryAccountImpl.getInstance().getAccountList().get(0));
        assertEquals("pw123456", HistoryAccountImpl.getInstance().getAccountPwd());
    }

    @Test
    public void fileInputGetsAlbumPhotoAndDownloadGoesToDownloadManager() throws Exception {
        BaseTest demo = Driver.startDemo();
        String url = SdkServer.get().baseUrl() + "page/h5/service?uid=0&token=x";
        // The activity is built directly with the page URL in TAG_URL and no login, so only the
        // WebView's own handlers are tested.
        Activity page = Robolectric.buildActivity(WanWebActivity.class,
                new Intent(demo, WanWebActivity.class).putExtra(WanWebActivity.TAG_URL, url)).setup().get();
        WebView webView = webView(page);
        assertEquals(url, webView.getUrl());

        // A file input opens the album; the picked picture is copied and its file handed to the page.
        List<Uri[]> received = new ArrayList<>();
        // The chooser starts an ACTION_PICK activity for result; the file callback waits until
        // that result arrives.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, received::add, null);
        Intent album = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A three-byte stream is registered for the picked Uri so the size of the copy is known.
        shadowOf(page.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        Uri file = received.get(0)[0];
        assertEquals("file", file.getScheme());
        // The page gets a file: Uri of a local copy rather than the content Uri; a size of 3 shows
        // the bytes were copied.
        assertEquals(3, Files.readAllBytes(new File(file.getPath()).toPath()).length);

        // Leaving the album without a pick answers the input with nothing.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, received::add, null);
        album = shadowOf(page).getNextStartedActivityForResult().intent;
        // A canceled result with no data delivers null to the second chooser callback.
        shadowOf(page).receiveResult(album, Activity.RESULT_CANCELED, null);
        assertNull(received.get(1));

        // A download asks for storage first, then goes to the system's downloads.
        shadowOf(webView).getDownloadListener().onDownloadStart(SdkServer.get().baseUrl() + "files/game.apk",
                "", "", "application/vnd.android.package-archive", 100);
        // onDownloadStart first starts a permission activity; after it finishes, exactly one
        // request is queued in DownloadManager.
        Activity permission = Screen.followStarted(page);
        Screen.idleUntil(permission::isFinishing, Driver.WAIT);
        DownloadManager manager = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        try (Cursor cursor = manager.query(new DownloadManager.Query())) {
            assertTrue(cursor.moveToFirst());
            assertEquals(SdkServer.get().baseUrl() + "files/game.apk",
                    cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)));
            // The queued title equals the last segment of the download URL, game.apk here.
            assertEquals("game.apk", cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)));
        }
    }
}
