package com.ixtedex.video.service;

import android.os.Binder;
import android.os.IBinder;

import com.obsavel.videoeditor.EditorEngine;

import org.xvideo.videoeditor.database.SoundEntity;

import java.util.ArrayList;

/**
 * Plays the project's music tracks in step with the preview.
 */
public class AudioClipService extends TrackService<SoundEntity> {
    public class LocalBinder extends Binder {
        public AudioClipService getService() {
            return AudioClipService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    IBinder binder() {
        return binder;
    }

    public void setSoundList(ArrayList<SoundEntity> sounds) {
        setTracks(sounds);
    }

    /** Follows the engine's time line at ms. */
    public void syncEngine(EditorEngine engine, int ms) {
        setCurrentTime(ms);
    }

    @Override
    String path(SoundEntity sound) {
        return sound.path;
    }

    @Override
    int position(SoundEntity sound, int ms) {
        return sound.filePosition(ms);
    }

    @Override
    float volume(SoundEntity sound) {
        // musicset_video is the original sound's share; the track has the rest.
        return (100 - sound.musicset_video) / 100f;
    }
}
