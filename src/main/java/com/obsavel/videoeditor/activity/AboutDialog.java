/*
 * A dialog that shows the app's name followed by the text AppInfoReport builds for it, on a plain
 * white view.
 */
package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.report.AppInfoReport;

/**
 * The app's name and version.
 */
public class AboutDialog extends Dialog {
    public AboutDialog(Context context, int themeResId) {
        super(context, themeResId);
        TextView text = new TextView(context);
        // Padding is in raw pixels, so it looks smaller on denser screens.
        text.setPadding(48, 48, 48, 48);
        text.setBackgroundColor(0xFFFFFFFF);
        text.setText(context.getString(R.string.app_name) + AppInfoReport.getAppInfo(context));
        setContentView(text);
        // A tap outside the text closes the dialog.
        setCanceledOnTouchOutside(true);
    }
}
