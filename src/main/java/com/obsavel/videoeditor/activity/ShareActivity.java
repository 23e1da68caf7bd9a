package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.EditorEngine;
import com.obsavel.videoeditor.ExportHelper;
import com.obsavel.videoeditor.manager.AppPaths;
import com.obsavel.videoeditor.util.FileUtil;

import hl.productor.player.PreviewPlayer;

import org.xvideo.videoeditor.database.MediaDatabase;

import java.io.File;

/**
 * Shows an exported video ("path") and sends it to another app. Handed the editor's project
 * instead (export mode 4), it first renders it into the video folder. The tool screens close a
 * still open one before the next export, and learn through isSharing that the user came back
 * from it.
 */
public class ShareActivity extends BaseActivity {
    public static ShareActivity currentInstance;
    /** Set when the user returns from the export or share screens to an editing screen. */
    public static boolean isSharing;
    /** Set once this screen is finishing. */
    public boolean isFinished;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentInstance = this;
        setContentView(R.layout.activity_share);
        path = getIntent().getStringExtra("path");
        if (path == null && getIntent().hasExtra("serializableImgData")) {
            exportProject();
        }
        showPath();
        findViewById(R.id.bt_share_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (path == null) {
                    return;
                }
                Intent send = new Intent(Intent.ACTION_SEND).setType("video/*")
                        .putExtra(Intent.EXTRA_STREAM, FileUtil.getShareUri(ShareActivity.this, new File(path)));
                startActivity(Intent.createChooser(send, getString(R.string.share_send)));
            }
        });
    }

    private void showPath() {
        ((TextView) findViewById(R.id.tv_share_path)).setText(getString(R.string.share_title) + ": " + (path == null ? "" : path));
    }

    /** Renders the project through the engine; message 24 says the file is written. */
    private void exportProject() {
        PreviewPlayer renderer = new PreviewPlayer(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 24) {
                    path = ExportHelper.exportPath;
                    showPath();
                }
            }
        });
        new EditorEngine(this, renderer, null).setMediaDatabase(
                (MediaDatabase) getIntent().getSerializableExtra("serializableImgData"));
        renderer.prepareExport();
        ExportHelper.startExport(this, AppPaths.getVideoOutputDir(3), AppPaths.getCacheDir(3),
                getIntent().getIntExtra("exportvideoquality", 100), getIntent().getStringExtra("name"));
    }

    @Override
    public void finish() {
        isFinished = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (currentInstance == this) {
            currentInstance = null;
        }
        isSharing = true;
        super.onDestroy();
    }
}
