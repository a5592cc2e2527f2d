/*
 * Treats a null array as empty, so callers need no separate null check.
 */
package com.welletix.jkyswidgetactivity.util;

public class CommonUtils {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
