package org.xvideo.videoeditor.database;

import android.graphics.Typeface;

/**
 * A font the app can draw text with, under its name.
 */
public class MyFontEntity {
    public final Typeface typeface;
    public final String name;

    public MyFontEntity(Typeface typeface, String name) {
        this.typeface = typeface;
        this.name = name;
    }
}
