package com.obsavel.videoeditor.util;

/**
 * The last export progress as text, for screens that show it outside the export screen.
 */
public class ExportProgressManager {
    private static final ExportProgressManager INSTANCE = new ExportProgressManager();
    private String progress = "";

    public static ExportProgressManager getInstance() {
        return INSTANCE;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getProgress() {
        return progress;
    }

    /** An export (its source; kind 1 surface, 2 quick, 3 copy) starts at 0. */
    public void start(Object source, int kind) {
        progress = "0";
    }

    /** The export ended: no progress to show. */
    public void finish() {
        progress = "";
    }
}
