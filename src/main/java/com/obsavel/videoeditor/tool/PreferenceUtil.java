package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's stored choices and one-time tips.
 */
public class PreferenceUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
    }

    /** 0 keeps the trimmed range, 1 cuts it out. */
    public static void setTrimExportMode(Context context, int mode) {
        prefs(context).edit().putInt("trim_export_mode", mode).apply();
    }

    public static int getTrimExportMode(Context context) {
        return prefs(context).getInt("trim_export_mode", 0);
    }

    /** True the first time only: the multi-trim "add" tip is shown once. */
    public static boolean shouldShowTrimAddTip(Context context) {
        boolean show = prefs(context).getBoolean("trim_add_tip", true);
        if (show) {
            prefs(context).edit().putBoolean("trim_add_tip", false).apply();
        }
        return show;
    }
}
