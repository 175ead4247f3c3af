// Stand-in for the utdid library's string helper: the empty test.
package com.ta.utdid2.b.a;

/**
 * String checks.
 */
public class h {

    /** True when the string is null or empty. */
    public static boolean a(String str) {
        return str == null || str.length() == 0;
    }
}
