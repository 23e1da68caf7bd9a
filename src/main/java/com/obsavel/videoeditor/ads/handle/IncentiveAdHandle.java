/*
 * Drives the incentive ad that removes the watermark. AdHandle.initAd walks the BatMobi, Baidu
 * order given here, and loadAd starts the chosen provider's share dialog ad wrapper.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.ads.BatMobiNativeAdShareDialog;
import com.obsavel.videoeditor.ads.BaiDuNativeAdShareDialog;

import java.util.Arrays;

/**
 * The incentive ad that removes the watermark: BatMobi first, then Baidu.
 */
public class IncentiveAdHandle extends AdHandle {
    private static final IncentiveAdHandle instance = new IncentiveAdHandle();

    private IncentiveAdHandle() {
        // With two providers, the third initAd call finds the index past the end and marks the
        // slot over.
        super(Arrays.asList(BATMOBI, BAIDU));
    }

    public static IncentiveAdHandle getInstance() {
        return instance;
    }

    @Override
    protected void loadAd(Context context, String provider) {
        if (BATMOBI.equals(provider)) {
            BatMobiNativeAdShareDialog.getInstance().initAds(context, "");
        } else {
            BaiDuNativeAdShareDialog.getInstance().initAds(context, "");
            BaiDuNativeAdShareDialog.getInstance().loadAd();
        }
    }
}
