package com.obsavel.videoeditor.util;

import android.content.Context;

/**
 * Region rules that the ad server sets.
 */
public class RegionUtils {
    /** Whether the user's region gets incentive ads; the ad server's switch, off until set. */
    public static boolean isIncentiveRegion(Context context) {
        return context.getSharedPreferences("ad_config", Context.MODE_PRIVATE)
                .getBoolean("incentive_region", false);
    }
}
