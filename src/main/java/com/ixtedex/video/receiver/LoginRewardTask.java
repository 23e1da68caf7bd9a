/*
 * Sends one request to the configured server with the app's package and the intent's action, and
 * returns the HTTP status code, or -1 when building the URL or the request fails.
 */
package com.ixtedex.video.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.obsavel.videoeditor.tool.LogUtil;

import org.xvideo.videoeditor.database.ConfigServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reports the day's sign-in to the app's server, which grants the login reward.
 * Parameters: the Context and the alarm's Intent.
 */
public class LoginRewardTask extends AsyncTask<Object, Void, Integer> {
    @Override
    protected Integer doInBackground(Object... params) {
        // The casts sit outside the try, so params lacking a Context then an Intent throw instead
        // of returning -1.
        Context context = (Context) params[0];
        Intent intent = (Intent) params[1];
        try {
            // String.valueOf turns a null action into the text "null" instead of failing the
            // encode.
            URL url = new URL(ConfigServer.SERVER_URL + "/api?method=loginReward&pkgName="
                    + URLEncoder.encode(context.getPackageName(), "UTF-8") + "&action="
                    + URLEncoder.encode(String.valueOf(intent.getAction()), "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Reading the status code performs the request; the body is never read.
            int code = connection.getResponseCode();
            connection.disconnect();
            return code;
        } catch (Exception e) {
            LogUtil.error("LoginRewardTask", String.valueOf(e.getMessage()));
            return -1;
        }
    }
}
