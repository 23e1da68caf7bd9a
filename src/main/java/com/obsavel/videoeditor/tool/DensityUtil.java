package com.obsavel.videoeditor.tool;

import android.content.Context;

/**
 * Converts dp to pixels at the screen's density.
 */
public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
