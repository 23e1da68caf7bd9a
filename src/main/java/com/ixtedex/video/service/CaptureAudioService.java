package com.ixtedex.video.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import org.xvideo.videoeditor.database.SoundEntity;

/**
 * Plays the chosen music while the camera records, so the clip is shot to it. isReady is set once
 * the music is prepared, isFinished when it has played to its end.
 */
public class CaptureAudioService extends Service {
    public class LocalBinder extends Binder {
        public CaptureAudioService getService() {
            return CaptureAudioService.this;
        }
    }

    public static volatile boolean isBound;
    public static volatile boolean isReady;
    public static volatile boolean isFinished;
    public static volatile boolean isPlaying;
    private final IBinder binder = new LocalBinder();
    private MediaPlayer mediaPlayer;
    private SoundEntity sound;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    /** Prepares the music (from its start) for the next recording; null records without music. */
    public void setSound(SoundEntity sound) {
        this.sound = sound;
        release();
        if (sound == null) {
            isReady = true;
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(sound.path);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(sound.start);
            mediaPlayer.setVolume(sound.musicset_video / 100f, sound.musicset_video / 100f);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    isFinished = true;
                    isPlaying = false;
                }
            });
            isReady = true;
        } catch (Exception e) {
            release();
            isReady = true;
        }
    }

    /** Plays on from where the last recording stopped. */
    public void play() {
        if (mediaPlayer != null && !isFinished) {
            mediaPlayer.start();
            isPlaying = true;
        }
    }

    /** The recorder started: the music starts with it. */
    public void onRecordStarted() {
        play();
    }

    public void pause() {
        isPlaying = false;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void release() {
        isPlaying = false;
        isReady = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
