package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import com.obsavel.videoeditor.entity.ClipItem;

import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The project's voice-over tracks on a time line that scrolls under a fixed cursor in the middle.
 * Dragging scrolls (a fast drag flings on), dragging a thumb of the current track moves its start
 * or end. A track is added at the cursor and then filled by a recording or an audio file.
 */
public class VoiceTimelineView extends View {
    public interface OnTimelineListener {
        void onTimelineScroll(int timeline);

        void onCurrentSoundChanged(SoundEntity sound);

        void onTouchTimeline(VoiceTimelineView view);

        void onTouchTimelineUp(boolean isEnable, float time);

        void onSoundThumbMove(int direction, SoundEntity sound);

        void onSoundThumbUp(int direction, SoundEntity sound);
    }

    /** Takes shorter than this (ms) are not kept. */
    private static final int MIN_SOUND_MS = 1000;
    private final float pxPerMs;
    private final Paint paint = new Paint();
    private final OverScroller scroller;
    private OnTimelineListener listener;
    private Handler eventHandler;
    private MediaDatabase mediaDatabase;
    private int durationMs;
    private int cursorMs;
    private SoundEntity curSound;
    /** The track added at the cursor and not yet filled. */
    private SoundEntity addingSound;
    private boolean pendingFile;
    private MediaRecorder recorder;
    private boolean flinging;
    private VelocityTracker velocityTracker;
    private float lastX;
    /** The thumb being dragged: 0 start, 1 end, -1 none. */
    private int thumb = -1;

