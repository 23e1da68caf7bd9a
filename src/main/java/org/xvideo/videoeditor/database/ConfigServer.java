package org.xvideo.videoeditor.database;

/**
 * The app's server. Its address is a setting; tests point it at a local server.
 */
public class ConfigServer {
    public static String SERVER_URL = "http://127.0.0.1:8080";

    /** The badge request base; the method name and query follow it. */
    public static String getBadgeAppIconUrl() {
        return SERVER_URL + "/api?method=";
    }
}
