// Stands in for the Flamingo interstitial ad library's close callback.
package com.flamingo.support;

public interface OnInterstitialAdClose {
    void onInterstitialAdClose();

    void onAdLoaded();
}
