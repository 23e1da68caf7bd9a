package org.xvideo.videoeditor.database;

import java.io.Serializable;

/**
 * A sticker, drawing, GIF or watermark laid over the video.
 */
public class FxStickerEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;
}
