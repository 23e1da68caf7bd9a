/*
 * Drives the export result page's ad slot. AdHandle.initAd takes the next of BatMobi and Baidu,
 * and loadAd starts that provider's share ad wrapper.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.ads.BatMobiForShare;
import com.obsavel.videoeditor.ads.BaiduNativeAdForShare;

import java.util.Arrays;

/**
 * The ad on the export result page: BatMobi first, then Baidu.
 */
public class ShareAdHandle extends AdHandle {
    private static final ShareAdHandle instance = new ShareAdHandle();

    private ShareAdHandle() {
        super(Arrays.asList(BATMOBI, BAIDU));
    }

    public static ShareAdHandle getInstance() {
        return instance;
    }

    @Override
    protected void loadAd(Context context, String provider) {
        if (BATMOBI.equals(provider)) {
            BatMobiForShare.getInstance().initAds(context, "");
        } else {
            // This branch is reached for BAIDU and for any other name that is not BATMOBI; initAds
            // comes before loadAd.
            BaiduNativeAdForShare.getInstance().initAds(context, "");
            BaiduNativeAdForShare.getInstance().loadAd();
        }
    }
}
