package com.obsavel.videoeditor.image;

import android.content.Context;
import android.widget.ImageView;

import com.obsavel.videoeditor.VideoEditorApplication;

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

    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /** Shows the picture (or a video's frame) at the local path in the view. */
    public void display(String path, ImageView view, String tag) {
        VideoEditorApplication.getImageLoader().displayImage("file://" + path, view);
    }
}
