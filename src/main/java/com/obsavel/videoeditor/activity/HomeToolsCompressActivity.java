/*
 * Builds its layout in code rather than from XML: a vertical LinearLayout with the promo text
 * above a download button. The button hands this activity and the transcoder's package name to
 * VideoEditorApplication.openGooglePlay.
 */
package com.obsavel.videoeditor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.VideoEditorApplication;

/**
 * The transcoder tool page, shown when the companion transcoder app is not installed: what it does
 * and a button to its store page.
 */
public class HomeToolsCompressActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.compress_tool_title);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView promo = new TextView(this);
        promo.setText(R.string.compress_tool_promo);
        Button download = new Button(this);
        // A view built in code has no id of its own, so it is given this resource id.
        download.setId(R.id.btn_tools_download);
        download.setText(R.string.home_tools_download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoEditorApplication.getInstance().openGooglePlay(HomeToolsCompressActivity.this,
                        "com.obsavel.videocompress");
            }
        });
        // The order of addView fixes the order on screen, top to bottom.
        layout.addView(promo);
        layout.addView(download);
        setContentView(layout);
    }
}
