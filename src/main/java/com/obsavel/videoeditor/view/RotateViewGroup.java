package com.obsavel.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obsavel.videoeditor.util.ScreenOrientation;

/**
 * A group whose content turns with the way the device is held, so that it reads upright.
 */
public class RotateViewGroup extends FrameLayout {
    private static final int DURATION = 200;
    private boolean recycle = true;

    public RotateViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The angle a view shows at for the orientation. */
    static float angleOf(ScreenOrientation orientation) {
        switch (orientation) {
            case LANDSCAPE:
                return -90;
            case LANDSCAPE_REVERSE:
                return 90;
            default:
                return 0;
        }
    }

    /** Turns the view to the orientation, with a short animation or at once. */
    static void turn(View view, ScreenOrientation orientation, boolean animate) {
        view.animate().cancel();
        if (animate) {
            view.animate().rotation(angleOf(orientation)).setDuration(DURATION).start();
        } else {
            view.setRotation(angleOf(orientation));
        }
    }

    /**
     * True (the default) for a list row: it is bound again and again, so its angle belongs to the
     * item it showed before and updateRotation starts it from the angle given. A group laid out
     * once (false) turns from where it stands.
     */
    public void setRecycle(boolean recycle) {
        this.recycle = recycle;
    }

    public void rotate(ScreenOrientation orientation, boolean animate) {
        turn(this, orientation, animate);
    }

    public void setOrientation(ScreenOrientation orientation) {
        turn(this, orientation, false);
    }

    /**
     * Binds a row to the orientation. While the list is showing (animate), it turns from
     * startAngle, the angle of the orientation just left (0, 90 or 270); otherwise it is set.
     */
    public void updateRotation(ScreenOrientation orientation, int startAngle, boolean animate) {
        if (animate && recycle) {
            animate().cancel();
            setRotation(startAngle > 180 ? startAngle - 360 : startAngle);
        }
        turn(this, orientation, animate);
    }
}
