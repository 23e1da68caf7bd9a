/*
 * Full-screen popup offering two audio actions: converting a video to MP3 or opening the list of
 * MP3s. The constructor inflates the layout, sets window options and registers the popup as click
 * listener on three views, and onClick dispatches by view id. The content area only closes the
 * popup. The convert button logs two Umeng events and starts EditorChooseActivityTab for video
 * input with editortype "mp3". The list button logs one event and starts MyNewMp3Activity. Both
 * buttons then dismiss.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.gallery.slideshows.music.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.MyNewMp3Activity;

public class Mp3PopupWindow extends PopupWindow implements View.OnClickListener{
	private Context context;
	private View contentView;
	private View musicContentView;
	private LinearLayout newMusicButton;
	private LinearLayout viewMusicButton;

	public Mp3PopupWindow(Context context) {
		super(context);
		this.context = context;
		// Runs before setContentView and bindClickListeners, which both rely on the views it
		// finds.
		initViews();
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setTouchable(true);
		setOutsideTouchable(true);
		setFocusable(true);
		getContentView().setFocusableInTouchMode(true);
		getContentView().setFocusable(true);
		setClippingEnabled(false);
		setBackgroundDrawable(new BitmapDrawable(context.getResources(),(Bitmap) null));
		//设置监听
		bindClickListeners();
	}

	private void initViews() {
		contentView = LayoutInflater.from(context).inflate(R.layout.pop_app_main_music, null);
		musicContentView = contentView.findViewById(R.id.view_content_music);
		newMusicButton = (LinearLayout) contentView.findViewById(R.id.btn_music_new);
		viewMusicButton = (LinearLayout) contentView.findViewById(R.id.btn_music_view);
	}
	private void bindClickListeners() {
		musicContentView.setOnClickListener(this);
		newMusicButton.setOnClickListener(this);
		viewMusicButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.view_content_music:
			// Dismisses only while showing, so a repeated tap does nothing.
			if (isShowing()) {
				dismiss();
			}
			break;
		case R.id.btn_music_new:

			MobclickAgent.onEvent(context, "UBA_HOMEPAGE_CLICK_VIDEO2MP3");
			MobclickAgent.onEvent(context, "CLICK_MAINMENU_VIDEO_CONVERT_TO_MP3");
			intent = new Intent();
			intent.setClass(context, EditorChooseActivityTab.class);
			intent.putExtra("type", "input");
			intent.putExtra("load_type", "video");
			intent.putExtra("bottom_show", "false");
			intent.putExtra("editortype", "mp3");
			context.startActivity(intent);
			dismiss();
			break;
		case R.id.btn_music_view:
			MobclickAgent.onEvent(context, "CLICK_MAINMENU_VIDEO_CONVERT_TO_MP3_LIST");
			// Starts the list screen with no extras, unlike the editor launch above.
			intent = new Intent(context, MyNewMp3Activity.class);
			context.startActivity(intent);
			dismiss();
			break;
		}
	}

}