    public VoiceTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pxPerMs = 60 * getResources().getDisplayMetrics().density / 1000f;
        scroller = new OverScroller(context);
    }

    public void setOnTimelineListener(OnTimelineListener listener) {
        this.listener = listener;
    }

    public void init(MediaDatabase mediaDatabase, int durationMs) {
        this.mediaDatabase = mediaDatabase;
        this.durationMs = durationMs;
        invalidate();
    }

    /** The handler that is asked (message 10) to redraw while a take grows. */
    public void setMEventHandler(Handler handler) {
        eventHandler = handler;
    }

    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /** Stops a fling, so that playback starts where the cursor stands. */
    public void prepareForPlay() {
        setFastScrollMoving(false);
    }

    public int getMsecForTimeline() {
        return cursorMs;
    }

    public int getDurationMsec() {
        return durationMs;
    }

    /** A scroll position (px) as project time (ms). */
    public int timelineToMsec(int timeline) {
        return Math.max(0, Math.min(durationMs, Math.round(timeline / pxPerMs)));
    }

    /** Moves the cursor to ms; with select, the track there becomes current and the listener hears it. */
    public void setTimelinePosition(int ms, boolean select) {
        cursorMs = Math.max(0, Math.min(durationMs, ms));
        if (select) {
            findCurrentSound(true);
            if (listener != null) {
                listener.onCurrentSoundChanged(curSound);
            }
        }
        invalidate();
    }

    public boolean getFastScrollMovingState() {
        return flinging;
    }

    public void setFastScrollMoving(boolean moving) {
        if (!moving) {
            scroller.forceFinished(true);
        }
        flinging = moving;
    }

    /** A new empty track at the cursor, or null when a track is there or the cursor is at the end. */
    public SoundEntity addSound(ClipItem clip, boolean recording, boolean select) {
        if (!mediaDatabase.requestAudioSpace(cursorMs, durationMs)) {
            return null;
        }
        addingSound = new SoundEntity();
        addingSound.gVideoStartTime = cursorMs;
        addingSound.gVideoEndTime = cursorMs;
        if (select) {
            curSound = addingSound;
        }
        invalidate();
        return addingSound;
    }

    public void removeSound(SoundEntity sound, boolean redraw) {
        if (sound == addingSound) {
            addingSound = null;
        } else {
            mediaDatabase.getVoiceList().remove(sound);
        }
        if (sound == curSound) {
            curSound = null;
        }
        if (redraw) {
            invalidate();
        }
    }

    public void cancelAddSound() {
        removeSound(addingSound, true);
    }

    /** Marks that the added track waits for an audio file; its start is drawn as a mark meanwhile. */
    public void setCurSound(boolean pending) {
        pendingFile = pending;
        invalidate();
    }

    /** The track under the cursor becomes the current one (null when none is there). */
    public SoundEntity findCurrentSound(boolean redraw) {
        curSound = null;
        for (SoundEntity voice : mediaDatabase.getVoiceList()) {
            if (cursorMs >= voice.gVideoStartTime && cursorMs < voice.gVideoEndTime) {
                curSound = voice;
            }
        }
        if (redraw) {
            invalidate();
        }
        return curSound;
    }

    public SoundEntity getCurSoundEntity() {
        return curSound;
    }

    public void setCurSoundEntity(SoundEntity sound) {
        curSound = sound;
        invalidate();
    }

    /** {from, to} (ms): the free stretch around the track, between its neighbours. */
    public int[] getMovableRange(SoundEntity sound) {
        int[] range = {0, durationMs};
        for (SoundEntity voice : mediaDatabase.getVoiceList()) {
            if (voice == sound) {
                continue;
            }
            if (voice.gVideoEndTime <= sound.gVideoStartTime) {
                range[0] = Math.max(range[0], voice.gVideoEndTime);
            } else if (voice.gVideoStartTime >= sound.gVideoStartTime) {
                range[1] = Math.min(range[1], voice.gVideoStartTime);
            }
        }
        return range;
    }

    /** Starts recording the microphone into RecordPathUtil's file, for the track just added. */
    public void beginRecording() {
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(RecordPathUtil.getRecordPath(getContext()));
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtil.error("VoiceTimelineView", "recording failed: " + e);
            release();
        }
    }

    /** Grows the take by stepMs and moves the cursor along: 0 error, 1 no room left, 2 going on. */
    public int updateRecording(int stepMs) {
        if (recorder == null || addingSound == null) {
            return 0;
        }
        int limit = getMovableRange(addingSound)[1];
        addingSound.gVideoEndTime = Math.min(limit, addingSound.gVideoEndTime + stepMs);
        cursorMs = addingSound.gVideoEndTime;
        if (eventHandler != null) {
            eventHandler.sendEmptyMessage(10);
        }
        return cursorMs >= limit ? 1 : 2;
    }

    /**
     * Ends the take that lasted ms and keeps the recorded file at path as the track: 0 failed,
     * 1 too short (dropped), 2 kept.
     */
    public int saveRecording(Context context, String path, long ms) {
        boolean stopped = recorder != null;
        try {
            if (stopped) {
                recorder.stop();
            }
        } catch (RuntimeException e) {
            stopped = false;
        }
        release();
        SoundEntity sound = addingSound;
        removeSound(sound, true);
        File take = new File(path);
        if (sound == null || !stopped) {
            take.delete();
            return 0;
        }
        if (ms < MIN_SOUND_MS) {
            take.delete();
            return 1;
        }
        File kept = new File(take.getParent(), "voice_" + System.currentTimeMillis() + ".aac");
        if (!take.renameTo(kept)) {
            return 0;
        }
        keep(sound, kept.getPath(), (int) ms);
        return 2;
    }

    /** Fills the added track with the audio file at path: {2} kept, {1} too short, {0} unreadable. */
    public int[] addAudioFile(Context context, String path) {
        SoundEntity sound = addingSound;
        removeSound(sound, true);
        if (sound == null) {
            return new int[] {0};
        }
        int length;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            length = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            return new int[] {0};
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (length < MIN_SOUND_MS) {
            return new int[] {1};
        }
        sound.gVideoEndTime = Math.min(sound.gVideoStartTime + length, getMovableRange(sound)[1]);
        keep(sound, path, length);
        return new int[] {2};
    }

    /** Puts the track with its file into the project's voice list, in start order, as the current one. */
    private void keep(SoundEntity sound, String path, int length) {
        sound.path = path;
        sound.name = new File(path).getName();
        sound.duration = length;
        sound.start = 0;
        sound.end = length;
        ArrayList<SoundEntity> voices = mediaDatabase.getVoiceList();
        voices.add(sound);
        Collections.sort(voices, new Comparator<SoundEntity>() {
            @Override
            public int compare(SoundEntity a, SoundEntity b) {
                return a.gVideoStartTime - b.gVideoStartTime;
            }
        });
        curSound = sound;
        invalidate();
    }

    private float xOf(int ms) {
        return getWidth() / 2f + (ms - cursorMs) * pxPerMs;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.DKGRAY);
        float top = getHeight() / 4f;
        float bottom = getHeight() * 3 / 4f;
        paint.setColor(Color.GRAY);
        canvas.drawRect(xOf(0), top, xOf(durationMs), bottom, paint);
        if (mediaDatabase != null) {
            for (SoundEntity voice : mediaDatabase.getVoiceList()) {
                paint.setColor(voice == curSound ? Color.rgb(255, 152, 0) : Color.rgb(76, 175, 80));
                canvas.drawRect(xOf(voice.gVideoStartTime), top, xOf(voice.gVideoEndTime), bottom, paint);
            }
        }
        if (addingSound != null) {
            paint.setColor(pendingFile ? Color.YELLOW : Color.RED);
            canvas.drawRect(xOf(addingSound.gVideoStartTime), top,
                    Math.max(xOf(addingSound.gVideoEndTime), xOf(addingSound.gVideoStartTime) + 2), bottom, paint);
        }
        paint.setColor(Color.WHITE);
        canvas.drawRect(getWidth() / 2f - 1, 0, getWidth() / 2f + 1, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mediaDatabase == null) {
            return true;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            setFastScrollMoving(false);
            velocityTracker = VelocityTracker.obtain();
            float slop = 24 * getResources().getDisplayMetrics().density;
            thumb = -1;
            if (curSound != null && Math.abs(x - xOf(curSound.gVideoStartTime)) < slop) {
                thumb = 0;
            } else if (curSound != null && Math.abs(x - xOf(curSound.gVideoEndTime)) < slop) {
                thumb = 1;
            }
            if (listener != null) {
                listener.onTouchTimeline(this);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (thumb >= 0) {
                moveThumb(Math.round(cursorMs + (x - getWidth() / 2f) / pxPerMs));
            } else {
                scrollTo(cursorMs + Math.round((lastX - x) / pxPerMs));
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (thumb >= 0) {
                if (listener != null) {
                    listener.onSoundThumbUp(thumb, curSound);
                }
            } else {
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) -velocityTracker.getXVelocity();
                if (Math.abs(velocity) > 500) {
                    flinging = true;
                    scroller.fling(Math.round(cursorMs * pxPerMs), 0, velocity, 0, 0,
                            Math.round(durationMs * pxPerMs), 0, 0);
                    postInvalidateOnAnimation();
                } else {
                    findCurrentSound(true);
                }
                if (listener != null) {
                    listener.onTouchTimelineUp(true, cursorMs / 1000f);
                }
            }
            velocityTracker.recycle();
            velocityTracker = null;
            thumb = -1;
            return true;
        }
        velocityTracker.addMovement(event);
        lastX = x;
        return true;
    }

    /** Moves the dragged thumb to ms, keeping the track at least MIN_SOUND_MS long and off its neighbours. */
    private void moveThumb(int ms) {
        int[] range = getMovableRange(curSound);
        if (thumb == 0) {
            curSound.gVideoStartTime = Math.max(range[0], Math.min(curSound.gVideoEndTime - MIN_SOUND_MS, ms));
        } else {
            curSound.gVideoEndTime = Math.min(range[1], Math.max(curSound.gVideoStartTime + MIN_SOUND_MS, ms));
        }
        invalidate();
        if (listener != null) {
            listener.onSoundThumbMove(thumb, curSound);
        }
    }

    private void scrollTo(int ms) {
        cursorMs = Math.max(0, Math.min(durationMs, ms));
        invalidate();
        if (listener != null) {
            listener.onTimelineScroll(Math.round(cursorMs * pxPerMs));
        }
    }

    @Override
    public void computeScroll() {
        if (!flinging) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            scrollTo(timelineToMsec(scroller.getCurrX()));
            postInvalidateOnAnimation();
        } else {
            flinging = false;
            findCurrentSound(true);
            if (listener != null) {
                listener.onCurrentSoundChanged(curSound);
            }
        }
    }
}
