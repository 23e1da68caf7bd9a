package com.obsavel.videoeditor.entity;

import com.obsavel.videoeditor.gsonentity.Material;

/**
 * An entry of a filter or theme strip: its icon and its name.
 */
public class ClipEffect {
    public int iconResId;
    public String name;

    /** A theme's id (a downloaded theme's material id), its music's id and its version. */
    public int id;
    public int musicId;
    public int verCode;
    /** 1 while the theme still has to be downloaded, else 0; the download's progress (%). */
    public int downloadState;
    public int downloadProgress;
    /** 1 for the "no theme" entry. */
    public int type;
    /** The theme's folder, or its icon's address while it isn't downloaded. */
    public String path;
    /** The material that fetches this theme. */
    public Material material;

    public void setMaterial(Material material) {
        this.material = material;
    }
}
