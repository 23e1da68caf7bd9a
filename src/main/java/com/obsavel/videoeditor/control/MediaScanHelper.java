package com.obsavel.videoeditor.control;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Asks the media scanner to add a file the app wrote, so that MediaStore (and the gallery) list it.
 */
public class MediaScanHelper {
    public MediaScanHelper(Context context, File file) {
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[] {file.getAbsolutePath()}, null, null);
    }
}
