package org.xvideo.videoeditor.database;

import java.io.Serializable;

/**
 * A music, voice or camera sound track of a project. start/end cut the file (ms), and the track
 * plays from gVideoStartTime to gVideoEndTime of the project's time (ms), looping when isLoop.
 */
public class SoundEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String name;
    public String path;
    public int start;
    public int end;
    public int duration;
    public boolean isLoop;
    public int gVideoStartTime;
    public int gVideoEndTime;
    /** Volume 0-100; musicset_video_tmp keeps it while the videos are muted. */
    public int musicset_video = 50;
    public int musicset_video_tmp = 50;
    public int index;
    public boolean isTheme;
    public boolean isCamera;

    public static SoundEntity createSoundEntity(String name, String path, int start, int end, int duration,
            int totalDuration, boolean isLoop, int volume) {
        SoundEntity sound = new SoundEntity();
        sound.name = name;
        sound.path = path;
        sound.start = start;
        sound.end = end > start ? end : totalDuration;
        sound.duration = duration;
        sound.isLoop = isLoop;
        sound.musicset_video = volume;
        sound.musicset_video_tmp = volume;
        return sound;
    }

    /** The position in the file (ms) to play at project time timeMs, or -1 outside the track. */
    public int filePosition(int timeMs) {
        if (timeMs < gVideoStartTime || timeMs >= gVideoEndTime) {
            return -1;
        }
        int offset = timeMs - gVideoStartTime;
        int length = end - start;
        if (length <= 0) {
            return start + offset;
        }
        if (offset >= length && !isLoop) {
            return -1;
        }
        return start + offset % length;
    }
}
