package com.obsavel.videoeditor.tool;

import android.util.Log;

import java.util.Arrays;

/**
 * Logging under the caller's tag, at debug, info and error level.
 */
public class LogUtil {
    private static final String TAG = "VideoEditor";
    /** Whether callers should build costly log text. */
    public static boolean enabled = true;

    /** Logs a message; the tag object may be null. */
    public static void log(Object tag, String message) {
        Log.d(tag == null ? TAG : String.valueOf(tag), String.valueOf(message));
    }

    public static void print(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static String joinStrings(String[] values) {
        return Arrays.toString(values);
    }

    public static String joinInts(int[] values) {
        return Arrays.toString(values);
    }
}
