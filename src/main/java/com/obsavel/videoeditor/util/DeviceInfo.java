package com.obsavel.videoeditor.util;

import android.content.Context;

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
}
