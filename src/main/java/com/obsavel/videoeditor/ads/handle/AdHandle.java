package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.VideoEditorApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad slot's providers, asked in turn: a provider with no ad calls initAd again, which asks
 * the next one. After the last the slot is over and initAd asks nobody.
 */
public abstract class AdHandle {
    public static final String BATMOBI = "batmobi";
    public static final String BAIDU = "baidu";
    private List<String> providers;
    private int adListIndex = 0;
    private boolean over = false;

    protected AdHandle(List<String> providers) {
        this.providers = providers;
    }

    public void initAd() {
        List<String> list = getProviders();
        if (adListIndex >= list.size()) {
            over = true;
            return;
        }
        String provider = list.get(adListIndex);
        adListIndex++;
        loadAd(VideoEditorApplication.appContext, provider);
    }

    /** Asks one provider for an ad. */
    protected abstract void loadAd(Context context, String provider);

    protected List<String> getProviders() {
        return providers;
    }

    protected void setProviders(List<String> providers) {
        this.providers = providers == null ? new ArrayList<String>() : providers;
    }

    public void setAdListIndex(int index) {
        adListIndex = index;
    }

    /** Whether every provider was asked and none had an ad. */
    public boolean isOver() {
        return over;
    }

    public void setOver(boolean over) {
        this.over = over;
    }

    /** Whether the slot is going through its providers. */
    public boolean isAdInit() {
        return adListIndex > 0 && !over;
    }
}
