package com.obsavel.videoeditor.materialdownload;

/**
 * Hears a material download (the object is its SiteInfoBean) start, move on and fail.
 */
public interface MaterialDownloadListener {
    void onDownloadStart(Object bean);

    void onDownloadProgress(Object bean);

    void onDownloadFailed(Exception e, String name, Object bean);
}
