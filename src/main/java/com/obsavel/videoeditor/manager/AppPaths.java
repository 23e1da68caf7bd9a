package com.obsavel.videoeditor.manager;

import android.content.Context;
import android.os.Environment;

import com.obsavel.videoeditor.util.FileUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's folders on external storage and the names of the files it writes. The storage type is
 * 1 for the main storage, 2 for the second one and 3 for the one the settings prefer; with one
 * storage all three are the same.
 */
public class AppPaths {
    private static final String APP_DIR_NAME = "VideoEditor";

    public static String getAppDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + APP_DIR_NAME + "/";
    }

    private static String dir(int storageType, String name) {
        String path = getAppDir() + name + "/";
        FileUtil.makeDirs(path);
        return path;
    }

    /** Where exported videos go. */
    public static String getVideoOutputDir(int storageType) {
        return dir(storageType, "video");
    }

    /** Where extracted MP3s go. */
    public static String getAudioOutputDir(int storageType) {
        return dir(storageType, "audio");
    }

    public static String getCacheDir(int storageType) {
        return dir(storageType, "cache");
    }

    /** A name for an output file made from a source file: its base name and the time. */
    public static String buildFileName(Context context, String extension, String sourceName, int kind) {
        return FileUtil.getBaseName(sourceName) + "_" + timeStamp() + extension;
    }

    /** A name for an output file with no usable source name. */
    public static String buildDefaultFileName(Context context, String extension, String suffix) {
        return "Video_" + timeStamp() + suffix + extension;
    }

    private static String timeStamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** Where reversed videos go. */
    public static String getReverseOutputDir(int storageType) {
        return dir(storageType, "reverse");
    }

    /** Where a reverse encode writes before the file is complete. */
    public static String getReverseTempDir(int storageType) {
        return dir(storageType, "reverse_temp");
    }

    /** Where projects keep their working files. */
    public static String getWorkDir(int storageType) {
        return dir(storageType, "workspace");
    }

    /** The audio output folder below the storage root, as MediaStore paths contain it. */
    public static final String AUDIO_FOLDER = APP_DIR_NAME + "/audio";

    /** Where the app's music goes. */
    public static String getMusicDir() {
        return dir(3, "music");
    }

    /** Where the camera's clips and pictures go. */
    public static String getCaptureDir() {
        return dir(1, "capture");
    }
}
