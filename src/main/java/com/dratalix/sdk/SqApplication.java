package com.dratalix.sdk;

import android.content.Context;

import com.rallabex.sdk.base.SdkApplication;

/**
 * The application class games declare in their manifest; the SDK's work is done by
 * SdkApplication, and getContext gives the application once onCreate has run (null before).
 */
public class SqApplication extends SdkApplication {

    /**
     * This returns null if called before the application's onCreate.
     */
    public static Context getContext() {
        return SdkApplication.getContext();
    }
}
