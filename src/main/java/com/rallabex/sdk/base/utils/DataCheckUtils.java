package com.rallabex.sdk.base.utils;

import java.util.regex.Pattern;

/**
 * Input rules of the login, register, bind and real-name forms; a null input never passes.
 */
public class DataCheckUtils {
    /** 3-18 letters or digits. */
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9]{3,18}$");
    /** 6-20 letters or digits. */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    /** 11 digits starting with 1. */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1\\d{10}$");
    /** 6 digits. */
    private static final Pattern PHONE_CODE = Pattern.compile("^\\d{6}$");
    /** Chinese characters, parts may be joined by a middle dot, as in 阿依古丽·买买提. */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");
    /** 17 digits and a digit or X as check character. */
    private static final Pattern ID = Pattern.compile("^\\d{17}[\\dXx]$");

    private DataCheckUtils() {
    }

    /**
     * Null never matches, so every check below returns false for null.
     */
    private static boolean matches(Pattern pattern, String value) {
        return value != null && pattern.matcher(value).matches();
    }

    public static boolean isUserName(String userName) {
        return matches(USER_NAME, userName);
    }

    public static boolean isPassword(String password) {
        return matches(PASSWORD, password);
    }

    public static boolean isPhoneNumber(String phone) {
        return matches(PHONE_NUMBER, phone);
    }

    public static boolean isPhoneCode(String code) {
        return matches(PHONE_CODE, code);
    }

    /**
     * A person's name: at least two Chinese characters, a middle dot allowed between parts.
     */
    public static boolean isName(String name) {
        // The dots do not count toward the minimum: "张" fails, "张三" passes.
        return matches(NAME, name) && name.replace("·", "").length() >= 2;
    }

    /**
     * An 18-character ID number: 17 digits, then a digit or X.
     */
    public static boolean isId(String id) {
        // Only the shape is checked; the check character is not computed, and a lowercase x passes
        // too.
        return matches(ID, id);
    }
}
