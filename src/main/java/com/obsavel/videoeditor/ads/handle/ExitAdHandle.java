/*
 * Drives the exit dialog's ad slot. AdHandle.initAd takes the next name from the BatMobi, Baidu
 * order given here, and loadAd starts that provider's ad wrapper with the application context.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.ads.BatMobiAdExitHome;
import com.obsavel.videoeditor.ads.BaiduAdExitHome;

import java.util.Arrays;

/**
 * The exit dialog's ad: BatMobi first, then Baidu.
 */
public class ExitAdHandle extends AdHandle {
    private static final ExitAdHandle instance = new ExitAdHandle();

    private ExitAdHandle() {
        super(Arrays.asList(BATMOBI, BAIDU));
    }

    public static ExitAdHandle getInstance() {
        return instance;
    }

    @Override
    protected void loadAd(Context context, String provider) {
        // Any name other than BATMOBI, not only BAIDU, takes the Baidu branch.
        if (BATMOBI.equals(provider)) {
            BatMobiAdExitHome.getInstance().initAds(context, "");
        } else {
            BaiduAdExitHome.getInstance().initAds(context, "");
            BaiduAdExitHome.getInstance().loadAd();
        }
    }
}
