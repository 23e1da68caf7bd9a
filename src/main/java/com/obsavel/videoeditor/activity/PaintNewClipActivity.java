/*
 * On save, writes the painting as a PNG named by the current time into work directory 3. It is
 * drawn at the editor's GL size from the extras, or 1280 by 720 when either extra is missing. A
 * new MediaDatabase holds that file as its one image clip and is returned as the result. On an
 * IOException a toast shows and the screen stays open with no result.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.manager.AppPaths;
import com.obsavel.videoeditor.view.PaintView;

import org.xvideo.videoeditor.database.MediaDatabase;

import java.io.File;
import java.io.IOException;

/**
 * A new clip painted on a blank (white) page of the preview's size: it comes back to the editor
 * as a photo clip of a project ("serializableImgData") that the editor adds to its own.
 */
public class PaintNewClipActivity extends BaseActivity {
    private PaintView paintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_draw);
        setTitle(R.string.editor_add_clip_blank);
        paintView = (PaintView) findViewById(R.id.draw_canvas);
        // The page starts white rather than empty.
        paintView.setCanvasColor(Color.WHITE);
        findViewById(R.id.draw_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveClip();
            }
        });
    }

    private void saveClip() {
        String dir = AppPaths.getWorkDir(3);
        File file = new File(dir, "paint_" + System.currentTimeMillis() + ".png");
        // 0 when the editor sent no size, which selects the fallback below.
        int width = getIntent().getIntExtra("glWidthEditor", 0);
        int height = getIntent().getIntExtra("glHeightEditor", 0);
        MediaDatabase clips = new MediaDatabase(dir, VideoEditorApplication.getProjectName());
        try {
            // Each side falls back on its own: width 1080 with no height gives 1080 by 720.
            paintView.save(file, width > 0 ? width : 1280, height > 0 ? height : 720);
            clips.addClip(file.getPath(), "image", false);
        } catch (IOException e) {
            // Nothing is returned, so the editor gets no clip from this attempt.
            Toast.makeText(this, R.string.unvailable_sd, Toast.LENGTH_LONG).show();
            return;
        }
        Intent data = new Intent();
        // The whole project goes back; the editor adds its clip to its own project.
        data.putExtra("serializableImgData", clips);
        setResult(RESULT_OK, data);
        finish();
    }
}
