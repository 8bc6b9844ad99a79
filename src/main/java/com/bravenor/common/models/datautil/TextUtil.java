/*
 * Treats null, empty, and the literal text null in any letter case as absent.
 */
package com.bravenor.common.models.datautil;

/**
 * Performs operations of string.
 */

public class TextUtil {
    public static boolean isStringNotNullOrEmpty(String data) {
        return (data != null && !data.equalsIgnoreCase("null") && data.length() > 0);
    }
}
