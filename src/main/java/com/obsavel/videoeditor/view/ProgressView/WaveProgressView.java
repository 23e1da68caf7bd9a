/*
 * Draws a liquid-level gauge clipped to the largest centred circle, with its text drawn over it
 * outside the clip. The fill's surface sits at height times (1 - level), and its edge is a chain
 * of quadratic bumps repeating every waveLength. Each draw shifts the wave by a tenth of its
 * length. While the view is attached and the level is above zero, each draw schedules the next one
 * after waveSpeed milliseconds, which animates the wave.
 */
package com.obsavel.videoeditor.view.ProgressView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round gauge filled from the bottom to current/max, its surface a moving wave, with a text in
 * the middle.
 */
public class WaveProgressView extends View {
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();
    private int current;
    /**
     * Starts at 1, and setMaxProgress keeps it at least 1, so getLevel never divides by zero.
     */
    private int maxProgress = 1;
    private String text = "";
    private int waveHeight = 20;
    private int waveLength = 120;
    private int waveSpeed = 100;
    private float offset;

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.BLUE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCurrent(int current, String text) {
        this.current = current;
        this.text = text;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = Math.max(1, maxProgress);
        invalidate();
    }

    public void setTextStyle(String color, int size) {
        textPaint.setColor(Color.parseColor(color));
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setWaveColor(String color) {
        wavePaint.setColor(Color.parseColor(color));
        invalidate();
    }

    /** The wave's height and length in pixels. */
    public void setWave(int height, int length) {
        waveHeight = height;
        waveLength = Math.max(1, length);
        invalidate();
    }

    /** Milliseconds between two steps of the wave. */
    public void setWaveSpeed(int speed) {
        // Floored at 16 ms, about one frame at 60 Hz, so the redraw loop cannot be scheduled any
        // faster.
        waveSpeed = Math.max(16, speed);
        invalidate();
    }

    /** The filled part of the height, 0 to 1 (a current past max fills it). */
    public float getLevel() {
        return Math.min(1f, (float) current / maxProgress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        clipPath.reset();
        clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        // With level 0.25 on a view 200 pixels tall, the surface lies at y 150.
        float top = height * (1 - getLevel());
        wavePath.reset();
        // Starting one wavelength left of the view, plus the offset, keeps the left edge covered
        // as the wave shifts right.
        wavePath.moveTo(-waveLength + offset, top);
        for (float x = -waveLength + offset; x < width; x += waveLength) {
            // Each pass adds a crest and then a trough, each half a wavelength wide, with control
            // points half waveHeight above and below the surface.
            wavePath.rQuadTo(waveLength / 4f, -waveHeight / 2f, waveLength / 2f, 0);
            wavePath.rQuadTo(waveLength / 4f, waveHeight / 2f, waveLength / 2f, 0);
        }
        wavePath.lineTo(width, height);
        wavePath.lineTo(0, height);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
        canvas.drawText(text, width / 2f, height / 2f + textPaint.getTextSize() / 3, textPaint);
        // The modulo keeps the offset within one wavelength; with length 120 it steps 12 pixels
        // and wraps after ten draws.
        offset = (offset + waveLength / 10f) % waveLength;
        if (isAttachedToWindow() && getLevel() > 0) {
            postInvalidateDelayed(waveSpeed);
        }
    }
}
