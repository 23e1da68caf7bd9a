package com.obsavel.videoeditor.helper;

/**
 * The app's state as other parts see it.
 */
public class AppStateUtil {
    /** Export progress is always shown in a notification. */
    public static boolean isExportNotifyEnabled() {
        return true;
    }
}
