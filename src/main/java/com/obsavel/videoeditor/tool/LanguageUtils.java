/*
 * Keeps a numeric language choice and a separate boolean flag in the private SharedPreferences
 * file "language_choice", and applies the choice by setting the locale on a context's Resources
 * configuration. setLanguage maps the id to a locale, applies it and saves the id.
 * applySavedLanguage reads the saved id and passes it back through setLanguage, so it also
 * rewrites it. A null context makes each context-taking method return early or give its default.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtils {

    public static void setLanguage(Context context, int language) {
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 0 means the device default, 1 English, 2 Simplified Chinese, 3 Arabic; any other id,
        // such as 7, also falls back to the default locale.
        switch (language) {
            case 0: {
                configuration.locale = Locale.getDefault();
                break;
            }

            case 1: {
                configuration.locale = Locale.ENGLISH;
                break;
            }
            case 2: {
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            }
            case 3: {
                configuration.locale = new Locale("ar");
                break;
            }
            default: {
                configuration.locale = Locale.getDefault();
                break;
            }
        }
        resources.updateConfiguration(configuration, metrics);
        // Stores the raw id, so an unknown id like 7 is saved as 7 rather than 0.
        saveLanguageId(context, language);
    }

    public static void applySavedLanguage(Context context) {
        if (context == null) {
            return;
        }
        int languageId = getSavedLanguageId(context);
        setLanguage(context, languageId);
    }

    public static int getSavedLanguageId(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences prefs = context.getSharedPreferences("language_choice", 0);
        // With nothing saved the id is 0, which setLanguage treats as the device default.
        return prefs.getInt("id", 0);
    }

    public static void saveLanguageId(Context context, int id) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("language_choice", 0);
        // commit writes synchronously; its success result is ignored.
        prefs.edit().putInt("id", id).commit();
    }

    public static boolean isLanguageFlagSet(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences("language_choice", 0);
        return prefs.getBoolean("flag", false);
    }

    public static void setLanguageFlag(Context context, boolean isSet) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("language_choice", 0);
        prefs.edit().putBoolean("flag", isSet).commit();
    }

    public static boolean isOtherLanguage() {
        String curLanStr = Locale.getDefault().getLanguage();
        // Compares the default locale's language ignoring case, so "ar" gives true and "zh" or
        // "en" gives false.
        return !curLanStr.equalsIgnoreCase("zh") && !curLanStr.equalsIgnoreCase("en");
    }
}
