/*
 * Holds the main activity for a share-to-unlock flow; on cancel it shows a toast saying the unlock
 * failed.
 */
package com.obsavel.videoeditor.activity;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.tool.ToastUtil;

class ShareUnlockCallback {
    final MainActivity parent;

    public void onCancel() {
        ToastUtil.show(R.string.share_facebook_unlock_fail);

    }

    public void onSuccess(Object paramBundle) {
    }

    ShareUnlockCallback(MainActivity main) {
        parent = main;
    }
}
