package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.ixtedex.video.service.AudioClipService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.obsavel.videoeditor.EditorEngine;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.EffectAdapter2;
import com.obsavel.videoeditor.manager.EditorSizeConfig;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadListener;
import com.obsavel.videoeditor.tool.GuidePopup;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.MSeekbarNew;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.view.HorizontalListView;
import hl.productor.player.PreviewPlayer;
import java.util.ArrayList;
import java.util.List;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;

public class EditorActivity extends BaseActivity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener, MaterialDownloadListener {
	public static int screenWidth;
	public static int screenHeight;
	public static Context appContext;
	public static int[] labelResIds = {R.string.music_preload_loacal, R.string.effectnone};
	public static Intent resultIntent = null;
	private int lastMode;
	private RelativeLayout bottomBar;
	private RadioGroup mModeGroup;
	private ImageView mPreviewImage;
	private RelativeLayout bottomLayout;
	private LinearLayout mToolContainer;
	private RelativeLayout playerContainer;
	private HorizontalListView filterListView;
	private EffectAdapter2 filterAdapter;
	private HorizontalListView advanceList;
	private String loadType;
	private RelativeLayout bottomLayout2;
	private MSeekbarNew seekBar;
	private TextView curTimeText;
	private TextView mTotalTimeText;
	private Button playButton;
	private Button watermarkButton;
	private Button mSaveButton;
	private Button cornerButton;
	private boolean isActivityLaunching;
	private Handler uiHandler;
	private HorizontalListView effectListView;
	private Button batchEditButton;
	private boolean mIsFxMode;
	private boolean isSeeking;
	private HorizontalListView mStickerList;
	private RelativeLayout durationContainer;
	private Toolbar mToolbar;
	private RadioButton firstTabButton;
	private RadioButton mRadioCrop;
	private RadioButton mRadioRotate;
	private RadioButton editRadio;
	int glWidth;
	int glHeight;
	private AudioClipService audioClipService;
	private int mSelectedIndex;
	private PreviewPlayer player;
	private int mProgressIndex;
	private EditorEngine editorEngine;
	private MediaDatabase mediaDatabase;
	private boolean active;
	private boolean fullscreenLocked;
	Dialog loadingDialog2;
	private int chooseMode;
	private boolean optionsMenuReady;
	private int clickCount;
	private UMShareListener shareListener;
	float playbackTime;
	float playbackSpeed;
	final Handler uiHandler2;
	boolean firstFocusPending;
	private boolean autoPlayPending;
	private boolean toolboxSwitchPending;
	int cachedValue;
	int cachedPosition;
	boolean cachedFlag;
	boolean pendingRefresh;

	// event types 6 to 9 refresh the editor
	private class EditorEventListener implements EventListener {
		@Override
		public void onEvent(EventMessage message) {
			// Only types 6 to 9 trigger a refresh; every other type is ignored.
			switch (message.getType()) {
			case 6:
			case 7:
			case 8:
			case 9:
				EditorActivity.this.refreshEditor();
				break;
			default:
				break;
			}
		}
	}

