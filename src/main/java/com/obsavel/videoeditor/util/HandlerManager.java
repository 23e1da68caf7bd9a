package com.obsavel.videoeditor.util;

import android.os.Handler;

/**
 * Holds the handler of the screen that follows the running export; the transcoder reports to it.
 */
public class HandlerManager {
    private static final HandlerManager INSTANCE = new HandlerManager();
    private Handler handler;

    public static HandlerManager getInstance() {
        return INSTANCE;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }
}
