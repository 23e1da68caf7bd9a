package org.xvideo.videoeditor.database;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A part cut out of a video in multi-trim: start and end in the file (ms), its length and thumb.
 */
public class MediaClipTrim implements Serializable {
    private static final long serialVersionUID = 1L;
    public int startTime;
    public int endTime;
    public int duration;
    public transient Bitmap bitmap;
}
