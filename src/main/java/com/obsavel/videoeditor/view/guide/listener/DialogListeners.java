package com.obsavel.videoeditor.view.guide.listener;

/**
 * What a guide dialog tells its owner.
 */
public class DialogListeners {
    public interface ShowListener {
        void onShow();
    }

    public interface DismissListener {
        void onDismiss();
    }
}
