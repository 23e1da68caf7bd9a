/*
 * Stand-in for the player library's helpers (org.stagex.danmaku.helper.SystemUtility); the time
 * formatting and format checks do their real work.
 */
package org.stagex.danmaku.helper;

import java.util.Locale;

public class SystemUtility {
    private static final String[] VIDEO_TYPES = {"mp4", "3gp", "mov", "mkv", "avi", "m4v", "webm", "ts", "flv", "wmv", "mpg", "mpeg"};

    /** "mm:ss.d" for a time in ms, e.g. 65300 gives "01:05.3". */
    public static String getTimeMinSecFormt(int ms) {
        ms = Math.max(0, ms);
        return String.format(Locale.US, "%02d:%02d.%d", ms / 60000, ms / 1000 % 60, ms % 1000 / 100);
    }

    /** "mm:ss" for a time in ms, e.g. 65300 gives "01:05". */
    public static String getTimeMinSecNoMilliFormt(int ms) {
        ms = Math.max(0, ms);
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    /** Whether a file name has a video extension the player takes. */
    public static boolean isSupVideoFormatPont(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
        for (String type : VIDEO_TYPES) {
            if (type.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a video can be encoded again: a known type with a frame size above zero. */
    public static boolean isSupportVideoEnFormat(String path, int[] widthHeight) {
        return isSupVideoFormatPont(path) && widthHeight != null && widthHeight.length >= 2
                && widthHeight[0] > 0 && widthHeight[1] > 0;
    }
}
