/*
 * Saves the PaintView's drawing as a PNG, wraps it in a sticker placed from the cursor time to the
 * clip's end, appends it to the project's draw stickers and returns through the shared tool base.
 */
package com.obsavel.videoeditor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.manager.AppPaths;
import com.obsavel.videoeditor.view.PaintView;

import org.xvideo.videoeditor.database.FxStickerEntity;

import java.io.File;
import java.io.IOException;

/**
 * The editor's draw tool: a drawing made on the preview's size becomes a sticker from the cursor
 * to the end of the clip under it.
 */
public class ConfigDrawActivity extends ConfigToolActivity {
    private PaintView paintView;

    public ConfigDrawActivity() {
        super(8);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_draw);
        setTitle(R.string.editor_draw);
        paintView = (PaintView) findViewById(R.id.draw_canvas);
        findViewById(R.id.draw_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDrawing();
            }
        });
    }

    private void saveDrawing() {
        // The millisecond time in the name gives each save its own file.
        File file = new File(AppPaths.getWorkDir(3), "draw_" + System.currentTimeMillis() + ".png");
        try {
            // The editor's preview size comes from the intent; without those extras the view's own
            // width and height are used.
            paintView.save(file, getIntent().getIntExtra("glWidthEditor", paintView.getWidth()),
                    getIntent().getIntExtra("glHeightEditor", paintView.getHeight()));
        } catch (IOException e) {
            Toast.makeText(this, R.string.unvailable_sd, Toast.LENGTH_LONG).show();
            // Returning here leaves the project unchanged: no sticker is added for a drawing that
            // was not written.
            return;
        }
        FxStickerEntity sticker = new FxStickerEntity();
        sticker.name = file.getName();
        sticker.path = file.getPath();
        sticker.gVideoStartTime = renderTime;
        sticker.gVideoEndTime = getClipEnd();
        mediaDatabase.getDrawStickerList().add(sticker);
        finishWithProject();
    }
}
