package org.xvideo.videoeditor.database;

import java.io.Serializable;

/**
 * The opening/ending title of a theme.
 */
public class FxTitleEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private static FxTitleEntity instance;
    public int fxThemeId;
    public int foldSize;
    public String themeFilePath;

    public static FxTitleEntity getFxTitleEntityInstance() {
        if (instance == null) {
            instance = new FxTitleEntity();
        }
        return instance;
    }

    /** Clears the shared title, when the editor opens. */
    public void resetState() {
        fxThemeId = 0;
        foldSize = 0;
        themeFilePath = null;
    }
}
