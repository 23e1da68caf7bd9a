package com.obsavel.videoeditor.ads;

import com.obsavel.videoeditor.listener.PageActions;

/**
 * The charging screen's AppSnt's native ad slot: it keeps the screen's listener for the ad's click and close.
 * The SDK can't be had here, so no ad loads and the listener is not called.
 */
public class AppSntAdPower {
    private static final AppSntAdPower instance = new AppSntAdPower();
    private PageActions listener;

    public static AppSntAdPower getInstance() {
        return instance;
    }

    public void setListener(PageActions listener) {
        this.listener = listener;
    }
}
