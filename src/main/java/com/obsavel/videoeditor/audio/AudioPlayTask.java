package com.obsavel.videoeditor.audio;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.tool.LogUtil;

/**
 * Plays a music material's file once as a preview, or until stopped. While it plays, the row's
 * play icon shows; when it ends the icon goes and the row can be tapped again.
 */
public class AudioPlayTask extends AsyncTask<String, Void, Boolean> {
    private final Material material;
    private final View row;
    private ImageView playIcon;
    private ImageView icon;
    private Button addButton;
    private volatile boolean stopped;

    public AudioPlayTask(Material material, View row, ImageView playIcon, ImageView icon, Button addButton) {
        this.material = material;
        this.row = row;
        bindViews(playIcon, icon, addButton);
    }

    /** Points the task at the views now showing its material; a null button keeps the old one. */
    public void bindViews(ImageView playIcon, ImageView icon, Button addButton) {
        this.playIcon = playIcon;
        this.icon = icon;
        if (addButton != null) {
            this.addButton = addButton;
        }
        if (getStatus() == Status.RUNNING && !stopped) {
            showPlaying(true);
        }
    }

    public void stop() {
        stopped = true;
    }

    @Override
    protected void onPreExecute() {
        showPlaying(true);
    }

    @Override
    protected Boolean doInBackground(String... args) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(material.getMusicPath());
            player.prepare();
            player.start();
            while (!stopped && player.isPlaying()) {
                Thread.sleep(100);
            }
            return true;
        } catch (Exception e) {
            LogUtil.error("AudioPlayTask", "cannot play " + material.getMusicPath() + ": " + e);
            return false;
        } finally {
            player.release();
        }
    }

    @Override
    protected void onPostExecute(Boolean played) {
        showPlaying(false);
        row.setEnabled(true);
    }

    private void showPlaying(boolean playing) {
        playIcon.setVisibility(playing ? View.VISIBLE : View.GONE);
        icon.setSelected(playing);
        if (addButton != null) {
            addButton.setSelected(playing);
        }
    }
}
