/*
 * Drives first and later launches through AppDriver and checks which screens come up and what they
 * leave in AdConfigPrefs and the exit ad handle. The first-launch test listens on the shared
 * EventCenter singleton for event 22 across the guide and changelog. It removes that listener at
 * the end so it does not stay registered for later tests.
 */
package com.obsavel.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.ads.AdsInitUtil;
import com.obsavel.videoeditor.ads.handle.ExitAdHandle;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstLaunchGoesMainLogoGuideThenChangelog() {
        AppDriver app = AppDriver.launch();
        // Right after launch the driver has seen MainActivity and then LogoActivity, with the logo
        // on top.
        assertEquals(Arrays.asList("MainActivity", "LogoActivity"), app.shown());
        app.advance(2000);
        assertEquals("FuncGuideActivity", app.top().getClass().getSimpleName());
        // The first-launch flag is already cleared by the time the guide shows.
        assertFalse(AdConfigPrefs.isFirstLaunch(app.top()));

        final List<Integer> events = new ArrayList<>();
        EventListener listener = new EventListener() {
            @Override
            public void onEvent(EventMessage message) {
                events.add(message.getId());
            }
        };
        EventCenter.getInstance().addListener(22, listener);
        app.top().findViewById(R.id.btn_guide_start).performClick();
        app.settle();
        assertTrue(app.top() instanceof MainActivity);
        Dialog changelog = ShadowDialog.getLatestDialog();
        assertTrue(changelog.isShowing());
        changelog.findViewById(R.id.iv_fast_charge_check).performClick();
        // Ticking the changelog's checkbox stores fast charging as enabled before OK is pressed.
        assertTrue(AdConfigPrefs.isFastChargeEnabled(app.top()));
        changelog.findViewById(R.id.btn_changelog_ok).performClick();
        app.settle();
        // Event 22 is posted exactly once, after OK closes the changelog; a second post would make
        // the list [22, 22].
        assertEquals(Arrays.asList(22), events);
        EventCenter.getInstance().removeListener(22, listener);
    }

    @Test
    public void launchAsksTheAdSlots() {
        // A new process: no slot asked yet.
        AdsInitUtil.is_ads_init = false;
        ExitAdHandle.getInstance().setAdListIndex(0);
        AppDriver.launch();
        assertTrue(ExitAdHandle.getInstance().isAdInit());
    }

    @Test
    public void returningLaunchLogoClosesBackToMain() {
        AdConfigPrefs.setFirstLaunch(RuntimeEnvironment.getApplication(), false);
        AppDriver app = AppDriver.launch();
        // With the first-launch flag off, the logo still holds for about 2 s: at 1900 ms it is on
        // top, and by 2100 ms it has closed.
        app.advance(1900);
        assertEquals("LogoActivity", app.top().getClass().getSimpleName());
        app.advance(200);
        assertTrue(app.top() instanceof MainActivity);
        // The shown list is unchanged, so the logo returned to the MainActivity under it instead
        // of starting another screen.
        assertEquals(Arrays.asList("MainActivity", "LogoActivity"), app.shown());
    }
}
