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
import com.sun.net.httpserver.HttpServer;
import com.xinmei365.fontsdk.FontCenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xvideo.videoeditor.database.ConfigServer;

import java.io.File;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class FontStoreTest {
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The server's font list shows in the fonts tab; its download button fetches the font file. */
    @Test
    public void downloadFontFromTheStore() throws Exception {
        VideoEditorApplication app = (VideoEditorApplication) RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String list = "[{\"id\":41,\"material_name\":\"Pacifico\",\"material_type\":25,"
                + "\"down_zip_url\":\"" + base + "/font/41.ttf\"}]";
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().equals("/api") ? list : "font data").getBytes("UTF-8");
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
        for (int i = 0; i < 200 && listView.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        listView.layout(0, 0, 480, 800);
        assertTrue(AppDriver.texts(listView).contains("Pacifico"));
        View row = listView.getChildAt(0);
        row.findViewById(R.id.btn_download_material_item).performClick();

        File font = new File(FontCenter.fontDir, "font41.ttf");
        View download = row.findViewById(R.id.btn_download_material_item);
        for (int i = 0; i < 200 && download.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(font.exists());
        assertEquals(View.GONE, download.getVisibility());
    }
}
