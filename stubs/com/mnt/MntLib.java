// Stands in for the BatMobi ad SDK's loader. No ad network is here: every load reports an error
// to the request's listener, posted to the main thread as the SDK would call back later.
package com.mnt;

import android.os.Handler;
import android.os.Looper;

public class MntLib {
    public static void load(final MntBuild build) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                build.getListener().onAdError(new AdError("no ad"));
            }
        });
    }
}
