package com.rallabex.sdk.base.othersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;


import com.brabetia.jhsdk.BaseTest;
import com.brabetia.jhsdk.Driver;
import com.brabetia.jhsdk.start.Screen;
import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.config.MetaManager;
import com.rallabex.sdk.base.impl.LoginImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import sdkserver.SdkServer;
import standin.SdkEvents;

/**
 * The SDK type comes from the channel data packed into the app's package file
 * (META-INF/package_config, read by MetaConfig); each test writes such a package file and points
 * the app at it, as a channel package would be installed.
 */
@RunWith(RobolectricTestRunner.class)
public class EventCountUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String realSourceDir;

    @Before
    public void setUp() throws Exception {
        // Constants keeps the channel of the real package for the whole JVM; load it from that one.
        assertTrue(Constants.SDK_CHANNEL_ID != null);
        // Saved after Constants has loaded from the real package, so tearDown can point the app
        // back at that package.
        realSourceDir = RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir;
        resetReporting();
    }

    @After
    public void tearDown() throws Exception {
        Driver.settle();
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = realSourceDir;
        resetReporting();
    }

    @Test
    public void gdtPackageSendsRegisterAndPurchaseToGdtOnly() throws Exception {
        installPackage("{\"sdk\":\"gdt\",\"gdt_action_set_id\":\"1108\",\"gdt_app_screct\":\"s3\"}", "777_k7");
        BaseTest demo = Driver.startDemo();
        Driver.loginVisitor(demo);
        // REGISTER follows the login, so the test waits for it before reading the events.
        Screen.idleUntil(() -> SdkEvents.all().stream().anyMatch(e -> e.contains("REGISTER")), Driver.WAIT);
        String uid = LoginImpl.getInstance().getUserInfo().getUserid();
        // GDT is given 100 times the amount: 6 reaches it as 600, while KS below gets 6 as is.
        EventCountUtil.setPurchase(6);

        List<String> events = SdkEvents.all();
        assertTrue(events.toString(), events.contains("GDTAction.init 1108"));
        assertTrue(events.toString(), events.contains("GDTAction.logAction REGISTER {\"outer_action_id\":\"" + uid + "\"}"));
        assertTrue(events.toString(), events.contains("GDTAction.logAction PURCHASE {\"value\":600}"));
        // An empty list means no other type's helper reported anything besides the session calls.
        assertEquals(List.of(), reportsOutside(events, "GDTAction."));
        // The gdt type takes its channel id and key from the package file's channel "777_k7".
        assertEquals("777", MetaManager.instance().getChannelId());
        assertEquals("k7", MetaManager.instance().getChannelKey());
    }

    @Test
    public void ksPackageReportsInYuanToKsOnly() throws Exception {
        installPackage("{\"sdk\":\"ks\",\"ks_app_id\":\"55\",\"ks_app_name\":\"demo\"}", "777_k7");
        BaseTest demo = Driver.startDemo();
        Driver.init(demo);
        EventCountUtil.register("u1");
        EventCountUtil.setPurchase(6);

        List<String> events = SdkEvents.all();
        assertTrue(events.toString(), events.contains("TurboAgent.onRegister oaid="));
        assertTrue(events.toString(), events.contains("TurboAgent.onPay 6 oaid="));
        assertEquals(List.of(), reportsOutside(events, "TurboAgent."));
        // The package's GDT channel is only for the gdt type: the local channel stays.
        assertEquals("1001", MetaManager.instance().getChannelId());
    }

    @Test
    public void typeWithoutItsSettingsReportsNothing() throws Exception {
        // ks without ks_app_name and with an empty zip comment: the helper gets no settings to
        // init with.
        installPackage("{\"sdk\":\"ks\",\"ks_app_id\":\"55\"}", "");
        BaseTest demo = Driver.startDemo();
        EventCountUtil.activityOnCreate(demo);
        EventCountUtil.register("u1");
        EventCountUtil.setPurchase(6);

        assertEquals("ks", MetaManager.instance().getSdkType());
        // "-" starts no event name, so every report except the session calls counts against the
        // empty list.
        assertEquals(List.of(), reportsOutside(SdkEvents.all(), "-"));
    }

    @Test
    public void normalPackageWithoutAJrttAppIdKeepsTheLocalChannel() throws Exception {
        // The local settings hold no JRTT app id, so the Hume channel is not taken.
        installPackage("{\"sdk\":\"normal\"}", "", "555_hk5");
        assertEquals("1001", MetaManager.instance().getChannelId());
        assertEquals(SdkServer.CHANNEL_KEY, MetaManager.instance().getChannelKey());
    }

    /** Events other than the session calls every type sends (AppLog onResume/onPause). */
    private static List<String> reportsOutside(List<String> events, String prefix) {
        return events.stream()
                .filter(e -> !e.startsWith(prefix) && !e.startsWith("AppLog.onResume") && !e.startsWith("AppLog.onPause"))
                .collect(Collectors.toList());
    }

    private void installPackage(String packageConfig, String gdtChannel) throws Exception {
        installPackage(packageConfig, gdtChannel, null);
    }

    /**
     * A package file holding the channel data, with the GDT channel as its zip comment and the
     * Hume (头条) channel, when given, as its entry.
     */
    private void installPackage(String packageConfig, String gdtChannel, String humeChannel) throws Exception {
        // newFile throws if the name already exists, so each test can install only one package.
        File apk = tmp.newFile("channel.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/package_config"));
            // The config entry is written URL-encoded.
            zip.write(URLEncoder.encode(packageConfig, "UTF-8").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            if (humeChannel != null) {
                zip.putNextEntry(new ZipEntry("META-INF/hume_channel"));
                zip.write(humeChannel.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            // The GDT channel is carried as the zip comment; an empty comment means no GDT
            // channel.
            zip.setComment(gdtChannel);
        }
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // Pointing sourceDir at this file makes the app read this package; tearDown puts the real
        // path back.
        info.sourceDir = apk.getPath();
    }

    /** MetaManager reads the package once and the helpers' init flags live for the process. */
    private static void resetReporting() throws Exception {
        // Clearing the singleton makes the next MetaManager.instance() read the newly installed
        // package.
        setStatic(MetaManager.class, "metaManager", null);
        setStatic(GDTHelper.class, "isGDTinit", false);
        setStatic(KSHelper.class, "isKSTinit", false);
        setStatic(JRTTHelper.class, "isJrttInit", false);
        setStatic(QIYHelper.class, "isQIYTinit", false);
        setStatic(UCHelper.class, "isInit", false);
        setStatic(BaiDuHelper.class, "isBaiduInit", false);
        SdkEvents.clear();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
