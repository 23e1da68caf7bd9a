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

    /** Whether the text is a whole number of digits. */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("[0-9]+");
    }

    /** Seconds with one decimal, e.g. 2.5 gives "2.5". */
    public static String formatSeconds(float seconds) {
        return String.format(java.util.Locale.US, "%.1f", seconds);
    }

    /** The value rounded to scale decimals with a java.math.BigDecimal rounding mode (4 is half up). */
    public static float round(float value, int scale, int roundingMode) {
        return new java.math.BigDecimal(Float.toString(value)).setScale(scale, roundingMode).floatValue();
    }
}
