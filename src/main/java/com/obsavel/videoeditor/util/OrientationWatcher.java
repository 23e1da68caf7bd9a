package com.obsavel.videoeditor.util;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Tells the callback how the device is turned (0 to 359 degrees) while enabled; a device lying
 * flat reports nothing.
 */
public class OrientationWatcher {
    public interface Callback {
        void onOrientationChanged(int degrees);
    }

    private final OrientationEventListener listener;

    public OrientationWatcher(Context context, final Callback callback) {
        listener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees != ORIENTATION_UNKNOWN) {
                    callback.onOrientationChanged(degrees);
                }
            }
        };
    }

    public void enable() {
        listener.enable();
    }

    public void disable() {
        listener.disable();
    }
}
