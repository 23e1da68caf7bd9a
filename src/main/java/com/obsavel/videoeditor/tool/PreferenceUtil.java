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

    /** Export quality: 0 choose each time, 1 fast, 2 HD, 3 1080p. */
    public static int getExportQuality(Context context, int defaultValue) {
        return prefs(context).getInt("export_quality", defaultValue);
    }

    /** Video background: 1 white, 2 black, 3 blurred (FxConfig.bgMode). */
    public static void setVideoBackground(Context context, int background) {
        prefs(context).edit().putInt("video_background", background).apply();
    }

    /** The tip on the editor's music list was seen. */
    public static boolean isMusicTipShown(Context context) {
        return prefs(context).getBoolean("music_tip_shown", false);
    }

    public static void setMusicTipShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("music_tip_shown", shown).apply();
    }

    /** Whether the editor's mute button shows its guide. */
    public static boolean shouldShowMuteGuide(Context context) {
        return prefs(context).getBoolean("mute_guide", true);
    }

    /** The theme list the material server last sent, as a JSON array; null before any. */
    public static String getThemeListJson(Context context) {
        return prefs(context).getString("theme_list_json", null);
    }

    /** The incentive ad's state: 1 once the user has watched it. */
    public static int getIncentiveAdState(Context context) {
        return prefs(context).getInt("incentive_ad_state", 0);
    }

    /** Whether the editor shows its tip popup. */
    public static boolean isShowEditorPopup(Context context) {
        return prefs(context).getBoolean("show_editor_popup", true);
    }
}
