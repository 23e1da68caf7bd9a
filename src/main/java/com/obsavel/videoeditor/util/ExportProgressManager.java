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
}
