package com.obsavel.videoeditor.entity;

import java.io.Serializable;

/**
 * A titled part of a 3D theme: type 3 the opening title, 4 the ending.
 */
public class ThemeU3dEffect implements Serializable {
    private static final long serialVersionUID = 1L;
    public int type;
    public String textTitle;
    public float textWhRatio;
}
