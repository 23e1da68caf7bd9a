/*
 * Tests the fonts tab of the materials screen against a local HTTP server that the app reaches
 * through ConfigServer.SERVER_URL. The server answers "/api" with a one-font JSON list whose
 * download URL points back at itself, and any other path with font bytes. Each test taps the
 * seventh tab and polls, sleeping briefly and idling the main looper, until background results
 * show in the list. It then taps the row's download button and waits for the button to be hidden
 * and the font file to exist. The second test holds the font response half sent so a tap lands
 * while the download is running.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.AppDriver;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.view.ProgressPieView;
import com.sun.net.httpserver.HttpServer;
import com.xinmei365.fontsdk.FontCenter;
import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.download.DownloadInfo;
import com.xinmei365.fontsdk.download.DownloadListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xvideo.videoeditor.database.ConfigServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FontStoreTest {
    /**
     * Set by each test and stopped after it, so every test gets its own server and port.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // A zero delay closes the server at once, ending any exchange still open.
        server.stop(0);
    }

    /** The server's font list shows in the fonts tab; its download button fetches the font file. */
    @Test
    public void downloadFontFromTheStore() throws Exception {
        VideoEditorApplication app = (VideoEditorApplication) RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port; the real one is read back to build the base
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String list = "[{\"id\":41,\"material_name\":\"Pacifico\",\"material_type\":25,"
                + "\"down_zip_url\":\"" + base + "/font/41.ttf\"}]";
        server.createContext("/", exchange -> {
            // Only the exact path "/api" gets the list; the font path "/font/41.ttf" gets the text
            // body.
            byte[] body = (exchange.getRequestURI().getPath().equals("/api") ? list : "font data").getBytes("UTF-8");
            // The declared length equals the body's length, so the client reads exactly those
            // bytes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        ConfigServer.SERVER_URL = base;
        FontCenter.fontDir = app.getExternalFilesDir("fonts");

        Intent intent = new Intent(app, MaterialActivity.class).putExtra("type", "power");
        MaterialActivity screen = Robolectric.buildActivity(MaterialActivity.class, intent).setup().get();
        ((LinearLayout) screen.findViewById(R.id.ll_material_tabs)).getChildAt(6).performClick();
        ListView listView = (ListView) screen.findViewById(R.id.lv_material);
        // Polls at most 200 times 50 ms, about 10 seconds; the sleep lets the network thread
        // finish and idle() runs its posted results on the main thread.
        for (int i = 0; i < 200 && listView.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Without layout the list has no row views and getChildAt(0) returns null.
        listView.layout(0, 0, 480, 800);
        assertTrue(AppDriver.texts(listView).contains("Pacifico"));
        View row = listView.getChildAt(0);
        row.findViewById(R.id.btn_download_material_item).performClick();

        // The expected file name joins "font" and the id 41.
        File font = new File(FontCenter.fontDir, "font41.ttf");
        View download = row.findViewById(R.id.btn_download_material_item);
        // The button turning GONE marks the end of the download; the same 10-second limit applies.
        for (int i = 0; i < 200 && download.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(font.exists());
        assertEquals(View.GONE, download.getVisibility());
    }

    /**
     * A download under way when the fonts tab is shown again is paused by a tap; the next tap
     * resumes it and the font arrives.
     */
    @Test
    public void pausedDownloadResumesOnTheNextTap() throws Exception {
        VideoEditorApplication app = (VideoEditorApplication) RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The default executor runs handlers on the server's own thread, so the blocked first
        // fetch would stall every other request; a thread pool keeps "/api" and later fetches
        // served.
        server.setExecutor(Executors.newCachedThreadPool());
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String list = "[{\"id\":43,\"material_name\":\"Ubuntu\",\"material_type\":25,"
                + "\"down_zip_url\":\"" + base + "/font/43.ttf\"}]";
        // paused is released by the test after its pause tap; fetches counts font requests only,
        // since "/api" returns before it.
        final CountDownLatch paused = new CountDownLatch(1);
        final AtomicInteger fetches = new AtomicInteger();
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/api")) {
                byte[] body = list.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
                return;
            }
            // The first fetch sends half the font, then the rest once the tap has paused it.
            exchange.sendResponseHeaders(200, 16);
            OutputStream out = exchange.getResponseBody();
            // Only the first font request sends 8 bytes, flushes them so the client sees progress,
            // and then waits.
            if (fetches.incrementAndGet() == 1) {
                out.write(new byte[8]);
                out.flush();
                try {
                    paused.await();
                } catch (InterruptedException e) {
                    return;
                }
            }
            // The first request, once released, sends its other 8 bytes for 16 in all; a later
            // request sends all 16 at once, matching the declared length.
            out.write(new byte[fetches.get() == 1 ? 8 : 16]);
            exchange.close();
        });
        server.start();
        ConfigServer.SERVER_URL = base;
        FontCenter.fontDir = app.getExternalFilesDir("fonts");

        Intent intent = new Intent(app, MaterialActivity.class).putExtra("type", "power");
        MaterialActivity screen = Robolectric.buildActivity(MaterialActivity.class, intent).setup().get();
        View fontsTab = ((LinearLayout) screen.findViewById(R.id.ll_material_tabs)).getChildAt(6);
        View row = fontRow(screen, fontsTab);
        row.findViewById(R.id.btn_download_material_item).performClick();
        View pie = row.findViewById(R.id.progressPieView_material_item);
        // Waits until the pie shows progress above 0, meaning the first 8 bytes have arrived.
        for (int i = 0; i < 200 && ((ProgressPieView) pie).getProgress() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The tab is shown again while the font comes; a tap pauses it, the next resumes it.
        row = fontRow(screen, fontsTab);
        View download = row.findViewById(R.id.btn_download_material_item);
        final CountDownLatch stopped = new CountDownLatch(1);
        // Uses "font" plus the list entry's id 43 and its name, so the listener attaches to that
        // download.
        Font font = new Font("font43", "Ubuntu", null);
        DownloadListener pauses = new DownloadListener() {
            public void prepared(DownloadInfo info) {}
            public void waited(DownloadInfo info) {}
            public void processing(DownloadInfo info) {}
            public void paused(DownloadInfo info) {
                // Counting down tells the test the pause has taken effect.
                stopped.countDown();
            }
            public void canceled(DownloadInfo info) {}
            public void successed(DownloadInfo info) {}
            public void failed(DownloadInfo info, int errorCode) {}
        };
        // Registered before the tap so the paused callback cannot be missed.
        FontCenter.getInstance().addDownloadFontListener(font, pauses);
        download.performClick();
        // Released only after the pause tap, so the held fetch was still mid-body when the tap
        // came.
        paused.countDown();
        for (int i = 0; i < 200 && stopped.getCount() > 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Removed before resuming so it plays no part in the second download.
        FontCenter.getInstance().removeDownloadFontListener(font, pauses);
        // The second tap resumes; any new font request gets the full 16 bytes.
        download.performClick();
        for (int i = 0; i < 200 && download.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // getFontLocalPath gives the file FontCenter keeps for this font.
        assertTrue(new File(font.getFontLocalPath()).exists());
        assertEquals(View.GONE, download.getVisibility());
    }

    /** Taps the fonts tab and returns the first row once the server's list shows. */
    private View fontRow(MaterialActivity screen, View fontsTab) throws Exception {
        fontsTab.performClick();
        ListView listView = (ListView) screen.findViewById(R.id.lv_material);
        for (int i = 0; i < 200 && listView.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        listView.layout(0, 0, 480, 800);
        return listView.getChildAt(0);
    }
}
