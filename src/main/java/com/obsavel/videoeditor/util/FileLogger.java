/*
 * Appends one time-stamped line per call to a named file under the app's files/logs folder,
 * through one shared instance.
 */
package com.obsavel.videoeditor.util;

import com.obsavel.videoeditor.VideoEditorApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends time-stamped lines to log files in the app's files/logs folder.
 */
public class FileLogger {
    private static final FileLogger instance = new FileLogger();

    public static FileLogger getInstance() {
        return instance;
    }

    /**
     * Synchronized so that lines written from different threads are not interleaved.
     */
    public synchronized void write(String fileName, String line) {
        File dir = new File(VideoEditorApplication.appContext.getFilesDir(), "logs");
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // The true flag opens the file for appending, so earlier lines are kept; a failure is only
        // printed.
        try (FileWriter writer = new FileWriter(new File(dir, fileName), true)) {
            writer.write(time + " " + line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
