/*
 * Opens the app-private "home_prefs" preferences once, at construction, and keeps that handle in
 * prefs.
 */
package com.obsavel.videoeditor.home;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The home screen's stored settings.
 */
public class PrefsHelper {
    private final SharedPreferences prefs;

    public PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("home_prefs", Context.MODE_PRIVATE);
    }
}
