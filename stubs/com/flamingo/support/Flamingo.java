// Stands in for the Flamingo interstitial ad library. No ad is here: the interstitial closes at
// once, so what waits behind it goes on.
package com.flamingo.support;

import android.app.Activity;

public class Flamingo {
    public static void loadFacebookInterstitialAd(Activity activity, String placementId,
            OnInterstitialAdClose listener) {
        listener.onInterstitialAdClose();
    }
}
