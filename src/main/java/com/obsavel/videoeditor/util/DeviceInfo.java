package com.obsavel.videoeditor.util;

import android.content.Context;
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
}
