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
}
