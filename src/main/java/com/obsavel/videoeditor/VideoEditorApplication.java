package com.obsavel.videoeditor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;
import android.graphics.Typeface;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.gallery.slideshows.music.R;
import com.ixtedex.video.receiver.ScreenStatisReceiver;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.manager.ExportNotifyManager;
import com.obsavel.videoeditor.db.DatabaseHelper;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.tool.LanguageUtils;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.util.FileUtil;
import com.obsavel.videoeditor.entity.BackgroundItem;

import org.xvideo.videoeditor.database.MediaClipTrim;

import hl.productor.fxlib.FxConfig;

import org.xvideo.videoeditor.database.MyFontEntity;
import org.xvideo.videoeditor.draft.DraftBoxHandler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
        initAppInfo();
        maxEncodeSize = findMaxEncodeSize();
        // The engine starts with the hardware and background choices stored in Settings.
        FxConfig.hardwareEncodeEnabled = PreferenceUtil.isHardwareAccel(this);
        FxConfig.hwDecodeEnabled = FxConfig.hardwareEncodeEnabled;
        FxConfig.bgMode = PreferenceUtil.getVideoBackground(this, FxConfig.bgMode);
        FxConfig.bgBlur = FxConfig.bgMode == 3;
        shipChangelog();
        // The screen going off can't be declared in the manifest, so the charging screen's
        // receiver listens while the app runs; it acts only when the fast-charge switch is on.
        if (!isPowerAdDisabled()) {
            registerReceiver(new ScreenStatisReceiver(), new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }

    /** The largest size the device's H.264 encoder takes, {width, height}; null with none. */
    private static int[] findMaxEncodeSize() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() && Arrays.asList(info.getSupportedTypes()).contains("video/avc")) {
                MediaCodecInfo.VideoCapabilities video = info.getCapabilitiesForType("video/avc").getVideoCapabilities();
                return new int[] {video.getSupportedWidths().getUpper(), video.getSupportedHeights().getUpper()};
            }
        }
        return null;
    }

    /** Writes the changes of this version, as the home changelog shows them, where What's new reads them. */
    private void shipChangelog() {
        File file = new File(Tools.getLangDir(this, true), "en.txt");
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(getString(R.string.changelog_content));
        } catch (IOException e) {
            LogUtil.error("VideoEditorApplication", "changelog not written: " + e);
        }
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

    /** Whatever a screen keeps for the next export; a new tool screen clears it. */
    public Object exportData;
    /** The editing screen on top, finished once a tool export is done. */
    public Activity currentActivity;
    /** The app that asked this one for a video, if any. */
    public Object callerInfo;
    public static boolean hasTwoStorages;
    public static int exportState;
    public static int shareCount;
    public static ExportNotifyManager exportNotifyManager;
    /** The multi-trim clips, set by the clip picker and read by the preview and the export. */
    public static ArrayList<MediaClipTrim> trimClipList;
    private static boolean exportToSdCard;

    /** Whether exports go to the second storage. */
    public static boolean useSecondStorage() {
        return exportToSdCard;
    }

    public static void setExportToSdCard(boolean toSdCard) {
        exportToSdCard = toSdCard;
    }

    /** Sets up the app's facts for the SDKs when another app starts a screen directly. */
    public void initSdk() {
        initAppInfo();
    }

    public void initLibraries() {
        getImageLoader();
    }

    /** Marks the video engine as set up. */
    public void initFxLib() {
        FxConfig.ffmpegState = 1;
    }

    public void openLink(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Opens the store page of the app, with where the purchase came from. */
    public static void openPurchasePage(Context context, String utm) {
        getInstance().openLink(context, "market://details?id=" + context.getPackageName() + "&referrer=" + utm);
    }

    /** Leaves a screen. */
    public static void exitActivity(Activity activity) {
        activity.finish();
    }

    /** Remembers an exported video for My Studio, newest last. */
    public void addExportedVideo(String path, boolean named, int ordinal) {
        SharedPreferences prefs = getSharedPreferences("exported_videos", MODE_PRIVATE);
        prefs.edit().putString("video_" + prefs.getAll().size(), path).apply();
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

    /** Font id to the font: the downloaded fonts the text tool can draw with. */
    public static Map<String, MyFontEntity> fontEntityMap = new ConcurrentHashMap<String, MyFontEntity>();

    /** The font's typeface, or the default one for a font not known here. */
    public static Typeface getFontTypeface(String fontId) {
        MyFontEntity font = fontEntityMap.get(fontId);
        return font != null ? font.typeface : Typeface.DEFAULT;
    }

    /** The font's name, or null for a font not known here. */
    public static String getFontName(String fontId) {
        MyFontEntity font = fontEntityMap.get(fontId);
        return font != null ? font.name : null;
    }

    /** A name for a new project: the time it was made. */
    public static String getProjectName() {
        return new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS", java.util.Locale.US).format(new java.util.Date());
    }

    /** The screen that owns the app's pending work; My Studio clears it. */
    public Activity ownerActivity;
    /** The store page opened when no store app can open the app's page. */
    public static String storeFallbackUrl = "https://play.google.com/store/apps/details?id=com.gallery.slideshows.music";
    private DraftBoxHandler draftBoxHandler;

    /** Fills the app info for server requests once a screen has started, if not done yet. */
    public static void initAfterStart() {
        if (appPackageName == null) {
            getInstance().initAppInfo();
        }
    }

    /** Whether the five-star prompt may be offered: not in the test builds (beta, labs). */
    public static boolean canShowEvaluate() {
        return !isBetaVersion() && !isLabsVersion();
    }

    /** The app's default preferences. */
    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public static boolean isGooglePlayInstalled() {
        try {
            appContext.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Largest size the encoder takes, {width, height}; null until the engine measured it. */
    public static int[] maxEncodeSize;
    /** Whether a second (removable) storage is mounted. */
    public static boolean hasExternalSdCard;
    /** The store page of the normal version, which a beta build points to. */
    public static String normalVersionUrl = "market://details?id=com.gallery.slideshows.music";
    /** The store page of the Pro version, which the buy rows open. */
    public static String proVersionUrl = "market://details?id=com.gallery.slideshows.music.pro";

    /** Free builds: the ones that are neither Pro nor beta. */
    public static boolean isFreeVersion() {
        return !isProVersion() && !isBetaVersion();
    }

    /** Whether the charging screen is left out of this build (the Pro one has no ads). */
    public static boolean isPowerAdDisabled() {
        return isProVersion();
    }

    /** At least 4 cores and 2 GB of memory. */
    public static boolean isHighEndDevice() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        return Runtime.getRuntime().availableProcessors() >= 4 && memory.totalMem >= 2L << 30;
    }

    /** No purchase can be made in this build: the user is never VIP. */
    public static boolean isVipVersion() {
        return false;
    }

    /** No purchase can be made in this build: ads are never bought off. */
    public static boolean isAdFree() {
        return false;
    }

    /** Back leaves the screen: it is no longer one of the open screens. */
    public static void handleBackKey(Activity activity) {
        activityList.remove(activity);
    }

    /** The draft box: the projects saved as drafts. */
    public synchronized DraftBoxHandler getDraftBoxHandler() {
        if (draftBoxHandler == null) {
            draftBoxHandler = new DraftBoxHandler();
        }
        return draftBoxHandler;
    }

    /** The promoted apps of the home banner's later pages; null until the server answered. */
    public List<com.obsavel.videoeditor.bean.SelfAdBean> selfAdList;
    /** The app wall's unit; with none, the home screen's fifth cell is the new-user guide. */
    public static String mobvistaWallUnitId = "";
    /** What the featured-apps cell does: 1 the app wall, -1 only says when offline, 0 buying Pro. */
    public static int giftEntryState = 0;

    /** The home screen's fifth cell is the new-user guide while there is no app wall unit. */
    public static boolean isUserGuideMode() {
        return mobvistaWallUnitId == null || mobvistaWallUnitId.isEmpty();
    }

    /** Pro users see no featured apps. */
    public static boolean isFeaturedAppsHidden() {
        return isVipVersion();
    }

    /** Opens an app's store page: in a store app, else on the web. */
    public void openGooglePlay(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        context.startActivity(intent);
    }

    /** The material servers' addresses the update checks report, and whether they are a CDN. */
    public static String themeInterfaceUrl;
    public static String materialInterfaceUrl;
    public static boolean isThemeCdn;
    public static boolean isMaterialCdn;

    /** No country is a test market in this build. */
    public static boolean isTestCountry() {
        return false;
    }

    /**
     * Opens the Pro version's store page with the campaign as its referrer. Buying happens in the
     * store; this build stays free.
     */
    public static void openProPurchase(Context context, String campaign) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(proVersionUrl + "&referrer=" + campaign));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.error("openProPurchase", "no store app");
        }
    }

    /** The flags of the one-time guides, true while a guide is still to be shown. */
    public static SharedPreferences getGuidePreferences() {
        return appContext.getSharedPreferences("guide", Context.MODE_PRIVATE);
    }

    /**
     * The app's folders follow the chosen storage: AppPaths works them out on each call and the
     * lists read the storage when they show, so nothing is kept here to reset, rebuild or refresh.
     */
    public void resetPaths() {
    }

    public void initPaths() {
    }

    public void refreshData(boolean videos, boolean music, boolean drafts, boolean materials, boolean fonts) {
    }

    /** Builds for a store other than Google Play (the UMENG_CHANNEL meta-data names the store). */
    public static boolean isSecondaryChannel() {
        return !"GOOGLEPLAY".equals(FileUtil.getMetaDataValue(appContext, "UMENG_CHANNEL", "GOOGLEPLAY"));
    }

    /** Plays the editor's preview and then exports it on its own (set for automatic test runs). */
    public static boolean autoTestMode;

    private static final List<BackgroundItem> bgItems = new ArrayList<BackgroundItem>();

    /** Whether the editor's save toggle acts. */
    public static boolean isSaveToggleEnabled;

    private static final Map<String, Map<String, String>> musicMap = new ConcurrentHashMap<String, Map<String, String>>();

    /** The colour backgrounds (background modes 4 and up), from the bg_colors array. */
    public List<BackgroundItem> getBgItems() {
        if (bgItems.isEmpty()) {
            TypedArray colors = getResources().obtainTypedArray(R.array.bg_colors);
            for (int i = 0; i < colors.length(); i++) {
                bgItems.add(new BackgroundItem(colors.getResourceId(i, 0)));
            }
            colors.recycle();
        }
        return bgItems;
    }

    /**
     * The music shipped with the app, by the music id a theme names: "fileName" (in
     * AppPaths.getMusicDir()), "duration" (ms, as text) and "musicName"; this build ships none.
     */
    public static Map<String, Map<String, String>> getMusicMap() {
        return musicMap;
    }

    /** The build for China (flavour "china"). */
    public static boolean isChinaVersion() {
        return "china".equals(flavor);
    }

    /** A small screen (800x480 pixels or fewer), where the editor uses its small buttons. */
    public static boolean isCompactMode() {
        return screenWidth * screenHeight <= 800 * 480;
    }
}
