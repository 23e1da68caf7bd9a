package com.obsavel.videoeditor.util;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Orders camera sizes by area: order 1 smallest first, -1 largest first.
 */
public class SizeComparator implements Comparator<Camera.Size> {
    private final int order;

    public SizeComparator(int order) {
        this.order = order;
    }

    @Override
    public int compare(Camera.Size a, Camera.Size b) {
        return order * Integer.compare(a.width * a.height, b.width * b.height);
    }
}
