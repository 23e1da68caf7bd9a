/*
 * Fetches the home screen's two server lists through MaterialVersions.requestHomeList, which
 * answers on its own worker thread, and parses each JSON array with Gson. The flipper list goes
 * straight to the caller's callback on that worker thread. The promoted-app list is stored on the
 * application and announced by broadcast from the main thread, and a failure there is flagged on
 * AdMySelfControl.
 */
package com.obsavel.videoeditor.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdMySelfControl;
import com.obsavel.videoeditor.bean.HomeAdvViewBean;
import com.obsavel.videoeditor.bean.SelfAdBean;
import com.obsavel.videoeditor.control.callback.BadgeCallback;

import java.util.List;

/**
 * Loads the home screen's lists from the app's server: the ads of the flipper and the promoted
 * apps of the banner pager.
 */
public class AdvListLoader {
    /** The flipper's ads of one screen (usedModel) and slot (modelId); onSuccess gets the list. */
    public static void load(int usedModel, int modelId, final BadgeCallback callback) {
        // With usedModel 1 and modelId 2 the method string is
        // getHomeAdvList&usedModel=1&modelId=2, which MaterialVersions appends to the server base
        // URL.
        MaterialVersions.requestHomeList("getHomeAdvList&usedModel=" + usedModel + "&modelId=" + modelId,
                new BadgeCallback() {
                    @Override
                    public void onSuccess(Object body) {
                        List<HomeAdvViewBean> list;
                        try {
                            // The body is the reply's text. A malformed array makes Gson throw a
                            // RuntimeException, which is turned into onFailed and never reaches
                            // onSuccess.
                            list = new Gson().fromJson((String) body,
                                    new TypeToken<List<HomeAdvViewBean>>() {}.getType());
                        } catch (RuntimeException e) {
                            callback.onFailed(e.getMessage());
                            return;
                        }
                        // This runs on the request's worker thread, not the main thread, so the
                        // caller gets the list off the UI thread.
                        callback.onSuccess(list);
                    }

                    @Override
                    public void onFailed(String reason) {
                        callback.onFailed(reason);
                    }
                });
    }

    /**
     * The promoted apps, into VideoEditorApplication.selfAdList; the home banner is told with the
     * broadcast it listens to. A failed request is marked on AdMySelfControl.
     */
    public static void loadSelfAds(final Context context) {
        // The handler is made on the calling thread but bound to the main looper, so the list
        // write and the broadcast below run on the main thread whichever thread the request
        // answers on.
        final Handler main = new Handler(Looper.getMainLooper());
        MaterialVersions.requestHomeList("getSelfAdList&pkgName=" + context.getPackageName(), new BadgeCallback() {
            @Override
            public void onSuccess(Object body) {
                final List<SelfAdBean> list;
                try {
                    list = new Gson().fromJson((String) body, new TypeToken<List<SelfAdBean>>() {}.getType());
                } catch (RuntimeException e) {
                    // A parse error takes the same path as a network failure and sets the same
                    // flag.
                    onFailed(e.getMessage());
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        VideoEditorApplication.getInstance().selfAdList = list;
                        // setPackage limits delivery of the broadcast to receivers in this app.
                        context.sendBroadcast(new Intent("com.obsavel.videoeditor.intent_broadcast_ad")
                                .setPackage(context.getPackageName()));
                    }
                });
            }

            @Override
            public void onFailed(String reason) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        AdMySelfControl.getInstace().mIsRequestFailed = true;
                    }
                });
            }
        });
    }
}
