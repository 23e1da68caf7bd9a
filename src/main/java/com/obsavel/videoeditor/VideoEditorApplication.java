package com.obsavel.videoeditor;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.obsavel.videoeditor.tool.LanguageUtils;

/**
 * The application: keeps the instance and the screen size that the screens read.
 */
public class VideoEditorApplication extends Application {
    private static VideoEditorApplication instance;
    public static Context appContext;
    public static int screenWidth;
    public static int screenHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        LanguageUtils.applySavedLanguage(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static VideoEditorApplication getInstance() {
        return instance;
    }
}
