/*
 * Each sound effect sounds only inside its own time span on the project's time line.
 */
package com.ixtedex.video.service;

import android.os.Binder;
import android.os.IBinder;

import com.obsavel.videoeditor.entity.FxSoundEntity;

import java.util.ArrayList;

/**
 * Plays the project's sound effects in step with the preview.
 */
public class FxSoundService extends TrackService<FxSoundEntity> {
    public class LocalBinder extends Binder {
        public FxSoundService getService() {
            return FxSoundService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    IBinder binder() {
        return binder;
    }

    public void setFxSoundList(ArrayList<FxSoundEntity> sounds) {
        setTracks(sounds);
    }

    @Override
    String path(FxSoundEntity sound) {
        return sound.path;
    }

    @Override
    int position(FxSoundEntity sound, int ms) {
        // The end is exclusive: a sound spanning 2000 to 5000 gives 1500 at 3500 and -1 at 5000,
        // which leaves it silent.
        return ms >= sound.gVideoStartTime && ms < sound.gVideoEndTime ? ms - sound.gVideoStartTime : -1;
    }

    @Override
    float volume(FxSoundEntity sound) {
        // The stored volume is a percent, so 80 gives 0.8 before the service's left and right
        // volumes scale it.
        return sound.volume / 100f;
    }
}
