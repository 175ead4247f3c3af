/*
 * Plain JUnit tests, run without Robolectric, of DataCheckUtils' static checks. Most cases sit on
 * either side of a length or character limit, and null is tried for every check except the phone
 * number, which tries the empty string.
 */
package com.rallabex.sdk.base.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The input rules of the login, register, bind and real-name forms, at their edges.
 */
public class DataCheckUtilsTest {

    @Test
    public void userNameAndPasswordTakeOnlyLettersAndDigitsOfTheirLengths() {
        // Usernames take 3 to 18 letters or digits: "ab1" passes at 3 and "ab" fails at 2, while
        // 18 characters pass and 19 fail. An underscore or Chinese characters also fail.
        assertTrue(DataCheckUtils.isUserName("ab1"));
        assertTrue(DataCheckUtils.isUserName("abcdefghij12345678"));
        assertFalse(DataCheckUtils.isUserName("ab"));
        assertFalse(DataCheckUtils.isUserName("abcdefghij123456789"));
        assertFalse(DataCheckUtils.isUserName("ab_c"));
        assertFalse(DataCheckUtils.isUserName("用户名"));
        assertFalse(DataCheckUtils.isUserName(null));

        // Passwords take 6 to 20 letters or digits: 6 and 20 characters pass, 5 and 21 fail, and a
        // space or @ is refused.
        assertTrue(DataCheckUtils.isPassword("Abc123"));
        assertTrue(DataCheckUtils.isPassword("abcdefghij1234567890"));
        assertFalse(DataCheckUtils.isPassword("abc12"));
        assertFalse(DataCheckUtils.isPassword("abcdefghij12345678901"));
        assertFalse(DataCheckUtils.isPassword("abc 123"));
        assertFalse(DataCheckUtils.isPassword("abc@123"));
        assertFalse(DataCheckUtils.isPassword(null));
    }

    @Test
    public void phoneIsElevenDigitsAndCodeSix() {
        // Exactly 11 digits pass. 10 or 12 digits fail, as do a letter, a leading plus or an empty
        // string.
        assertTrue(DataCheckUtils.isPhoneNumber("13800138000"));
        assertFalse(DataCheckUtils.isPhoneNumber("1380013800"));
        assertFalse(DataCheckUtils.isPhoneNumber("138001380001"));
        assertFalse(DataCheckUtils.isPhoneNumber("1380013800a"));
        assertFalse(DataCheckUtils.isPhoneNumber("+8613800138"));
        assertFalse(DataCheckUtils.isPhoneNumber(""));

        // Codes are exactly six digits, and a leading zero is accepted. Five or seven digits fail,
        // as does a letter.
        assertTrue(DataCheckUtils.isPhoneCode("012345"));
        assertFalse(DataCheckUtils.isPhoneCode("12345"));
        assertFalse(DataCheckUtils.isPhoneCode("1234567"));
        assertFalse(DataCheckUtils.isPhoneCode("12345a"));
        assertFalse(DataCheckUtils.isPhoneCode(null));
    }

    @Test
    public void nameIsChineseAndIdHasEighteenCharacters() {
        // Names need at least two Chinese characters, and a middle dot is allowed between parts
        // but not at the start. Digits and Latin letters fail.
        assertTrue(DataCheckUtils.isName("张三"));
        assertTrue(DataCheckUtils.isName("阿依古丽·买买提"));
        assertFalse(DataCheckUtils.isName("张"));
        assertFalse(DataCheckUtils.isName("Zhang San"));
        assertFalse(DataCheckUtils.isName("张三1"));
        assertFalse(DataCheckUtils.isName("·张三"));
        assertFalse(DataCheckUtils.isName(null));

        // Ids are 18 characters, with X accepted only in the last place. 17 or 19 characters fail,
        // and so does an X in the middle.
        assertTrue(DataCheckUtils.isId("110101199003071234"));
        assertTrue(DataCheckUtils.isId("11010119900307123X"));
        assertFalse(DataCheckUtils.isId("11010119900307123"));
        assertFalse(DataCheckUtils.isId("1101011990030712345"));
        assertFalse(DataCheckUtils.isId("1101011990030X1234"));
        assertFalse(DataCheckUtils.isId(null));
    }
}
