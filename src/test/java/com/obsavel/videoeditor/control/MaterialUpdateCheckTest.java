/*
 * Checks that MaterialVersions asks the material server for update info and hands the raw JSON
 * reply to a BadgeCallback. The server is a JDK HttpServer on a free local port, and
 * ConfigServer.SERVER_URL is pointed at it. Every answer, success or failure, lands in a one-slot
 * queue that is read with a 5 s timeout, so requests must be made and read back one at a time.
 */
package com.obsavel.videoeditor.control;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obsavel.videoeditor.control.callback.BadgeCallback;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xvideo.videoeditor.database.ConfigServer;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MaterialUpdateCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Capacity 1: if a second answer arrived before the first was polled, add would throw
     * IllegalStateException.
     */
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);
    private final BadgeCallback callback = new BadgeCallback() {
        @Override
        public void onSuccess(Object result) {
            // The success result is expected to be the response body as a String; the cast fails
            // on any other type.
            answers.add((String) result);
        }

        @Override
        public void onFailed(String message) {
            answers.add("failed");
        }
    };
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The home screen's two checks, answered by a local material server; any other method is a 404. */
    @Test
    public void versionCodesComeFromTheMaterialServer() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress() reads back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // The reply is chosen by the method parameter at the very start of the query; the
            // trailing & means the request must carry further parameters after it.
            String reply = query.startsWith("method=getThemeUpdateInfo&")
                    ? "{\"themeVerCode\":3,\"soundVerCode\":1,\"musicVerCode\":2,\"subtitleVerCode\":1}"
                    : query.startsWith("method=getMaterialUpdateInfo&")
                    ? "{\"material_type\":1,\"ver_code\":9,\"stickerCount\":4}" : null;
            byte[] body = reply == null ? new byte[0] : reply.getBytes("UTF-8");
            // For an unknown method the status is 404, and length -1 tells HttpServer that no body
            // follows.
            exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Set after start so the port is known; later requests in this test go to this server.
        ConfigServer.SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort();

        MaterialVersions.requestThemeInfo(app, callback);
        assertEquals(3, new JSONObject(answers.poll(5, TimeUnit.SECONDS)).getInt("themeVerCode"));
        MaterialVersions.requestMaterialInfo(app, callback);
        assertEquals(9, new JSONObject(answers.poll(5, TimeUnit.SECONDS)).getInt("ver_code"));
        // This request's method gets the 404 above, which is expected to reach onFailed and queue
        // "failed".
        MaterialVersions.requestMaterialList(app, 99, callback);
        assertEquals("failed", answers.poll(5, TimeUnit.SECONDS));
    }
}
