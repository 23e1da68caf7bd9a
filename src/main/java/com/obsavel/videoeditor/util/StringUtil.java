package com.obsavel.videoeditor.util;

/**
 * String checks.
 */
public class StringUtil {
    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    /** Whether a file base name can name an output: not blank and free of path characters. */
    public static boolean isValidName(String name) {
        return isNotEmpty(name) && name.trim().length() > 0 && !name.matches(".*[\\\\/:*?\"<>|].*");
    }

    /** Whether the text is a whole number of digits. */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("[0-9]+");
    }
}
