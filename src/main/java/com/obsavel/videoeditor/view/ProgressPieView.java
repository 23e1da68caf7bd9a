/*
 * Draws a round progress indicator: a ring inset by a twelfth of the width, then either a small
 * centre dot (showImage, the default) or a pie slice from the top going clockwise. setProgress
 * clamps its value and redraws.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download progress pie: a ring with a filled slice of progress/100, and optionally a dot in
 * the middle instead of the slice.
 */
public class ProgressPieView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    private boolean showImage = true;

    public ProgressPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x15, 0x65, 0xC0));
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped so the slice never exceeds a full turn; 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting the bounds by the stroke width keeps the outer half of the ring inside the
        // view.
        float stroke = getWidth() / 12f;
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawOval(bounds, paint);
        paint.setStyle(Paint.Style.FILL);
        if (showImage) {
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 6, paint);
        } else {
            // Starts at -90 degrees, the top; progress 25 sweeps 90 degrees to the right side.
            canvas.drawArc(bounds, -90, progress * 360 / 100f, true, paint);
        }
    }
}
