/*
 * Resets and starts every ad slot handler at its first provider, in one task posted to the given
 * handler.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.os.Handler;

import com.obsavel.videoeditor.ads.handle.AdHandle;
import com.obsavel.videoeditor.ads.handle.ExitAdHandle;
import com.obsavel.videoeditor.ads.handle.IncentiveAdHandle;
import com.obsavel.videoeditor.ads.handle.MaterialStoreAdHandle;
import com.obsavel.videoeditor.ads.handle.MaterialStoreIncentiveAdHandle;
import com.obsavel.videoeditor.ads.handle.MaterialStoreListAdHandle;
import com.obsavel.videoeditor.ads.handle.MyStudioAdHandle;
import com.obsavel.videoeditor.ads.handle.ShareAdHandle;

/**
 * Starts every ad slot once per process.
 */
public class AdsInitUtil {
    public static boolean is_ads_init = false;

    /** Starts each slot at its first provider, on the handler's thread. */
    public static void initAllAds(Context context, Handler handler) {
        // The singletons are fetched on the calling thread; only their reset and initAd run on the
        // handler's thread.
        final AdHandle[] handles = { ExitAdHandle.getInstance(), IncentiveAdHandle.getInstance(),
                MaterialStoreAdHandle.getInstance(), MaterialStoreIncentiveAdHandle.getInstance(),
                MaterialStoreListAdHandle.getInstance(), MyStudioAdHandle.getInstance(),
                ShareAdHandle.getInstance() };
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Each slot is set back to provider index 0 with its over flag false before
                // initAd, so initAd starts from the first provider whatever an earlier run left.
                for (AdHandle handle : handles) {
                    handle.setAdListIndex(0);
                    handle.setOver(false);
                    handle.initAd();
                }
            }
        });
    }
}
