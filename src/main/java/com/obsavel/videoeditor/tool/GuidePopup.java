package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallery.slideshows.music.R;

/**
 * A one-line tip shown next to a view; a tap closes it. It shows below the anchor, moved by the
 * offsets; the position names the side the caller prefers and is not used.
 */
public class GuidePopup {
    public static PopupWindow show(Context context, View anchor, int textRes, int xOffset, int yOffset,
            int position) {
        TextView text = new TextView(context);
        text.setText(textRes);
        text.setBackgroundResource(R.color.colorAccent);
        text.setTextColor(0xFFFFFFFF);
        text.setPadding(16, 8, 16, 8);
        final PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.showAsDropDown(anchor, xOffset, yOffset);
        return popup;
    }
}
