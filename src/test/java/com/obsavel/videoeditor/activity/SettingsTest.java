/*
 * Robolectric tests that drive the settings screen, either built alone with open or reached from
 * the home screen through AppDriver with fromHome. Each test clicks rows and switches, then checks
 * the stored preferences, the engine's static FxConfig fields, the dialogs and the started
 * intents. A test that needs the hardware-acceleration row calls restartWithEncoder before
 * fromHome, because it registers a fake H.264 encoder and then re-runs the application's onCreate.
 * Calling restartWithEncoder again later acts as a new process that reloads the saved choices.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.AppDriver;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.LanguageUtils;
import com.obsavel.videoeditor.tool.PreferenceUtil;

import hl.productor.fxlib.FxConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static SettingActivity open() {
        // setup takes the activity through create, start and resume to a visible window, with no
        // home screen in front of it.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static String nextStarted(SettingActivity screen) {
        // Each call takes the next queued intent off the shadow, so consecutive calls see
        // consecutive starts.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // For an explicit intent the greedy pattern strips everything up to the last dot, so
        // com.obsavel.videoeditor.activity.SettingHelpActivity becomes SettingHelpActivity. An
        // intent without a component gives its action instead, such as the chooser action.
        return intent.getComponent() != null ? intent.getComponent().getClassName().replaceAll(".*\\.", "")
                : intent.getAction();
    }

    /** Starts the app again, as a new process, on a device whose H.264 encoder takes 1920x1080. */
    private static void restartWithEncoder() {
        // Clearing the list first leaves exactly one encoder registered, however often a test
        // calls this.
        ShadowMediaCodecList.reset();
        // The encoder accepts surface input and a video/avc format of 1920x1080. The application's
        // onCreate that follows runs with this codec list.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080)).build()).build());
        ((VideoEditorApplication) RuntimeEnvironment.getApplication()).onCreate();
    }

    /** Starts the app past the logo and opens Settings from the home screen. */
    private static SettingActivity fromHome() {
        // Marking the first launch as done lets the launch take the path that is not a first
        // launch.
        AdConfigPrefs.setFirstLaunch(RuntimeEnvironment.getApplication(), false);
        AppDriver driver = AppDriver.launch();
        // 2100 ms of clock time carries the driver past the logo, so the home screen's settings
        // item exists.
        driver.advance(2100);
        driver.top().findViewById(R.id.action_item_setting).performClick();
        // settle lets the started SettingActivity come on top, so top can be cast to it.
        driver.settle();
        return (SettingActivity) driver.top();
    }

    @Test
    public void switchesStoreWhatTheyShow() {
        restartWithEncoder();
        SettingActivity screen = fromHome();
        // The row counts as visible here because restartWithEncoder registered an encoder before
        // the screen opened.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_setting_hardware_acceleration).getVisibility());
        // Each click flips its switch once. Read back, push ends off, Wi-Fi on, file scan state 2
        // and hardware acceleration on, and the last also sets both engine flags for encoding and
        // decoding.
        screen.findViewById(R.id.bt_setting_push_switch).performClick();
        screen.findViewById(R.id.bt_setting_wifi_switch).performClick();
        screen.findViewById(R.id.bt_setting_file_scan).performClick();
        screen.findViewById(R.id.bt_setting_hardware_acceleration).performClick();
        assertFalse(PreferenceUtil.isPushEnabled(screen));
        assertTrue(PreferenceUtil.isWifiEnabled(screen));
        assertEquals(2, PreferenceUtil.getFileScanState(screen));
        assertTrue(PreferenceUtil.isHardwareAccel(screen));
        assertTrue(FxConfig.hardwareEncodeEnabled && FxConfig.hwDecodeEnabled);
    }

    @Test
    public void videoBackgroundOffersBlurAndSetsTheEngine() {
        SettingActivity screen = open();
        screen.findViewById(R.id.ln_setting_video_background).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog opens with the third button, rb_2, checked.
        assertTrue(((RadioButton) dialog.findViewById(R.id.rb_2)).isChecked());
        ((RadioButton) dialog.findViewById(R.id.rb_1)).setChecked(true);
        // Checking rb_1 stores 2, so the default of 3 passed here goes unused. It also sets the
        // engine's bgMode to 2 with blur off and closes the dialog without another click.
        assertEquals(2, PreferenceUtil.getVideoBackground(screen, 3));
        assertEquals(2, FxConfig.bgMode);
        assertFalse(FxConfig.bgBlur);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void hardwareAndBackgroundChoicesHoldAfterARestart() {
        restartWithEncoder();
        SettingActivity screen = fromHome();
        // Hardware acceleration goes on, and the background dialog gets rb_0, which maps to bgMode
        // 1.
        screen.findViewById(R.id.bt_setting_hardware_acceleration).performClick();
        screen.findViewById(R.id.ln_setting_video_background).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_0)).setChecked(true);
        // A new process starts with the engine's defaults.
        FxConfig.hardwareEncodeEnabled = FxConfig.hwDecodeEnabled = false;
        // 2 differs from the 1 that rb_0 chose, so the check below passes only if the restart
        // reads the saved value back.
        FxConfig.bgMode = 2;
        restartWithEncoder();
        assertTrue(FxConfig.hardwareEncodeEnabled && FxConfig.hwDecodeEnabled);
        assertEquals(1, FxConfig.bgMode);
    }

    @Test
    public void checkForUpdatesSearchesTheStoreForThisApp() {
        // With the package name cleared, the onCreate that follows is what must set it for the
        // store search below.
        VideoEditorApplication.appPackageName = null;
        ((VideoEditorApplication) RuntimeEnvironment.getApplication()).onCreate();
        SettingActivity screen = fromHome();
        screen.findViewById(R.id.ln_setting_update).performClick();
        assertEquals("market://search?q=pname:com.gallery.slideshows.music",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void whatsNewListsTheChanges() {
        SettingActivity screen = fromHome();
        screen.findViewById(R.id.ln_setting_changelog).performClick();
        // Running the main looper lets the changelog dialog show before its texts are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(screen.getString(R.string.changelog_content)));
    }

    @Test
    public void languageChoiceIsSavedAndClosesTheScreen() {
        Locale before = Locale.getDefault();
        // The screen is built while the default locale is French, and the old default is set back
        // at once so it does not reach later code.
        Locale.setDefault(Locale.FRENCH);
        SettingActivity screen = open();
        Locale.setDefault(before);
        screen.findViewById(R.id.ln_setting_language).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_1)).setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Checking rb_1 saves language id 1 and, once the looper has run, leaves the screen
        // finishing.
        assertEquals(1, LanguageUtils.getSavedLanguageId(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rowsOpenTheirPages() {
        SettingActivity screen = open();
        screen.findViewById(R.id.ln_setting_help).performClick();
        assertEquals("SettingHelpActivity", nextStarted(screen));
        screen.findViewById(R.id.ln_setting_edit_guide).performClick();
        assertEquals("EditGuideActivity", nextStarted(screen));
        View terms = screen.findViewById(R.id.ln_setting_terms_privacy);
        // The terms row gets a real touch pair at (1,1), down and then up 100 ms later, in place
        // of performClick.
        long now = SystemClock.uptimeMillis();
        terms.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        terms.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("SettingTermsPrivacyActivity", nextStarted(screen));
        screen.findViewById(R.id.ln_setting_rate).performClick();
        // Rate starts a chooser, so only its action can be checked, while the follow row starts an
        // intent whose data uses the https scheme.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(screen));
        screen.findViewById(R.id.setting_follow_twitter).performClick();
        assertEquals("https", shadowOf(screen).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void clearGuidesShowsThemAgainFromHome() {
        SettingActivity screen = open();
        screen.findViewById(R.id.ln_setting_guide).performClick();
        // Clearing the guides sets the editop_menu flag and sends the user to MainActivity.
        assertTrue(VideoEditorApplication.getGuidePreferences().getBoolean("editop_menu", false));
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Comparing the whole flags value means CLEAR_TOP is the only flag on the home intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }

    @Test
    public void proRowOpensTheStoreAndTheBuildStaysFree() {
        SettingActivity screen = open();
        View buy = screen.findViewById(R.id.ln_setting_buyprobeta);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        // The row first asks for confirmation, and OK starts the store at the pro version's
        // address.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertTrue(store.getDataString().startsWith(VideoEditorApplication.proVersionUrl));
        assertTrue(VideoEditorApplication.isFreeVersion());
        // A freshly built screen still shows the row, since the build stays free after the store
        // opens.
        assertEquals(View.VISIBLE, open().findViewById(R.id.ln_setting_buyprobeta).getVisibility());
    }

    @Test
    public void backOutsideTheAppStartsHomeOnce() {
        SettingActivity screen = open();
        // A full Back press, down then up, is sent as key events.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("MainActivity", nextStarted(screen));
        // A second read finds nothing, so Home was started exactly once.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fastChargeSwitchIsTheOneThePowerPageShows() {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes the power ad config, with unlock_interval_day set to 3, before the screen
        // is created.
        app.getSharedPreferences("ad_config", Context.MODE_PRIVATE).edit()
                .putString("power_ad_config", "{\"unlock_interval_day\":3}").commit();
        SettingActivity screen = open();
        // With that config the new badge on the power row shows. A click on the switch turns fast
        // charge on and hides the badge.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_new_power_setting).getVisibility());
        screen.findViewById(R.id.bt_setting_power_hardware_acceleration).performClick();
        assertTrue(AdConfigPrefs.isFastChargeEnabled(app));
        assertEquals(View.GONE, screen.findViewById(R.id.iv_new_power_setting).getVisibility());
        // PowerSettingActivity shows the same stored flag as checked, and its own switch turns it
        // off again, so both screens share one setting.
        PowerSettingActivity power = Robolectric.buildActivity(PowerSettingActivity.class).setup().get();
        View powerSwitch = power.findViewById(R.id.bt_setting_hardware_acceleration);
        assertTrue(((android.widget.Checkable) powerSwitch).isChecked());
        powerSwitch.performClick();
        assertFalse(AdConfigPrefs.isFastChargeEnabled(app));
    }
}
