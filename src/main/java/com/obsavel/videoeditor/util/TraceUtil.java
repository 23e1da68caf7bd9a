package com.obsavel.videoeditor.util;

import com.obsavel.videoeditor.tool.LogUtil;

/**
 * Marks the steps of a screen's life in the log, with the time they ran at.
 */
public class TraceUtil {
    public static void trace(String step) {
        LogUtil.debug("Trace", System.currentTimeMillis() + " " + step);
    }
}
