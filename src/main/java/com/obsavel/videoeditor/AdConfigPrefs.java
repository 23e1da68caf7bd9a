package com.obsavel.videoeditor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored flags and ad settings.
 */
public class AdConfigPrefs {
    private static final String PREFS_NAME = "ad_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isFirstLaunch(Context context) {
        return prefs(context).getBoolean("first_launch", true);
    }

    public static void setFirstLaunch(Context context, boolean first) {
        prefs(context).edit().putBoolean("first_launch", first).apply();
    }

    public static boolean isFastChargeEnabled(Context context) {
        return prefs(context).getBoolean("fast_charge_enabled", false);
    }

    public static void setFastChargeEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("fast_charge_enabled", enabled).apply();
    }

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /** Whether the exit dialog may offer the fast-charge option (a server switch). */
    public static boolean isFastChargeOptionEnabled(Context context) {
        return prefs(context).getBoolean("fast_charge_option_enabled", false);
    }

    public static void setExitAdFlag(Context context, boolean flag) {
        prefs(context).edit().putBoolean("exit_ad_flag", flag).apply();
    }

    /** Keeps the package of the incentive ad the user tapped, for the install check. */
    public static void saveClickedAdPackage(Context context, String packageName) {
        prefs(context).edit().putString("clicked_ad_package", packageName).apply();
    }

    /** When the badge task alarm was set; 0 before it ever was. */
    public static long getBadgesTaskTime(Context context) {
        return prefs(context).getLong("badges_task_time", 0);
    }

    public static void setBadgesTaskTime(Context context, long time) {
        prefs(context).edit().putLong("badges_task_time", time).apply();
    }

    public static boolean isBadgesTaskEnabled(Context context) {
        return prefs(context).getBoolean("badges_task_enabled", true);
    }

    public static boolean isFirstBadgeCheck(Context context) {
        return prefs(context).getBoolean("first_badge_check", true);
    }

    public static void setFirstBadgeCheck(Context context, boolean first) {
        prefs(context).edit().putBoolean("first_badge_check", first).apply();
    }

    public static long getFirstIntervalMillis(Context context) {
        return prefs(context).getLong("badge_first_interval", DAY_MILLIS);
    }

    public static void setFirstIntervalMillis(Context context, long millis) {
        prefs(context).edit().putLong("badge_first_interval", millis).apply();
    }

    public static long getRepeatIntervalMillis(Context context) {
        return prefs(context).getLong("badge_repeat_interval", DAY_MILLIS);
    }

    public static void setRepeatIntervalMillis(Context context, long millis) {
        prefs(context).edit().putLong("badge_repeat_interval", millis).apply();
    }

    public static long getLastBadgeCheckTime(Context context) {
        return prefs(context).getLong("badge_last_check", 0);
    }

    public static void setLastBadgeCheckTime(Context context, long time) {
        prefs(context).edit().putLong("badge_last_check", time).apply();
    }

    public static boolean isBadgeShown(Context context) {
        return prefs(context).getBoolean("badge_shown", false);
    }

    public static void setBadgeShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("badge_shown", shown).apply();
    }

    public static void setLastBadgeRequestSuccess(Context context, boolean success) {
        prefs(context).edit().putBoolean("badge_request_success", success).apply();
    }

    /** When a lite user's pro features were unlocked; 0 if never. */
    public static long getProUnlockTime(Context context) {
        return prefs(context).getLong("pro_unlock_time", 0);
    }

    public static void setProUnlockTime(Context context, long time) {
        prefs(context).edit().putLong("pro_unlock_time", time).apply();
    }

    /** Whether Pro was bought; nothing sets it while billing answers unpaid. */
    public static boolean isVip(Context context) {
        return prefs(context).getBoolean("vip", false);
    }

    /** The watermark was removed (after sharing the app or installing an advertised one). */
    public static boolean isWatermarkRemoved(Context context) {
        return prefs(context).getBoolean("watermark_removed", false);
    }

    public static void setWatermarkRemoved(Context context) {
        prefs(context).edit().putBoolean("watermark_removed", true).apply();
    }

    /** The "watermark removed" toast was shown once. */
    public static boolean isWatermarkToastShown(Context context) {
        return prefs(context).getBoolean("watermark_toast_shown", false);
    }

    public static void setWatermarkToastShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("watermark_toast_shown", shown).apply();
    }

    /** The editor's settings button was tapped once (its "new" mark goes). */
    public static boolean isEditSettingClicked(Context context) {
        return prefs(context).getBoolean("edit_setting_clicked", false);
    }

    public static void setEditSettingClicked(Context context, boolean clicked) {
        prefs(context).edit().putBoolean("edit_setting_clicked", clicked).apply();
    }

    /** The holiday theme was unlocked by sharing. */
    public static boolean isHolidayThemeUnlocked(Context context) {
        return prefs(context).getBoolean("holiday_theme_unlocked", false);
    }

    /** Pro was bought; only a paid answer of the store sets it. */
    public static void setVip(Context context, boolean vip) {
        prefs(context).edit().putBoolean("vip", vip).apply();
    }

    /** The home screen's gift (featured apps) hint is turned off. */
    public static boolean isGiftHintDisabled(Context context) {
        return prefs(context).getBoolean("gift_hint_disabled", false);
    }

    /** The settings red dot for the charging screen was shown once. */
    public static boolean isPowerAdDotShown(Context context) {
        return prefs(context).getBoolean("power_ad_dot_shown", false);
    }

    /** The "new" tag of the home screen's multi-cut button, until it is tapped. */
    public static boolean isUltraCutNeedNew(Context context) {
        return prefs(context).getBoolean("ultra_cut_new", true);
    }

    public static void setUltraCutNeedNew(Context context, boolean show) {
        prefs(context).edit().putBoolean("ultra_cut_new", show).apply();
    }

    /** The "new" tag of the home screen's GIF button, until it is tapped. */
    public static boolean isReverseNeedNew(Context context) {
        return prefs(context).getBoolean("reverse_new", true);
    }

    public static void setReverseNeedNew(Context context, boolean show) {
        prefs(context).edit().putBoolean("reverse_new", show).apply();
    }

    /** The app version in which the Pro icon was last tapped; 0 when never. */
    public static int getProClickedVersion(Context context) {
        return prefs(context).getInt("pro_clicked_version", 0);
    }

    public static void setProClickedVersion(Context context, int version) {
        prefs(context).edit().putInt("pro_clicked_version", version).apply();
    }

    public static boolean isProClicked(Context context) {
        return prefs(context).getBoolean("pro_clicked", false);
    }

    public static void setProClicked(Context context, boolean clicked) {
        prefs(context).edit().putBoolean("pro_clicked", clicked).apply();
    }

    /** The material versions last seen in the stores; a higher server version means new ones. */
    public static int getThemeVerCode(Context context) {
        return prefs(context).getInt("theme_ver_code", 0);
    }

    public static int getFxVerCode(Context context) {
        return prefs(context).getInt("fx_ver_code", 0);
    }

    public static int getMusicVerCode(Context context) {
        return prefs(context).getInt("music_ver_code", 0);
    }

    public static int getSubtitleVerCode(Context context) {
        return prefs(context).getInt("subtitle_ver_code", 0);
    }

    public static int getMaterialVerCode(Context context) {
        return prefs(context).getInt("material_ver_code", 0);
    }

    public static int getSoundVerCode(Context context) {
        return prefs(context).getInt("sound_ver_code", 0);
    }

    /** The server's material counts and region, "theme,music,fx,subtitle,sound,region". */
    public static void saveMaterialCounts(Context context, String counts) {
        prefs(context).edit().putString("material_counts", counts).apply();
    }

    /** The home screen's guidance is still to show: the "main_menu" guide that Settings resets. */
    public static boolean isGuidanceNeeded(Context context) {
        return context.getSharedPreferences("guide", Context.MODE_PRIVATE).getBoolean("main_menu", true);
    }

    public static void setGuidanceNeeded(Context context, boolean needed) {
        context.getSharedPreferences("guide", Context.MODE_PRIVATE).edit().putBoolean("main_menu", needed).commit();
    }

    /** The charging screen's config from the server (PowerAdResponse JSON), "" before one came. */
    public static String getPowerAdConfig(Context context) {
        return prefs(context).getString("power_ad_config", "");
    }

    /** The ad providers' order from the server (ShuffleAdResponse JSON), "" before one came. */
    public static String getShuffleAdConfig(Context context) {
        return prefs(context).getString("shuffle_ad_config", "");
    }

    /** Whether the settings' charging-screen row was looked at (its "new" dot then goes). */
    public static boolean isPowerSettingSeen(Context context) {
        return prefs(context).getBoolean("power_setting_seen", false);
    }

    public static void setPowerSettingSeen(Context context, boolean seen) {
        prefs(context).edit().putBoolean("power_setting_seen", seen).apply();
    }

    /** Whether the user ever turned the charging screen on or off himself. */
    public static void setPowerSettingChanged(Context context, boolean changed) {
        prefs(context).edit().putBoolean("power_setting_changed", changed).apply();
    }

    public static boolean isFacebookAdBlocked(Context context) {
        return prefs(context).getBoolean("facebook_ad_blocked", false);
    }

    public static void setFacebookAdBlocked(Context context, boolean blocked) {
        prefs(context).edit().putBoolean("facebook_ad_blocked", blocked).apply();
    }

    /** True while the app talks to the live server, false for the test server. */
    public static boolean getServerFlag(Context context) {
        return prefs(context).getBoolean("server_flag", true);
    }

    public static void setServerFlag(Context context, boolean live) {
        prefs(context).edit().putBoolean("server_flag", live).apply();
    }

    /** The server the app talks to. */
    public static String getServerInfo(Context context) {
        return org.xvideo.videoeditor.database.ConfigServer.SERVER_URL;
    }

    /** The charging screen's day count toward its unlock, 0 before it ever showed. */
    public static int getUnlockDayCount(Context context) {
        return prefs(context).getInt("unlock_day_count", 0);
    }

    public static void setUnlockDayCount(Context context, int count) {
        prefs(context).edit().putInt("unlock_day_count", count).apply();
    }

    /** The days to the unlock, from the server config; 0 when none came. */
    public static int getUnlockIntervalDays(Context context) {
        return prefs(context).getInt("unlock_interval_days", 0);
    }

    public static void setUnlockIntervalDays(Context context, int days) {
        prefs(context).edit().putInt("unlock_interval_days", days).apply();
    }

    /** When the day count last moved on. */
    public static long getUnlockDayTime(Context context) {
        return prefs(context).getLong("unlock_day_time", 0);
    }

    public static void setUnlockDayTime(Context context, long time) {
        prefs(context).edit().putLong("unlock_day_time", time).apply();
    }

    public static boolean isUnlockInitialized(Context context) {
        return prefs(context).getBoolean("unlock_initialized", false);
    }

    public static void setUnlockInitialized(Context context, boolean initialized) {
        prefs(context).edit().putBoolean("unlock_initialized", initialized).apply();
    }

    /** Whether the charging screen offers the app wall (a server switch). */
    public static boolean isAppWallEnabled(Context context) {
        return prefs(context).getBoolean("app_wall_enabled", false);
    }

    public static boolean isAppWallClicked(Context context) {
        return prefs(context).getBoolean("app_wall_clicked", false);
    }

    public static void setAppWallClicked(Context context, boolean clicked) {
        prefs(context).edit().putBoolean("app_wall_clicked", clicked).apply();
    }
}
