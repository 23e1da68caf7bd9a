/*
 * Delivers events by integer id to the listeners added under that id, always calling them on the
 * main thread. Adding, removing and the snapshot in sendEvent share the listener map under the
 * instance lock. Listeners run outside the lock on a copy, so a listener can add or remove
 * listeners without changing who gets the current event.
 */
package com.obsavel.videoeditor.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's event bus: listeners are added under an event id and get every event sent to it, on
 * the main thread (the listeners update screens).
 */
public class EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();
    private final Map<Integer, List<EventListener>> listeners = new HashMap<Integer, List<EventListener>>();

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(int id, EventListener listener) {
        List<EventListener> list = listeners.get(id);
        if (list == null) {
            list = new ArrayList<EventListener>();
            listeners.put(id, list);
        }
        // A listener added twice under one id is stored once, so it gets one call per event.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(int id, EventListener listener) {
        List<EventListener> list = listeners.get(id);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void sendEvent(final int id, final Object data) {
        // Off the main thread the send is posted to the main looper and the caller returns before
        // any listener runs; on the main thread listeners run before sendEvent returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    sendEvent(id, data);
                }
            });
            return;
        }
        List<EventListener> targets;
        synchronized (this) {
            List<EventListener> list = listeners.get(id);
            if (list == null) {
                // An id with no list is dropped; nothing is kept for listeners added later.
                return;
            }
            targets = new ArrayList<EventListener>(list);
        }
        EventMessage message = new EventMessage(id, data);
        for (EventListener listener : targets) {
            listener.onEvent(message);
        }
    }
}
