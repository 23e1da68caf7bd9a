package com.obsavel.videoeditor.gsonentity;

/**
 * What My Studio's batch mode works on: type 0 videos, 1 drafts, and how many there are.
 */
public class MyStudioBatchDeleteInfo {
    private int type;
    private int size;

    public MyStudioBatchDeleteInfo(int type, int size) {
        this.type = type;
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public int getSize() {
        return size;
    }
}
