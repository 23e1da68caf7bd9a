/* Stand-in for the native engine's encoder (hl.productor.fxlib.VideoEncoder): encodes nothing. */
package hl.productor.fxlib;

public class VideoEncoder {
    public static void ReleaseEncodingBuffer() {
    }

    public static void AbortEncode() {
    }
}
