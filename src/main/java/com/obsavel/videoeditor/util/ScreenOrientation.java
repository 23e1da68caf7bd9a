package com.obsavel.videoeditor.util;

/**
 * How the device is held, as the camera screen turns its controls: upright, turned to the
 * left (the sensor's 270 degrees) or turned to the right (90 degrees).
 */
public enum ScreenOrientation {
    PORTRAIT, LANDSCAPE, LANDSCAPE_REVERSE
}
