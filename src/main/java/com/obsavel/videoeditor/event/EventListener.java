package com.obsavel.videoeditor.event;

/**
 * Receives the events an EventCenter sends for the ids it was added under.
 */
public interface EventListener {
    void onEvent(EventMessage message);
}
