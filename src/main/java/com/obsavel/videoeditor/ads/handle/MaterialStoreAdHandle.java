/*
 * Drives the material store's ad slot. Each AdHandle.initAd call takes the next of BatMobi and
 * Baidu, and loadAd starts that provider's store ad wrapper.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.ads.BatMobiMaterialStore;
import com.obsavel.videoeditor.ads.BaiduAdMaterialStore;

import java.util.Arrays;

/**
 * The material store's ad: BatMobi first, then Baidu.
 */
public class MaterialStoreAdHandle extends AdHandle {
    private static final MaterialStoreAdHandle instance = new MaterialStoreAdHandle();

    private MaterialStoreAdHandle() {
        super(Arrays.asList(BATMOBI, BAIDU));
    }

    public static MaterialStoreAdHandle getInstance() {
        return instance;
    }

    @Override
    protected void loadAd(Context context, String provider) {
        if (BATMOBI.equals(provider)) {
            BatMobiMaterialStore.getInstance().initAds(context, "");
        } else {
            // The Baidu wrapper gets initAds before loadAd, the same order as every Baidu branch
            // among these handles.
            BaiduAdMaterialStore.getInstance().initAds(context, "");
            BaiduAdMaterialStore.getInstance().loadAd();
        }
    }
}
