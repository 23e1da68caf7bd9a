/*
 * Draws a translucent dark rectangle that rises from the bottom edge, with a height of the view's
 * height times progress over max; setting either value redraws it.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar that fills from the bottom up to progress / max.
 */
public class VerticalProgressBar extends View {
    private final Paint paint = new Paint();
    private int max = 100;
    private int progress;

    public VerticalProgressBar(Context context) {
        this(context, null);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x88000000);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The math is integer and multiplies before it divides: height 200, progress 30 and max
        // 100 give 60 px, and a max of zero or less draws nothing.
        int filled = max <= 0 ? 0 : getHeight() * progress / max;
        canvas.drawRect(0, getHeight() - filled, getWidth(), getHeight(), paint);
    }
}
