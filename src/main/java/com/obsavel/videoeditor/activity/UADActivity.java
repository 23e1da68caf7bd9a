package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.os.Bundle;

import com.obsavel.videoeditor.VideoEditorApplication;

/**
 * An empty page that keeps the app's process in front for a moment; the badge watchdog closes it.
 */
public class UADActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoEditorApplication.getActivityList().add(this);
    }

    @Override
    protected void onDestroy() {
        VideoEditorApplication.getActivityList().remove(this);
        super.onDestroy();
    }
}
