package com.obsavel.videoeditor.helper;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the companion compress app, which reads formats this app can't, is installed.
 */
public class AppInstallUtil {
    public static boolean isVideoCompressInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.obsavel.videocompress", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
