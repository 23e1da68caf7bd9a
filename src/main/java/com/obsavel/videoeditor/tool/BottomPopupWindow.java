/*
 * Builds a popup as wide as its parent and as tall as its content, whose only view is a TextView
 * holding the editor tip.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallery.slideshows.music.R;

/**
 * The editor's tip, shown at the bottom of the screen; a tap closes it.
 */
public class BottomPopupWindow extends PopupWindow {
    public BottomPopupWindow(Context context) {
        super(new TextView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // getContentView returns the TextView passed to super, so this cast holds.
        TextView tip = (TextView) getContentView();
        tip.setText(R.string.editor_popup_tip);
        // The padding is in raw pixels, not dp.
        tip.setPadding(32, 32, 32, 32);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
