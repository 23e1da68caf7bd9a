/*
 * Drives the incentive ad that unlocks a pro material. AdHandle.initAd walks BatMobi then Baidu,
 * and loadAd starts the chosen provider's material dialog ad wrapper with the application context.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.ads.BatMobiAdMaterialDialog;
import com.obsavel.videoeditor.ads.BaiDuAdMaterialDialog;

import java.util.Arrays;

/**
 * The incentive ad that unlocks a pro material: BatMobi first, then Baidu.
 */
public class MaterialStoreIncentiveAdHandle extends AdHandle {
    private static final MaterialStoreIncentiveAdHandle instance = new MaterialStoreIncentiveAdHandle();

    private MaterialStoreIncentiveAdHandle() {
        super(Arrays.asList(BATMOBI, BAIDU));
    }

    public static MaterialStoreIncentiveAdHandle getInstance() {
        return instance;
    }

    @Override
    protected void loadAd(Context context, String provider) {
        // Only an exact, case-sensitive match of BATMOBI picks BatMobi; any other name, including
        // BAIDU, falls to the Baidu wrapper.
        if (BATMOBI.equals(provider)) {
            BatMobiAdMaterialDialog.getInstance().initAds(context, "");
        } else {
            BaiDuAdMaterialDialog.getInstance().initAds(context, "");
            BaiDuAdMaterialDialog.getInstance().loadAd();
        }
    }
}
