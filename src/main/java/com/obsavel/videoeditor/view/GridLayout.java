/*
 * Lays out a fixed set of cells three to a row. setGridAdapter builds every child up front.
 * onMeasure gives each child an exact third of the width and adds up the tallest cell of each row.
 * onLayout then places the children left to right and top to bottom in the same index order.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Cells in rows of three, built at once by a GridAdapter: child i is cell i.
 */
public class GridLayout extends ViewGroup {
    private static final int COLUMNS = 3;

    public interface GridAdapter {
        View createView(int index);

        int getCount();
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drops the old cells and builds the adapter's cells in index order. */
    public void setGridAdapter(GridAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.createView(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division: a width of 100 gives cells of 33, and the last pixel stays empty.
        int cellSpec = MeasureSpec.makeMeasureSpec(width / COLUMNS, MeasureSpec.EXACTLY);
        int height = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Height is unspecified so each cell reports its natural height for the row maximum.
            child.measure(cellSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // A row ends after every third child or at the last child, so a short last row still
            // counts; 7 children give rows of 3, 3 and 1.
            if (i % COLUMNS == COLUMNS - 1 || i == getChildCount() - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / COLUMNS;
        int top = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = (i % COLUMNS) * cellWidth;
            child.layout(left, top, left + cellWidth, top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (i % COLUMNS == COLUMNS - 1) {
                top += rowHeight;
                rowHeight = 0;
            }
        }
    }
}
