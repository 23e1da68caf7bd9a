/*
 * Runs the home screen end to end under Robolectric. Each test starts the app through AppDriver,
 * advances 2100 ms past the logo, then taps grid cells, tool buttons, popups and banners. It
 * checks which screen opens, which intent extras it carries, and which dialogs, toasts or
 * receivers result. Helpers find the shown ViewPager page by matching a child's left edge to the
 * pager's scroll, take popup views from the newest window, and count event-bus listeners through
 * reflection. Some tests start a local HttpServer and point ConfigServer.SERVER_URL at it. reset()
 * stops that server and clears two static fields so that one test's state does not reach the next.
 */
package com.obsavel.videoeditor.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.AppDriver;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.ads.AdMySelfControl;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.util.DeviceInfo;
import com.obsavel.videoeditor.view.GridLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.xvideo.videoeditor.database.ConfigServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

/** The home screen's jobs, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @After
    public void reset() {
        if (server != null) {
            server.stop(0);
        }
        // Both are static and outlive the test; clearing them keeps one test's wall unit or exit
        // dialog out of the next.
        VideoEditorApplication.mobvistaWallUnitId = "";
        MainActivity.exitAdDialog = null;
    }

    /** Starts the app past the logo, with the changelog and the guidance already seen. */
    private AppDriver home() {
        // Marking first launch and guidance as done keeps their dialogs from covering the home
        // screen.
        AdConfigPrefs.setFirstLaunch(app, false);
        AdConfigPrefs.setGuidanceNeeded(app, false);
        // Storing the app's current version code as the changelog version is how this helper marks
        // the changelog as seen.
        app.getSharedPreferences("main", 0).edit().putInt("changelog_version", DeviceInfo.getVersionCode(app)).commit();
        AppDriver driver = AppDriver.launch();
        // The logo screen must have handed over to MainActivity by 2100 ms, or the assertion below
        // fails.
        driver.advance(2100);
        assertTrue(driver.top() instanceof MainActivity);
        return driver;
    }

    /** Taps a view of the screen on top and follows what it opens. */
    private Activity tap(AppDriver driver, View view) {
        // performClick bypasses touch dispatch, so whatever is drawn over the view does not matter
        // here.
        view.performClick();
        // Settling lets the started activity come up before top() is read.
        driver.settle();
        return driver.top();
    }

    private GridLayout grid(AppDriver driver, int page) {
        ViewPager pager = (ViewPager) driver.top().findViewById(R.id.home_banner_slide_view);
        // Jumping without smooth scroll, then advancing 10 ms, lets the layout pass place the
        // page.
        pager.setCurrentItem(page, false);
        driver.advance(10);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // ViewPager keeps neighbouring pages as children too, so the shown page is the child
            // whose left edge equals the current scroll offset, not a fixed index.
            if (child.getLeft() == pager.getScrollX()) {
                return (GridLayout) child.findViewById(R.id.home_gridlayout);
            }
        }
        // Reached only when no child sits at the scroll position, for example when the page index
        // is past the adapter's count.
        throw new AssertionError("no page " + page);
    }

    private View cell(AppDriver driver, int index) {
        // Action cells are looked up on page 0; each cell's clickable part is its ll_action_item.
        return grid(driver, 0).getChildAt(index).findViewById(R.id.ll_action_item);
    }

    private void back(AppDriver driver) {
        // Finishing the top activity, instead of pressing back, skips any back handling the screen
        // has, such as exit-ad dialogs.
        driver.top().finish();
        driver.settle();
    }

    private static String extra(Activity activity, String name) {
        return activity.getIntent().getStringExtra(name);
    }

    private View popupView(int id) {
        // Popup windows add their views straight to the window manager, so the last view added
        // belongs to the popup just opened.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(android.content.Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        return views.get(views.size() - 1).findViewById(id);
    }

    @Test
    public void actionGridOpensEditPhotoMovieCameraAndMyStudio() {
        AppDriver driver = home();
        // Cell 0 opens the picker for video editing, loading both images and videos.
        Activity picker = tap(driver, cell(driver, 0));
        assertEquals("EditorChooseActivityTab", picker.getClass().getSimpleName());
        assertEquals("editor_video", extra(picker, "editortype"));
        assertEquals("image/video", extra(picker, "load_type"));
        back(driver);
        picker = tap(driver, cell(driver, 1));
        assertEquals("editor_photo", extra(picker, "editortype"));
        back(driver);
        // Cell 3 opens My Studio directly, with no picker in between.
        assertEquals("MyStudioActivity", tap(driver, cell(driver, 3)).getClass().getSimpleName());
        back(driver);

        // Recording asks for the camera first; once granted, a tap opens the camera.
        cell(driver, 2).performClick();
        // Without the camera permission, the first tap only starts the system permission request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric reports no camera by default, so a camera and the camera feature are
        // registered before the second tap.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        FeatureInfo feature = new FeatureInfo();
        feature.name = PackageManager.FEATURE_CAMERA;
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(feature);
        Activity camera = tap(driver, cell(driver, 2));
        assertEquals("CameraActivity", camera.getClass().getSimpleName());
        assertEquals("com.obsavel.videoeditor.intent.action.CAMERA", camera.getIntent().getAction());
    }

    @Test
    public void fifthCellOpensTheGuideOrPro() {
        AppDriver driver = home();
        View gift = grid(driver, 0).getChildAt(4).findViewById(R.id.fl_gift_layout);
        // The gift layout is driven with an ACTION_DOWN touch at (1, 1), not performClick.
        gift.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        driver.settle();
        assertEquals("HTML5Activity", driver.top().getClass().getSimpleName());
        // Two finishes: the first closes the guide page, the second closes MainActivity, so the
        // launch below starts a new home screen.
        back(driver);
        back(driver);

        // With an app wall unit the cell is the featured apps; with no wall it offers Pro.
        VideoEditorApplication.mobvistaWallUnitId = "wall";
        // The app is relaunched so that the grid is built again with the wall id set.
        driver = AppDriver.launch();
        driver.advance(2100);
        GridLayout grid = grid(driver, 0);
        assertEquals(View.VISIBLE, grid.getChildAt(4).findViewById(R.id.grid_iv_gift).getVisibility());
        grid.getChildAt(4).findViewById(R.id.fl_gift_layout)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        driver.settle();
        assertEquals("BuyVipActivity", driver.top().getClass().getSimpleName());
    }

    @Test
    public void toolButtonsOpenTheirJobs() {
        AppDriver driver = home();
        // Parallel arrays: the picker opened by buttons[i] must carry types[i] as its editortype.
        int[] buttons = {R.id.fast_trim_layout, R.id.compress_video_layout, R.id.ultra_cut_layout};
        String[] types = {"trim", "compress", "multi_trim"};
        for (int i = 0; i < buttons.length; i++) {
            Activity picker = tap(driver, driver.top().findViewById(buttons[i]));
            assertEquals(types[i], extra(picker, "editortype"));
            back(driver);
        }
        // Reverse and MP3 each open a two-button popup. For reverse, btn_music_new leads to the
        // video picker and btn_music_view to the photo one. For MP3, btn_music_new leads to the
        // picker and btn_music_view to the saved MP3 list.
        tap(driver, driver.top().findViewById(R.id.video_reverse_layout));
        assertEquals("gif_video", extra(tap(driver, popupView(R.id.btn_music_new)), "editortype"));
        back(driver);
        tap(driver, driver.top().findViewById(R.id.video_reverse_layout));
        assertEquals("gif_photo", extra(tap(driver, popupView(R.id.btn_music_view)), "editortype"));
        back(driver);
        tap(driver, driver.top().findViewById(R.id.video_to_mp3_layout));
        assertEquals("mp3", extra(tap(driver, popupView(R.id.btn_music_new)), "editortype"));
        back(driver);
        tap(driver, driver.top().findViewById(R.id.video_to_mp3_layout));
        assertEquals("MyNewMp3Activity", tap(driver, popupView(R.id.btn_music_view)).getClass().getSimpleName());
        back(driver);

        // Same pairing by index: the view id in pages[i] must open the screen whose simple class
        // name is screens[i].
        int[] pages = {R.id.re_home_transcode, R.id.ll_home_discover, R.id.action_item_setting, R.id.re_home_gallery,
            R.id.re_home_slideshow, R.id.action_item_help_new};
        String[] screens = {"HomeToolsCompressActivity", "DiscoverActivity", "SettingActivity",
            "HomeToolsGalleryActivity", "HomeToolsSlideshowActivity", "BuyVipActivity"};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(screens[i], tap(driver, driver.top().findViewById(pages[i])).getClass().getSimpleName());
            back(driver);
        }
    }

    @Test
    public void proIsNotBoughtWhileBillingAnswersUnpaid() {
        AppDriver driver = home();
        Activity buy = tap(driver, driver.top().findViewById(R.id.action_item_help_new));
        // With billing answering unpaid, the buy button must leave VIP off, show the not-bought
        // toast and keep the buy screen open.
        buy.findViewById(R.id.btn_buy_vip).performClick();
        assertFalse(AdConfigPrefs.isVip(buy));
        assertEquals(app.getString(R.string.buy_vip_not_bought), ShadowToast.getTextOfLatestToast());
        assertFalse(buy.isFinishing());
    }

    @Test
    public void promotedAppsPagesShowTheirOwnEntriesAndOpenTheStore() throws Exception {
        StringBuilder list = new StringBuilder("[");
        // Seven apps named App 0 to App 6; is_ad alternates 0 and 1 through i % 2, and each store
        // link ends in its own package name.
        for (int i = 0; i < 7; i++) {
            list.append(i == 0 ? "" : ",").append("{\"app_name\":\"App ").append(i)
                    .append("\",\"package_name\":\"com.example.app").append(i)
                    .append("\",\"click_url\":\"https://play.google.com/store/apps/details?id=com.example.app")
                    .append(i).append("\",\"is_ad\":").append(i % 2).append("}");
        }
        final String apps = list.append("]").toString();
        final String ads = "[{\"type\":2,\"name\":\"sale\",\"advert_url\":\"http://127.0.0.1/sale.html\"}]";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // Only the two list methods are answered; any other method gets a 404 with no body.
            String answer = query.startsWith("method=getSelfAdList") ? apps
                    : query.startsWith("method=getHomeAdvList") ? ads : "";
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(answer.isEmpty() ? 404 : 200, answer.isEmpty() ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        ConfigServer.SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort();
        AppDriver driver = home();
        // The lists are fetched off the main thread from a real server, so this waits in real
        // time: up to 50 tries 100 ms apart, about 5 s, advancing the main looper between waits.
        for (int i = 0; i < 50 && VideoEditorApplication.getInstance().selfAdList == null; i++) {
            Thread.sleep(100);
            driver.advance(10);
        }
        // 7 apps: the action page, then apps 0-4, then apps 5 and 6.
        ViewPager pager = (ViewPager) driver.top().findViewById(R.id.home_banner_slide_view);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, driver.top().findViewById(R.id.home_banner_indicator).getVisibility());
        // Page 2 must hold only the apps past the first five, in list order.
        List<String> page2 = AppDriver.texts(grid(driver, 2));
        assertEquals("[App 5, App 6]", page2.toString());

        // The second app of page 2 is app 6; no store app can open it: the fallback page opens.
        grid(driver, 2).getChildAt(1).findViewById(R.id.ll_action_item).performClick();
        // The clicked package is recorded on the self-ad control even though no store app opens
        // it.
        assertEquals("com.example.app6", AdMySelfControl.getInstace().getHoemClickPackageName());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(VideoEditorApplication.storeFallbackUrl, store.getDataString());
        // A null component means the intent is not bound to one app; it opens the fallback page
        // wherever the system sends it.
        assertNull(store.getComponent());

        // The ad flipper: a type-2 ad opens its page in a dialog.
        for (int i = 0; i < 50 && ((ViewGroup) driver.top().findViewById(R.id.home_advFlipper)).getChildCount() == 0; i++) {
            Thread.sleep(100);
            driver.advance(10);
        }
        // The flipper is waited for the same way, up to 50 tries, until the ad list has filled it.
        View flipper = driver.top().findViewById(R.id.home_advFlipper);
        // A DOWN at (5, 5) and an UP at (6, 5) 10 ms later, 1 px apart, count as a tap on the
        // flipper.
        flipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        flipper.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 6, 5, 0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("HomeAdvDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
    }

    @Test
    public void guidanceFollowsTheChangelogAndPointsAtCompress() {
        // Only first launch is marked; the changelog and guidance are left unseen, so both appear
        // in turn.
        AdConfigPrefs.setFirstLaunch(app, false);
        AppDriver driver = AppDriver.launch();
        driver.advance(2100);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_changelog_ok).performClick();
        // The guidance dialog is expected to be up 400 ms after the changelog is closed.
        driver.advance(400);
        assertTrue(MainActivity.exitAdDialog.isShowing());
        String[] steps = {app.getString(R.string.use_toolkit_create_video),
            app.getString(R.string.trim_video_without_quality), app.getString(R.string.compress_video_get_small_size)};
        TextView third = null;
        for (String step : steps) {
            // In each step the text sits at the first child of the first child of the dialog's
            // content; tapping it moves on to the next step.
            ViewGroup overlay = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
            TextView text = (TextView) ((ViewGroup) overlay.getChildAt(0)).getChildAt(0);
            assertTrue(text.getText().toString().contains(step));
            third = text;
            text.performClick();
        }
        assertFalse(MainActivity.exitAdDialog.isShowing());
        // After the third step the guidance is stored as no longer needed.
        assertFalse(AdConfigPrefs.isGuidanceNeeded(app));

        // Settings resets the guides and brings the main screen back: the guidance shows again.
        driver.top().finish();
        driver.settle();
        // The guide flag is written straight into the guide preferences instead of opening
        // Settings.
        app.getSharedPreferences("guide", 0).edit().putBoolean("main_menu", true).commit();
        driver = AppDriver.launch();
        driver.advance(2100);
        // Two advances: 2100 ms past the logo, then 400 ms for the guidance to appear.
        driver.advance(400);
        assertTrue(MainActivity.exitAdDialog.isShowing());
        // The guidance dialog must belong to the new MainActivity, not to the one finished above.
        assertSame(driver.top(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void screenReceiverIsRegisteredOnceAndHomeReceiversGoOnLeaving() {
        app.getSharedPreferences("ad_config", 0).edit()
                .putString("power_ad_config", "{\"unlock_interval_day\":2}").commit();
        // The count for event 22 is taken before launch because screens from other tests may still
        // hold listeners.
        int listeners = listeners(22);
        AppDriver driver = home();
        // The home screen adds exactly one listener for event 22.
        assertEquals(listeners + 1, listeners(22));
        int before = shadowOf(app).getRegisteredReceivers().size();
        app.sendBroadcast(new Intent("com.ad.power.action"));
        driver.advance(10);
        // The application's receiver already listens: the power-ad broadcast adds no second one.
        assertEquals(before, shadowOf(app).getRegisteredReceivers().size());
        assertEquals(1, countScreenReceivers());

        // No ads loaded: leaving still drops the home screen's receiver and event listeners.
        driver.top().onBackPressed();
        driver.settle();
        // Leaving drops exactly one receiver, the home screen's own, while the single
        // ScreenStatisReceiver stays registered.
        assertEquals(before - 1, shadowOf(app).getRegisteredReceivers().size());
        assertEquals(1, countScreenReceivers());
        assertEquals(listeners, listeners(22));
    }

    /** How many listeners the event bus holds for an event (other tests' screens may stay). */
    private static int listeners(int id) {
        // Reads the EventCenter singleton's private map of listener lists, keyed by event id.
        Map<Integer, List<?>> all = ReflectionHelpers.getField(EventCenter.getInstance(), "listeners");
        // An id with no entry counts as zero listeners.
        return all.get(id) == null ? 0 : all.get(id).size();
    }

    private int countScreenReceivers() {
        int count = 0;
        // Robolectric wraps each registration; the receiver's simple class name is what identifies
        // the screen receiver.
        for (Object wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (((org.robolectric.shadows.ShadowApplication.Wrapper) wrapper).broadcastReceiver.getClass()
                    .getSimpleName().equals("ScreenStatisReceiver")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void backLeavesWhenNoExitAdIsReady() {
        AppDriver driver = home();
        // No exit ad is loaded, so back must finish MainActivity at once instead of showing a
        // dialog.
        driver.top().onBackPressed();
        assertTrue(driver.top().isFinishing());
    }
}
