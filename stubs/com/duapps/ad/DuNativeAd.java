// Stands in for the DU ad platform's native ad. No ad network is here: a load reports an error
// to the listener, posted to the main thread as the SDK would call back later.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DuNativeAd {
    private DuAdListener listener;

    public DuNativeAd(Context context, int placementId) {
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(DuNativeAd.this, new AdError("no ad"));
                }
            }
        });
    }

    /** Prefetches the loaded ad's images; there is none here. */
    public void a() {
    }
}
