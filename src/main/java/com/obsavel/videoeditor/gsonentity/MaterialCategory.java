/*
 * Holds a music category's id, name, cover address and two version numbers. Only old_code can
 * change after construction, so a caller can store the version it last saw and compare it with
 * ver_code.
 */
package com.obsavel.videoeditor.gsonentity;

/**
 * A music category (Gson): its name, cover, and the version last seen against the current one.
 */
public class MaterialCategory {
    private int id;
    private String name;
    private String icon_url;
    private int ver_code;
    private int old_code;

    public MaterialCategory(int id, String name, int ver_code, int old_code) {
        this.id = id;
        this.name = name;
        this.ver_code = ver_code;
        this.old_code = old_code;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public int getVer_code() {
        return ver_code;
    }

    public int getOld_code() {
        return old_code;
    }

    public void setOld_code(int old_code) {
        this.old_code = old_code;
    }
}
