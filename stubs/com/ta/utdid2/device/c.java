// Stand-in for the utdid library's id store: keeps this install's utdid in SharedPreferences,
// making and saving a new one (24 Base64 characters from 18 random bytes) on the first read.
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * The stored utdid.
 */
public class c {

    private static final String SP_NAME = "utdid";
    private static final String KEY = "utdid";

    private static c instance;

    private final SharedPreferences sp;

    private c(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c(context);
        }
        return instance;
    }

    /** The stored utdid, made and saved first when there is none. */
    public synchronized String a() {
        String value = sp.getString(KEY, null);
        if (value == null) {
            byte[] bytes = new byte[18];
            new SecureRandom().nextBytes(bytes);
            value = Base64.encodeToString(bytes, Base64.NO_WRAP);
            sp.edit().putString(KEY, value).commit();
        }
        return value;
    }
}
