// Stand-in helper shared by the ad and analytics SDK stand-ins (Baidu, GDT, AppLog, Kuaishou, Gism,
// QiLin): logs each event they are given and keeps it so a test can read what was reported.
package standin;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The events the SDK stand-ins were given, in order, each as "Sdk.call details".
 */
public final class SdkEvents {

    private static final List<String> events = new ArrayList<>();

    private SdkEvents() {
    }

    public static synchronized void record(String sdk, String event) {
        Log.i(sdk, event);
        events.add(sdk + "." + event);
    }

    /** A copy of every event recorded so far. */
    public static synchronized List<String> all() {
        return new ArrayList<>(events);
    }

    public static synchronized void clear() {
        events.clear();
    }
}
