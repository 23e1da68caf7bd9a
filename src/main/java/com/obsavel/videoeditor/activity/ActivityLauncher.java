package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the app's screens.
 */
public class ActivityLauncher {
    public static void start(Context context, Class<?> screen) {
        context.startActivity(new Intent(context, screen));
    }

    /**
     * Opens the music picker to choose an audio file; it finishes with result code 1 and the
     * chosen track as "item".
     */
    public static void openAudioChooser(Activity activity, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, MusicActivityNew.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("RESULT_CODE", 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
