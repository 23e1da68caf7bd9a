package com.obsavel.videoeditor.util;

/**
 * String checks.
 */
public class StringUtil {
    /** Whether a file base name can name an output: not empty and free of path characters. */
    public static boolean isValidName(String name) {
        return isNotEmpty(name) && !name.matches(".*[\\\\/:*?\"<>|].*");
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.trim().length() > 0;
    }
}
