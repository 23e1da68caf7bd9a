package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the app's screens.
 */
public class ActivityLauncher {
    public static void start(Context context, Class<?> screen) {
        context.startActivity(new Intent(context, screen));
    }
}
