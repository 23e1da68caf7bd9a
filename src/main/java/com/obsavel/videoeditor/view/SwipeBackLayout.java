package com.obsavel.videoeditor.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A page that a swipe to the right closes: a swipe over a third of its width tells the listener.
 */
public class SwipeBackLayout extends FrameLayout {
    private SwipeBackListener listener;
    private float downX;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeBackListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        // A move to the right is the page's; taps and other moves go to the children.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getX() - downX > getWidth() / 10f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationX(Math.max(0, event.getX() + getTranslationX() - downX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean back = event.getX() + getTranslationX() - downX > getWidth() / 3f;
                setTranslationX(0);
                if (back && listener != null) {
                    listener.onSwipeBack();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** Finishes the activity that holds the page when it is swiped away. */
    public static class SwipeBackListener {
        private final Activity activity;

        public SwipeBackListener(Activity activity) {
            this.activity = activity;
        }

        public void onSwipeBack() {
            activity.finish();
        }
    }
}
