package com.obsavel.videoeditor.entity;

/**
 * A colour background the editor offers (background modes 4 and up): its colour, the picture its
 * cell shows, and whether it is the chosen one.
 */
public class BackgroundItem {
    /** The colour's resource id. */
    public int color;
    public int imageResId;
    public boolean isSelected;

    public BackgroundItem(int color) {
        this.color = color;
        this.imageResId = color;
    }
}
