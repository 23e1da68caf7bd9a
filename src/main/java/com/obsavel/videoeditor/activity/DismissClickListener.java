/*
 * On click, clears the activity's dialogShowing flag, dismisses the held dialog and stops the held
 * layout taking clicks; all three targets are fixed when the listener is built.
 */
package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

class DismissClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;
    final Dialog dialog;
    final LinearLayout layout;

    public void onClick(View v) {
        activity.dialogShowing = false;
        dialog.dismiss();
        layout.setClickable(false);
    }

    DismissClickListener(MainActivity main, Dialog dialog, LinearLayout layout) {
        this.activity = main;
        this.dialog = dialog;
        this.layout = layout;
    }
}
