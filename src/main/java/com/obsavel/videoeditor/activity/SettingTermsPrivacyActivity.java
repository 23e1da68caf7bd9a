/*
 * Shows the terms and privacy string in a padded text view inside a scroll view, built in code
 * without a layout file.
 */
package com.obsavel.videoeditor.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallery.slideshows.music.R;

/**
 * The terms of use and the privacy policy, as text.
 */
public class SettingTermsPrivacyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // Padding is in pixels, so its visible size depends on screen density.
        text.setPadding(32, 32, 32, 32);
        text.setText(R.string.setting_terms_privacy_text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
