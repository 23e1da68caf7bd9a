/*
 * Checks that AudioClipService makes one MediaPlayer follow the preview clock. It creates no
 * player while no track covers the time. It switches the player's file and position as the time
 * moves from one track into the next. It resumes on a seek that asks to play, and stops once the
 * time is past every track. Each track cuts 1000 to 6000 ms of a 10 s file and loops, so the
 * expected positions follow SoundEntity.filePosition.
 */
package com.ixtedex.video.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.xvideo.videoeditor.database.SoundEntity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MusicFollowsPreviewTest {
    private final ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();

    private SoundEntity track(String path, int videoStart, int videoEnd) {
        // Registers a 10 s duration for the path so that the shadow player accepts it as a data
        // source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        SoundEntity sound = SoundEntity.createSoundEntity("m", path, 1000, 6000, 10000, 10000, true, 50);
        sound.gVideoStartTime = videoStart;
        sound.gVideoEndTime = videoEnd;
        return sound;
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void musicStartsStopsAndSeeksWithThePreviewTime() {
        // Collects every MediaPlayer the service creates, so the test can reach the one it plays
        // with.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AudioClipService service = (AudioClipService) Robolectric.buildService(AudioClipService.class).create().get();
        // The service is reached through its binder, as a bound client would reach it.
        AudioClipService.LocalBinder binder = (AudioClipService.LocalBinder) service.onBind(new Intent());
        service = binder.getService();

        ArrayList<SoundEntity> sounds = new ArrayList<SoundEntity>();
        sounds.add(track("/music/a.mp3", 2000, 4000));
        sounds.add(track("/music/b.mp3", 4000, 12000));
        service.setSoundList(sounds);
        service.setCurrentTime(0);
        idle();
        service.startPlay();
        // At time 0 neither track covers the clock, so startPlay creates no player.
        assertTrue(players.isEmpty());

        service.setCurrentTime(2500);
        idle();
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource("/music/a.mp3"), Shadows.shadowOf(player).getDataSource());
        // Track a covers 2000 to 4000: the offset is 2500 - 2000 = 500, giving a file position of
        // 1000 + 500 = 1500, within a tolerance of 50 ms.
        assertEquals(1500, player.getCurrentPosition(), 50);

        service.setCurrentTime(9500);
        idle();
        // The same player object now holds track b. The offset is 5500 against a cut length of
        // 5000, so the looped position is 1000 + 5500 % 5000 = 1500.
        assertEquals(DataSource.toDataSource("/music/b.mp3"), Shadows.shadowOf(player).getDataSource());
        assertEquals(1500, player.getCurrentPosition(), 50);

        service.pause();
        idle();
        assertFalse(player.isPlaying());
        service.seekTo(5000, true);
        idle();
        assertTrue(player.isPlaying());
        // After seeking to 5000, track b's offset is 1000, giving a file position of 1000 + 1000 =
        // 2000.
        assertEquals(2000, player.getCurrentPosition(), 50);
        service.setCurrentTime(12500);
        idle();
        // At 12500 the clock is past the end of both tracks, so playback stops.
        assertFalse(player.isPlaying());
    }
}
