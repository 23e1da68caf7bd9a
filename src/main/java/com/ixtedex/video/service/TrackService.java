package com.ixtedex.video.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import hl.productor.player.PreviewPlayer;

import java.util.ArrayList;

/**
 * A bound service that plays a project's tracks with a MediaPlayer in step with the preview
 * time: the screen gives it the tracks, the time (ms) on each update, and play/pause.
 */
public abstract class TrackService<T> extends Service {
    /** How far the player may drift from the preview time before it seeks (ms). */
    static final int MAX_DRIFT = 300;
    private ArrayList<T> tracks = new ArrayList<T>();
    private MediaPlayer mediaPlayer;
    private T currentTrack;
    private PreviewPlayer player;
    private boolean playing;
    private int currentTime;
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    /** The track's file. */
    abstract String path(T track);

    /** The position in the track's file at project time ms, or -1 when it is silent then. */
    abstract int position(T track, int ms);

    /** The track's volume, 0 to 1. */
    abstract float volume(T track);

    abstract IBinder binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder();
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    void setTracks(ArrayList<T> list) {
        tracks = list == null ? new ArrayList<T>() : list;
        currentTrack = null;
        sync();
    }

    public void setPlayer(PreviewPlayer player) {
        this.player = player;
    }

    /** The preview time moved to ms. */
    public void setCurrentTime(int ms) {
        currentTime = ms;
        sync();
    }

    /** Plays from the preview player's time (or the last time given). */
    public void startPlay() {
        if (player != null) {
            currentTime = (int) (player.getRenderTime() * 1000);
        }
        playing = true;
        sync();
    }

    public void pause() {
        playing = false;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        playing = false;
        currentTrack = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** Goes to ms, playing or paused. */
    public void seekTo(int ms, boolean play) {
        currentTime = ms;
        playing = play;
        if (!play) {
            pause();
        }
        sync();
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (mediaPlayer != null && currentTrack != null) {
            float volume = volume(currentTrack);
            mediaPlayer.setVolume(volume * leftVolume, volume * rightVolume);
        }
    }

    /** Plays the track that sounds at the current time from the right place, or stays silent. */
    private void sync() {
        T track = null;
        int position = -1;
        for (T candidate : tracks) {
            position = position(candidate, currentTime);
            if (position >= 0) {
                track = candidate;
                break;
            }
        }
        if (track == null) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            return;
        }
        try {
            if (track != currentTrack || mediaPlayer == null) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path(track));
                mediaPlayer.prepare();
                currentTrack = track;
                mediaPlayer.seekTo(position);
                setVolume(leftVolume, rightVolume);
            } else if (Math.abs(mediaPlayer.getCurrentPosition() - position) > MAX_DRIFT) {
                mediaPlayer.seekTo(position);
            }
            if (playing && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            } else if (!playing && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            currentTrack = null;
        }
    }
}
