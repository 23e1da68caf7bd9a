package com.obsavel.videoeditor.entity;

import hl.productor.fxlib.MediaType;

/**
 * A clip as the engine lays it on the time line: its kind, where it starts (s) and where its trim
 * starts in the file (s).
 */
public class ClipItem {
    public MediaType type;
    public float gVideoClipStartTime;
    public float trimStartTime;
}
