package com.obsavel.videoeditor.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The app's state as other parts see it.
 */
public class AppStateUtil {
    /** Export progress is always shown in a notification. */
    public static boolean isExportNotifyEnabled() {
        return true;
    }

    /** Hands an exported file back to the app that asked for it. */
    public static void returnResult(Activity activity, String path, int code, String message) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("path", path).putExtra("code", code)
                .putExtra("message", message));
    }

    /** Forgets the app that asked for a file, once it has it. */
    public static void finishCaller(Context context) {
        com.obsavel.videoeditor.VideoEditorApplication.getInstance().callerInfo = null;
    }
}
