// Stand-in for the MSA OAID SDK, acting as the device: the OAID it answers is a UUID derived from
// Settings.Secure.ANDROID_ID (the same device gives the same OAID); unsupported when there is none.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Asks the device for its ids and answers the listener at once.
 */
public class MdidSdkHelper {

    private static final String TAG = "MdidSdkHelper";

    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = TextUtils.isEmpty(androidId) ? null
                : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
        if (isLogOn) {
            Log.i(TAG, "OnSupport " + (oaid != null) + " oaid=" + oaid);
        }
        listener.OnSupport(oaid != null, () -> oaid);
    }
}
