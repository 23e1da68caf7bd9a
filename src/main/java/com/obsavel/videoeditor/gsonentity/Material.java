package com.obsavel.videoeditor.gsonentity;

import com.xinmei365.fontsdk.bean.Font;

import java.io.Serializable;

/**
 * A material of the material server (Gson): theme 5, 3D theme 6, music 7, sound effect 4,
 * sticker 1, text style 8, effect 10, font 25; once downloaded it is kept in the material table.
 */
public class Material implements Serializable {
    private int id;
    private String material_name;
    private String material_icon;
    private int material_type;
    private int music_id;
    private int ver_code;
    private String down_zip_url;
    private String save_path;
    /** The downloaded or device audio file of a music or sound-effect material. */
    private String music_path;
    /** 1 for a native-ad row in a material list. */
    private int ad_type;
    private transient Font font;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMaterial_name() {
        return material_name;
    }

    public void setMaterial_name(String material_name) {
        this.material_name = material_name;
    }

    public String getMaterial_icon() {
        return material_icon;
    }

    public void setMaterial_icon(String material_icon) {
        this.material_icon = material_icon;
    }

    public int getMaterial_type() {
        return material_type;
    }

    public void setMaterial_type(int material_type) {
        this.material_type = material_type;
    }

    public int getMusic_id() {
        return music_id;
    }

    public void setMusic_id(int music_id) {
        this.music_id = music_id;
    }

    public int getVer_code() {
        return ver_code;
    }

    public String getDown_zip_url() {
        return down_zip_url;
    }

    public String getSave_path() {
        return save_path;
    }

    public void setSave_path(String save_path) {
        this.save_path = save_path;
    }

    public String getMusicPath() {
        return music_path;
    }

    public void setMusicPath(String music_path) {
        this.music_path = music_path;
    }

    public int getAdType() {
        return ad_type;
    }

    /**
     * The font SDK's handle on a font material: its id, name and download address. The font id
     * is no bare number: the text tool's font list takes numbers for its ten built-in fonts.
     */
    public Font getFont() {
        if (font == null) {
            font = new Font("font" + id, material_name, down_zip_url);
        }
        return font;
    }
}
