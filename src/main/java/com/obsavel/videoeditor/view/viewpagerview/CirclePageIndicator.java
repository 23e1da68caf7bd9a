/*
 * Draws one dot per adapter page as a centred row, filling the selected page's dot white and the
 * rest gray. The view registers itself as the pager's page-change listener, so each selection
 * repaints it.
 */
package com.obsavel.videoeditor.view.viewpagerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a pager, one a page; the page in view is the filled one.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int snapPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Follows the pager from the given page on. */
    public void setViewPager(ViewPager pager, int initialPosition) {
        // Unhooks the previous pager, so an indicator moved to another pager is not updated by
        // both.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        pager.setCurrentItem(initialPosition);
        // The dot is set directly as well, so it is right even when the pager reports no page
        // change.
        setmSnapPage(initialPosition);
    }

    /** The page whose dot is filled. */
    public void setmSnapPage(int page) {
        snapPage = page;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Dots have a radius of height/4 and centres 4 radii apart, so each gap equals one
        // diameter. For example, width 200, height 20 and 3 pages give radius 5, a 50 px row and
        // centres at 80, 100 and 120.
        float radius = getHeight() / 4f;
        float left = (getWidth() - (count * 4 - 2) * radius) / 2 + radius;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == snapPage ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(left + i * 4 * radius, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setmSnapPage(position);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
