package com.obsavel.videoeditor.tool;

/**
 * A media file as MediaStore lists it: its row id, path, name, modified time (seconds) as text,
 * and length in ms.
 */
public class ImageDetailInfo {
    public int id;
    public String path;
    public long time;
    public long duration;
    public String name;
    public String date;
}
