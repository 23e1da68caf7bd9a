package org.xvideo.videoeditor.database;

/**
 * The media kinds a clip can hold (MediaClip.mediaType).
 */
public class VideoEditData {
    public static final int VIDEO_TYPE = 0;
    public static final int IMAGE_TYPE = 1;
}
