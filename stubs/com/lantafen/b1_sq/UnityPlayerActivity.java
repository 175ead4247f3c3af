// Stand-in for the Unity engine's player activity: a plain Activity base for the bridge activity,
// which Unity would fill with its game view.
package com.lantafen.b1_sq;

import android.app.Activity;

/**
 * The activity the Unity game runs in.
 */
public class UnityPlayerActivity extends Activity {
}
