package com.obsavel.videoeditor.control;

import android.content.Context;
import android.provider.MediaStore;

/**
 * Keeps the device's audio index in step with the music files the app removes, so a removed
 * track no longer shows in the music picker.
 */
public class MusicFileManager {
    private final Context context;

    public MusicFileManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void removeMusic(String path) {
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.DATA + "=?", new String[]{path});
    }
}
