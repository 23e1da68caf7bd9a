package com.obsavel.videoeditor.ads;

/**
 * Limits on how often ads show; the test screen sets the material ad interval.
 */
public class AdTrafficControl {
    private static final AdTrafficControl instance = new AdTrafficControl();
    private int materialTime = 0;

    public static AdTrafficControl getInstace() {
        return instance;
    }

    public void setMaterialTime(int materialTime) {
        this.materialTime = materialTime;
    }
}
