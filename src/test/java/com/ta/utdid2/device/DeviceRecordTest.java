/*
 * Checks b.a(Context) against a fixed Android ID and a stored utdid. A null context gives null.
 * The record's ids and utdid match those inputs, and its creation time falls within the call. Its
 * checksum is the Adler32 of its fields joined in a fixed order, and a second call returns the
 * same object.
 */
package com.ta.utdid2.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.zip.Adler32;

/**
 * b.a(Context): the device record built from the device ids and the stored utdid, with its checksum.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRecordTest {

    @Test
    public void recordChecksumMatchesItsFields() throws Exception {
        // The record and the utdid store live for the process; start this app's from nothing.
        setStatic(b.class, "cachedRecord", null);
        setStatic(c.class, "instance", null);
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // The stored utdid ends in a newline, and the check on d() below expects the record to
        // hold it without that newline.
        context.getSharedPreferences("utdid", Context.MODE_PRIVATE).edit().putString("utdid", "WXpLm0Tq\n").commit();

        assertNull(b.a(null));
        // Taken before the call so the creation time can be bounded on both sides.
        long before = System.currentTimeMillis();
        a record = b.a(context);

        assertEquals("WXpLm0Tq", record.d());
        assertEquals("a1b2c3d4e5f60718", record.c());
        assertEquals("a1b2c3d4e5f60718", record.e());
        assertTrue(record.a() >= before && record.a() <= System.currentTimeMillis());
        Adler32 sum = new Adler32();
        // The join order is e(), d(), a(), c(), b(). Adler32 weighs each byte by its position, so
        // the order must match the record's.
        sum.update(("a1b2c3d4e5f60718WXpLm0Tq" + record.a() + "a1b2c3d4e5f60718" + record.b())
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(sum.getValue(), record.f());
        // Kept for the process.
        assertSame(record, b.a(context));
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, and set takes a null
        // receiver here because the field is static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
