package com.obsavel.videoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The trim bar: a strip of video frames with a start and an end handle, given as fractions 0..1 of
 * the whole video. While trimming the handles move; while playing a marker shows the progress
 * inside the range, and a touch between the handles seeks there.
 */
public class TrimToolSeekBar extends View {
    /** Sent to the handler given to loadThumbnails once the frames are in. */
    public static final int MSG_THUMBNAILS_READY = 10;
    private static final int THUMBNAIL_COUNT = 8;

    public interface SeekBarListener {
        /** A touch between the handles, as a fraction 0..1 of the range. */
        void onSeekProgress(TrimToolSeekBar sender, float value);

        /** A handle moved: hand 0 is the start, 1 the end, -1 neither. */
        void onTrimRangeChanged(TrimToolSeekBar sender, float minValue, float maxValue, int hand,
                MotionEvent ev);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap[] thumbnails = new Bitmap[THUMBNAIL_COUNT];
    private SeekBarListener listener;
    private String videoPath;
    private float minValue = 0f;
    private float maxValue = 1f;
    private float progress;
    private boolean triming = true;
    private int pressedHand = -1;

    public TrimToolSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarListener(SeekBarListener listener) {
        this.listener = listener;
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    /** Shows the handles (true) or the play progress (false). */
    public void setTriming(boolean triming) {
        this.triming = triming;
        invalidate();
    }

    /** The play position as a fraction of the range. */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    /** Places the handles at start and end ms of a video of the given duration. */
    public void setTrimRange(int start, int end, int duration) {
        if (duration <= 0) {
            return;
        }
        minValue = Math.max(0f, Math.min(1f, (float) start / duration));
        maxValue = Math.max(minValue, Math.min(1f, (float) end / duration));
        invalidate();
    }

    /** Reads frames spread over the video in the background, then sends MSG_THUMBNAILS_READY. */
    public void loadThumbnails(final int durationMs, final Handler handler) {
        final String path = videoPath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    for (int i = 0; i < THUMBNAIL_COUNT; i++) {
                        long timeUs = (long) durationMs * 1000 * i / THUMBNAIL_COUNT;
                        thumbnails[i] = retriever.getFrameAtTime(timeUs);
                    }
                } catch (RuntimeException e) {
                    // A file without readable frames keeps a plain strip.
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        // nothing to release
                    }
                }
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_THUMBNAILS_READY);
                }
            }
        }).start();
    }

    public void release() {
        for (int i = 0; i < THUMBNAIL_COUNT; i++) {
            thumbnails[i] = null;
        }
    }

    private float handleWidth() {
        return getHeight() / 3f;
    }

    private float toX(float value) {
        float hw = handleWidth();
        return hw + value * (getWidth() - 2 * hw);
    }

    private float toValue(float x) {
        float hw = handleWidth();
        float width = getWidth() - 2 * hw;
        return width <= 0 ? 0f : Math.max(0f, Math.min(1f, (x - hw) / width));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float hw = handleWidth();
        float stripWidth = (getWidth() - 2 * hw) / THUMBNAIL_COUNT;
        paint.setColor(Color.DKGRAY);
        for (int i = 0; i < THUMBNAIL_COUNT; i++) {
            RectF cell = new RectF(hw + i * stripWidth, 0, hw + (i + 1) * stripWidth, getHeight());
            if (thumbnails[i] != null) {
                canvas.drawBitmap(thumbnails[i], null, cell, null);
            } else {
                canvas.drawRect(cell, paint);
            }
        }
        float start = toX(minValue);
        float end = toX(maxValue);
        paint.setColor(0x88000000);
        canvas.drawRect(hw, 0, start, getHeight(), paint);
        canvas.drawRect(end, 0, getWidth() - hw, getHeight(), paint);
        paint.setColor(Color.YELLOW);
        canvas.drawRect(start - hw, 0, start, getHeight(), paint);
        canvas.drawRect(end, 0, end + hw, getHeight(), paint);
        if (!triming) {
            paint.setColor(Color.WHITE);
            float x = start + (end - start) * progress;
            canvas.drawRect(new Rect((int) x - 2, 0, (int) x + 2, getHeight()), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float hw = handleWidth();
            if (Math.abs(x - (toX(minValue) - hw / 2)) <= hw) {
                pressedHand = 0;
            } else if (Math.abs(x - (toX(maxValue) + hw / 2)) <= hw) {
                pressedHand = 1;
            } else {
                pressedHand = -1;
            }
        }
        if (pressedHand == 0) {
            minValue = Math.min(toValue(x + handleWidth() / 2), maxValue);
        } else if (pressedHand == 1) {
            maxValue = Math.max(toValue(x - handleWidth() / 2), minValue);
        } else if (maxValue > minValue && listener != null) {
            float value = (toValue(x) - minValue) / (maxValue - minValue);
            listener.onSeekProgress(this, Math.max(0f, Math.min(1f, value)));
        }
        if (listener != null) {
            listener.onTrimRangeChanged(this, minValue, maxValue, pressedHand, event);
        }
        invalidate();
        return true;
    }
}
