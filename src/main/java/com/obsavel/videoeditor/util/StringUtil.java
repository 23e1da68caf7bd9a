package com.obsavel.videoeditor.util;

/**
 * String checks.
 */
public class StringUtil {
    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
}
