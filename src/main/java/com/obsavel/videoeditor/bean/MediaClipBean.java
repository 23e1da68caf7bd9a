package com.obsavel.videoeditor.bean;

import java.io.Serializable;

/**
 * A clip's frame size; orientationType 0 landscape, 1 portrait, 2 square.
 */
public class MediaClipBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public int width;
    public int height;
    public int orientationType;
}
