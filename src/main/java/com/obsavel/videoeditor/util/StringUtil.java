package com.obsavel.videoeditor.util;

/**
 * String checks.
 */
public class StringUtil {
    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    /** Whether the text is a whole number of digits. */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("[0-9]+");
    }
}
