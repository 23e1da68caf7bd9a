/* Stand-in for the native engine's GL render thread (hl.productor.fxlib.HLRenderThread): renders nothing. */
package hl.productor.fxlib;

public class HLRenderThread {
    public static void stopRender() {
    }

    public static void pauseRender() {
    }

    public static void releaseRender() {
    }
}
