package com.obsavel.videoeditor.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * Facts about the device and its locale.
 */
public class DeviceInfo {
    /** The language and country of the current locale, such as "zh-CN". */
    public static String getLanguageCode(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /** The device model and Android version, such as "Pixel 7 (14)". */
    public static String getDeviceDescription() {
        return Build.MODEL + " (" + Build.VERSION.RELEASE + ")";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getOsApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The instruction sets the CPU runs. */
    public static String getCpuCommand() {
        return java.util.Arrays.toString(Build.SUPPORTED_ABIS);
    }

    public static String getCpuName() {
        return Build.HARDWARE;
    }

    public static int getCpuCoreNum() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Whether the video's frame fits the engine's largest size, either way round. */
    public static boolean isVideoSizeSupported(String path) {
        int[] size = com.obsavel.videoeditor.activity.Tools.getVideoRealWidthHeight(path);
        int longSide = Math.max(size[0], size[1]);
        int shortSide = Math.min(size[0], size[1]);
        return longSide <= hl.productor.fxlib.FxConfig.maxWidth && shortSide <= hl.productor.fxlib.FxConfig.maxHeight;
    }

    /** Whether the screen is a tablet's (large or bigger). */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** This app's version code; 0 when it can't be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The country of the current locale, such as "CN". */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
