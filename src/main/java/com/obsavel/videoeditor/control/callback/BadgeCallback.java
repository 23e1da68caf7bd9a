package com.obsavel.videoeditor.control.callback;

/**
 * The answer of a server request.
 */
public interface BadgeCallback {
    void onSuccess(Object result);

    void onFailed(String message);
}
