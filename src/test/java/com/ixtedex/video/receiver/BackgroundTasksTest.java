/*
 * Robolectric tests that drive the app's boot, alarm, install-referrer and notification-swipe
 * broadcasts and check how the badge services and receivers respond. Services are started by hand
 * through Robolectric controllers. fireAlarmFor finds their scheduled alarms in the shadow
 * AlarmManager and fires them. Results are read back from shadowed started services, sent
 * broadcasts and AdConfigPrefs. The badge test points ConfigServer.SERVER_URL at a local HTTP
 * server that gives a fixed reply, and the evening test shifts the default time zone; stopServer
 * and a finally block put these back.
 */
package com.ixtedex.video.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixtedex.video.service.BadgesService;
import com.ixtedex.video.service.BadgesServiceProt;
import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.UADActivity;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.util.BadgeIconUtil;
import com.obsavel.videoeditor.util.DateUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.xvideo.videoeditor.database.ConfigServer;

import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTasksTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by the badge test; it stays null in the other tests, which is why stopServer checks
     * it.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 stops the server at once and frees its port.
            server.stop(0);
        }
    }

    /** Sends what an alarm set by the badge services would send to the receiver. */
    private void fireAlarmFor(Class<?> receiver) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Matches the first alarm whose PendingIntent targets the receiver class by name, sends
        // it, and idles the main looper so the receiver's onReceive runs before the caller checks
        // anything.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(receiver.getName())) {
                alarm.operation.send();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Lets a caller use fireAlarmFor as an assertion that the services scheduled that alarm.
        throw new AssertionError("no alarm for " + receiver.getSimpleName());
    }

    private Intent nextStartedService() {
        // Each call takes the next service start in the order the starts happened, so consecutive
        // calls read successive starts.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootStartsBadgeServiceWhichSetsTheAlarms() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = nextStartedService();
        assertEquals(BadgesService.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_BOOT_COMPLETED, started.getAction());

        // Both services are started so that both schedule their alarms; the three fireAlarmFor
        // calls below then fail if any of the three alarms is missing.
        Robolectric.buildService(BadgesService.class, started).create().startCommand(0, 1);
        Robolectric.buildService(BadgesServiceProt.class).create().startCommand(0, 1);
        assertNotEquals(0L, AdConfigPrefs.getBadgesTaskTime(app));
        fireAlarmFor(BadgesTaskReceiver.class);
        fireAlarmFor(BusinessTimeTaskReceiver.class);
        fireAlarmFor(UmengReportReceiver.class);
    }

    @Test
    public void badgeAlarmRestartsServicesAndShowsTheServersBadge() throws Exception {
        // Port 0 lets the system choose a free port, which is then read back into SERVER_URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            // The interval_time of 12 is expected back below as 12 * 3600 * 1000 = 43,200,000 ms,
            // so the reply's value is treated as hours.
            byte[] body = "{\"ret\":1,\"status\":1,\"interval_time\":12}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        ConfigServer.SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort();
        Robolectric.buildService(BadgesService.class).create().startCommand(0, 1);

        fireAlarmFor(BadgesTaskReceiver.class);
        assertEquals("com.ixtedex.video.receiver.BadgesTaskReceiver.servicebadges",
                nextStartedService().getAction());
        assertEquals("com.ixtedex.video.receiver.BadgesTaskReceiver.servicebadgesprot",
                nextStartedService().getAction());
        // Polls up to 200 times at 50 ms, about 10 s, because the badge flag is not set by the
        // time the alarm's broadcast has been handled.
        for (int i = 0; i < 200 && !AdConfigPrefs.isBadgeShown(app); i++) {
            Thread.sleep(50);
        }
        assertTrue(AdConfigPrefs.isBadgeShown(app));
        assertEquals(12 * 3600 * 1000L, AdConfigPrefs.getRepeatIntervalMillis(app));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The most recent broadcast is taken to be the badge update, with a count of 1.
        Intent badge = sent.get(sent.size() - 1);
        assertEquals(BadgeIconUtil.ACTION_BADGE, badge.getAction());
        assertEquals(1, badge.getIntExtra("badge_count", 0));
    }

    @Test
    public void watchdogRestartsBadgeProcessesAndClosesTheUadPage() throws Exception {
        // The UAD page is set up first so that the report alarm has an open page to finish.
        ActivityController<UADActivity> uad = Robolectric.buildActivity(UADActivity.class).setup();
        Robolectric.buildService(BadgesServiceProt.class).create().startCommand(0, 1);
        fireAlarmFor(UmengReportReceiver.class);
        assertEquals("com.ixtedex.video.receiver.UmengReportReceiver.servicebadges",
                nextStartedService().getAction());
        assertEquals(BadgesServiceProt.class.getName(), nextStartedService().getComponent().getClassName());
        assertTrue(uad.get().isFinishing());
    }

    @Test
    public void eveningAlarmRecordsTodaysSignInOnce() throws Exception {
        // A zone where it is now between 20:00 and 21:59.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Puts local time at 21:xx while keeping the offset between -9 and +14. For example, at
        // 03:xx UTC, 21 - 3 = 18 is over 14, so 18 - 24 = -6 gives GMT-6, where it is 21:xx on the
        // day before.
        int offset = 21 - utcHour > 14 ? 21 - utcHour - 24 : 21 - utcHour;
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
        try {
            Robolectric.buildService(BadgesService.class).create().startCommand(0, 1);
            fireAlarmFor(BusinessTimeTaskReceiver.class);
            // The expected date uses the shifted default zone, the same zone the receiver sees.
            assertEquals(DateUtil.getCurrentDate("yyyy-MM-dd"), PreferenceUtil.getBusinessTaskDate(app, ""));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void liteInstallFromLiteCampaignUnlocksProTime() {
        // The referrer only affects the lite flavor; the finally block sets the flavor back to
        // normal for later tests.
        VideoEditorApplication.flavor = "lite";
        try {
            Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER");
            referrer.putExtra("referrer", "utm_source=other&utm_medium=x");
            app.sendBroadcast(referrer);
            shadowOf(Looper.getMainLooper()).idle();
            // A campaign other than lite leaves the unlock time at 0; the same intent is then
            // reused with only utm_source changed.
            assertEquals(0L, AdConfigPrefs.getProUnlockTime(app));

            referrer.putExtra("referrer", "utm_source=lite&utm_medium=x");
            app.sendBroadcast(referrer);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotEquals(0L, AdConfigPrefs.getProUnlockTime(app));
        } finally {
            VideoEditorApplication.flavor = "normal";
        }
    }

    @Test
    public void swipedLocalPushReachesItsReceiver() {
        boolean registered = false;
        // Checks that the receiver is registered. The explicit broadcast below then only has to
        // reach it without throwing.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            registered |= wrapper.getBroadcastReceiver() instanceof LocalPushDeleteReceiver;
        }
        assertTrue(registered);
        app.sendBroadcast(new Intent(app, LocalPushDeleteReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
