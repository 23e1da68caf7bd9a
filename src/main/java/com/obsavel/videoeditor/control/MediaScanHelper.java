package com.obsavel.videoeditor.control;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Adds a new file to the media library, so galleries and other apps see it.
 */
public class MediaScanHelper {
    public MediaScanHelper(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }
}
