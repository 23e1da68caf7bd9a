package com.obsavel.videoeditor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored flags and ad settings.
 */
public class AdConfigPrefs {
    private static final String PREFS_NAME = "ad_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isFirstLaunch(Context context) {
        return prefs(context).getBoolean("first_launch", true);
    }

    public static void setFirstLaunch(Context context, boolean first) {
        prefs(context).edit().putBoolean("first_launch", first).apply();
    }

    public static boolean isFastChargeEnabled(Context context) {
        return prefs(context).getBoolean("fast_charge_enabled", false);
    }

    public static void setFastChargeEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("fast_charge_enabled", enabled).apply();
    }
}
