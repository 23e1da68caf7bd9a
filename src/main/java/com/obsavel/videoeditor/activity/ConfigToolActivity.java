package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.gallery.slideshows.music.R;

import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;

/**
 * A tool screen of the editor: takes the project and the cursor the editor sends
 * ("serializableImgData", "editorRenderTime" in seconds, "editorClipIndex") and gives the project
 * back in "serializableImgData" with the tool's result code, from the tick or Back.
 */
public abstract class ConfigToolActivity extends BaseActivity {
    protected MediaDatabase mediaDatabase;
    /** The editor's cursor (ms) and the clip under it. */
    protected int renderTime;
    protected int clipIndex;
    private final int resultCode;

    protected ConfigToolActivity(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");
        renderTime = (int) (intent.getFloatExtra("editorRenderTime", 0) * 1000);
        clipIndex = intent.getIntExtra("editorClipIndex", 0);
    }

    /** The end (ms) of the clip under the cursor: where a text or sticker placed there ends. */
    protected int getClipEnd() {
        int end = 0;
        for (MediaClip clip : mediaDatabase.getClipArray()) {
            end += clip.getTimelineDuration();
            if (clip.index >= clipIndex) {
                break;
            }
        }
        return end;
    }

    /** Gives the project back to the editor and closes. */
    protected void finishWithProject() {
        Intent data = new Intent();
        data.putExtra("serializableImgData", mediaDatabase);
        setResult(resultCode, data);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_config_tick, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_next_tick) {
            finishWithProject();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finishWithProject();
    }
}
