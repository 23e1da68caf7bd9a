/* Stand-in for the native video engine (hl.productor.fxlib.FxEngine): keeps no decoder or cache. */
package hl.productor.fxlib;

public class FxEngine {
    public static boolean accurateSeek;

    public static void clearVideoPath() {
    }

    public static void resetVideoPath() {
    }

    public static void clearCache() {
    }

    public static void release() {
    }
}
