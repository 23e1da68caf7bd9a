/*
 * Shows a scrolling info page with a toolbar and two download bars that both lead to one store
 * page. When window focus changes, the bars are set by comparing the scroll view's height with its
 * child's measured height. While the user drags, a touch listener adds the scroll offset to that
 * height to choose which bar shows. Either bar's text calls openDownloadPage, which logs a click,
 * builds a store link from the language and whether Google Play is installed, and falls back to a
 * fixed URL when nothing can open it.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.util.DeviceInfo;

public class HomeToolsGalleryActivity extends BaseActivity {

    private Toolbar toolbar;
    private ScrollView scrollView;
    private LinearLayout downloadLayout;
    private LinearLayout scDownloadLayout;
    private TextView scDownloadText;
    private TextView downloadText;

    /**
     * initViews must run before setListeners, because the listeners attach to the views it looks
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_tools_gallery);
        initViews();
        setListeners();
    }

    /**
     * setSupportActionBar must come before getSupportActionBar, since the up arrow is enabled on
     * the action bar that call installs from this toolbar.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.home_text_gallery));
        toolbar.setBackgroundColor(getResources().getColor(R.color.home_gallery_bg));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        scrollView = (ScrollView) findViewById(R.id.scroll_home_gallery);
        downloadLayout = (LinearLayout) findViewById(R.id.la_home_gallery_dowload);
        scDownloadLayout= (LinearLayout) findViewById(R.id.la_home_sc_gallery_dowload);
        scDownloadText = (TextView) findViewById(R.id.tv_home_gallery_sc_download);
        downloadText= (TextView) findViewById(R.id.tv_home_gallery_download);
    }

    /**
     * Runs on focus gain and loss, after layout, so heights are measured; the scroll view needs a
     * child at index 0. Example: a 1200 px view with a 1200 px child gives equal heights, so
     * downloadLayout is hidden; a 2000 px child keeps downloadLayout visible and makes
     * scDownloadLayout invisible, which still keeps its space.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(scrollView.getHeight()== scrollView.getChildAt(0).getMeasuredHeight()){
            //屏幕比网页高,不能滑动,直接显示在网页下面
            downloadLayout.setVisibility(View.GONE);
        }else{
            //屏幕比网页矮,可以滑动,直接显示在屏幕下面
            downloadLayout.setVisibility(View.VISIBLE);
            scDownloadLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void setListeners() {
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            // Returning false leaves the event unconsumed, so the ScrollView still scrolls
            // normally.
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Only drag moves are checked; down and up events never change the bars.
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    // A child shorter than the view skips the check, leaving the bars as the focus
                    // handler set them. Example: view 1000, child 2000: at scrollY 900 the sum is
                    // 1900, so downloadLayout shows; at scrollY 1000 the sum reaches 2000 and
                    // scDownloadLayout shows.
                    if(scrollView.getHeight()<= scrollView.getChildAt(0).getMeasuredHeight()){
                        // Swaps to the inline bar once the visible bottom edge (height plus
                        // scrollY) reaches the content height. The else branch hides the
                        // inline bar again.
                        if(scrollView.getHeight()+ scrollView.getScrollY()
                                >= scrollView.getChildAt(0).getMeasuredHeight() ){
                            //当前网页已经划到底部
                            downloadLayout.setVisibility(View.GONE);
                            scDownloadLayout.setVisibility(View.VISIBLE);
                        }else{
                            //当前网页还没有滑到底部
                            downloadLayout.setVisibility(View.VISIBLE);
                            scDownloadLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                return false;
            }
        });
        // Both bars' text views lead to the same handler, so it does not matter which one the user
        // taps.
        scDownloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDownloadPage();
            }
        });
        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDownloadPage();
            }
        });
    }

    /**
     * The toolbar's up arrow is routed here too, so both ways out just finish.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow that initViews enables.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Link choice: language code "zh-CN" always gets the market scheme; any other language gets
     * the Play Store web link aimed at the store app's AssetBrowserActivity when Google Play is
     * installed, else the market scheme.
     */
    private void openDownloadPage() {
        MobclickAgent.onEvent(this, "CLICK_GALLERY_DOWNLOAD");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String mLanguage = DeviceInfo.getLanguageCode(this);
        if (mLanguage.equals("zh-CN")) {
            intent.setData(Uri
                    .parse("market://details?id=com.example.flickmomentlite"));
        } else {
            if (VideoEditorApplication.isGooglePlayInstalled()) {
                intent.setClassName("com.android.vending",
                        "com.android.vending.AssetBrowserActivity");
                intent.setData(Uri
                        .parse("https://play.google.com/store/apps/details?id=com.example.flickmomentlite&referrer=utm_source%3Dvideoshow_tools"));
            } else {
                intent.setData(Uri
                        .parse("market://details?id=com.example.flickmomentlite"));
            }
        }
        // The fallback page replaces the data; the store's class name goes, so any browser opens it.
        if (intent.resolveActivity(getPackageManager()) == null) { // 找不到可以打开的Activity
            intent.setComponent(null);
            intent.setData(Uri.parse(VideoEditorApplication.storeFallbackUrl));
        }
        // If even the fallback URL has no handler, startActivity throws ActivityNotFoundException,
        // and nothing here catches it.
        startActivity(intent);
    }
}
