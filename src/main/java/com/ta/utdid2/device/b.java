/*
 * Builds and caches a record for a context. The value stored through c, with one trailing newline
 * removed, is combined with two values from f and the current time. An Adler32 checksum over those
 * fields is then stored in the same record. a(Context) returns the cached record once one exists.
 */
package com.ta.utdid2.device;

import android.content.Context;

import com.ta.utdid2.b.a.f;
import com.ta.utdid2.b.a.h;

import java.util.zip.Adler32;

public final class b {
    static String a = "d6fc3a4a06adbde89223bvefedc24fecde188aaa9161";
    static final Object b = new Object();
    private static a cachedRecord = null;

    private static a b(Context context) {
        long checksum;
        if (context != null) {
            // Building runs under the lock object b, separately from the class-level lock held by
            // a(Context).
            synchronized (b) {
                String storedValue = c.a(context).a();
                if (h.a(storedValue)) {
                    return null;
                }
                // Only one trailing newline is dropped, so a value ending in two newlines keeps
                // one.
                if (storedValue.endsWith("\n")) {
                    storedValue = storedValue.substring(0, storedValue.length() - "\n".length());
                }
                a info = new a();
                long currentTimeMillis = System.currentTimeMillis();
                String primaryId = f.a(context);
                String secondaryId = f.b(context);
                info.c(primaryId);
                info.a(primaryId);
                info.b(currentTimeMillis);
                info.b(secondaryId);
                info.d(storedValue);
                String checksumInput = String.format("%s%s%s%s%s", info.e(), info.d(), Long.valueOf(info.a()), info.c(), info.b());
                // Adler32 checksum over all collected fields
                if (h.a(checksumInput)) {
                    // When h.a rejects the concatenated string, the checksum is set to 0 rather
                    // than computed.
                    checksum = 0;
                } else {
                    Adler32 adler32 = new Adler32();
                    adler32.reset();
                    adler32.update(checksumInput.getBytes());
                    checksum = adler32.getValue();
                }
                info.a(checksum);
                return info;
            }
        }
        return null;
    }

    public static synchronized a a(Context context) {
        if (cachedRecord != null) {
            return cachedRecord;
        }
        // A null result is not cached, so a later call tries again; a null context returns null
        // without touching the cache.
        if (context != null) {
            cachedRecord = b(context);
            return cachedRecord;
        }
        return null;
    }
}
