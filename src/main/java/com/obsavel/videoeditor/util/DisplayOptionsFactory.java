package com.obsavel.videoeditor.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options for the image loader: a placeholder while loading and on failure.
 */
public class DisplayOptionsFactory {
    public static DisplayImageOptions createOptions(int placeholderRes, boolean cacheInMemory,
            boolean cacheOnDisk, boolean considerExif) {
        return new DisplayImageOptions.Builder().showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes).showImageOnFail(placeholderRes)
                .cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk)
                .considerExifParams(considerExif).bitmapConfig(Bitmap.Config.RGB_565).build();
    }
}
