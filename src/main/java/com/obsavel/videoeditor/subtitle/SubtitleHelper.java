package com.obsavel.videoeditor.subtitle;

import com.obsavel.videoeditor.entity.ThemeU3dEffect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Theme titles: the engine draws a 3D theme's opening and ending titles from text files in the
 * theme's folder.
 */
public class SubtitleHelper {
    /** Writes the title's text to title_TYPE.txt in the theme folder (type 3 opening, 4 ending). */
    public static void saveTitle(String themePath, ThemeU3dEffect title) {
        try {
            FileOutputStream out = new FileOutputStream(new File(themePath, "title_" + title.type + ".txt"));
            try {
                out.write(title.textTitle.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
