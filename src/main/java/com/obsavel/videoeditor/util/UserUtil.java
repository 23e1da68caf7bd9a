/*
 * Keeps the sign-in state as an int in the app's private "user" preferences, where a missing value
 * reads as 0.
 */
package com.obsavel.videoeditor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsavel.videoeditor.VideoEditorApplication;

/**
 * The signed-in user.
 */
public class UserUtil {
    private static SharedPreferences prefs() {
        return VideoEditorApplication.appContext.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** 0 when nobody is signed in. */
    public static int getLoginState() {
        return prefs().getInt("login_state", 0);
    }

    public static void logout() {
        // apply() updates the in-memory preferences at once, so getLoginState returns 0 right
        // after.
        prefs().edit().putInt("login_state", 0).apply();
    }
}
