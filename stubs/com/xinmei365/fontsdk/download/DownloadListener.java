// Stand-in for the Xinmei font SDK (com.xinmei365.fontsdk), whose font server can't be had.
package com.xinmei365.fontsdk.download;

public interface DownloadListener {
    void prepared(DownloadInfo info);

    void waited(DownloadInfo info);

    void processing(DownloadInfo info);

    void paused(DownloadInfo info);

    void canceled(DownloadInfo info);

    void successed(DownloadInfo info);

    void failed(DownloadInfo info, int errorCode);
}
