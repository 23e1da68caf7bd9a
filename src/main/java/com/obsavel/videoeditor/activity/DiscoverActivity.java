package com.obsavel.videoeditor.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.xvideo.videoeditor.database.ConfigServer;

/**
 * The discover page: the "url" extra (a video the server suggests), else the server's discover
 * page, in a WebView.
 */
public class DiscoverActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url != null ? url : ConfigServer.SERVER_URL + "/discover");
    }
}
