/*
 * Full-screen popup that offers two ways to start a GIF edit, from a video or from photos. The
 * constructor inflates the layout, applies window settings and then registers the popup itself as
 * click listener on three views, so onClick routes every tap by view id. A tap on the content area
 * only closes the popup. Each button logs a Umeng event, starts EditorChooseActivityTab with
 * extras naming the source and editor type, then dismisses.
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

public class GifPopupWindow extends PopupWindow implements View.OnClickListener {
	private Context context;
	private View contentView;
	private View musicContentView;
	private LinearLayout newMusicButton;
	private LinearLayout viewMusicButton;

	/**
	 * initViews must come before setContentView and bindClickListeners, since both use the fields
	 * it fills.
	 */
	public GifPopupWindow(Context context) {
		super(context);
		this.context = context;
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
		// An empty BitmapDrawable gives the window a non-null, transparent background.
		setBackgroundDrawable(new BitmapDrawable(context.getResources(),(Bitmap) null));
		//设置监听
		bindClickListeners();
	}

	private void initViews() {
		contentView = LayoutInflater.from(context).inflate(R.layout.pop_app_main_gif, null);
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
			if (isShowing()) {
				dismiss();
			}
			break;
		case R.id.btn_music_new:
			//gif 视频导入
			MobclickAgent.onEvent(context, "GIF_FROM_VIDEO_CLICK");
			intent = new Intent();
			intent.setClass(context, EditorChooseActivityTab.class);
			// Extras are all strings, including bottom_show as "false" rather than a boolean; the
			// photo branch differs only in load_type, bottom_show and editortype.
			intent.putExtra("type", "input");
			intent.putExtra("load_type", "video");
			intent.putExtra("bottom_show", "false");
			intent.putExtra("editortype","gif_video");
			context.startActivity(intent);
			dismiss();
			break;
		case R.id.btn_music_view:
			//gif 图片导入
			MobclickAgent.onEvent(context, "GIF_FROM_PHOTO_CLICK");
			intent = new Intent();
			intent.setClass(context, EditorChooseActivityTab.class);
			intent.putExtra("type", "input");
			intent.putExtra("load_type", "image");
			intent.putExtra("bottom_show", "true");
			intent.putExtra("editortype","gif_photo");
			context.startActivity(intent);
			
			dismiss();
			break;
		}
	}

}
