/*
 * Builds Universal Image Loader display options that use one placeholder image, with caching and
 * EXIF handling chosen by the caller.
 */
package com.obsavel.videoeditor.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Image display options with one placeholder for loading, empty and failed images.
 */
public class DisplayOptionsFactory {
    public static DisplayImageOptions createOptions(int placeholderRes, boolean cacheInMemory,
            boolean cacheOnDisk, boolean considerExifParams) {
        // The placeholder is shown while loading, for an empty URI and on failure, so the view
        // never stays blank.
        return new DisplayImageOptions.Builder().showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes).showImageOnFail(placeholderRes)
                .cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk)
                .considerExifParams(considerExifParams).build();
    }
}
