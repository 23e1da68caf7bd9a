package com.obsavel.videoeditor.entity;

import java.io.Serializable;

/**
 * A sound effect placed on the project's time line from gVideoStartTime to gVideoEndTime (ms).
 */
public class FxSoundEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String path;
    public int gVideoStartTime;
    public int gVideoEndTime;
    public int volume = 100;
}
