/* Stand-in for the player library's native muxer (org.stagex.danmaku.player.VideoMuxer): muxes nothing. */
package org.stagex.danmaku.player;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class VideoMuxer {
    public static void nativeAbortTranscodingRunningInfo() {
    }

    /**
     * Transcodes the {start, end} ms pairs of the inputs, one after another (reversed when asked),
     * into output at width x height (0 x 0: the source size). Nothing is decoded: the output
     * file gets one line naming what it would hold. False when the file can't be written.
     */
    public static boolean nativeTranscode(ArrayList<String> inputs, String output, int[] ranges, int width,
            int height, boolean reverse) {
        StringBuilder line = new StringBuilder(reverse ? "reverse" : "transcode");
        line.append(' ').append(inputs).append(" size ").append(width).append('x').append(height).append(" ranges");
        for (int range : ranges) {
            line.append(' ').append(range);
        }
        try {
            FileWriter writer = new FileWriter(output);
            writer.write(line.append('\n').toString());
            writer.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
