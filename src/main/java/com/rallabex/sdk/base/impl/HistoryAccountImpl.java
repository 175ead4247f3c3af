/*
 * Keeps a most-recent-first history of login names in shared preferences, one JSON-array string
 * per list type. A name's password is stored under the name itself, and its login tag under a
 * prefixed key. addAccount rebuilds a list by putting the new name first, then appending the old
 * list with any earlier copy of that name removed, and writes the result back as JSON.
 * getHistoryAccount asks the server for lists only when neither local list exists, and replays the
 * returned account names through that same add path. getAccountPwd and clearTopAccount both act on
 * the first, most recent entry of the account list.
 */
package com.rallabex.sdk.base.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.rallabex.sdk.base.callback.HttpCallback;
import com.rallabex.sdk.base.http.WanRequestHelper;
import com.rallabex.sdk.base.utils.JsonUtils;
import com.rallabex.sdk.base.utils.LogUtil;
import com.rallabex.sdk.base.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryAccountImpl {
    /**
     * These values are the preference keys under which each list's JSON string is stored.
     */
    public static String TYPE_ACCOUNT = "account";
    public static String TYPE_PHONE = "phone";
    /**
     * Used as a prefix: a name's tag is stored under this string followed by the name.
     */
    public static String ACCOUNT_TYPE_VISITOR = "account_type_visitor";

    private static HistoryAccountImpl historyAccount;

    public static HistoryAccountImpl getInstance() {
        if (historyAccount == null) {
            synchronized (LoginImpl.class) {
                if (historyAccount == null) {
                    historyAccount = new HistoryAccountImpl();
                }
            }
        }
        return historyAccount;
    }

    //本地没有历史账号时，拉取玩家的账号信息
    public void getHistoryAccount(Activity context) {
        LogUtil.showLine();
        LogUtil.i("get history account list");

        List<String> accountList = getAccountList();
        if (accountList != null) {
            LogUtil.i("has account, return");
            return;
        }
        List<String> phoneList = getPhoneList();
        if (phoneList != null) {
            LogUtil.i("has account, return");
            return;
        }

        LogUtil.i("no account, request account list!");
        WanRequestHelper.getHistoryAccount(context, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtil.i("request account list success ,save! ");
                //会员手机号
                String phones_list = JsonUtils.getStringValue(data, "phones_list");
                // The phone list is stored as the server's raw JSON string and bypasses
                // addAccount, so no passwords or tags are written for phones.
                saveHistoryData(TYPE_PHONE, phones_list);

                //会员账号
                String accounts_list = JsonUtils.getStringValue(data, "accounts_list");
                //游客账号
                String visitor_list = JsonUtils.getStringValue(data, "visitor_list");

                // Member names get tag "0" and visitor names tag "1". Because every add goes to
                // the front, the last name added ends on top: accounts [a, b] then visitors [v]
                // give the stored list [v, b, a].
                saveHistoryAccount(JsonUtils.jsonArrayToStringList(accounts_list), "0");
                saveHistoryAccount(JsonUtils.jsonArrayToStringList(visitor_list), "1");
            }

            @Override
            public void onHttpError(String msg) {
                LogUtil.i("request account list error: " + msg);
            }
        });

    }

    private void saveHistoryAccount(List<String> list, String type) {
        if (list != null && list.size() > 0) {
            for (String account : list) {
                // Reuses any password already stored under that name; an empty result leaves it
                // untouched, since addAccount skips empty passwords.
                String pwd = (String) SpUtil.get(account, "");
                addNewAccount(account, pwd, type);
            }
        }
    }

    public List<String> getAccountList() {
        return getHisToryAccount(TYPE_ACCOUNT);
    }

    public List<String> getPhoneList() {
        return getHisToryAccount(TYPE_PHONE);
    }


    public void addNewAccount(String account, String password, String tag) {
        addAccount(TYPE_ACCOUNT, account, password, tag);
    }

    public void addNewPhone(String phone, String password, String tag) {
        addAccount(TYPE_PHONE, phone, password, tag);
    }

    //0 账号登录 1 匿名登录
    private void addAccount(String type, String name, String pwd, String tag) {
        if (TextUtils.isEmpty(name)) {
            LogUtil.e("add new account fail, name is empty:" + name);
            return;
        }
        name = name.trim();

        List<String> newList = new ArrayList<>();
        newList.add(0, name);

        if (!TextUtils.isEmpty(pwd)) {
            //将账号密码存储于sharedPreferences中 key为account value为password
            SpUtil.put(name, pwd);
        }

        SpUtil.put(ACCOUNT_TYPE_VISITOR + name, tag);

        List<String> oldList;
        if (TYPE_ACCOUNT.equals(type)) {
            oldList = getAccountList();
        } else {
            oldList = getPhoneList();
        }

        // Example: old list [b, a, c] plus name "a" gives [a, b, c], so the name moves to the
        // front instead of appearing twice.
        if (oldList != null) {
            if (oldList.contains(name)) {
                oldList.remove(name);
            }
            newList.addAll(oldList);
        }

        String result = JsonUtils.stringListToJsonString(newList);
        saveHistoryData(type, result);
    }


    /**
     * Returns null when no value is stored, and callers test for null rather than for an empty
     * list.
     */
    private List<String> getHisToryAccount(String type) {
        //获取保存值，为账号名组成的json数组字符串
        String value = (String) SpUtil.get(type, "");
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        return JsonUtils.jsonArrayToStringList(value);
    }


    /**
     * A null or empty key is ignored; the value is passed to SpUtil unchecked.
     */
    public void saveHistoryData(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SpUtil.put(key, value);
    }


    /**
     * Reads the password of the most recent account and returns "" when the list is missing or
     * empty.
     */
    public String getAccountPwd() {
        List<String> accountList = HistoryAccountImpl.getInstance().getAccountList();
        if (accountList == null || accountList.size() == 0) {
            return "";
        }
        return (String) SpUtil.get(accountList.get(0), "");
    }

    /**
     * Only the name leaves the list; the password and tag entries stored under it stay in
     * preferences.
     */
    public void clearTopAccount() {
        List<String> accountList = getAccountList();
        if (accountList != null && accountList.size() > 0) {
            accountList.remove(0);
            String result = JsonUtils.stringListToJsonString(accountList);
            saveHistoryData(TYPE_ACCOUNT,result);
        }
    }

}
