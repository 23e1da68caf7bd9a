// Stand-in for the Xinmei font SDK (com.xinmei365.fontsdk), whose font server can't be had.
package com.xinmei365.fontsdk.download;

/**
 * How far a font download has come.
 */
public class DownloadInfo {
    private final int percent;

    public DownloadInfo(int percent) {
        this.percent = percent;
    }

    public int getPercent() {
        return percent;
    }
}
