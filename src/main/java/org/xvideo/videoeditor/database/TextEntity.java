package org.xvideo.videoeditor.database;

import java.io.Serializable;

/**
 * A text laid over the video.
 */
public class TextEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
