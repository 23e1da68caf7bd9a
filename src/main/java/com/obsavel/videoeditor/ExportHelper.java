package com.obsavel.videoeditor;

import android.content.Context;

import hl.productor.player.PreviewPlayer;

import java.io.File;

/**
 * The export of a project: its mode (0 through the engine, 2 copy or speed, 3 through the
 * preview surface, 4 to the share screen), its state and the file it wrote.
 */
public class ExportHelper {
    public static String exportPath;
    private static int exportMode;
    private static int exportState;

    public static int getExportMode() {
        return exportMode;
    }

    public static void setExportMode(int mode) {
        exportMode = mode;
    }

    /** 4 while the effects cache is to be kept. */
    public static int getExportState() {
        return exportState;
    }

    public static void reset() {
        exportMode = 0;
        exportState = 0;
    }

    /**
     * Exports the project prepared in the preview player into outDir as name.mp4 (a time-stamped
     * name when none is given); the player's screen hears of progress and the end.
     */
    public static boolean startExport(Context context, String outDir, String tempDir, int quality, String name) {
        if (name == null || name.length() == 0) {
            name = "video_" + System.currentTimeMillis();
        }
        exportPath = new File(outDir, name + ".mp4").getPath();
        return PreviewPlayer.exportTo(exportPath);
    }

    public static void setExportState(int state) {
        exportState = state;
    }
}
