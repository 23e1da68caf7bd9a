package com.obsavel.videoeditor.util.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a picture by shrinking it and drawing it back at its size with filtering.
 */
public class BlurUtils {
    /** The radius scales the blur: each unit shrinks the picture 8 times more. */
    public static Bitmap blur(Context context, Bitmap bitmap, float radius) {
        int factor = Math.max(2, Math.round(8 * radius));
        int width = Math.max(1, bitmap.getWidth() / factor);
        int height = Math.max(1, bitmap.getHeight() / factor);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
