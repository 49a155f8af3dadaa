/*
 * Treats null, empty and whitespace-only strings alike as empty; for example "  " returns true.
 */
package com.lanrerix.common.v1.upload.alibabaoss.common.utils;

public class StringUtil {

    public static boolean isEmpty(String str) {
        if (str == null) {
            return true;
        } else if (str.trim().length() == 0) {
            return true;
        }
        return false;
    }
}
