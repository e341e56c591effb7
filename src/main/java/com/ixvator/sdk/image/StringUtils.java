/*
 * Treats null, blank or exactly "0" strings as empty; " 0 " with spaces does not count.
 */
package com.ixvator.sdk.image;

public class StringUtils {
    public static boolean isEmptyOrZero(String s) {
        return s == null || s.trim().length() == 0 || "0".equals(s);
    }
}
