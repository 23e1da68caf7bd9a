package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.BaiDuPowerNativeAd;
import com.obsavel.videoeditor.util.RegionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The charging screen's ad. Its providers come from the shuffle config: the incentive list in an
 * incentive region, the plain list elsewhere. Providers with no wrapper here are passed over.
 */
public class PowerAdHandle extends AdHandle {
    private static final PowerAdHandle instance = new PowerAdHandle();
    private List<String> lockIncentiveAdChannel = new ArrayList<String>();

    private PowerAdHandle() {
        super(new ArrayList<String>());
    }

    public static PowerAdHandle getInstance() {
        return instance;
    }

    public void setLockAdChannel(List<String> channels) {
        setProviders(channels);
    }

    public void setLockIncentiveAdChannel(List<String> channels) {
        lockIncentiveAdChannel = channels == null ? new ArrayList<String>() : channels;
    }

    @Override
    protected List<String> getProviders() {
        return RegionUtils.isIncentiveRegion(VideoEditorApplication.appContext)
                ? lockIncentiveAdChannel : super.getProviders();
    }

    /** Loads the ad from the provider at the current index on. */
    public void OnDeCacheData() {
        initAd();
    }

    @Override
    protected void loadAd(Context context, String provider) {
        if (BAIDU.equalsIgnoreCase(provider)) {
            BaiDuPowerNativeAd.getInstance().initAds(context, "");
            BaiDuPowerNativeAd.getInstance().loadAd();
        } else {
            initAd();
        }
    }
}
