package com.obsavel.videoeditor.control;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Keeps the device's audio index in step with the music files the app removes, so a removed
 * track no longer shows in the music picker: scanning a path that is gone drops its entry.
 */
public class MusicFileManager {
    private final Context context;

    public MusicFileManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void removeMusic(String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
