package com.obsavel.videoeditor;

import android.content.Context;
import android.os.Handler;

import com.obsavel.videoeditor.entity.ClipItem;

import hl.productor.fxlib.MediaType;
import hl.productor.player.PreviewPlayer;

import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.VideoEditData;

import java.util.ArrayList;

/**
 * Lays a project's clips on the preview's time line (times in seconds), hands the player its
 * length, and maps times to clips.
 */
public class EditorEngine {
    /** The clips on the time line and its length. */
    public static class Timeline {
        private final ArrayList<ClipItem> clips = new ArrayList<ClipItem>();
        private float totalDuration;

        public ArrayList<ClipItem> getClipList() {
            return clips;
        }

        public float getTotalDuration() {
            return totalDuration;
        }
    }

    private final PreviewPlayer player;
    private final Handler handler;
    private final Timeline timeline = new Timeline();
    private MediaDatabase mediaDatabase;
    private boolean clipChanged;
    private int playbackState;

    public EditorEngine(Context context, PreviewPlayer player, Handler handler) {
        this.player = player;
        this.handler = handler;
    }

    /** Takes the project (again) and lays its clips out. */
    public void setMediaDatabase(MediaDatabase database) {
        mediaDatabase = database;
        timeline.clips.clear();
        float start = 0;
        if (database != null) {
            for (MediaClip clip : database.getClipArray()) {
                ClipItem item = new ClipItem();
                item.type = clip.mediaType == VideoEditData.VIDEO_TYPE ? MediaType.Video : MediaType.Image;
                item.gVideoClipStartTime = start;
                item.trimStartTime = clip.getTrimStartTime() / 1000f;
                timeline.clips.add(item);
                start += clip.getTimelineDuration() / 1000f;
            }
        }
        timeline.totalDuration = start;
        if (player != null) {
            player.setTotalTime(start);
        }
    }

    /** Lays the project out again; sends what (when not below 0) to the screen when done. */
    public void rebuild(boolean resetTime, int what) {
        setMediaDatabase(mediaDatabase);
        if (resetTime && player != null) {
            player.setRenderTime(0);
        }
        if (what >= 0 && handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    public void rebuildAll(boolean resetTime, int what, boolean withSound) {
        rebuild(resetTime, what);
    }

    /** The sound tracks play in the services; the engine only keeps the project. */
    public void refreshSound(MediaDatabase database) {
        mediaDatabase = database;
    }

    public Timeline getTimeline() {
        return timeline;
    }

    /** The index of the clip shown at time (s); the last clip for a time past the end. */
    public int getClipIndex(float time) {
        ArrayList<ClipItem> clips = timeline.clips;
        for (int i = clips.size() - 1; i > 0; i--) {
            if (time >= clips.get(i).gVideoClipStartTime) {
                return i;
            }
        }
        return 0;
    }

    public ClipItem getClip(int index) {
        return index >= 0 && index < timeline.clips.size() ? timeline.clips.get(index) : null;
    }

    /** Where clip index starts on the time line (s). */
    public float getClipStartTime(int index) {
        ClipItem clip = getClip(index);
        return clip == null ? 0 : clip.gVideoClipStartTime;
    }

    /** The clip at index changed: lays the project out again. */
    public void updateClip(int index, boolean refresh) {
        clipChanged = true;
        setMediaDatabase(mediaDatabase);
    }

    public void setClipChanged(boolean changed) {
        clipChanged = changed;
    }

    public void setPlaybackState(int state) {
        playbackState = state;
    }
}
