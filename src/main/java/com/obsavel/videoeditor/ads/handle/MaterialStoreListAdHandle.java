/*
 * Drives the ad placed among material and font list items. Each AdHandle.initAd call takes the
 * next of BatMobi and Baidu, and loadAd starts that provider's list ad wrapper.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.ads.BatMobiAdMaterialList;
import com.obsavel.videoeditor.ads.BaiduAdMaterialList;

import java.util.Arrays;

/**
 * The ad among material and font list items: BatMobi first, then Baidu.
 */
public class MaterialStoreListAdHandle extends AdHandle {
    private static final MaterialStoreListAdHandle instance = new MaterialStoreListAdHandle();

    private MaterialStoreListAdHandle() {
        // This list's order is the order providers are tried; after setAdListIndex(0), the next
        // initAd asks BatMobi again.
        super(Arrays.asList(BATMOBI, BAIDU));
    }

    public static MaterialStoreListAdHandle getInstance() {
        return instance;
    }

    @Override
    protected void loadAd(Context context, String provider) {
        if (BATMOBI.equals(provider)) {
            BatMobiAdMaterialList.getInstance().initAds(context, "");
        } else {
            BaiduAdMaterialList.getInstance().initAds(context, "");
            BaiduAdMaterialList.getInstance().loadAd();
        }
    }
}
