package com.obsavel.videoeditor.gsonentity;

/**
 * A music tag (Gson); the picker shows the music that carries it.
 */
public class MusicTag {
    private int id;
    private String name;

    public MusicTag(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
