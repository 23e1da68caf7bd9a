package com.obsavel.videoeditor;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.obsavel.videoeditor.db.DatabaseHelper;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.tool.LanguageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application: keeps the instance and the screen size that the screens read.
 */
public class VideoEditorApplication extends Application {
    private static VideoEditorApplication instance;
    public static Context appContext;
    public static int screenWidth;
    public static int screenHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        LanguageUtils.applySavedLanguage(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static VideoEditorApplication getInstance() {
        return instance;
    }

    private DatabaseHelper databaseHelper;
    private final Map<String, Object> materialStateMap = new ConcurrentHashMap<String, Object>();
    private final Map<String, Material> materialIdMap = new ConcurrentHashMap<String, Material>();

    /** The app's database (the downloaded materials), opened on first use. */
    public synchronized DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(this);
        }
        return databaseHelper;
    }

    /** Material id to its download in progress (SiteInfoBean). */
    public Map<String, Object> getMaterialStateMap() {
        return materialStateMap;
    }

    /** Material id to the downloaded material. */
    public Map<String, Material> getMaterialIdMap() {
        return materialIdMap;
    }

    /** The screen's width: its short side when portrait is asked for, else its long side. */
    public static int getScreenWidth(Context context, boolean portrait) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return portrait ? Math.min(metrics.widthPixels, metrics.heightPixels)
                : Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    /** The image loader, set up on first use. */
    public static ImageLoader getImageLoader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(appContext));
        }
        return loader;
    }

    public void displayImage(String uri, ImageView view, DisplayImageOptions options) {
        getImageLoader().displayImage(uri, view, options);
    }
}
