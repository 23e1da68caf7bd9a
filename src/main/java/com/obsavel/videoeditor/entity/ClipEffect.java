package com.obsavel.videoeditor.entity;

/**
 * An entry of a filter or theme strip: its icon and its name.
 */
public class ClipEffect {
    public int iconResId;
    public String name;
}
