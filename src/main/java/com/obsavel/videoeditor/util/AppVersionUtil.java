/*
 * Reads the installed version name from the package manager, returning an empty string whenever
 * the lookup throws.
 */
package com.obsavel.videoeditor.util;

import android.content.Context;

/**
 * The installed app's version.
 */
public class AppVersionUtil {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
