/*
 * Home screen that opens the editor's features: onCreate sets up a full-screen window, inflates
 * its layout and attaches a click listener to each tile. Layout and view ids are looked up by name
 * at runtime through ModUtils rather than through generated constants. Most tiles start
 * EditorChooseActivityTab with the same "type" extra and a different mix of "load_type",
 * "bottom_show" and "editortype" strings. The other tiles open the camera, the studio list, the
 * market page or settings. The back key is redirected to the rating prompt.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.modutils.Common;
import com.modutils.ModUtils;
import com.rating.rateappv1.RateApp;

import wid.pub.Val;

public class TestActivity extends Activity{
	/**
	 * The tile views are assigned only in onCreate and are kept as fields, but nothing else in
	 * this class reads them.
	 */
	private LinearLayout llEditVideo;
	private LinearLayout llSlideShow;
	private LinearLayout ll_camera;
	private LinearLayout ll_compress;
	private LinearLayout ll_cut_and_merge;
	private LinearLayout ll_love_it;
	private LinearLayout ll_my_video;
	private LinearLayout ll_settings;
	private LinearLayout ll_trim_video;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The title-feature request and the fullscreen flag must both come before setContentView,
        // because Android rejects a window feature request once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Val.init runs before the layout is inflated.
        Val.init(this);
        setContentView(ModUtils.getIdLayout(this,"activity_home"));
        // findViewId resolves the id from the string name, so renaming a view in the layout needs
        // a matching change here, or the lookup fails and setOnClickListener will throw.
        llEditVideo = (LinearLayout) findViewById(ModUtils.findViewId(this,"btn_edit_video"));
        llEditVideo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TestActivity.this, EditorChooseActivityTab.class);
                // The video editor tile loads images and videos ("image/video") and shows the
                // bottom bar; the slideshow tile below differs only in loading "image" with
                // editortype "editor_photo".
                intent.putExtra("type", "input");
                intent.putExtra("load_type", "image/video");
                intent.putExtra("bottom_show", "true");
                intent.putExtra("editortype", "editor_video");
                startActivity(intent);
            }
        });

        llSlideShow = (LinearLayout) findViewById(ModUtils.findViewId(this,"ll_video_show"));
        llSlideShow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TestActivity.this, EditorChooseActivityTab.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type", "image");
                intent.putExtra("bottom_show", "true");
                intent.putExtra("editortype", "editor_photo");
                startActivity(intent);
            }
        });

        ll_camera = (LinearLayout) findViewById(ModUtils.findViewId(this,"ll_camera"));
        ll_camera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TestActivity.this, CameraActivity.class);
                // The explicit class picks the target, so this custom action is only carried along
                // in the intent for CameraActivity to read.
                intent.setAction("com.obsavel.videoeditor.intent.action.CAMERA");
                startActivity(intent);
            }
        });

        ll_compress = (LinearLayout) findViewById(ModUtils.findViewId(this,"ll_compress"));
        ll_compress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TestActivity.this, EditorChooseActivityTab.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type", "video");
                // Compress, cut-and-merge and trim all send "video" with bottom_show "false" and
                // differ only in editortype: "compress", "multi_trim" and "trim".
                intent.putExtra("bottom_show", "false");
                intent.putExtra("editortype", "compress");
                startActivity(intent);
          }
        });

        ll_cut_and_merge = (LinearLayout) findViewById(ModUtils.findViewId(this,"ll_cut_and_merge"));
        ll_cut_and_merge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TestActivity.this, EditorChooseActivityTab.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type", "video");
                intent.putExtra("bottom_show", "false");
                intent.putExtra("editortype", "multi_trim");
                startActivity(intent);
            }
        });

        ll_trim_video = (LinearLayout) findViewById(ModUtils.findViewId(this,"ll_trim_video"));
        ll_trim_video.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TestActivity.this, EditorChooseActivityTab.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type", "video");
                intent.putExtra("bottom_show", "false");
                intent.putExtra("editortype", "trim");
                startActivity(intent);
            }
        });
        ll_my_video = (LinearLayout) findViewById(ModUtils.findViewId(this,"ll_my_video"));
        ll_my_video.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The studio screen gets the same extras as the video editor tile except for
                // editortype "editor".
                intent.setClass(TestActivity.this, MyStudioActivity.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type", "image/video");
                intent.putExtra("bottom_show", "true");
                intent.putExtra("editortype", "editor");
                startActivity(intent);
            }
        });

        ll_love_it = (LinearLayout) findViewById(ModUtils.findViewId(this,"ll_love_it"));
        ll_love_it.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this app's own package name, so the market page that opens is the one for
                // this app.
                Common.goToMarket(TestActivity.this, getPackageName());
            }
        });

        ll_settings = (LinearLayout) findViewById(ModUtils.findViewId(this,"ll_settings"));
        // Settings uses a separate listener class that holds a reference to this activity in order
        // to start SettingActivity.
        ll_settings.setOnClickListener(new SettingsClickListener(this));
	}

	@Override
    public void onBackPressed() {
		// super.onBackPressed is not called, so the back key does not finish this screen here; it
		// only triggers the rating prompt.
		RateApp.startFiveStarRate(this);
    }
}
