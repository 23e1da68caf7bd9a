package com.obsavel.videoeditor.entity;

import java.io.Serializable;

/**
 * A filter on a clip: its list index, engine id and time range (ms).
 */
public class FxFilterEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public int index;
    public int filterId;
    public float startTime;
    public float endTime;
    public boolean isTheme;
}
