package com.obsavel.videoeditor.util;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Orders camera sizes by area: smallest first, or largest first when the order is -1.
 */
public class SizeComparator implements Comparator<Camera.Size> {
    private final int order;

    public SizeComparator(int order) {
        this.order = order < 0 ? -1 : 1;
    }

    @Override
    public int compare(Camera.Size a, Camera.Size b) {
        return order * Integer.compare(a.width * a.height, b.width * b.height);
    }
}
