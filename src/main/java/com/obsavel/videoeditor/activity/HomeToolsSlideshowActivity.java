/*
 * Presents a scrolling promo page for a slideshow app behind a toolbar, with two download bars
 * that swap as the page is scrolled. After window focus changes, the heights of the scroll view
 * and its first child decide the starting bars. During drags a touch listener compares the visible
 * bottom edge with the content height. Each bar's text runs openDownloadPage, which records an
 * analytics click, picks a store link by language and Google Play presence, and switches to a
 * fixed fallback URL when no activity can handle the link.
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

public class HomeToolsSlideshowActivity extends BaseActivity {
    private Toolbar toolbar;
    private ScrollView scrollView;
    private LinearLayout downloadLayout;
    private LinearLayout scDownloadLayout;
    private TextView scDownloadText;
    private TextView downloadText;

    /**
     * Views are looked up first so that setListeners has non-null targets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_tools_slideshow);
        initViews();
        setListeners();
    }

    /**
     * The up arrow is enabled only after setSupportActionBar has made this toolbar the action bar;
     * the later setNavigationIcon swaps in the white back icon.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(com.gallery.slideshows.music.R.id.toolbar);
        toolbar.setTitle(getResources().getText(com.gallery.slideshows.music.R.string.home_text_slideshow));
        toolbar.setBackgroundColor(getResources().getColor(com.gallery.slideshows.music.R.color.home_slideshow_bg));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(com.gallery.slideshows.music.R.drawable.ic_back_white);
        scrollView = (ScrollView) findViewById(com.gallery.slideshows.music.R.id.scroll_home_slideshow);
        downloadLayout = (LinearLayout) findViewById(com.gallery.slideshows.music.R.id.la_home_slideshow_dowload);
        scDownloadLayout= (LinearLayout) findViewById(com.gallery.slideshows.music.R.id.la_home_sc_slideshow_dowload);
        scDownloadText = (TextView) findViewById(com.gallery.slideshows.music.R.id.tv_home_slideshow_sc_download);
        downloadText= (TextView) findViewById(com.gallery.slideshows.music.R.id.tv_home_slideshow_download);
    }

    /**
     * Called when focus is gained or lost, after measuring, so both heights are real;
     * getChildAt(0) assumes the scroll view holds a child. Example: view 800 and child 800 are
     * equal, so downloadLayout becomes GONE; view 800 and child 1500 keep downloadLayout visible
     * and make scDownloadLayout invisible while it still takes space.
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
            // The listener always returns false, so scrolling itself is left to the ScrollView.
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Bars update only on ACTION_MOVE, not on down or up.
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    // With content shorter than the view nothing changes here. Example: view 800,
                    // content 1500: scrollY 600 gives 1400, still short, so downloadLayout stays;
                    // scrollY 700 gives exactly 1500, so scDownloadLayout appears.
                    if(scrollView.getHeight()<= scrollView.getChildAt(0).getMeasuredHeight()){
                        // The bars switch when height plus scrollY reaches the content height. The
                        // else branch shows the pinned bar and hides the inline one again.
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
        // Both text views share one click path, so the two bars open the same page.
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
     * Leaving just finishes; onOptionsItemSelected sends the toolbar's up arrow here as well.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow turned on in initViews; other items go to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * The analytics event is sent before the intent is built, so a click is counted even if no
     * activity can open the link.
     */
    private void openDownloadPage() {
        MobclickAgent.onEvent(this, "CLICK_MUSICSLIDESHOW_DOWNLOAD");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String mLanguage = DeviceInfo.getLanguageCode(this);
        // A "zh-CN" language code always takes the market link; other languages use the Play Store
        // web link pointed at the store app's AssetBrowserActivity when Google Play is installed,
        // and the market link otherwise.
        if (mLanguage.equals("zh-CN")) {
            intent.setData(Uri
                    .parse("market://details?id=com.example.tapslide"));
        } else {
            if (VideoEditorApplication.isGooglePlayInstalled()) {
                intent.setClassName("com.android.vending",
                        "com.android.vending.AssetBrowserActivity");
                intent.setData(Uri
                        .parse("https://play.google.com/store/apps/details?id=com.example.tapslide&referrer=utm_source%3Dvideoshow_tools"));
            } else {
                intent.setData(Uri
                        .parse("market://details?id=com.example.tapslide"));
            }
        }
        // The fallback page replaces the data; the store's class name goes, so any browser opens it.
        if (intent.resolveActivity(getPackageManager()) == null) { // 找不到可以打开的Activity
            intent.setComponent(null);
            intent.setData(Uri.parse(VideoEditorApplication.storeFallbackUrl));
        }
        // Should the fallback URL also have no handler, startActivity throws
        // ActivityNotFoundException, which this method does not catch.
        startActivity(intent);
    }

}
