package com.obsavel.videoeditor.ads;

import com.obsavel.videoeditor.listener.PageActions;

/**
 * The charging screen's BatMobi's native ad (com.mnt) slot: it keeps the screen's listener for the ad's click and close.
 * The SDK can't be had here, so no ad loads and the listener is not called.
 */
public class BatMobiPowerNativeAd {
    private static final BatMobiPowerNativeAd instance = new BatMobiPowerNativeAd();
    private PageActions listener;

    public static BatMobiPowerNativeAd getInstance() {
        return instance;
    }

    public void setListener(PageActions listener) {
        this.listener = listener;
    }
}
