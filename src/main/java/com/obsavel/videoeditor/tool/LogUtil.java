package com.obsavel.videoeditor.tool;

import android.util.Log;

/**
 * Debug logging under one tag.
 */
public class LogUtil {
    private static final String TAG = "VideoEditor";

    /** Logs a message; the tag object may be null. */
    public static void log(Object tag, String message) {
        Log.d(tag == null ? TAG : String.valueOf(tag), String.valueOf(message));
    }
}
