package com.obsavel.videoeditor.event;

/**
 * An event: its id and the object it carries.
 */
public class EventMessage {
    private final int id;
    private final Object data;

    public EventMessage(int id, Object data) {
        this.id = id;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public Object getData() {
        return data;
    }
}
