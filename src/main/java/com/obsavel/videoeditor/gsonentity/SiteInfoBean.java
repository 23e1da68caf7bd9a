package com.obsavel.videoeditor.gsonentity;

import java.io.Serializable;

/**
 * One material download: which material, where it goes, and how far it has come.
 */
public class SiteInfoBean implements Serializable {
    public String materialID;
    public String sFileName;
    public String sFilePath;
    /** 6 when the download failed. */
    public int state;
    public long fileSize;
    public long downloadLength;

    /** Progress in tenths of a percent, 0 to 1000. */
    public int getProgress() {
        return fileSize > 0 ? (int) (downloadLength * 1000 / fileSize) : 0;
    }
}
