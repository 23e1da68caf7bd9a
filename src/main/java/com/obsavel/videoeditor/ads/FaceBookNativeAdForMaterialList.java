package com.obsavel.videoeditor.ads;

/**
 * The Facebook native ad of the material lists. The Facebook SDK can't be had here, so no ad is
 * ever loaded and the lists fall back to their next provider.
 */
public class FaceBookNativeAdForMaterialList {
    private static final FaceBookNativeAdForMaterialList INSTANCE = new FaceBookNativeAdForMaterialList();

    public static FaceBookNativeAdForMaterialList getInstace() {
        return INSTANCE;
    }

    public boolean isLoaded() {
        return false;
    }
}
