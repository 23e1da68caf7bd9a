package com.obsavel.videoeditor.image;

import android.content.Context;

/**
 * A screen's handle on the thumbnails the app's image loader keeps in memory; clearCache frees
 * them when the screen goes.
 */
public class ImageLoader {
    public ImageLoader(Context context) {
    }

    public void clearCache() {
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (loader.isInited()) {
            loader.clearMemoryCache();
        }
    }
}
