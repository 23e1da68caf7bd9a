package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's general stored settings and one-time tips.
 */
public class PreferenceUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void setSharePrefer(Context context, String value) {
        prefs(context).edit().putString("share_prefer", value).apply();
    }

    /** The day (yyyy-MM-dd) the sign-in reward was last reported. */
    public static String getBusinessTaskDate(Context context, String defaultValue) {
        return prefs(context).getString("business_task_date", defaultValue);
    }

    public static void setBusinessTaskDate(Context context, String date) {
        prefs(context).edit().putString("business_task_date", date).apply();
    }

    /** 0 keeps the trimmed range, 1 cuts it out. */
    public static void setTrimExportMode(Context context, int mode) {
        prefs(context).edit().putInt("trim_export_mode", mode).apply();
    }

    public static int getTrimExportMode(Context context) {
        return prefs(context).getInt("trim_export_mode", 0);
    }

    /** True the first time only: the multi-trim "add" tip is shown once. */
    public static boolean shouldShowTrimAddTip(Context context) {
        boolean show = prefs(context).getBoolean("trim_add_tip", true);
        if (show) {
            prefs(context).edit().putBoolean("trim_add_tip", false).apply();
        }
        return show;
    }

    /** True until the text tool is first opened: the toolbox marks it as new. */
    public static boolean getTextToolFlag(Context context) {
        return prefs(context).getBoolean("text_tool_new", true);
    }

    public static void setTextToolFlag(Context context, boolean show) {
        prefs(context).edit().putBoolean("text_tool_new", show).apply();
    }

    /** True the first time only: the filter screen's "apply to all" guide is shown once. */
    public static boolean isAutoFxGuideEnabled(Context context) {
        boolean show = prefs(context).getBoolean("auto_fx_guide", true);
        if (show) {
            prefs(context).edit().putBoolean("auto_fx_guide", false).apply();
        }
        return show;
    }

    /** True the first time only: the "select a clip" guide on the storyboard is shown once. */
    public static boolean isSelectClipGuideEnabled(Context context) {
        boolean show = prefs(context).getBoolean("select_clip_guide", true);
        if (show) {
            prefs(context).edit().putBoolean("select_clip_guide", false).apply();
        }
        return show;
    }

    /** "true" while the home screen (MainActivity) is alive, "false" once it is gone. */
    public static String getStartupFlag(Context context) {
        return prefs(context).getString("startup_flag", "false");
    }

    public static void setStartupFlag(Context context, String value) {
        prefs(context).edit().putString("startup_flag", value).apply();
    }

    /** The rate state: -1 once the user went to rate the app, kept as My Studio's "evaluate". */
    public static void setRateState(Context context, int state) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("evaluate", state == -1).apply();
    }

    /** The rate dialog is offered until the user has gone to rate the app. */
    public static boolean shouldShowRateDialog(Context context) {
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("evaluate", false);
    }

    /** The "new" tag on the home screen's My Studio cell. */
    public static boolean shouldShowMyStudioNew(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("mystudio_new", false);
    }

    /** The server has materials newer than those seen. */
    public static void setNewMaterial(Context context, boolean hasNew) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("new_material", hasNew).apply();
    }

    /** The server's recommended themes, a JSON array. */
    public static void saveThemeRecommendList(Context context, String json) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("theme_recommend", json).apply();
    }

    /** The server's recommended effects, a JSON array. */
    public static void saveFxRecommendList(Context context, String json) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("fx_recommend", json).apply();
    }

    /** Whether the settings dot for the update to versionCode still shows. */
    public static void saveUpdateTip(Context context, int versionCode, boolean show) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("update_tip_" + versionCode, show).apply();
    }

    /** Export quality: 0 choose each time, 1 fast, 2 HD, 3 1080p. */
    public static int getExportQuality(Context context, int defaultValue) {
        return prefs(context).getInt("export_quality", defaultValue);
    }

    public static void setExportQuality(Context context, int quality) {
        prefs(context).edit().putInt("export_quality", quality).apply();
    }

    /** Export storage: an index of the export_path array. */
    public static int getExportPath(Context context, int defaultValue) {
        return prefs(context).getInt("export_path", defaultValue);
    }

    public static void setExportPath(Context context, int path) {
        prefs(context).edit().putInt("export_path", path).apply();
    }

    /** Export mode: 0 in the background, 1 in the foreground. */
    public static int getExportMode(Context context, int defaultValue) {
        return prefs(context).getInt("export_mode", defaultValue);
    }

    public static void setExportMode(Context context, int mode) {
        prefs(context).edit().putInt("export_mode", mode).apply();
    }

    /** Video background: 1 white, 2 black, 3 blurred (FxConfig.bgMode). */
    public static int getVideoBackground(Context context, int defaultValue) {
        return prefs(context).getInt("video_background", defaultValue);
    }

    public static void setVideoBackground(Context context, int background) {
        prefs(context).edit().putInt("video_background", background).apply();
    }

    /** Scanning for new videos: 0 not offered, 1 on, 2 off. */
    public static int getFileScanState(Context context) {
        return prefs(context).getInt("file_scan_state", 1);
    }

    public static void setFileScanState(Context context, int state) {
        prefs(context).edit().putInt("file_scan_state", state).apply();
    }

    /** Square clips: 0 ask, 1 crop, 2 fit. */
    public static int getSquareMode(Context context) {
        return prefs(context).getInt("square_mode", 0);
    }

    public static void setSquareMode(Context context, int mode) {
        prefs(context).edit().putInt("square_mode", mode).apply();
    }

    /** Watermark: 0 on, 1 off (FxConfig.watermarkMode). */
    public static int getWatermarkMode(Context context) {
        return prefs(context).getInt("watermark_mode", 0);
    }

    public static void setWatermarkMode(Context context, int mode) {
        prefs(context).edit().putInt("watermark_mode", mode).apply();
    }

    public static boolean isPushEnabled(Context context) {
        return prefs(context).getBoolean("push_enabled", true);
    }

    public static void setPushEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("push_enabled", enabled).apply();
    }

    /** Whether downloads wait for Wi-Fi. */
    public static boolean isWifiEnabled(Context context) {
        return prefs(context).getBoolean("wifi_only", false);
    }

    public static void setWifiEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("wifi_only", enabled).apply();
    }

    /** Hardware encoding and decoding (FxConfig.hardwareEncodeEnabled, hwDecodeEnabled). */
    public static boolean isHardwareAccel(Context context) {
        return prefs(context).getBoolean("hardware_accel", false);
    }

    public static void setHardwareAccel(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("hardware_accel", enabled).apply();
    }

    /** The storage the app writes to; main tells the main storage from a second one. */
    public static void updateStoragePath(Context context, boolean main, String path) {
        prefs(context).edit().putString(main ? "storage_path_main" : "storage_path", path).apply();
    }

    public static String getQqGroupKey() {
        return "videoeditor";
    }

    public static String getQqGroupNumber() {
        return "100000000";
    }

    public static String getWechatId() {
        return "videoeditor";
    }

    /** The incentive ad's state: 1 once the user has watched it. */
    public static int getIncentiveAdState(Context context) {
        return prefs(context).getInt("incentive_ad_state", 0);
    }

    /** The theme list the material server last sent (saveThemeRecommendList), as a JSON array; null before any. */
    public static String getThemeListJson(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("theme_recommend", null);
    }

    /** The tip on the editor's music list was seen. */
    public static boolean isMusicTipShown(Context context) {
        return prefs(context).getBoolean("music_tip_shown", false);
    }

    /** Whether the editor shows its tip popup. */
    public static boolean isShowEditorPopup(Context context) {
        return prefs(context).getBoolean("show_editor_popup", true);
    }

    public static void setMusicTipShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("music_tip_shown", shown).apply();
    }

    /** Whether the editor's mute button shows its guide. */
    public static boolean shouldShowMuteGuide(Context context) {
        return prefs(context).getBoolean("mute_guide", true);
    }

    /** The video size chosen for a camera ("W×H"), "" when none was chosen. */
    public static String getVideoResolution(Context context, int cameraIndex) {
        return prefs(context).getString("video_resolution_" + cameraIndex, "");
    }

    public static void setVideoResolution(Context context, String resolution, int cameraIndex) {
        prefs(context).edit().putString("video_resolution_" + cameraIndex, resolution).apply();
    }

    /** The picture size chosen for a camera ("W×H"), "" when none was chosen. */
    public static String getPictureResolution(Context context, int cameraIndex) {
        return prefs(context).getString("picture_resolution_" + cameraIndex, "");
    }

    public static void setPictureResolution(Context context, String resolution, int cameraIndex) {
        prefs(context).edit().putString("picture_resolution_" + cameraIndex, resolution).apply();
    }

    /** True the first time only: the camera's "tap to record with the music" tip is shown once. */
    public static boolean isShowCameraTip(Context context) {
        boolean show = prefs(context).getBoolean("camera_tip", true);
        if (show) {
            prefs(context).edit().putBoolean("camera_tip", false).apply();
        }
        return show;
    }
}
