/*
 * Draws a horizontal time bar and turns touches into seconds. setMax and setProgress set the range
 * and the position, setList derives clip marks from the project, and onDraw scales all of them by
 * width/max. Touches count only while the bar is touchable and a listener is set, and each move or
 * release also updates the shown progress.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.xvideo.videoeditor.database.MediaDatabase;

import java.util.ArrayList;

/**
 * The editor's time bar (seconds): the played part, a mark where each clip starts, and a
 * thumb that can be dragged when touchable; a drag reports its start, each move and its end.
 */
public class MSeekbarNew extends View {
    /** Hears a drag of the bar, in seconds. */
    public interface OnSeekChangeListener {
        void onSeekChanged(float value);

        /**
         * Receives the progress from before the touch, not the touched time.
         */
        void onSeekStart(float fromTime);

        void onSeekEnd(float value);
    }

    private final Paint paint = new Paint();
    private final ArrayList<Float> clipStarts = new ArrayList<Float>();
    /**
     * At 0 or below, onDraw scales nothing and draws everything at x 0.
     */
    private float max;
    private float progress;
    private boolean touchable;
    private OnSeekChangeListener listener;

    public MSeekbarNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /** Marks where each clip of the project starts. */
    public void setList(MediaDatabase database) {
        clipStarts.clear();
        float start = 0;
        for (int i = 0; i < database.getClipArray().size(); i++) {
            clipStarts.add(start);
            // Timeline durations are in ms, so clips of 3000 and 5000 ms give marks at 0 and 3 s;
            // the end of the last clip gets no mark.
            start += database.getClip(i).getTimelineDuration() / 1000f;
        }
        invalidate();
    }

    public void setmOnSeekBarChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    private float timeAt(float x) {
        // x is clamped to the view's width, and the width to at least 1: with max 60 and width
        // 600, x 150 gives 15 s and x -20 gives 0.
        return max * Math.max(0, Math.min(1, x / Math.max(1, getWidth())));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means this view gets no further events of that
        // gesture.
        if (!touchable || listener == null) {
            return false;
        }
        float time = timeAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down event moves nothing; the thumb jumps only on a move or a release.
                listener.onSeekStart(progress);
                break;
            case MotionEvent.ACTION_MOVE:
                setProgress(time);
                listener.onSeekChanged(time);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgress(time);
                listener.onSeekEnd(time);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        paint.setColor(0xFF616161);
        canvas.drawRect(0, height / 2f - 2, getWidth(), height / 2f + 2, paint);
        // For example, progress 15 of max 60 on a 600 px view draws the played part up to x 150.
        float played = max <= 0 ? 0 : getWidth() * progress / max;
        paint.setColor(0xFF3F8FE0);
        canvas.drawRect(0, height / 2f - 2, played, height / 2f + 2, paint);
        paint.setColor(0xFFFFFFFF);
        for (float start : clipStarts) {
            float x = max <= 0 ? 0 : getWidth() * start / max;
            canvas.drawRect(x, height / 2f - 6, x + 2, height / 2f + 6, paint);
        }
        // The thumb is drawn last, over the marks, with a radius of a quarter of the height.
        canvas.drawCircle(played, height / 2f, height / 4f, paint);
    }
}
