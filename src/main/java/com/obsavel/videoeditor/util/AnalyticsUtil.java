/*
 * Turns a JSON object into a string map, each value as optString renders it, and sends it with the
 * event name through the Umeng agent on the application context.
 */
package com.obsavel.videoeditor.util;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends an analytics event with its parameters.
 */
public class AnalyticsUtil {
    public static void trackEvent(String event, JSONObject params) {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, params.optString(key));
        }
        MobclickAgent.onEvent(VideoEditorApplication.appContext, event, map);
    }
}