	public void initView() {
		LogUtil.debug("TimeTag", "EditorActivity.init() begin");
		getTransparencyBitmap();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// These are static, so whatever reads them sees the values of the most recently
		// initialised instance.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		mToolbar = (Toolbar)this.findViewById( R.id.toolbar);
		mToolbar.setTitle(getResources().getText(R.string.editor));
		this.setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationIcon(
						R.drawable.ic_back_white
				);
				
		// The menu is built twice: now with optionsMenuReady false, and again 2 s later with it
		// true.
		optionsMenuReady=false;
		// 右上角三个点按钮
		invalidateOptionsMenu();
		uiHandler.postDelayed(new Runnable() {
			public void run() {
				optionsMenuReady=true;
				// 右上角三个点按钮
				invalidateOptionsMenu();
			}
		}, 2000L);

		bottomLayout = (RelativeLayout) findViewById(R.id.fm_float_container);
		mToolContainer = (LinearLayout)findViewById(R.id.editor_toolbox_container);
        effectListView = (HorizontalListView) this.findViewById(R.id.ln_editor_theme);
		filterListView = (HorizontalListView) this.findViewById(R.id.ln_editor_fx);
		mStickerList = (HorizontalListView) this.findViewById(R.id.ln_editor_music);
		advanceList = (HorizontalListView) this.findViewById(R.id.ln_editor_advance);
		durationContainer=(RelativeLayout)findViewById(R.id.ln_editor_duration);

		initEditorLists();
		effectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onThemeItemClick(parent, view, position, id);
			}
		});



		// 传统滤镜列表
		filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
				// Filter taps are ignored until a player exists and while fullscreen is locked.
				if (player == null || fullscreenLocked) {
					return;
				}
				filterAdapter.setSelectedIndex(index);
				MobclickAgent.onEvent(EditorActivity.this,EditorSizeConfig.getEventId(EditorSizeConfig.getFilterKey(index), 3));

				applyFilterMode(index, EditorSizeConfig.FxOperation.SET_ALL_SELECT_VALUES, false, true);
			}
		});

		// 音乐列表
		mStickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
                onMusicItemClick(arg0, arg1, index, arg3);
			}
		});
		// 高级列表
		advanceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                onToolboxItemClick(arg0, arg1, index, arg3);

			}
		});

		mPreviewImage = (ImageView) findViewById(R.id.editor_nav_indicator);
		DisplayMetrics outMetrics = getResources().getDisplayMetrics();
		// The indicator is a quarter of the screen wide, one slot per toolbox tab. For example,
		// 1080 px gives 270 px.
		int width = outMetrics.widthPixels / 4;
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mPreviewImage
				.getLayoutParams();
		layoutParams.width = width;
		mPreviewImage.setLayoutParams(layoutParams);

		mModeGroup = (RadioGroup) findViewById(R.id.toolbox_group);
		firstTabButton = (RadioButton) findViewById(R.id.toolbox_theme);
		mRadioCrop = (RadioButton) findViewById(R.id.toolbox_preset_time);
		mRadioRotate = (RadioButton) findViewById(R.id.toolbox_preset_music);
		editRadio = (RadioButton) findViewById(R.id.toolbox_edit);
		// The active tab text uses theme_color and the rest use toolbox_edit_text_color. Each
		// branch below resets all four, so only one tab is ever highlighted.
		mRadioCrop.setTextColor(appContext.getResources().getColor(R.color.toolbox_edit_text_color));
		mRadioRotate.setTextColor(appContext.getResources().getColor(R.color.toolbox_edit_text_color));
		firstTabButton.setTextColor(appContext.getResources().getColor(R.color.theme_color));
		editRadio.setTextColor(appContext.getResources().getColor(R.color.toolbox_edit_text_color));

		mRadioCrop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This click handler runs in addition to the group listener below. For videos it
				// opens the clip editor; for pictures it only logs, and the panel comes from the
				// group listener.
				if (player == null) {
					return;
				}
				if (player.isPlaying()) {
					setPlayState(player.isPlaying(), true);
				}
				if(!mediaDatabase.hasPicture()){
					MobclickAgent.onEvent(appContext, "CLICK_EDITOR_SCREEN_DURATION_VIDEO");
					openClipEditor();
					return;
				}
				MobclickAgent.onEvent(appContext, "CLICK_EDITOR_SCREEN_DURATION_PICTRUE");
			}
		});
		//toolbox事件监听
		mModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any tab change, including a re-entrant one, clears the pending toolbox switch.
				toolboxSwitchPending = false;
				int state=0;
				switch (checkedId) {
				case R.id.toolbox_preset_time:
					state=-1;
					// Returning here skips the chooseMode update below, so the previous mode stays
					// recorded.
					if (player == null) {
						return;
					}
					if (player.isPlaying()) {
						setPlayState(player.isPlaying(), true);
					}

					// 本地图片
					if(mediaDatabase.hasPicture()){
						MobclickAgent.onEvent(appContext, "CLICK_EDITOR_SCREEN_DURATION_PICTRUE");
						firstTabButton.setTextColor(appContext.getResources().getColor(R.color.toolbox_edit_text_color));
						mRadioCrop.setTextColor(appContext.getResources().getColor(R.color.theme_color));
						mRadioRotate.setTextColor(appContext.getResources().getColor(R.color.toolbox_edit_text_color));
						editRadio.setTextColor(appContext.getResources().getColor(R.color.toolbox_edit_text_color));
						showBottomPanel(5,true);
						state=1;
					}
					//本地视频
					else{
						// chooseMode holds the last tab (-1 or 0 theme, 2 music, 3 edit). For
						// videos the time tab opens no panel, so the group is switched back to the
						// tab that was showing.
						switch(chooseMode){
						case -1:
						case 0:
							firstTabButton.setChecked(true);
							break;
						case 2:
							mRadioRotate.setChecked(true);
							break;
						case 3:
							editRadio.setChecked(true);
							break;
						default:
							break;
						}
					}
					MobclickAgent.onEvent(appContext, "CLICK_EDITOR_SCREEN_DURATION");
					break;
				case R.id.toolbox_theme:
					firstTabButton.setTextColor(appContext.getResources().getColor(R.color.theme_color));
					mRadioCrop.setTextColor(appContext.getResources().getColor(R.color.toolbox_edit_text_color));
					mRadioRotate.setTextColor(appContext.getResources().getColor(R.color.toolbox_edit_text_color));
					editRadio.setTextColor(appContext.getResources().getColor(R.color.toolbox_edit_text_color));
					showBottomPanel(0, true);
					MobclickAgent.onEvent(appContext, "CLICK_EDITOR_SCREEN_THEME");
					break;
				case R.id.toolbox_preset_music:
					state=2;
					firstTabButton.setTextColor(appContext.getResources().getColor(R.color.toolbox_edit_text_color));
					mRadioCrop.setTextColor(appContext.getResources().getColor(R.color.toolbox_edit_text_color));
					mRadioRotate.setTextColor(appContext.getResources().getColor(R.color.theme_color));
					editRadio.setTextColor(appContext.getResources().getColor(R.color.toolbox_edit_text_color));
					showBottomPanel(2,true);
					break;
				case R.id.toolbox_edit:
					state=3;
					firstTabButton.setTextColor(appContext.getResources().getColor(R.color.toolbox_edit_text_color));
					mRadioCrop.setTextColor(appContext.getResources().getColor(R.color.toolbox_edit_text_color));
					mRadioRotate.setTextColor(appContext.getResources().getColor(R.color.toolbox_edit_text_color));
					editRadio.setTextColor(appContext.getResources().getColor(R.color.theme_color));
					showBottomPanel(3,true);
					MobclickAgent.onEvent(appContext, "CLICK_EDITOR_SCREEN_ADVACNE");
					break;
				default:
					break;
				}
				// For the time tab with videos, state is still -1 here. The setChecked calls above
				// re-enter this listener for the restored tab before this line runs. -1 also
				// leaves the indicator where it is.
				chooseMode=state;
				if(state==-1){
					return;
				}
				// The animation runs from mSelectedIndex, which holds the previous tab's left edge
				// in pixels, not an index, to the left edge of child number state. Because
				// fill-after keeps the indicator in place, the start must be that stored pixel
				// value, which is then updated just below.
				TranslateAnimation animation = new TranslateAnimation(mSelectedIndex,
						mModeGroup.getChildAt(state).getLeft(), 0.0f, 0.0f);
				animation.setInterpolator(new AccelerateDecelerateInterpolator());
				animation.setDuration(getResources().getInteger(R.integer.slider_anim_duration));
				animation.setFillAfter(true);
				mPreviewImage.startAnimation(animation);
				mSelectedIndex = mModeGroup.getChildAt(state).getLeft();
			}
		});

		playerContainer = (RelativeLayout)findViewById(R.id.rl_fx_openglview);
		firstFocusPending = true;
		bottomBar = (RelativeLayout) findViewById(R.id.fm_editor);

		// The preview area is as tall as the screen is wide, giving a square, for example 1080 x
		// 1080 on a 1080 px wide screen.
		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				screenWidth);
		bottomBar.setLayoutParams(bottomParams);
		bottomBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the preview pauses only while playing. The play button is shown but
				// stays disabled for delay_response_time, so the same tap burst cannot resume
				// playback at once.
				if (player != null && player.isPlaying()) {
					playButton.setVisibility(View.VISIBLE);
					playButton.setEnabled(false);
					uiHandler2.postDelayed(new Runnable() {

						@Override
						public void run() {
							playButton.setEnabled(true);
						}
					}, getResources().getInteger(R.integer.delay_response_time));
					setPlayState(player.isPlaying(), true);
				}
			}
		});

		bottomLayout2 = (RelativeLayout) findViewById(R.id.rl_seekbar);
		curTimeText = (TextView) findViewById(R.id.tx_bar_1);
		mTotalTimeText = (TextView) findViewById(R.id.tx_bar_2);
		seekBar = (MSeekbarNew) findViewById(R.id.editor_seekbar);
		seekBar.setTouchable(true);
		seekBar.setProgress(0.0f);
		seekBar.setmOnSeekBarChangeListener(new MSeekbarNew.OnSeekChangeListener() {


			@Override
			public void onSeekChanged(float value) {

				LogUtil.debug("dev", "OnSeekBarChange value=" + value);
				// Drag and release both go through uiHandler2 as what 5, with the time in obj as a
				// Float. Bundle "state" 2 marks a drag update and 1 the release, so the handler
				// sees them in arrival order.
				Message msg = new Message();
				msg.what = 5;
				Bundle bundle = new Bundle();
				bundle.putInt("state", 2);
				msg.setData(bundle);
				msg.obj = value;
				uiHandler2.sendMessage(msg);

			}

			@Override
			public void onSeekStart(float fromTime) {

				if (player != null) {
					isSeeking = true;
					if (player.isPlaying()) {
						// mIsFxMode is set only when playback was running at drag start; seeking
						// while paused leaves it unchanged.
						mIsFxMode=true;
						player.pause();
						player.stopPreview();
						pauseAllServices();
					}
				}
			}

			@Override
			public void onSeekEnd(float value) {

				Message msg = new Message();
				msg.what = 5;
				Bundle bundle = new Bundle();
				bundle.putInt("state", 1);
				msg.setData(bundle);
				msg.obj = value;
				uiHandler2.sendMessage(msg);
			}
		});


		mSaveButton = (Button) findViewById(R.id.bt_video_sound_mute);
		mSaveButton.setVisibility(View.INVISIBLE);
		cornerButton = (Button) findViewById(R.id.bt_video_fullscreen);
		cornerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player != null) {
					if(fullscreenLocked){
						// While locked, taps are only counted. With clickCount starting at 0, taps
						// one to three raise it to 3, the fourth tap clears the lock, and only the
						// fifth opens the preview.
						if(clickCount>2){
							fullscreenLocked=false;
						}
						clickCount++;
						return;
					}else{
						clickCount=0;
					}
					MobclickAgent.onEvent(appContext, "EDITOR_ACTIVITY_CLICK_FULLSCREEN_BUTTON");
					isActivityLaunching=true;
					Intent playIntent = new Intent(EditorActivity.this, EditorPreviewActivity.class);
					// Render time is read once, so the time and the clip index passed to the
					// preview describe the same frame.
					float currentRenderTime = player.getRenderTime();
					playIntent.putExtra("editorRenderTime", currentRenderTime);
					playIntent.putExtra("editorClipIndex", editorEngine.getClipIndex(currentRenderTime));
					playIntent.putExtra ("serializableImgData", mediaDatabase);
					playIntent.putExtra("glWidthEditor", glWidth);
					playIntent.putExtra("glHeightEditor", glHeight);
					if (player != null) {
						playIntent.putExtra("isPlaying",player.isPlaying());
					} else {
						playIntent.putExtra("isPlaying",false);
					}
					EditorActivity.this.startActivityForResult(
							playIntent, 15);
				}

			}
		});
		
		batchEditButton = (Button) findViewById(R.id.bt_time_batch_editor);
		// loadType may be null; only "image" attaches the batch duration listener.
		if(loadType != null&&loadType.equals("image")) {
			batchEditButton.setVisibility(View.VISIBLE);
			batchEditButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (player != null) {
						MobclickAgent.onEvent(appContext, "EDITOR_ACTIVITY_CLICK_TIME_BATCH_EDITOR");
						if (player.isPlaying()) {
							setPlayState(player.isPlaying(), true);
						}
						showDurationBatchDialog();
					}
				}
			});
		}
		batchEditButton.setVisibility(View.GONE);
		
		mSaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player != null) {
					MobclickAgent.onEvent(appContext, "CLICK_EDITOR_SCREEN_CANCEL_SOUND");
					// The button stays disabled for 1 s so a quick second tap cannot toggle again
					// while the background update is still running.
					mSaveButton.setEnabled(false);
					mSaveButton.postDelayed(new Runnable() {
						@Override
						public void run() {
							mSaveButton.setEnabled(true);
						}
					}, 1000L);
					// The guide shows only when muting from the unselected state and the
					// preference allows it. The delayed check on isFinishing and active avoids
					// showing a popup over an activity that has gone away.
					if (!mSaveButton.isSelected()&&PreferenceUtil.shouldShowMuteGuide(EditorActivity.this)) {
						uiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!isFinishing() && active) {
									GuidePopup.show(
											EditorActivity.this,
											mSaveButton,
											R.string.click_to_video_mute,
											0, 10,
											3);
								}
							}
						}, getResources().getInteger(R.integer.popup_delay_time));
					}
					if (player.isPlaying()) {
						player.pause();
						player.stopPreview();
						pauseAllServices();
					}
					// Playback is stopped and rewound to 0 before the sound entries change, so the
					// engine never renders with a half-updated list.
					player.setRenderTime(0.0f);
					player.updateFrame();
					ArrayList<SoundEntity> mSoundList = mediaDatabase.getSoundList();
					if (mSoundList != null && mSoundList.size() > 0) {
						// Before sounds are zeroed, the first entry's nonzero value is kept in
						// mProgressIndex, so a second tap can restore it to every entry. For
						// example, 50 becomes 0 for all, and the next tap sets all back to 50.
						int start = mSoundList.get(0).musicset_video;
						if (start != 0) {
							mProgressIndex = start;
						}
						for (int i = 0; i < mSoundList.size(); i++) {
							SoundEntity sound = mSoundList.get(i);
							if (!mSaveButton.isSelected()) {
								sound.musicset_video = 0;
							} else {
								sound.musicset_video = mProgressIndex;
							}
						}
					}
					List<SoundEntity> voiceList = mediaDatabase.getVoiceList();
					if (voiceList != null && voiceList.size() > 0) {
						// The voice list shares mProgressIndex with the sound list, so if both
						// first entries are nonzero, the voice value is the one restored.
						int start = voiceList.get(0).musicset_video;
						if (start != 0) {
							mProgressIndex = start;
						}
						for (int i = 0; i < voiceList.size(); i++) {
							SoundEntity sound = voiceList.get(i);
							if (!mSaveButton.isSelected()) {
								sound.musicset_video = 0;
							} else {
								sound.musicset_video = mProgressIndex;
							}
						}
					}
					updateToggleState(!mSaveButton.isSelected(), true);
					// The engine update runs off the UI thread. Play state is applied in
					// onPostExecute, only after the new sound list is in place.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... unused) {
							//update sound entity
							editorEngine.updateSoundList(mediaDatabase);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							setPlayState(player.isPlaying(), false);
						}
					}.execute();

				}
			}
		});
		playButton = (Button) findViewById(R.id.bt_video_play);
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (player != null) {
					// A manual play tap cancels any pending automatic play or tab switch before
					// toggling.
					autoPlayPending = false;
					toolboxSwitchPending = false;
					playButton.setVisibility(View.GONE);
					playButton.setEnabled(false);
					setPlayState(player.isPlaying(), true);
					uiHandler2.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							playButton.setEnabled(true);
						}
					}, getResources().getInteger(R.integer.delay_response_time));
				}
			}
		});
		watermarkButton = (Button) findViewById(R.id.bt_watermark);
		if(VideoEditorApplication.isChinaVersion()){
			watermarkButton.setBackgroundResource(R.drawable.watermark_3d_btn_cn);
		}else{
			watermarkButton.setBackgroundResource(R.drawable.watermark_3d_btn);	
		}
		
		watermarkButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (VideoEditorApplication.isChinaVersion()) {
					MobclickAgent.onEvent(appContext, "WATERMARK_CLICK_IN_EDITORACTIVITY_CN");
				} else {
					MobclickAgent.onEvent(appContext, "WATERMARK_CLICK_IN_EDITORACTIVITY");
				}
				if (player != null) {
					if(player.isPlaying()){
						playButton.setVisibility(View.VISIBLE);
						startPlayback();
						pauseAllServices();
					}
					View.OnClickListener clickListener=new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(appContext, "WEIXIN_CIRCLE_SHARE_CLICK_IN_EDITORACTIVITY");
							Bitmap imageIcon=BitmapFactory.decodeResource(getResources(),R.drawable.ic_umeng_share_app_icon);
							UMImage image = new UMImage(EditorActivity.this, imageIcon);
							new ShareAction((Activity) appContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
								.withMedia(image).withTitle(getString(R.string.share_to_weixin_circle_title))
								.withText(getString(R.string.share_to_weixin_circle_title))
								.withTargetUrl("http://share.example/share/page.html").share();
						}
					};
					// The watermark dialog is created on the first tap and reused afterwards.
					if(loadingDialog2==null){
						loadingDialog2 = DialogUtil.createWatermarkDialog(appContext, clickListener,
								-1000002);
					}
					if (DialogUtil.adShown) {
						MobclickAgent.onEvent(appContext,
								"WATERMARK_CLICK_IN_EDITORACTIVITY_SHOW_AD");
					}
					Dialog dialog = loadingDialog2;
				}
			}
		});
		initVolumeControls();
		LogUtil.debug("TimeTag", "EditorActivity.init() end");
	}
}
