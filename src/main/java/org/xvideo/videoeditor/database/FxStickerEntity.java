package org.xvideo.videoeditor.database;

import java.io.Serializable;

/**
 * A sticker, drawing, GIF or watermark laid over the video.
 */
public class FxStickerEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;
    /** The image (or GIF) file. */
    public String path;
    /** Where it shows on the project's time line (ms). */
    public int gVideoStartTime;
    public int gVideoEndTime;
}
