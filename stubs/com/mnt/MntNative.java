// Stands in for the BatMobi ad SDK's batch of native ads; the stand-in never delivers one.
package com.mnt;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MntNative {
    public List<Ad> getAds() {
        return new ArrayList<Ad>();
    }

    public void registerView(View view, Ad ad) {
    }
}
