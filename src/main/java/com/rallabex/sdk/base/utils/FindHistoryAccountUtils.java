package com.rallabex.sdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rallabex.sdk.base.impl.HistoryAccountImpl;

import java.util.List;
import java.util.Map;

/**
 * Carries the accounts an earlier SDK version saved over into this one's account history, once,
 * on the first start after install.
 * <p>
 * The earlier version kept them the way HistoryAccountImpl does: "account" and "phone" hold JSON
 * arrays of names (newest first), each name keys its password, and
 * "account_type_visitor" + name keys the account's type ("0" member, "1" visitor).
 */
public class FindHistoryAccountUtils {
    private static final String KEY_FIRST_INSTALL = "wan_first_install";

    private FindHistoryAccountUtils() {
    }

    /**
     * True only on the first call after install; the flag is cleared by that call.
     */
    public static boolean isFristInstallApp() {
        // A missing key reads as true, so the first call after install, or after app data is
        // cleared, returns true.
        boolean first = (Boolean) SpUtil.get(KEY_FIRST_INSTALL, true);
        if (first) {
            SpUtil.put(KEY_FIRST_INSTALL, false);
        }
        return first;
    }

    /**
     * Adds the accounts and phone numbers of the named preferences file to the history, keeping
     * their order; a file without them adds nothing.
     */
    public static void getOldAccountList(Context context, String spName) {
        SharedPreferences oldSp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // A file that was never written gives an empty map, so nothing is added.
        Map<String, ?> old = oldSp.getAll();
        importList(old, HistoryAccountImpl.TYPE_ACCOUNT);
        importList(old, HistoryAccountImpl.TYPE_PHONE);
    }

    private static void importList(Map<String, ?> old, String type) {
        List<String> names = JsonUtils.jsonArrayToStringList(getString(old, type));
        if (names == null || names.isEmpty()) {
            return;
        }
        LogUtil.i("import old " + type + " list: " + names.size());
        // Each add goes to the top, so the oldest is added first.
        for (int i = names.size() - 1; i >= 0; i--) {
            String name = names.get(i);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // A missing or non-text password becomes "", not null.
            String pwd = getString(old, name);
            String tag = getString(old, HistoryAccountImpl.ACCOUNT_TYPE_VISITOR + name);
            // An account with no saved type is imported as a member ("0").
            if (TextUtils.isEmpty(tag)) {
                tag = "0";
            }
            if (HistoryAccountImpl.TYPE_ACCOUNT.equals(type)) {
                HistoryAccountImpl.getInstance().addNewAccount(name, pwd, tag);
            } else {
                HistoryAccountImpl.getInstance().addNewPhone(name, pwd, tag);
            }
        }
    }

    private static String getString(Map<String, ?> map, String key) {
        Object value = map.get(key);
        // Values that are not strings, such as booleans, count as missing.
        return value instanceof String ? (String) value : "";
    }
}
