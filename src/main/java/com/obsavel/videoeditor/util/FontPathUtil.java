package com.obsavel.videoeditor.util;

import java.io.File;

/**
 * Font file names: a downloaded font is kept as "<font id>.ttf".
 */
public class FontPathUtil {
    public static String getFontId(String localPath) {
        String name = new File(localPath).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
