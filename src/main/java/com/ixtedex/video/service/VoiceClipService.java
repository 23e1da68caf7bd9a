package com.ixtedex.video.service;

import android.os.Binder;
import android.os.IBinder;

import org.xvideo.videoeditor.database.SoundEntity;

import java.util.ArrayList;

/**
 * Plays the project's voice-over tracks in step with the preview.
 */
public class VoiceClipService extends TrackService<SoundEntity> {
    public class LocalBinder extends Binder {
        public VoiceClipService getService() {
            return VoiceClipService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    IBinder binder() {
        return binder;
    }

    public void setVoiceList(ArrayList<SoundEntity> voices) {
        setTracks(voices);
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
