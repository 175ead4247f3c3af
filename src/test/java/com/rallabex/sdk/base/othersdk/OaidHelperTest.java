package com.rallabex.sdk.base.othersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.provider.Settings;

import com.brabetia.jhsdk.BaseTest;
import com.brabetia.jhsdk.Driver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's OAID, asked for at SDK init and kept in the "sdk_info" preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class OaidHelperTest {

    @After
    public void settle() {
        Driver.settle();
    }

    private static void deviceId(Context context, String androidId) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    private static String saved(Context context) {
        return context.getSharedPreferences("sdk_info", Context.MODE_PRIVATE).getString("oaid", null);
    }

    @Test
    public void initReturnsAndStoresTheDeviceId() {
        BaseTest demo = Driver.startDemo();
        // Here the OAID follows Settings.Secure.ANDROID_ID: a new value gives a new answer, as the
        // second test shows.
        deviceId(demo, "a1b2c3d4e5f60718");
        Driver.init(demo);

        String oaid = OaidHelper.getInstance().getOaid();
        assertFalse(oaid.isEmpty());
        assertEquals(oaid, saved(demo));
    }

    @Test
    public void savedIdGoesToTheListenerAndNoIdIsNotSaved() {
        Context context = RuntimeEnvironment.getApplication();
        // Starts as "unset", so a null afterwards proves the listener was called with null.
        String[] answered = {"unset"};
        // A device without an id: the listener hears null, nothing is kept.
        OaidHelper.getInstance().init(context, id -> answered[0] = id);
        assertNull(answered[0]);
        // With no id, getOaid gives "" rather than null.
        assertEquals("", OaidHelper.getInstance().getOaid());
        assertNull(saved(context));

        deviceId(context, "a1b2c3d4e5f60718");
        OaidHelper.getInstance().init(context, id -> answered[0] = id);
        String first = answered[0];
        assertEquals(first, saved(context));
        // Once saved, a listener gets the saved id even when the device now answers another.
        deviceId(context, "ffff0000ffff0000");
        OaidHelper.getInstance().init(context, id -> answered[0] = id);
        assertEquals(first, answered[0]);
        // Without a listener the device is asked again and its answer replaces the saved id.
        OaidHelper.getInstance().init(context, null);
        // Only a call with a listener prefers the saved id. A null listener asks the device and
        // overwrites the saved id.
        assertNotEquals(first, OaidHelper.getInstance().getOaid());
        assertEquals(OaidHelper.getInstance().getOaid(), saved(context));
    }
}
