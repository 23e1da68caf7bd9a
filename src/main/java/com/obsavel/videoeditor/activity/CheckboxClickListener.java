/*
 * Each click flips the stored fast-charge preference and swaps the checkbox image to match, so
 * after any click the picture shows the newly stored value.
 */
package com.obsavel.videoeditor.activity;

import android.view.View;
import android.widget.ImageView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.AdConfigPrefs;

class CheckboxClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;
    final ImageView imageView;

    public void onClick(View v) {
        // The stored flag, not the current image, decides the branch: on becomes off with the
        // plain checkbox drawable, and off becomes on with the pressed drawable.
        if (AdConfigPrefs.isFastChargeEnabled(activity.context)) {
            imageView.setImageDrawable(activity.context.getResources().getDrawable(R.drawable.checkbox));
            AdConfigPrefs.setFastChargeEnabled(activity.context, false);
        } else {
            imageView.setImageDrawable(activity.context.getResources().getDrawable(R.drawable.checkbox_press));
            AdConfigPrefs.setFastChargeEnabled(activity.context, true);
        }
    }

    CheckboxClickListener(MainActivity main, ImageView imageView) {
        this.activity = main;
        this.imageView = imageView;
    }
}
