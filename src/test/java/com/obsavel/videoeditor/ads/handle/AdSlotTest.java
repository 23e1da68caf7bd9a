/*
 * Drives two process-wide ad slot singletons through their provider lists. The main looper is run
 * so that asynchronous "no ad" answers arrive. Each test checks that the slot hands on to the next
 * provider and finally marks itself over. Index, over flag and fallback flag are reset by hand
 * first because each singleton outlives a single test.
 */
package com.obsavel.videoeditor.ads.handle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obsavel.videoeditor.ads.BaiDuPowerNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdSlotTest {
    @Test
    public void myStudioSlotWithNoAdFallsBackToBaiduAndEnds() {
        MyStudioAdHandle handle = MyStudioAdHandle.getInstance();
        // The slot is a process-wide singleton that an earlier screen may have started.
        handle.mBaiduAdShow = false;
        handle.setOver(false);
        handle.setAdListIndex(0);
        // Index 0 starts the first provider, so no fallback is shown until its answer is
        // processed.
        handle.initAd();
        assertFalse(handle.mBaiduAdShow);
        // BatMobi answers later that it has no ad, which hands the slot on.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(handle.mBaiduAdShow);
        assertFalse(handle.isOver());
        // With the fallback already shown, the next initAd is expected to end the slot. A further
        // initAd and looper run must leave it ended.
        handle.initAd();
        assertTrue(handle.isOver());
        handle.initAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(handle.isOver());
    }

    @Test
    public void chargingScreenSlotEndsWhenNoProviderHasAnAd() {
        PowerAdHandle handle = PowerAdHandle.getInstance();
        // The list holds a duplicate and an unknown channel name; the slot must still end once
        // every entry has been tried without an ad.
        handle.setLockAdChannel(Arrays.asList("baidu", "unknown", "baidu"));
        handle.setOver(false);
        handle.setAdListIndex(0);
        handle.OnDeCacheData();
        assertTrue(handle.isAdInit());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(handle.isOver());
        assertFalse(handle.isAdInit());
        // Once the slot ends, the charging-screen native ad is not left loaded.
        assertFalse(BaiDuPowerNativeAd.getInstance().isLoaded());
    }
}
