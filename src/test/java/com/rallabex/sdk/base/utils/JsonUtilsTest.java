/*
 * Pins down how lenient JsonUtils is: jsonToClass returns null for truncated or empty input
 * instead of throwing, and getStringValue returns empty text for an absent key, a JSON null or
 * unparsable input, while a number is read back as its text.
 */
package com.rallabex.sdk.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rallabex.sdk.base.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What LoginImpl and the web bridge rely on: a bad answer parses to null, a missing key reads "".
 */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    @Test
    public void badJsonGivesNullAndMissingKeysGiveEmptyText() {
        assertNull(JsonUtils.jsonToClass("{\"uid\":", User.class));
        assertNull(JsonUtils.jsonToClass("", User.class));
        // A numeric uid in the JSON comes out of User's getter as the text "10001".
        assertEquals("10001", JsonUtils.jsonToClass("{\"uid\":10001}", User.class).getUid());

        assertEquals("", JsonUtils.getStringValue("{\"a\":\"1\"}", "b"));
        assertEquals("", JsonUtils.getStringValue("{\"a\":null}", "a"));
        assertEquals("", JsonUtils.getStringValue("not json", "a"));
        assertEquals("7", JsonUtils.getStringValue("{\"a\":7}", "a"));
    }
}
