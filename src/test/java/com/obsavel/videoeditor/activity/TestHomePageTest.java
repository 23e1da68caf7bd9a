/*
 * Tests that open TestActivity from an explicit intent through AppDriver, then click its rows and
 * check which screen comes on top. openRow clicks a row, lets the driver settle, checks the class
 * on top, finishes it and settles again, so each row is clicked from the home page.
 * assertPickerFor also checks the picker's private editorType field. On the home page, Back shows
 * a rating prompt, and its negative button lets the page finish.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The test home page: opened by an explicit intent, each row opens its tool, Back asks for a rating. */
@RunWith(RobolectricTestRunner.class)
public class TestHomePageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private AppDriver open() {
        // A camera flash feature is added to the package manager before the start, so the activity
        // sees a device that has one.
        FeatureInfo flash = new FeatureInfo();
        flash.name = PackageManager.FEATURE_CAMERA_FLASH;
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(flash);
        Intent intent = new Intent(app, TestActivity.class);
        // A resolved intent shows that the manifest declares TestActivity.
        assertNotNull(intent.resolveActivity(app.getPackageManager()));
        AppDriver driver = AppDriver.start(intent);
        assertTrue(driver.top() instanceof TestActivity);
        return driver;
    }

    /** Clicks the row, checks that its tool came on top, and goes back to the home page. */
    private static Activity openRow(AppDriver driver, int row, Class<? extends Activity> tool) {
        driver.top().findViewById(row).performClick();
        driver.settle();
        Activity screen = driver.top();
        assertEquals(tool, screen.getClass());
        // Finishing the tool and settling must bring TestActivity back on top before the next row
        // is tried.
        screen.finish();
        driver.settle();
        assertTrue(driver.top() instanceof TestActivity);
        return screen;
    }

    private static void assertPickerFor(AppDriver driver, int row, String editorType) {
        Activity picker = openRow(driver, row, EditorChooseActivityTab.class);
        // editorType is read by reflection. The editing rows all open the same picker and differ
        // only in this value, such as compress or trim.
        assertEquals(editorType, ReflectionHelpers.getField(picker, "editorType"));
    }

    @Test
    public void eachRowOpensItsTool() {
        AppDriver driver = open();
        assertPickerFor(driver, R.id.btn_edit_video, "editor_video");
        assertPickerFor(driver, R.id.ll_video_show, "editor_photo");
        assertPickerFor(driver, R.id.ll_compress, "compress");
        assertPickerFor(driver, R.id.ll_cut_and_merge, "multi_trim");
        assertPickerFor(driver, R.id.ll_trim_video, "trim");
        openRow(driver, R.id.ll_camera, CameraActivity.class);
        openRow(driver, R.id.ll_my_video, MyStudioActivity.class);
        openRow(driver, R.id.ll_settings, SettingActivity.class);
        driver.top().findViewById(R.id.ll_love_it).performClick();
        // The love-it row's intent is read from the application's shadow and points at this app's
        // store details page.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void backAsksForARating() {
        Activity home = open().top();
        home.onBackPressed();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The prompt shows while the home page is not yet finishing. The negative button plus a
        // looper run makes it finish.
        assertFalse(home.isFinishing());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
