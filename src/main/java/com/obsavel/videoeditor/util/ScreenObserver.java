/*
 * Forwards screen-on and screen-off broadcasts on the given context to a listener, between a
 * request and a stop.
 */
package com.obsavel.videoeditor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a listener when the screen goes on or off, until stopped.
 */
public class ScreenObserver {
    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }

    private final Context context;
    private ScreenStateListener listener;
    /**
     * Other actions are ignored, and each event goes to the listener from the latest request.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                listener.onScreenOff();
            }
        }
    };

    public ScreenObserver(Context context) {
        this.context = context;
    }

    /**
     * Each call replaces the listener and registers the receiver on the context.
     */
    public void requestScreenStateUpdate(ScreenStateListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(receiver, filter);
    }

    /**
     * Unregistering a receiver that is not registered throws, so call this only after
     * requestScreenStateUpdate.
     */
    public void stopScreenStateUpdate() {
        context.unregisterReceiver(receiver);
    }
}
