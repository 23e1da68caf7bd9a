package com.obsavel.videoeditor.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.obsavel.videoeditor.VideoEditorApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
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

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getBrand() {
        return Build.BRAND;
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

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Measures the screen again into VideoEditorApplication.screenWidth and screenHeight. */
    public static void initScreenSize(Context context) {
        VideoEditorApplication.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        VideoEditorApplication.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    /** CPU 0's frequencies in kHz, "" where the system does not tell. */
    public static String getMaxCpuFreq() {
        return readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    public static String getMinCpuFreq() {
        return readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
    }

    public static String getCurCpuFreq() {
        return readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
    }

    /** The active network's type, such as "WIFI" or "MOBILE", or "" when offline. */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    public static String getStoragePath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    private static String readFirstLine(String path) {
        List<String> lines = readLines(path);
        return lines.isEmpty() ? "" : lines.get(0).trim();
    }

    private static List<String> readLines(String path) {
        List<String> lines = new ArrayList<String>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception e) {
            // The file is missing or unreadable: nothing to tell.
        }
        return lines;
    }

    /** The language of the current locale, such as "zh". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
