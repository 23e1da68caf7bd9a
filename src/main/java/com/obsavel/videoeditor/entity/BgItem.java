package com.obsavel.videoeditor.entity;

/**
 * A colour background the editor offers (background modes 4 and up).
 */
public class BgItem {
    /** The colour's resource id. */
    public int color;
}
