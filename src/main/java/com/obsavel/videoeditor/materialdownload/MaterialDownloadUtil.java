package com.obsavel.videoeditor.materialdownload;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Process checks for the background work.
 */
public class MaterialDownloadUtil {
    public static boolean isProcessRunning(Context context, String processName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }
}
