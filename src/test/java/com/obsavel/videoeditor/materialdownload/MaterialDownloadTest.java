/*
 * Checks the theme download path. A zip holding config.json is built in memory and served by a
 * local HttpServer at /material/52.zip, and MaterialDownloadUtil.downloadMaterials fetches it. The
 * test then waits for event 7 to carry the finished Material. It checks that the file was unpacked
 * into the material's save path, that the database lists it under type 5, and that the
 * application's id map holds its id.
 */
package com.obsavel.videoeditor.materialdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.gsonentity.Material;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xvideo.videoeditor.database.ConfigServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MaterialDownloadTest {
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** A theme fetched from the material server as the editor asks for it: unpacked, recorded, event 7. */
    @Test
    public void downloadTheme() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        // One small entry is enough to leave a file to check after unpacking.
        out.putNextEntry(new ZipEntry("config.json"));
        out.write("{}".getBytes("UTF-8"));
        // Closing writes the zip's central directory, so the served bytes form a complete archive.
        out.close();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is served; the test relies on the download URL for id 52 being
        // /material/52.zip under SERVER_URL.
        server.createContext("/material/52.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.size());
            exchange.getResponseBody().write(zip.toByteArray());
            exchange.close();
        });
        server.start();
        ConfigServer.SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort();
        // One slot: a second event for the same download would make add throw
        // IllegalStateException.
        final BlockingQueue<Material> events = new ArrayBlockingQueue<>(1);
        EventCenter.getInstance().addListener(7, new EventListener() {
            @Override
            public void onEvent(EventMessage message) {
                events.add((Material) message.getData());
            }
        });
        VideoEditorApplication app = (VideoEditorApplication) RuntimeEnvironment.getApplication();
        Material theme = new Material();
        // Id 52 and type 5 must match the served path and the database query below.
        theme.setId(52);
        theme.setMaterial_type(5);
        ArrayList<Material> list = new ArrayList<>();
        list.add(theme);

        MaterialDownloadUtil.downloadMaterials(app, list);
        // The event comes on the main thread once the download thread has posted it.
        Material done = null;
        // Up to 200 polls of 50 ms, about 10 s, running the main looper after each poll so that
        // the event posted by the download thread gets delivered.
        for (int i = 0; i < 200 && done == null; i++) {
            done = events.poll(50, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(52, done.getId());
        // The unpacked file must sit directly in the save path the event reports.
        assertTrue(new File(done.getSave_path(), "config.json").exists());
        assertEquals(52, app.getDatabaseHelper().materialDao.getMaterialsByType(5).get(0).getId());
        // The id map is keyed by the id as a string, "52".
        assertTrue(app.getMaterialIdMap().containsKey("52"));
    }
}
