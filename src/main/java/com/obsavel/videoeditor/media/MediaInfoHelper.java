package com.obsavel.videoeditor.media;

import com.obsavel.videoeditor.util.FileUtil;

import org.xvideo.videoeditor.database.MediaDatabase;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Times of media files that need no decoding.
 */
public class MediaInfoHelper {
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "bmp", "webp", "gif");

    /** A picture's time in a project (ms), or -1 for a file that is not a picture. */
    public static int getImageDuration(String path) {
        String extension = FileUtil.getExtension(path);
        return IMAGE_TYPES.contains(extension.toLowerCase(Locale.US)) ? MediaDatabase.IMAGE_DURATION : -1;
    }
}
