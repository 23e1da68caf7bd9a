package com.obsavel.videoeditor.util;

import android.hardware.Camera;

import com.obsavel.videoeditor.tool.LogUtil;

import java.util.List;

/**
 * Opening the device cameras, choosing among their sizes, and handing a camera to the recorder.
 */
public class CameraUtil {
    private static final String TAG = "CameraUtil";

    /** The camera, or null when it can't be opened (no such camera, in use, no permission). */
    public static Camera open(int index) {
        try {
            return Camera.open(index);
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "can't open camera " + index + ": " + e);
            return null;
        }
    }

    public static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /** The first back-facing camera, else camera 0. */
    public static int getDefaultCameraIndex() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < getCameraCount(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    /** The size nearest to width×height (by the sum of the differences of the sides). */
    public static Camera.Size getClosestSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (best == null || distance(size, width, height) < distance(best, width, height)) {
                best = size;
            }
        }
        return best;
    }

    private static int distance(Camera.Size size, int width, int height) {
        return Math.abs(size.width - width) + Math.abs(size.height - height);
    }

    /**
     * The preview size whose shape is nearest to the screen's (long side over short side); among
     * equal shapes, the one whose long side is nearest to the screen's.
     */
    public static Camera.Size getPreviewSize(List<Camera.Size> sizes, int shortSide, int longSide) {
        float screenRatio = longSide / (float) shortSide;
        Camera.Size best = null;
        float bestGap = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float gap = Math.abs(Math.max(size.width, size.height) / (float) Math.min(size.width, size.height) - screenRatio);
            if (best == null || gap < bestGap - 0.01f || Math.abs(gap - bestGap) <= 0.01f
                    && Math.abs(size.width - longSide) < Math.abs(best.width - longSide)) {
                best = size;
                bestGap = gap;
            }
        }
        return best;
    }

    /** Lets the recorder take the camera over. */
    public static void prepareRecord(Camera camera) {
        camera.unlock();
    }

    /** Takes the camera back from the recorder. */
    public static void finishRecord(Camera camera) {
        try {
            camera.reconnect();
        } catch (java.io.IOException e) {
            LogUtil.error(TAG, "can't take the camera back: " + e);
        }
    }

    public static void logSizes(List<Camera.Size> sizes, String name) {
        StringBuilder text = new StringBuilder(name).append(':');
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                text.append(' ').append(size.width).append('x').append(size.height);
            }
        }
        LogUtil.debug(TAG, text.toString());
    }

    public static void logModes(List<String> modes, String name) {
        LogUtil.debug(TAG, name + ": " + modes);
    }

    public static void logRates(List<Integer> rates, String name) {
        LogUtil.debug(TAG, name + ": " + rates);
    }

    /** Whether the device has any camera to record with. */
    public static boolean hasCamera(android.content.Context context) {
        return getCameraCount() > 0;
    }
}
