/*
 * Checks the charging screen that appears on screen-off while the battery charges and fast
 * charging is enabled. plugIn fakes the battery state with a sticky battery broadcast at level 80,
 * and screenOff sends the screen-off broadcast and settles. The tests then read the charging
 * screen's views, the intents its buttons start, and AdConfigPrefs. WallpaperStandIn runs as a
 * shadow, and the first test expects the background bitmap to be red at (10, 10).
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperStandIn.class)
public class ChargingScreenTest {
    private static void plugIn(Application app, int status) {
        // Sticky, so a receiver registered later still gets the last battery state; level 80 is
        // what the screen shows as 80%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra("level", 80));
    }

    private static void screenOff(AppDriver driver) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        driver.settle();
    }

    private static void swipeRight(View view) {
        long now = SystemClock.uptimeMillis();
        // One finger at y 300 goes down at x 10, moves right to 200 and then 400 over 150 ms, and
        // lifts, a 390 px swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 200, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 400, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 400, 300, 0));
    }

    @Test
    public void screenOffWhileChargingShowsTheChargingScreenWhenSwitchedOn() {
        Application app = RuntimeEnvironment.getApplication();
        AppDriver driver = AppDriver.launch();
        driver.advance(2000);
        String home = driver.top().getClass().getSimpleName();
        plugIn(app, BatteryManager.BATTERY_STATUS_CHARGING);
        screenOff(driver);
        // Charging alone is not enough: with fast charging off, screen-off leaves the same screen
        // on top.
        assertEquals(home, driver.top().getClass().getSimpleName());

        AdConfigPrefs.setFastChargeEnabled(app, true);
        plugIn(app, BatteryManager.BATTERY_STATUS_DISCHARGING);
        screenOff(driver);
        // Enabled but discharging still brings no charging screen.
        assertEquals(home, driver.top().getClass().getSimpleName());

        plugIn(app, BatteryManager.BATTERY_STATUS_CHARGING);
        screenOff(driver);
        PowerContScreenStatusAdActivity charging = (PowerContScreenStatusAdActivity) driver.top();
        // A fresh battery broadcast after the screen is up fills its label with the 80 level.
        plugIn(app, BatteryManager.BATTERY_STATUS_CHARGING);
        driver.settle();
        assertEquals("80%", ((TextView) charging.findViewById(R.id.tv_pcsse_battery)).getText().toString());
        // The clock reads two digits, a colon and two digits.
        assertTrue(((TextView) charging.findViewById(R.id.tv_pcassa_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        // No power_ad_config is stored in this test, and the ad area is gone.
        assertEquals(View.GONE, charging.findViewById(R.id.la_power_ad_la).getVisibility());
        BitmapDrawable wallpaper = (BitmapDrawable) charging.findViewById(R.id.im_pcssa_bg).getBackground();
        assertEquals(Color.RED, wallpaper.getBitmap().getPixel(10, 10));

        charging.findViewById(R.id.iv_pcssa_setting).performClick();
        driver.settle();
        View powerSwitch = driver.top().findViewById(R.id.bt_setting_hardware_acceleration);
        // The settings switch shows the enabled preference, and one click turns it off.
        assertTrue(((Checkable) powerSwitch).isChecked());
        powerSwitch.performClick();
        assertFalse(AdConfigPrefs.isFastChargeEnabled(app));
        driver.top().onBackPressed();
        driver.settle();

        swipeRight(charging.findViewById(R.id.sbl_pcssa));
        driver.settle();
        // The swipe closes the charging screen and the earlier screen is on top again; with fast
        // charging now off, another screen-off does not bring it back.
        assertEquals(home, driver.top().getClass().getSimpleName());
        screenOff(driver);
        assertEquals(home, driver.top().getClass().getSimpleName());
    }

    @Test
    public void aFingerSwipingRightClosesTheChargingScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AdConfigPrefs.setFastChargeEnabled(app, true);
        plugIn(app, BatteryManager.BATTERY_STATUS_CHARGING);
        AppDriver driver = AppDriver.launch();
        screenOff(driver);
        PowerContScreenStatusAdActivity charging = (PowerContScreenStatusAdActivity) driver.top();
        // The window hands the page its events in the page's own, moved, coordinates.
        View window = charging.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        // Eight moves, x 30 to 170 in steps of 20, each at time now + x; the finger travels 160 px
        // in 200 ms.
        for (int x = 30; x <= 170; x += 20) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + x, MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 170, 300, 0));
        driver.settle();
        // Even this shorter 160 px drag through the window finishes the charging screen.
        assertTrue(charging.isFinishing());
    }

    @Test
    public void discoverVideoAndEditOpenFromTheChargingScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The stored JSON lists one video titled Sunset with an empty thumbnail. commit writes it
        // synchronously, before the launch.
        app.getSharedPreferences("ad_config", Context.MODE_PRIVATE).edit().putString("power_ad_config",
                "{\"unlock_interval_day\":5,\"videolist\":[{\"title\":\"Sunset\","
                        + "\"source_url\":\"https://example.com/sunset.mp4\",\"thumbnail_url\":\"\"}]}").commit();
        AdConfigPrefs.setFastChargeEnabled(app, true);
        // A full battery also brings up the charging screen.
        plugIn(app, BatteryManager.BATTERY_STATUS_FULL);
        AppDriver driver = AppDriver.launch();
        screenOff(driver);
        PowerContScreenStatusAdActivity charging = (PowerContScreenStatusAdActivity) driver.top();
        assertEquals("Sunset", ((TextView) charging.findViewById(R.id.tv_power_context_title)).getText().toString());
        assertEquals(View.VISIBLE, charging.findViewById(R.id.im_pcsse_gift).getVisibility());

        charging.findViewById(R.id.ll_pcssa_edit).performClick();
        // getNextStartedActivity returns and removes started intents in order, so each check takes
        // the intent its own click started.
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(EditorChooseActivityTab.class.getName(), edit.getComponent().getClassName());
        assertEquals("editor_video", edit.getStringExtra("editortype"));

        charging.findViewById(R.id.la_power_ad_la).performClick();
        Intent discover = shadowOf(app).getNextStartedActivity();
        assertEquals(DiscoverActivity.class.getName(), discover.getComponent().getClassName());
        // The discover screen receives the video's source_url as "url".
        assertEquals("https://example.com/sunset.mp4", discover.getStringExtra("url"));
        // No third activity was started, and the charging screen finishes after opening discover.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(charging.isFinishing());
    }
}
