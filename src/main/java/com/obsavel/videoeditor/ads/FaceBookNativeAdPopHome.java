package com.obsavel.videoeditor.ads;

/**
 * The Facebook native ad of the home screen's popup. The Facebook SDK can't be had here, so no ad
 * is ever loaded.
 */
public class FaceBookNativeAdPopHome {
    private static final FaceBookNativeAdPopHome INSTANCE = new FaceBookNativeAdPopHome();

    public static FaceBookNativeAdPopHome getInstace() {
        return INSTANCE;
    }

    public boolean isLoaded() {
        return false;
    }
}
