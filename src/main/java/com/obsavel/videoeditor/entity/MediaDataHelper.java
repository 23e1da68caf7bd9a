package com.obsavel.videoeditor.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A theme applied to a project: its id (0 none, above 1 a 3D theme), background, music and titles.
 */
public class MediaDataHelper implements Serializable {
    private static final long serialVersionUID = 1L;
    public int fxThemeId;
    public int backgroundColor;
    /** A JSON object {"path":...,"<language>":name} or a key of the app's music map. */
    public String musicConfig;
    public String u3dThemePath;
    public ArrayList<ThemeU3dEffect> u3dThemeEffectArr = new ArrayList<ThemeU3dEffect>();
    public boolean clipStartFlag;
    public boolean clipEndFlag;
}
