package com.obsavel.videoeditor.view.viewpagerview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that moves to the next page (after the last, the first) every interval while it is
 * on screen, sliding slower by the scroll duration factor.
 */
public class AutoScrollViewPager extends ViewPager {
    private long interval = 4000;
    private double scrollFactor = 1;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(context, new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
                }
            });
        } catch (Exception e) {
            // Without the field the pages slide at the pager's own speed.
        }
    }

    /** The time between two automatic page turns, in ms. */
    public void setInterval(long interval) {
        this.interval = interval;
        removeCallbacks(next);
        if (isAttachedToWindow()) {
            postDelayed(next, interval);
        }
    }

    /** How many times slower than usual a page slides. */
    public void setScrollDurationFactor(double factor) {
        scrollFactor = factor;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        postDelayed(next, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
