/*
 * Draws a horizontal time bar from 0 to max, with a grey track, a red filled part and a thumb at
 * the progress, and white ticks where clips begin. setMax, setProgress and setList only store
 * values and redraw. A touch is handled only when setTouchable(true) and a listener are both set,
 * and each touch moves the progress itself before reporting it.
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
 * A time bar from 0 to max: a track and a thumb. A touch reports the time under the finger when it
 * goes down, while it moves and when it comes up.
 */
public class mSeekbar extends View {
    public interface OnSeekChangeListener {
        void onSeekStart(float value);

        void onSeekMove(float value);

        void onSeekUp(float value);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekChangeListener listener;
    private boolean touchable;
    /**
     * Starts at 1, so drawing never divides by zero before setMax is called.
     */
    private float max = 1;
    private float progress;

    public mSeekbar(Context context, AttributeSet attrs) {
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

    public void setmOnSeekBarChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        // The fill ends at the progress share of the width, capped at the right edge; when max is
        // 0 or less it stays at 0.
        float x = max > 0 ? getWidth() * Math.min(1, progress / max) : 0;
        paint.setColor(0xFF9E9E9E);
        canvas.drawRect(0, y - 2, getWidth(), y + 2, paint);
        paint.setColor(0xFFC62828);
        canvas.drawRect(0, y - 2, x, y + 2, paint);
        // The thumb's radius is a quarter of the view's height.
        canvas.drawCircle(x, y, y / 2, paint);
        paint.setColor(0xFFFFFFFF);
        for (float start : clipStarts) {
            float tick = max > 0 ? getWidth() * Math.min(1, start / max) : 0;
            canvas.drawRect(tick - 1, y - 4, tick + 1, y + 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to other views; a zero width would make the share below
        // undefined.
        if (!touchable || listener == null || getWidth() == 0) {
            return false;
        }
        // The finger's share of the width, clamped to 0..1, scales max. Example: width 400, max
        // 10, x 100 gives 2.5.
        progress = max * Math.max(0, Math.min(1, event.getX() / getWidth()));
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            listener.onSeekStart(progress);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            listener.onSeekMove(progress);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            listener.onSeekUp(progress);
        }
        return true;
    }

    private final ArrayList<Float> clipStarts = new ArrayList<Float>();

    /** Marks where each clip of the project starts on the bar. */
    public void setList(MediaDatabase database) {
        clipStarts.clear();
        float start = 0;
        // The first clip gets no tick because it starts at 0. Each tick is the running sum of the
        // earlier clips' timeline durations divided by 1000. Example: three clips of 3000 and 2000
        // and any length give ticks at 3 and 5.
        for (int i = 1; i < database.getClipArray().size(); i++) {
            start += database.getClip(i - 1).getTimelineDuration() / 1000f;
            clipStarts.add(start);
        }
        invalidate();
    }
}
