package com.obsavel.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obsavel.videoeditor.util.ScreenOrientation;

/**
 * An icon that turns with the way the device is held, so that it reads upright.
 */
public class RotateImageView extends ImageView {
    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void rotate(ScreenOrientation orientation, boolean animate) {
        RotateViewGroup.turn(this, orientation, animate);
    }
}
