package com.obsavel.videoeditor.util;

/**
 * A width and height the camera records or takes pictures at.
 */
public class CaptureSize {
    private int width;
    private int height;

    public CaptureSize(int width, int height) {
        set(width, height);
    }

    public void set(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
