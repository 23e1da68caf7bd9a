package com.obsavel.videoeditor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.obsavel.videoeditor.tool.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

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

    /** The build flavour: "normal", "labs", "lite", "beta" or "pro". */
    public static String flavor = "normal";
    public static boolean isIncentiveAdClicked;
    public static boolean isIncentiveMaterialClick;
    public static boolean isIncentiveAdFromEditor;
    public static boolean isIncentiveAdFromExportDialog;
    public static String language;
    public static String appPackageName;
    public static int versionCode;
    private static final List<Activity> activityList = new ArrayList<Activity>();

    public static boolean isNormalVersion() {
        return "normal".equals(flavor);
    }

    public static boolean isLabsVersion() {
        return "labs".equals(flavor);
    }

    public static boolean isLiteVersion() {
        return "lite".equals(flavor);
    }

    public static boolean isBetaVersion() {
        return "beta".equals(flavor);
    }

    public static boolean isProVersion() {
        return "pro".equals(flavor);
    }

    /** The image loader, set up on first use. */
    public static ImageLoader getImageLoader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(appContext));
        }
        return loader;
    }

    public void displayImage(String url, ImageView view, DisplayImageOptions options) {
        getImageLoader().displayImage(url, view, options);
    }

    /** Loads an image into the view, or only into the cache when the view is null. */
    public void loadImage(String url, ImageView view, ImageLoadingListener listener) {
        if (view == null) {
            getImageLoader().loadImage(url, listener);
        } else {
            getImageLoader().displayImage(url, view, listener);
        }
    }

    public static int getScreenWidth(Context context, boolean refresh) {
        if (refresh || screenWidth == 0) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        return screenWidth;
    }

    /** The open screens that register themselves here. */
    public static List<Activity> getActivityList() {
        return activityList;
    }

    /** Finishes the listed screens whose class has the given simple name. */
    public static void finishActivity(Context context, String simpleName) {
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                activity.finish();
                activityList.remove(activity);
            }
        }
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** Fills language, appPackageName and versionCode for server requests. */
    public void initAppInfo() {
        language = getResources().getConfiguration().locale.getLanguage();
        appPackageName = getPackageName();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(appPackageName, 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            versionCode = 0;
        }
    }

    /** Unlocks pro features for a lite user from the given time on (0: now). */
    public void unlockProTime(long since) {
        AdConfigPrefs.setProUnlockTime(this, since == 0 ? System.currentTimeMillis() : since);
    }
}
