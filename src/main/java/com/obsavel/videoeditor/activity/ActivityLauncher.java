package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the app's screens that several screens start.
 */
public class ActivityLauncher {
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
