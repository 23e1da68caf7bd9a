/* Stand-in for the player library's native muxer (org.stagex.danmaku.player.VideoMuxer): muxes nothing. */
package org.stagex.danmaku.player;

public class VideoMuxer {
    public static void nativeAbortTranscodingRunningInfo() {
    }
}
