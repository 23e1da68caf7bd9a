package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.gallery.slideshows.music.R;

/**
 * Tells that the charging screen's gift unlocks after some more days of charging.
 */
public class UnlockDialog extends Dialog {
    public UnlockDialog(Context context, int themeResId) {
        super(context, themeResId);
        TextView text = new TextView(context);
        text.setPadding(48, 48, 48, 48);
        text.setBackgroundColor(0xFFFFFFFF);
        text.setText(R.string.power_unlock_tip);
        setContentView(text);
        setCanceledOnTouchOutside(true);
    }
}
