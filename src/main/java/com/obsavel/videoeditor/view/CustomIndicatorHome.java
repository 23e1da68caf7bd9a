package com.obsavel.videoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots with a marker that slides between them as the pages are dragged.
 */
public class CustomIndicatorHome extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private float offset;

    public CustomIndicatorHome(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    /** Places the marker at position plus the dragged fraction of the next page. */
    public void scrollIndicator(int position, float ratio) {
        offset = position + ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count == 0) {
            return;
        }
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float start = (getWidth() - step * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + step * i, y, radius, paint);
        }
        paint.setColor(Color.WHITE);
        canvas.drawCircle(start + step * offset, y, radius, paint);
    }
}
