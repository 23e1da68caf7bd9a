package com.obsavel.videoeditor.tool;

import android.widget.Toast;

import com.obsavel.videoeditor.VideoEditorApplication;

/**
 * Toasts on the application context. A gravity of -1 keeps the default place; a duration of 0 is
 * short, 1 is long, and a larger value counts as milliseconds (long from 3.5 s).
 */
public class ToastUtil {
    public static void show(int resId) {
        show(resId, -1, 0);
    }

    public static void show(int resId, int gravity, int duration) {
        show(VideoEditorApplication.appContext.getString(resId), gravity, duration);
    }

    public static void show(String text, int gravity, int duration) {
        boolean isLong = duration == 1 || duration >= 3500;
        Toast toast = Toast.makeText(VideoEditorApplication.appContext, text,
                isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (gravity != -1) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}
