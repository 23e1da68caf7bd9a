package org.xvideo.videoeditor.database;

/**
 * The app's own server. Its address is a setting (the server itself can't be had); tests point it
 * at a local server.
 */
public class ConfigServer {
    public static String SERVER_URL = "http://127.0.0.1:8080";
    /** Toggled in the settings screen: whether the release address is meant. */
    public static boolean isConnRelUrl = true;

    /** The badge request base; the method name and query follow it. */
    public static String getBadgeAppIconUrl() {
        return SERVER_URL + "/api?method=";
    }
}
