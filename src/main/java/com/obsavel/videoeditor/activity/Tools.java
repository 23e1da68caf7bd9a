package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.MediaMetadataRetriever;

import com.obsavel.videoeditor.tool.LogUtil;

/**
 * Build facts.
 */
public class Tools {
    /** Whether this is a debuggable build. */
    public static boolean isDebugBuild(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** {width, height, rotation, duration ms, 1 with sound / 0 without}; zeros when unreadable. */
    public static int[] getVideoRealWidthHeight(String path) {
        int[] facts = new int[5];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            facts[0] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            facts[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            facts[2] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            facts[3] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            facts[4] = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)) ? 1 : 0;
        } catch (RuntimeException e) {
            LogUtil.error("Tools", "can't read " + path + ": " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to release
            }
        }
        return facts;
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A file the transcoder can't read: it has no frame size. */
    public static boolean isUnsupportedFormat(String path) {
        int[] facts = getVideoRealWidthHeight(path);
        return facts[0] == 0 || facts[1] == 0;
    }
}
