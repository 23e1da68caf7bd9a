/*
 * Drives My Studio's ad slot through AdHandle's BatMobi, Baidu order. loadAd starts the chosen
 * provider's wrappers and records in mBaiduAdShow which provider was asked last.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.ads.BaiduAdMyDraft;
import com.obsavel.videoeditor.ads.BaiduAdMyVideo;
import com.obsavel.videoeditor.ads.BatMobiMyStudio;

import java.util.Arrays;

/**
 * My Studio's ads: BatMobi first, then Baidu in the draft and video lists.
 */
public class MyStudioAdHandle extends AdHandle {
    private static final MyStudioAdHandle instance = new MyStudioAdHandle();
    /** Whether the Baidu ads are the ones in use. */
    public boolean mBaiduAdShow = false;

    private MyStudioAdHandle() {
        super(Arrays.asList(BATMOBI, BAIDU));
    }

    public static MyStudioAdHandle getInstance() {
        return instance;
    }

    @Override
    protected void loadAd(Context context, String provider) {
        if (BATMOBI.equals(provider)) {
            // The flag is set before the load starts, so it names the provider asked last even
            // while that provider's ad is still loading.
            mBaiduAdShow = false;
            BatMobiMyStudio.getInstance().initAds(context, "");
        } else {
            mBaiduAdShow = true;
            // Baidu has two wrappers here, one for drafts and one for videos; each gets initAds
            // and then loadAd.
            BaiduAdMyDraft.getInstance().initAds(context, "");
            BaiduAdMyDraft.getInstance().loadAd();
            BaiduAdMyVideo.getInstance().initAds(context, "");
            BaiduAdMyVideo.getInstance().loadAd();
        }
    }
}
