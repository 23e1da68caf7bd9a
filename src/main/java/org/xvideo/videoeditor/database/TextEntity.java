package org.xvideo.videoeditor.database;

import java.io.Serializable;

/**
 * A text laid over the video.
 */
public class TextEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    /** The font id, as FontAdapter lists it. */
    public String font;
    /** Where it shows on the project's time line (ms). */
    public int gVideoStartTime;
    public int gVideoEndTime;
}
