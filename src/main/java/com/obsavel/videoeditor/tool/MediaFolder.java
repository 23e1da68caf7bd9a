package com.obsavel.videoeditor.tool;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the device's media: its name, the path of the file shown as its thumbnail (or, for
 * type -1 rows, a text), and its files.
 */
public class MediaFolder {
    public String name;
    /** 0 videos, 1 pictures, 2 both; -1 a row with a resource icon. */
    public int type;
    public String path;
    public List<String> files = new ArrayList<String>();
    public boolean hasExtraItems;
    public int iconResId;
}
