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

    /** Whether the screen is a tablet's (large or bigger). */
    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
