/*
 * Application subclass that, before startup code runs, may apply a hot-fix dex named in shared
 * preferences. Then, on creation, it publishes itself as a static context, starts event counting
 * and, on first install, imports accounts from an older SDK's preferences. The hot-fix check sits
 * in attachBaseContext because that callback comes before onCreate.
 */
package com.rallabex.sdk.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rallabex.sdk.base.config.Constants;
import com.rallabex.sdk.base.fix.HotFix;
import com.rallabex.sdk.base.othersdk.EventCountUtil;
import com.rallabex.sdk.base.utils.FindHistoryAccountUtils;
import com.rallabex.sdk.base.utils.LogUtil;

public class SdkApplication extends Application {
    /**
     * Set only in onCreate, so getContext returns null if called before the application has been
     * created.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        SharedPreferences preferences = base.getSharedPreferences("wan_game_info", Context.MODE_PRIVATE);

        boolean isFix = preferences.getBoolean("wan_fix_status", false);
        String fixFileName = preferences.getString("wan_fix_file_name", "");
        // Both a true stored flag and a non-empty file name are required; the defaults of false
        // and an empty name skip the fix entirely.
        if (!isFix || TextUtils.isEmpty(fixFileName))
            return;
        HotFix.fixDexFile(base, fixFileName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        LogUtil.showSdkInfo();

        EventCountUtil.applicationOnCreate(this);

        getOldAccountList();
    }

    /**
     * 获取旧版本账号
     */
    private void getOldAccountList() {
        // Runs only on first install. SDK_TAG picks which preferences name to read old accounts
        // from: wdSdk and mmSdk reuse fqgame_sdk_info, and a tag not listed here imports nothing.
        if (FindHistoryAccountUtils.isFristInstallApp()) {
            switch (Constants.SDK_TAG) {
                case "xdSdk":
                    FindHistoryAccountUtils.getOldAccountList(context, "xdsdk_info");
                    break;
                case "fqSdk":
                    FindHistoryAccountUtils.getOldAccountList(context, "fqgame_sdk_info");
                    break;
                case "igwSdk":
                    FindHistoryAccountUtils.getOldAccountList(context, "iguowan_sdk_info");
                    break;
                case "wdSdk":
                    FindHistoryAccountUtils.getOldAccountList(context, "fqgame_sdk_info");
                    break;
                case "mmSdk":
                    FindHistoryAccountUtils.getOldAccountList(context, "fqgame_sdk_info");
                    break;
                case "drataLix":
                    FindHistoryAccountUtils.getOldAccountList(context, "brabetia_sdk_info");
                    break;
            }
        }
    }
}
