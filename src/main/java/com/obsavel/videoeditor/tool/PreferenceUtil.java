package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.content.SharedPreferences;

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
