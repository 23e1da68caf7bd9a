// Stands in for the MobPower app wall; with no ads, showing it opens nothing.
package com.mobpower.appwall.api;

import android.content.Context;

public class AppwallAd {
    public AppwallAd(Context context, String placementId) {
    }

    public void show() {
    }
}
