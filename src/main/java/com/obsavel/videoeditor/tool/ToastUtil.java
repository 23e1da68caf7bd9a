package com.obsavel.videoeditor.tool;

import android.widget.Toast;

import com.obsavel.videoeditor.VideoEditorApplication;

/**
 * Short toasts on the application context.
 */
public class ToastUtil {
    public static void show(int resId) {
        Toast.makeText(VideoEditorApplication.appContext, resId, Toast.LENGTH_SHORT).show();
    }
}
