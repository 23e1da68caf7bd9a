/*
 * Lets the user add voice-over to an edited project: it records from the microphone at the
 * timeline cursor, inserts audio files picked in another screen, moves or retimes each voice
 * track, and sets the mix between video sound and voice. The MediaDatabase arrives in the intent
 * and is shared by the timeline view, the EditorEngine and the bound VoiceClipService, which plays
 * voice tracks in step with the PreviewPlayer. Player events, the recording thread's ticks and UI
 * actions all meet in PreviewHandler as numbered messages. recordState gates editing while a
 * recording runs. On exit the database is returned with result code 6, or the voice list is put
 * back to its opening state if the user does not save.
 */
package com.obsavel.videoeditor.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.ixtedex.video.service.VoiceClipService;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.EditorEngine;
import com.obsavel.videoeditor.manager.EditorSizeConfig;
import com.obsavel.videoeditor.entity.ClipItem;
import com.obsavel.videoeditor.tool.VoiceTimelineView;
import com.obsavel.videoeditor.tool.GuidePopup;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.RecordPathUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.AnalyticsUtil;
import com.obsavel.videoeditor.util.ClipUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.PermissionUtil;

import hl.productor.fxlib.FxConfig;
import hl.productor.fxlib.MediaType;
import hl.productor.player.PreviewPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;
import org.xvideo.videoeditor.database.VideoEditData;

public class ConfigVoiceActivity extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener, VoiceTimelineView.OnTimelineListener {

	private RelativeLayout glViewContainer;
	private PreviewPlayer previewPlayer;
	/**
	 * Measured size of the preview view, reported back to the caller in exitEditor; static, so the
	 * values left by an earlier instance become the fallbacks read in onCreate.
	 */
	private static int glViewWidth;
	private static int glViewHeight;
	/**
	 * Preview size passed in by the calling editor; setupPreviewEngine sizes both the GL view and
	 * the common preview frame from these.
	 */
	public static int editorGlWidth = 0;
	public static int editorGlHeight = 0;

	private VoiceTimelineView timelineView;
	private Toolbar toolbar;
	private FrameLayout previewContainer;
	private FrameLayout commonPreviewContainer;
	private Button playButton;// 播放
	private Button muteButton;// 记录原声状态
	private TextView totalLengthText;// 长度显示
	private TextView seekTimeText;// 拖动时显示时间
	private ImageButton addMusicButton;
	private ImageButton deleteMusicButton;
	private Button addAudioButton;

	private SeekBar volumeSeekBar;
	private TextView videoVolumeText;
	private ImageView musicVolumeIcon;
	private TextView musicVolumeText;
	private LinearLayout volumeSeekLayout;

	private Button durationSelectionButton;// 持续时间选择
	/**
	 * 存储最后编辑的音效配置
	 */
	private SoundEntity currentSound;
	/**
	 * Built in setupPreviewEngine after the player exists; PreviewHandler ignores every message
	 * while this or previewPlayer is still null.
	 */
	private EditorEngine clipManager;

	/**
	 * Main-thread handler that the PreviewPlayer, the EditorEngine, the recording thread and the
	 * UI all post to; see PreviewHandler for the message codes.
	 */
	private Handler previewHandler;
	/**
	 * Handed to the timeline view, which sends message 10 to have itself redrawn on the main
	 * thread.
	 */
	private Handler timelineHandler;

	public static int screenWidth;
	public static int screenHeight;

	/**
	 * 录制相关
	 */
	public static boolean isRecordEnabled = true;
	// 配音显示相关
	/**
	 * 视频总时长（毫秒）
	 */
	private int videoMsecDuration;

	/**
	 * 记录初始可编辑配音
	 */
	private ArrayList<SoundEntity> backupVoiceList;

	private final String TAG = "ConfigVoiceActivity";
	/**
	 * Last non-zero video volume seen by the mute button, restored to every sound when the button
	 * is toggled back.
	 */
	private int savedMusicVolume = 0;

	// 录音服务
	private VoiceClipService voiceService = null;

	// 录制状态描述，录制中不允许编辑配音
	private final int STATE_IDLE = 2457;
	private final int STATE_RECORDING = 2458;
	private final int STATE_RECORD_DONE = 2459;
	/**
	 * Volatile because the recording thread polls it in its loop while the main thread changes it.
	 * The three state values also serve as message codes in PreviewHandler, so they must stay
	 * clear of the player's codes (0, 3, 8, 13, 26, 34, 44).
	 */
	private volatile int recordState = STATE_IDLE;
	private MediaDatabase mediaDatabase;

	/**
	 * Milliseconds of timeline recorded so far; the recording thread starts it at the cursor
	 * position and adds recordIntervalMs per tick.
	 */
	private int recordTime;// 录制时长
	/**
	 * Used both as the thread's sleep between ticks and as the step the timeline cursor moves on
	 * each STATE_RECORDING message, so the two stay in step.
	 */
	private int recordIntervalMs = 100;// 录制时间刻度
	/**
	 * Wall-clock start of the recording; STATE_RECORD_DONE passes now minus this to saveRecording
	 * as the recorded length.
	 */
	private long recordStartTime = 0;
	/**
	 * Timeline position where recording began; used to put the cursor back when a take is too
	 * short to keep.
	 */
	private int recordStartMsec;// 开始录制时间点
	private boolean isVideoMuted = false;

	/**
	 * Starts at -1 so the first time update counts as a clip change; the bounds check in
	 * PreviewHandler then skips the type comparison for that first change.
	 */
	int lastClipIndex = -1;
	private float editorRenderTime = 0;
	private int editorClipIndex = 0;
	public boolean isVolumeUpdatePending = false;
	private int popupDelayTime = 0;
	/* 是否是第一次更新 */
	private boolean isFirstPreviewUpdate = true;
	private boolean isRecording;
	private boolean isConfigLocked = false;

	int lastRenderMsec = 0;
	int touchDownX = 0;
	int touchDownY = 0;
	int touchUpX = 0;
	int touchUpY = 0;
	float glViewOffsetY = 0;
	private float lastTouchX = 0;
	int touchedIndex = -1;
	private boolean isTouching = false;
	/**
	 * Request code for the RECORD_AUDIO prompt; matched in onRequestPermissionsResult.
	 */
	final int REQUEST_CODE_RECORDER = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conf_voice);

		Intent intent = getIntent();
		// The project must be present in the intent; many later steps dereference mediaDatabase
		// without a null check.
		mediaDatabase = (MediaDatabase) intent
				.getSerializableExtra("serializableImgData");

		// Falls back to the static sizes left by a previous instance when the caller sends no
		// size.
		editorGlWidth = intent.getIntExtra("glWidthEditor", glViewWidth);
		editorGlHeight = intent.getIntExtra("glHeightEditor", glViewHeight);
		editorRenderTime = intent.getFloatExtra("editorRenderTime", 0);
		editorClipIndex = intent.getIntExtra("editorClipIndex", 0);
		// The voice list as it was on entry, built with ClipUtil.copySoundList; exitEditor puts it
		// back when the user leaves without saving.
		backupVoiceList = new ArrayList<SoundEntity>();
		if (mediaDatabase.getVoiceList() != null) {
			backupVoiceList.addAll(ClipUtil.copySoundList(mediaDatabase.getVoiceList()));
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// initViews sizes the preview container from screenWidth, so the display metrics must be
		// read first.
		initViews();// 初始化控件

		// 录音状态的处理回调
		initTimelineHandler();

		 removeShortVoices();

		// Delay before the "record too short" popup is shown; read from resources.
		popupDelayTime = getResources().getInteger(R.integer.popup_delay_time);
	}

	/**
	 * Redraws the timeline whenever the view posts message 10 to this handler.
	 */
	private void initTimelineHandler() {
		timelineHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 10:
					timelineView.invalidate();
					break;
				}
			}
		};
	}

	/**
	 * Drops voice tracks whose end is not after their start or whose duration is under 1000 ms. It
	 * walks the list backwards so a removal does not shift the next unchecked item into an index
	 * already passed. Example: entries start 2000/end 2000 and duration 800 are both removed;
	 * start 0/end 5000 with duration 5000 is kept.
	 */
	private void removeShortVoices() {
		if (mediaDatabase != null) {
			ArrayList<SoundEntity> arrayList = mediaDatabase.getVoiceList();
			if (arrayList != null) {
				for (int i = arrayList.size() - 1; i >= 0; i--) {
					SoundEntity sound = arrayList.get(i);
					if (sound.gVideoEndTime <= sound.gVideoStartTime
							|| sound.duration < 1000) {
						arrayList.remove(i);
					}
				}
			}
		}
	}

	// 停止录制
	private void stopRecordGesture() {
		// Returns the player to the mode and playback sync used outside recording; startRecord
		// switches them on entry.
		previewPlayer.setRenderMode(4);
		previewPlayer.setPlaybackSync(true);
		// Unmuting is posted to the main thread because this can also be reached from the click
		// listener while the mute runnable from startRecord is still queued.
		previewHandler.post(new Runnable() {

			@Override
			public void run() {
				if (isVideoMuted) {
					isVideoMuted = false;
					previewPlayer.pause();
					playButton.setVisibility(View.VISIBLE);
					LogUtil.debug("setVideoVol",
							"ConfigVoiceActivity.setOnTouchListener ACTION_UP mute:false");
					previewPlayer.setVideoMute(false, true);
				}
			}
		});
		// Holds the same lock as the recording thread and the STATE_RECORDING handler, so
		// whichever reaches the end first sends the single STATE_RECORD_DONE message.
		synchronized (ConfigVoiceActivity.this) {
			if (recordState == STATE_RECORDING) {
				LogUtil.debug(TAG,
						"ConfigVoiceActivity.setOnTouchListener RECORD_DONE---111");
				recordState = STATE_RECORD_DONE;
				previewHandler.sendEmptyMessage(STATE_RECORD_DONE);
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		previewContainer = (FrameLayout) findViewById(R.id.conf_preview_container);
		// Height is the screen width, so the preview area is a square as wide as the screen.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, screenWidth);
		previewContainer.setLayoutParams(layoutParams);
		playButton = (Button) findViewById(R.id.conf_btn_preview);
		commonPreviewContainer = (FrameLayout) findViewById(R.id.fl_preview_container_common);
		muteButton = (Button) findViewById(R.id.bt_video_sound_mute);

		totalLengthText = (TextView) findViewById(R.id.conf_text_length);
		seekTimeText = (TextView) findViewById(R.id.conf_text_seek);
		timelineView = (VoiceTimelineView) findViewById(R.id.conf_timeline_view);
		addMusicButton = (ImageButton) findViewById(R.id.conf_add_music);
		deleteMusicButton = (ImageButton) findViewById(R.id.conf_del_music);
		addAudioButton = (Button) findViewById(R.id.conf_add_audio);
		glViewContainer = (RelativeLayout) findViewById(R.id.conf_rl_fx_openglview);
		volumeSeekLayout = (LinearLayout) findViewById(R.id.conf_ln_seek_volume);
		videoVolumeText = (TextView) findViewById(R.id.conf_volume_video);
		musicVolumeIcon = (ImageView) findViewById(R.id.conf_volume_music_label);
		musicVolumeText = (TextView) findViewById(R.id.conf_volume_music);
		musicVolumeIcon.setImageResource(R.drawable.ic_sound_volumn);

		volumeSeekBar = (SeekBar) findViewById(R.id.conf_volume_seek);

		ViewClickListener viewClickListener = new ViewClickListener();
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getText(R.string.toolbox_sound));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.ic_cross_white);
		previewContainer.setOnClickListener(viewClickListener);
		playButton.setOnClickListener(viewClickListener);
		deleteMusicButton.setOnClickListener(viewClickListener);
		addAudioButton.setOnClickListener(viewClickListener);
		muteButton.setOnClickListener(viewClickListener);
		volumeSeekBar.setOnSeekBarChangeListener(this);

		// These stay disabled until the engine is ready: setupPreviewEngine enables the seek bar
		// and delete button, and the first updateVoiceControls enables the record button.
		addMusicButton.setEnabled(false);
		volumeSeekBar.setEnabled(false);
		deleteMusicButton.setEnabled(false);

		addMusicButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (previewPlayer != null) {

					// Caps the voice list at 50 entries; the add-audio button applies the same
					// limit.
					int maxAddSoundSize = 50;
					if (mediaDatabase != null
							&& mediaDatabase.getVoiceList() != null
							&& mediaDatabase.getVoiceList().size() >= maxAddSoundSize) {
						ToastUtil
								.show(R.string.tip_config_sound_add_count_50);
						return;
					}

					// 开始录音的权限处理
					if (!isRecording) {
						// Without the permission only the system prompt is shown;
						// onRequestPermissionsResult does not start recording, so the user taps
						// again once it is granted.
						if (PermissionUtil.hasPermission(ConfigVoiceActivity.this,
								Manifest.permission.RECORD_AUDIO)) {
							startRecord();
						} else {
							ActivityCompat
									.requestPermissions(
											ConfigVoiceActivity.this,
											new String[] { Manifest.permission.RECORD_AUDIO },
											REQUEST_CODE_RECORDER);
						}

						// startRecord can fail (no space at the cursor, storage or recorder
						// errors), so isRecording mirrors whether recording really started rather
						// than being set to true.
						isRecording = recordState == STATE_RECORDING;

						if (recordState == STATE_RECORDING) {
							setTimelineTouchBlocked(true);
						}
					} else {
						// Second tap acts as stop: stopRecordGesture moves the state to done and
						// PreviewHandler saves the take.
						isRecording = false;

						stopRecordGesture();

						if (recordState != STATE_RECORDING) {
							setTimelineTouchBlocked(false);
						}
					}
				}
			}
		});
		previewHandler = new PreviewHandler();
		timelineView.setOnTimelineListener(this);
		seekTimeText.setText(SystemUtility.getTimeMinSecFormt(0));
		durationSelectionButton = (Button) findViewById(R.id.bt_duration_selection);
		durationSelectionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDurationDialog();
			}
		});
	}

	// 根据录音状态对时间尺的触控进行处理（如录音中时间尺则不允许操作）
	private void setTimelineTouchBlocked(final boolean blocked) {
		// Returning true from onTouch consumes every touch before the timeline handles it,
		// freezing it during recording; false hands touches through to the view.
		timelineView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return blocked;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_config_tick, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int curId = item.getItemId();
		boolean mRet = true;
		if (curId == android.R.id.home) {
			onBackPressed();
		} else if (curId == R.id.action_next_tick) {
		    // The tick menu item saves and leaves at once, without the save dialog.
		    exitEditor(true);
		}else {
			mRet = super.onOptionsItemSelected(item);
		}
		return mRet;
	}

	private class ViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.conf_preview_container:
				// Tapping the preview only pauses a playing preview; it never starts playback.
				if (previewPlayer != null && recordState != STATE_RECORDING) {
					if (previewPlayer.isPlaying()) {
						togglePlayback(true);
					}
				}
				break;
			case R.id.conf_btn_preview:
				if (previewPlayer == null || recordState == STATE_RECORDING) {
					return;
				}

				if (!previewPlayer.isPlaying()) {
					// When the timeline is still fast-scrolling, it is stopped and play waits 500
					// ms so the cursor settles before playback starts from it.
					if (timelineView.getFastScrollMovingState()) {
						timelineView.setFastScrollMoving(false);

						previewHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								togglePlayback(false);
							}
						}, 500);
					} else {
						togglePlayback(false);
					}
				}
				break;
			case R.id.bt_video_sound_mute:
				if (previewPlayer != null) {
					// Disabled for one second so repeated taps cannot queue several sound rebuilds
					// at once.
					muteButton.setEnabled(false);
					muteButton.postDelayed(new Runnable() {// 1秒后
						@Override
						public void run() {
							muteButton.setEnabled(true);
						}
					}, 1000);
					if (previewPlayer.isPlaying()) {
						togglePlayback(true);
					}
					// Playback restarts from 0 after a mute toggle.
					previewPlayer.setRenderTime(0f);
					previewPlayer.refreshAudio();
					ArrayList<SoundEntity> soundList = mediaDatabase
							.getSoundList();

					// Toggles the video volume of every music and voice entry. Example: not
					// selected and the first voice has 50 → savedMusicVolume becomes 50, every
					// entry gets 0 and the button becomes selected; on the next tap the first
					// entry reads 0, savedMusicVolume stays 50 and every entry gets 50 back.
					if (soundList != null && soundList.size() > 0) {
						int musicset_video_tmp = soundList.get(0).musicset_video;
						if (musicset_video_tmp != 0) {
							savedMusicVolume = musicset_video_tmp;
						}
						for (int i = 0; i < soundList.size(); i++) {
							SoundEntity entity = soundList.get(i);
							if (!muteButton.isSelected()) {
								entity.musicset_video = 0;
							} else {
								entity.musicset_video = savedMusicVolume;
							}
						}
					}
					List<SoundEntity> voiceList = mediaDatabase.getVoiceList();
					if (voiceList != null && voiceList.size() > 0) {
						int musicset_video_tmp = voiceList.get(0).musicset_video;
						if (musicset_video_tmp != 0) {
							savedMusicVolume = musicset_video_tmp;
						}
						for (int i = 0; i < voiceList.size(); i++) {
							SoundEntity entity = voiceList.get(i);
							if (!muteButton.isSelected()) {
								entity.musicset_video = 0;
							} else {
								entity.musicset_video = savedMusicVolume;
							}
						}
					}
					// Selection is flipped only after both lists were updated, because the loops
					// read the old state to choose between muting and restoring.
					muteButton.setSelected(!muteButton.isSelected() ? true
							: false);
					// Rebuilds the engine's sound mix off the main thread.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							clipManager.refreshSound(mediaDatabase);
							return null;
						}

						@Override
						protected void onPostExecute(Void aVoid) {

						}
					}.execute();
				}
				break;
			case R.id.conf_del_music:// 删除非原生音效
				if (previewPlayer != null) {
					previewPlayer.pause();
					DialogUtil.showConfirmDialog(
							ConfigVoiceActivity.this,
							getString(R.string.editor_text_dialog_title),
							getString(R.string.sure_delete_file),
							false, false,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Runs only on confirmation; afterwards the timeline picks
									// whatever sound now lies under the cursor, which may be none.
									isModified = true;
									timelineView.removeSound(currentSound, true);
									currentSound = timelineView
											.findCurrentSound(false);// 选中区域无录音，删除完成后选择无
									updateVoiceControls(currentSound,
											recordState);
									/* 是否将原声配乐关闭 */
									boolean isVoiceMuted = mediaDatabase
											.getSoundList() != null ? mediaDatabase
											.getVoiceList().size() == 0
											&& mediaDatabase.getSoundList()
													.size() == 0 : mediaDatabase
											.getVoiceList().size() == 0;
									// When no voice entries remain, and no music either if a music
									// list exists, message 44 asks the engine to rebuild the sound
									// mix.
									if (isVoiceMuted) {
										Message msg = new Message();
										msg.what = 44;// 音量更新
										previewHandler.sendMessage(msg);
									}
								}
							}, null, null, false);
					playButton.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.conf_add_audio:// 添加非原生音效
				// Marks the timeline as adding an audio file; onActivityResult clears the mark on
				// both outcomes.
				timelineView.setCurSound(true);
				MobclickAgent.onEvent(ConfigVoiceActivity.this,
						"CLICK_VOICE_ADD_AUDIO");

				int maxAddSoundSize = 50;
				if (mediaDatabase != null
						&& mediaDatabase.getVoiceList() != null
						&& mediaDatabase.getVoiceList().size() >= maxAddSoundSize) {
					ToastUtil.show(R.string.tip_config_sound_add_count_50);
					return;
				}

				// 判断选中区域是否有配音
				int renderTime = timelineView.getMsecForTimeline();
				// Checks that the timeline has free room from the cursor onward before anything is
				// inserted.
				boolean isTrue = mediaDatabase.requestAudioSpace(renderTime,
						timelineView.getDurationMsec());
				if (!isTrue) {// 选中区域不为空
					ToastUtil.show(R.string.timeline_not_space);
					MobclickAgent
							.onEvent(ConfigVoiceActivity.this,
									"CLICK_VOICE_ADD_AUDIO_NO_SPACE");
					return;
				}

				// Snaps the timeline to the player's current time so the placeholder sound starts
				// where the preview is.
				int clipIndex = clipManager
						.getClipIndex(previewPlayer.getRenderTime());
				timelineView
						.setTimelinePosition((int) (previewPlayer.getRenderTime() * 1000), false);
				ClipItem currentClip = clipManager.getClip(clipIndex);
				// A placeholder entry is inserted now and filled by onActivityResult with the
				// chosen file, or cancelled if the chooser returns any other result code.
				currentSound = timelineView.addSound(currentClip, false, false);
				if (currentSound == null) {
					ToastUtil.show(R.string.timeline_not_space);
					MobclickAgent
							.onEvent(ConfigVoiceActivity.this,
									"CLICK_VOICE_ADD_AUDIO_NO_SPACE");
					return;
				}
				/**
				 * 跳转到音乐添加界面
				 */
				ActivityLauncher.openAudioChooser(ConfigVoiceActivity.this, null, 0);
				break;
			}

		}
	}

	/**
	 * 开始录音
	 */
	void startRecord() {
		// Pruning first keeps leftover empty or short entries from blocking the space check in
		// addSound.
		removeShortVoices();
		if (recordState != STATE_RECORDING) {
			int clipIndexTmp = clipManager.getClipIndex(previewPlayer.getRenderTime());
			timelineView
					.setTimelinePosition((int) (previewPlayer.getRenderTime() * 1000), false);
			ClipItem currentTmp = clipManager.getClip(clipIndexTmp);

			// Places a recording entry at the cursor; null means the cursor sits inside or too
			// close to another voice track.
			currentSound = timelineView.addSound(currentTmp, true, true);

			if (currentSound != null) {
				previewPlayer.pause();
			} else {// 当前位置没有空间，无法录制
				ToastUtil.show(R.string.timeline_not_space);
				// Builds an analytics event listing the duration, cursor and every voice range to
				// report the lack of space; any failure while building it is ignored.
				try {
					String tipString = "dura=" + videoMsecDuration + " - cur="
							+ timelineView.getMsecForTimeline() + "{";
					for (int i = 0; i < mediaDatabase.getVoiceList().size(); i++) {
						SoundEntity sound = mediaDatabase.getVoiceList()
								.get(i);
						tipString = tipString + "g0="
								+ sound.gVideoStartTime + "-g1="
								+ sound.gVideoEndTime + " | ";
					}
					MobclickAgent.onEvent(ConfigVoiceActivity.this,
							"CONFIG_VOICE_NO_SPACE_NEW", tipString
									+ "}");
				} catch (Exception e) {
				}
				return;
			}
			// 文件录制前检查磁盘和权限
			int sdCardIs = RecordPathUtil.checkRecordEnvironment(ConfigVoiceActivity.this);
			recordStartTime = System.currentTimeMillis();// 录取开始时间
			recordStartMsec = timelineView.getMsecForTimeline();
			switch (sdCardIs) {
			case 0:
				// 出错
				ToastUtil.show(R.string.unvailable_sd);
				timelineView.removeSound(currentSound, true);
				break;
			case 1:
				timelineView.removeSound(currentSound, true);
				break;
			case 2:
				// 无权限
				ToastUtil.show(R.string.disallow_record_tips);
				timelineView.removeSound(currentSound, true);
				break;
			case 3:
				ToastUtil.show(R.string.audio_exception);
				timelineView.removeSound(currentSound, true);
				break;
			// Any code other than 0 to 3 means recording may start.
			default: {
				LogUtil.debug(TAG,
						"ConfigVoiceActivity.setOnTouchListener RECORD_ING---111");
				recordState = STATE_RECORDING;
				timelineView.beginRecording();
				previewPlayer.setRenderMode(7);
				previewPlayer.setPlaybackSync(false);
				// 开启线程，间隔recordIntervalMs发送一次消息
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The loop ends once recordState leaves STATE_RECORDING, set here at the
						// video end or by the main thread on a stop, error or end of take.
						recordTime = (int) (previewPlayer.getRenderTime() * 1000);
						while (recordState == STATE_RECORDING) {
							LogUtil.debug(TAG,
									"ConfigVoiceActivity.startRecord recording^^^ recordTime："
											+ recordTime + " videoMsecDuration:"
											+ videoMsecDuration);
							previewPlayer.setVideoMute(true, true);
							// At or past the video end the state is set to done under the lock,
							// and continue re-tests the loop condition, which now ends the thread.
							// Example: duration 10000 and start 9750 give ticks at 9850, 9950 and
							// 10050; the next pass sees 10050 ≥ 10000 and finishes.
							if (recordTime >= videoMsecDuration) {
								synchronized (ConfigVoiceActivity.this) {
									if (recordState == STATE_RECORDING) {
										recordState = STATE_RECORD_DONE;
										previewHandler.sendEmptyMessage(STATE_RECORD_DONE);
									}
								}
								continue;
							}
							try {
								Thread.sleep(recordIntervalMs);
								// Advances by the nominal interval, not the measured sleep, and
								// each tick sends one STATE_RECORDING message to move the cursor.
								recordTime += recordIntervalMs;
								LogUtil.debug(
										TAG,
										"ConfigVoiceActivity.startRecord recording^^^ recordTime："
												+ recordTime
												+ " renderTime:"
												+ (int) (previewPlayer.getRenderTime() * 1000)
												+ " videoPos:"
												+ previewPlayer.getVideoPosition());
								previewHandler.sendEmptyMessage(STATE_RECORDING);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();

				// 开始录音，视频静音
				previewHandler.post(new Runnable() {

					// Runs on the main thread after startRecord returns: video sound stays muted
					// while the preview plays under the recording.
					@Override
					public void run() {
						isVideoMuted = true;
						lastRenderMsec = (int) (previewPlayer.getRenderTime() * 1000);
						previewPlayer.play();
						playButton.setVisibility(View.GONE);
						LogUtil.debug("setVideoVol",
								"ConfigVoiceActivity.setOnTouchListener ACTION_DOWN mute:true");
					}
				});

				playButton.setVisibility(View.VISIBLE);
				break;
			}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isWindowFocused = false;
		MobclickAgent.onPause(this);
		// Remembers whether the preview was playing so onResume can restart it; voice playback is
		// paused along with the video.
		if (previewPlayer != null && previewPlayer.isPlaying()) {
			resumePlayback = true;
			previewPlayer.pause();
			previewPlayer.onActivityPause();
			pauseVoicePlayback();
		} else {
			resumePlayback = false;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		wasRestarted = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (previewPlayer != null) {
			previewPlayer.setVideoMute(false, true);
		}

		// Restart is delayed by 800 ms and also resumes the voice service and hides the play
		// button.
		if (resumePlayback) {
			resumePlayback = false;
			previewHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					previewPlayer.play();
					resumeVoicePlayback();
					playButton.setVisibility(View.GONE);
				}
			}, 800);
		}
	}

	boolean resumePlayback;

	/**
	 * Synchronized with pauseVoicePlayback around voiceService. If the service is not bound yet,
	 * binding is started and onServiceConnected does the same startPlay and setPlayer steps once
	 * it connects.
	 */
	private synchronized void resumeVoicePlayback() {
		if (voiceService != null) {
			voiceService.startPlay();
			voiceService.setPlayer(previewPlayer);
		} else {
			bindVoiceService();
		}
	}

	private synchronized void pauseVoicePlayback() {
		if (voiceService != null) {
			voiceService.pause();
		}
	}

	/**
	 * For a non-image clip, seeks the source to the matching point and starts video decoding; for
	 * image clips it does nothing.
	 */
	private void prepareClipAt(float renderTime) {
		if (previewPlayer != null && clipManager != null) {
			int tmp_cur_clip_index = clipManager.getClipIndex(renderTime);
			final ArrayList<ClipItem> list = clipManager.getTimeline().getClipList();
			if (list != null) {
				LogUtil.debug("ClearVideoPath",
						"EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED tmp_cur_clip_index:"
								+ tmp_cur_clip_index);
				final ClipItem currentClip = list.get(tmp_cur_clip_index);
				if (currentClip.type != MediaType.Image) {
					// Position inside the source file: player time minus the clip's global start,
					// plus its trim start. Example: time 12.5 s, clip starts at 10 s, trim 3 s →
					// 5.5 s, and the seek goes to 5510 ms.
					final float videoStartTime = previewPlayer.getRenderTime()
							- currentClip.gVideoClipStartTime
							+ currentClip.trimStartTime;
					LogUtil.debug(TAG, "prepared==="+previewPlayer.getRenderTime()+"==="+currentClip.gVideoClipStartTime+"==="+currentClip.trimStartTime);
					// Offsets of 0.1 s or less skip the seek and just start the video from where
					// it stands.
					if (videoStartTime > 0.1) {
						previewHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								LogUtil.debug(
										"Seek",
										"seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");
								previewPlayer
										.seekVideo((int) (videoStartTime * 1000) + 10);
							}
						}, 0);
					}
					// Both runnables are posted with zero delay on the same handler, so the seek
					// always runs before startVideo.
					previewHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (previewPlayer != null) {
								previewPlayer.startVideo();
							}
						}
					}, 0);
				}
			}
		}
	}

	@Override
	public void onTimelineScroll(int time) {
		// The listener reports a timeline coordinate; it is converted to milliseconds before the
		// label and the preview seek.
		int timeTmp = timelineView.timelineToMsec(time);
		LogUtil.debug(TAG, "ConfigVoiceActivity onTimeline msec:"
				+ timeTmp + " timeline:" + time);
		seekTimeText.setText(SystemUtility.getTimeMinSecFormt(timeTmp));
		previewPlayer.setSeeking(true);
		seekPreview(timeTmp);

		// Play index -1 clears any clip restriction set by message 8, so later playback covers the
		// whole timeline.
		if (previewPlayer.getPlayIndex() != -1) {
			previewPlayer.setPlayIndex(-1);
		}
	}

	@Override
	public void onCurrentSoundChanged(SoundEntity entity) {
		updateVoiceControls(entity, recordState);
	}

	@Override
	public void onTouchTimeline(VoiceTimelineView timelineView) {
		if (previewPlayer != null && previewPlayer.isPlaying()) {
			previewPlayer.pause();
			pauseVoicePlayback();
			playButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTouchTimelineUp(boolean isEnable, float temp) {
		updateVoiceControls(timelineView.getCurSoundEntity(),
				recordState);
		// Waits 200 ms for the timeline to settle, then moves the voice service to the player's
		// time and ends seeking mode set in onTouchTimelineUp's partner onTimelineScroll.
		previewHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (voiceService != null) {
					voiceService.seekTo(
							(int) (previewPlayer.getRenderTime() * 1000),
							previewPlayer.isPlaying());
				}
				previewPlayer.setSeeking(false);
			}
		}, 200);
	}

	/**
	 * Moves the player to renderTime and, for a video clip, seeks its source. Returns the clip
	 * index, or 0 when there is no player.
	 */
	private int seekToRenderTime(float renderTime) {
		int clipIndex = 0;
		if (previewPlayer == null) {
			return clipIndex;
		}
		previewPlayer.setRenderTime(renderTime);

		clipIndex = clipManager.getClipIndex(renderTime);
		MediaClip mediaClip = mediaDatabase.getClip(clipIndex);

		if (mediaClip != null && mediaClip.mediaType == VideoEditData.VIDEO_TYPE) {
			float startTime = clipManager.getClipStartTime(
					clipIndex);
			// Example: trim start 2000 ms, clip starts at 4.0 s, renderTime 5.5 s → 2000 + 1500 =
			// 3500 ms.
			int seekPosition = mediaClip.getTrimStartTime()
					+ (int) ((renderTime - startTime) * 1000);
			previewPlayer.seekVideo(seekPosition);
		}
		return clipIndex;
	}

	@Override
	public void onSoundThumbMove(int direction, final SoundEntity currentSound) {
		float time = 0;
		// Direction 0 is the start thumb, any other value the end thumb; the preview follows
		// whichever edge is dragged.
		if (direction == 0) {
			time = currentSound.gVideoStartTime / 1000f;
		} else {
			time = (currentSound.gVideoEndTime) / 1000f;
		}
		timelineView.setTimelinePosition((int) (time * 1000), false);
		updateVoiceControls(currentSound, recordState);
		// Message 34 gives the edited voice list to the voice service and rebuilds the engine's
		// sound mix.
		previewHandler.sendEmptyMessage(34);
		seekToRenderTime(time);
	}

	@Override
	public void onSoundThumbUp(int direction, final SoundEntity currentSound) {
		float time = 0;
		if (direction == 0) {
			time = (currentSound.gVideoStartTime) / 1000f;
			seekToRenderTime(time);
		} else {
			time = (currentSound.gVideoEndTime) / 1000f;
			seekToRenderTime(time);
		}
		timelineView.setTimelinePosition((int) (time * 1000), false);
		seekTimeText.setText(SystemUtility.getTimeMinSecFormt((int) (time * 1000)));
		updateVoiceControls(currentSound, recordState);
		isModified = true;
		Message msg = new Message();
		msg.what = 34;
		previewHandler.sendMessage(msg);
	}

	// 添加音频后的返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode, not requestCode: 1 carries the picked sound in the "item"
		// extra, and any other code cancels the placeholder added by the add-audio button.
		switch (resultCode) {
		case 1: {
			timelineView.setCurSound(false);
			String path = ((SoundEntity) data.getSerializableExtra("item")).path;
			LogUtil.debug(TAG, "111111111111====>result:" + path
					+ " render_time:" + timelineView.getMsecForTimeline());
			int[] result = timelineView.addAudioFile(this, path);
			// addAudioFile reports 2 on success, which also refreshes the service's voice list and
			// marks the project changed; 1 means the file was too short.
			if (result[0] == 2) {
				MobclickAgent.onEvent(this, "CLICK_VOICE_ADD_AUDIO_SUCCESS");
				if (voiceService != null) {
					voiceService.setVoiceList(mediaDatabase.getVoiceList());
				}
				isModified = true;
				break;
			}
			if (result[0] == 1) {
				LogUtil.debug(TAG, "音效时长太短！");
			}
			break;
		}
		default:
			timelineView.setCurSound(false);
			timelineView.cancelAddSound();
			currentSound = null;
			break;
		}
	}

	/**
	 * 根据当前配音状态更新时间选择控件等
	 */
	private void updateVoiceControls(SoundEntity currentSound, int recordState) {

		// Stores the sound as the current selection, so the volume bar and duration dialog act on
		// it.
		this.currentSound = currentSound;
		// With a sound and no recording, the delete, duration and volume controls appear and the
		// record button hides. While recording, the record button shows as selected and those
		// controls stay hidden. Example: musicset_video 30 shows "30%" for video and "70%" for
		// voice.
		if (currentSound != null) {
			if (recordState == STATE_RECORDING) {
				addMusicButton.setSelected(true);
				addMusicButton.setVisibility(View.VISIBLE);
				deleteMusicButton.setVisibility(View.GONE);
				durationSelectionButton.setVisibility(View.GONE);
				volumeSeekLayout.setVisibility(View.GONE);
				volumeSeekBar.setProgress(currentSound.musicset_video);
				videoVolumeText.setText(currentSound.musicset_video + "%");
				musicVolumeText.setText((100 - currentSound.musicset_video)
						+ "%");
			} else {
				addMusicButton.setSelected(false);
				addMusicButton.setVisibility(View.GONE);
				deleteMusicButton.setVisibility(View.VISIBLE);
				durationSelectionButton.setVisibility(View.VISIBLE);
				volumeSeekLayout.setVisibility(View.VISIBLE);
				volumeSeekBar.setProgress(currentSound.musicset_video);
				videoVolumeText.setText(currentSound.musicset_video + "%");
				musicVolumeText.setText((100 - currentSound.musicset_video)
						+ "%");
			}
		} else {
			// With no sound under the cursor only the record button shows, selected just while a
			// recording is running.
			addMusicButton.setVisibility(View.VISIBLE);
			deleteMusicButton.setVisibility(View.GONE);
			durationSelectionButton.setVisibility(View.GONE);
			volumeSeekLayout.setVisibility(View.GONE);
			if (recordState == STATE_RECORDING) {
				addMusicButton.setSelected(true);
			} else {
				addMusicButton.setSelected(false);
			}
		}
		// The record button starts disabled in initViews; the first call here turns it on.
		if (!addMusicButton.isEnabled()) {
			addMusicButton.setEnabled(true);
		}
		// INVISIBLE rather than GONE keeps the add-audio button's layout space while it is hidden.
		if (addMusicButton.getVisibility() == View.VISIBLE) {
			addAudioButton.setVisibility(View.VISIBLE);
		} else {
			addAudioButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 创建预览播放器和剪辑管理器
	 */
	private void setupPreviewEngine() {
		// Tears down any earlier player and its view so only one preview is attached to the
		// container.
		if (previewPlayer != null) {
			glViewContainer.removeView(previewPlayer.getView());
			previewPlayer.release();
			previewPlayer = null;
		}
		EditorSizeConfig.resetGlSize();
		clipManager = null;
		// The player reports its state to previewHandler, which is why PreviewHandler must exist
		// before this call.
		previewPlayer = new PreviewPlayer(this, previewHandler);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				editorGlWidth, editorGlHeight);
		previewPlayer.getView().setLayoutParams(layoutParams);
		EditorSizeConfig.setGlSize(editorGlWidth, editorGlHeight);
		previewPlayer.getView().setVisibility(View.VISIBLE);
		glViewContainer.removeAllViews();

		glViewContainer.addView(previewPlayer.getView());

		commonPreviewContainer.setLayoutParams(new FrameLayout.LayoutParams(
				editorGlWidth, editorGlHeight, Gravity.CENTER));

		LogUtil.debug("OpenGL", "changeGlViewSizeDynamic width:" + editorGlWidth
				+ " height:" + editorGlHeight);
		// The view may not be laid out yet and report 0, in which case the requested editor size
		// is kept.
		glViewWidth = previewPlayer.getView().getWidth() == 0 ? editorGlWidth
				: previewPlayer.getView().getWidth();
		glViewHeight = previewPlayer.getView().getHeight() == 0 ? editorGlHeight
				: previewPlayer.getView().getHeight();

		if (clipManager == null) {
			previewPlayer.setRenderTime(editorRenderTime);
			// Starts with the player limited to the clip being edited; message 8 then rebuilds the
			// full timeline and sets play index 1.
			previewPlayer.setClipRange(editorClipIndex, editorClipIndex + 1);
			clipManager = new EditorEngine(this, previewPlayer,
					previewHandler);
			Message msg = new Message();
			msg.what = 8;// 重置媒体数据
			previewHandler.sendMessage(msg);
			// Total duration is only known once the engine is built, so the timeline and length
			// label are set up in this posted step; until then videoMsecDuration stays 0 and
			// seekPreview does nothing.
			previewHandler.post(new Runnable() {
				@Override
				public void run() {
					volumeSeekBar.setEnabled(true);
					deleteMusicButton.setEnabled(true);
					float duration = clipManager.getTimeline()
							.getTotalDuration();
					videoMsecDuration = (int) (duration * 1000f);
					timelineView.init(mediaDatabase,
							videoMsecDuration);
					timelineView.setMEventHandler(timelineHandler);
					totalLengthText.setText(""
							+ SystemUtility
									.getTimeMinSecFormt((int) (duration * 1000)));
					LogUtil.debug("FX_STATE_PLAY_RESET_MEDIABASE",
							"changeGlViewSizeDynamic--->" + duration);
				}
			});
		}
	}

	/**
	 * Runs on the main thread and handles player time and state updates, sound rebuild requests
	 * and the recording ticks and end of take.
	 */
	private class PreviewHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (previewPlayer == null || clipManager == null) {
				return;
			}
			switch (msg.what) {
			case 3: {// 播放时间更新
				Bundle data = msg.getData();
				float renderTime = data.getFloat("cur_time");
				float totalTime = data.getFloat("total_time");
				int timeTmp = (int) (renderTime * 1000);
				// When the time is one millisecond short of the total, as 7999 against 8000, it is
				// shown as the total so the cursor reaches the end.
				if (timeTmp == (int) (totalTime * 1000) - 1) {
					timeTmp = (int) (totalTime * 1000);
				}
				int currentRenderTime = (int) (previewPlayer.getRenderTime() * 1000);
				if (voiceService != null) {
					voiceService.setCurrentTime(currentRenderTime);
				}
				LogUtil.debug(TAG,
						"FX_STATE_PLAY_UPDATE_CURRENT_TIME renderTime:"
								+ renderTime + "--->currentRenderTime:"
								+ currentRenderTime);
				// Time 0 means playback wrapped or stopped at the start: the cursor is reset, the
				// sound under it is picked 300 ms later and the first clip is prepared.
				if (renderTime == 0) {
					if (!previewPlayer.isPlaying()) {
						pauseVoicePlayback();
					}
					timelineView.setTimelinePosition(0, false);
					seekTimeText
							.setText(SystemUtility.getTimeMinSecFormt(0));
					previewHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							currentSound = timelineView.findCurrentSound(true);
							updateVoiceControls(currentSound, recordState);
						}
					}, 300);
					prepareClipAt(renderTime);
				} else if (previewPlayer.isPlaying()
						&& recordState != STATE_RECORDING) {
					currentSound = timelineView.findCurrentSound(false);
					updateVoiceControls(currentSound, recordState);
					timelineView.setTimelinePosition(timeTmp, false);
					seekTimeText.setText(SystemUtility
							.getTimeMinSecFormt(timeTmp));
				}
				/* 首次更新取播放起始点的音效 */
				if (isFirstPreviewUpdate) {
					// Done once, so controls reflect the sound at the starting position even when
					// the first update is mid-timeline.
					isFirstPreviewUpdate = false;
					currentSound = timelineView.findCurrentSound(true);
					updateVoiceControls(currentSound, recordState);
				}
				int tmp_cur_clip_index = clipManager
						.getClipIndex(renderTime);
				// On a change of clip, leaving video for an image stops the video and refreshes
				// audio; entering video from an image only refreshes audio. Both indices must lie
				// inside the clip list for the comparison to run.
				if (lastClipIndex != tmp_cur_clip_index) {
					final ArrayList<ClipItem> list = clipManager.getTimeline()
							.getClipList();
					if (lastClipIndex >= 0 && (list.size() - 1) >= lastClipIndex
							&& tmp_cur_clip_index >= 0
							&& (list.size() - 1) >= tmp_cur_clip_index) {
						ClipItem lastClip = list.get(lastClipIndex);
						ClipItem currClip = list.get(tmp_cur_clip_index);
						if (lastClip.type == MediaType.Video
								&& currClip.type == MediaType.Image) {
							previewPlayer.stopVideo();
							previewPlayer.refreshAudio();
						} else if (lastClip.type == MediaType.Image
								&& currClip.type == MediaType.Video) {
							previewPlayer.refreshAudio();
						}
					}
					lastClipIndex = tmp_cur_clip_index;
				}
				break;
			}
			case 0: {// 播放停止
				LogUtil.debug(TAG,
						"ConfigVoiceActivity PreviewHandler.handleMessage FX_STATE_PLAY_STOP");
				previewPlayer.onPlayStop();
				playButton.setVisibility(View.VISIBLE);

				// The player stopping at the end while recording finishes the take the same way as
				// a user stop and unblocks the timeline.
				if (recordState == STATE_RECORDING) {
					LogUtil.debug(TAG,
							"ConfigVoiceActivity.setOnTouchListener RECORD_DONE---555");
					stopRecordGesture();
					setTimelineTouchBlocked(false);
				}
				if (voiceService != null) {
					voiceService.seekTo(0, false);
				}
				break;
			}
			case 13:
			// Pushes the voice list to the service and rebuilds the engine's sound mix.
			case 34: {// a track's start or end changed
				if (voiceService != null) {
					voiceService.setVoiceList(mediaDatabase.getVoiceList());
				}
				clipManager.refreshSound(mediaDatabase);
				break;
			}
			case 44: {// 音量更新
				if (!isVolumeUpdatePending && clipManager != null) {
					clipManager.refreshSound(mediaDatabase);
					isVolumeUpdatePending = false;
				}
				break;
			}
			case 26: {// 视频准备完成
				msg.getData().getBoolean("state");
				prepareClipAt(previewPlayer.getRenderTime());
				break;
			}
			case 8: {// 重置媒体数据
				// isPreviewReady is set right after setupPreviewEngine returns in
				// onWindowFocusChanged, before this queued message is handled, so the first
				// rebuild does run.
				if (isPreviewReady) {
					clipManager.setMediaDatabase(mediaDatabase);
					clipManager.rebuild(true, 0);
					previewPlayer.setPlayIndex(1);
				}
				break;
			}

			case STATE_RECORDING:
				LogUtil.debug("ConfigVoiceActivity",
						"ConfigVoiceActivity PreviewHandler.handleMessage RECORD_ING recordTime:"
								+ recordTime);
				// 录制中--移动游标
				int renderTime = (int) (previewPlayer.getRenderTime() * 1000);
				// Moves the recording forward by one interval; its result decides the branch: 0
				// error, 1 the take has hit its limit, 2 still recording.
				int state = timelineView.updateRecording(recordIntervalMs);
				lastRenderMsec = renderTime;
				LogUtil.debug(TAG,
						"ConfigVoiceActivity PreviewHandler.handleMessage state:"
								+ state);
				switch (state) {
				case 0: {
					// 1.录制中发生错误，结束录制
					LogUtil.debug(
							TAG,
							"ConfigVoiceActivity PreviewHandler.handleMessage RECORD_ING record_ing error!");
					// Same lock as stopRecordGesture and the recording thread, so only the first
					// of them sends STATE_RECORD_DONE.
					synchronized (ConfigVoiceActivity.this) {
						if (recordState != STATE_RECORD_DONE) {
							LogUtil.debug(TAG,
									"ConfigVoiceActivity.setOnTouchListener RECORD_DONE---333");
							recordState = STATE_RECORD_DONE;
							sendEmptyMessage(STATE_RECORD_DONE);
						}
					}
					break;
				}
				case 1: {
					LogUtil.debug(
							TAG,
							"ConfigVoiceActivity PreviewHandler.handleMessage RECORD_ING record_done!");
					synchronized (ConfigVoiceActivity.this) {
						if (recordState != STATE_RECORD_DONE) {
							LogUtil.debug(TAG,
									"ConfigVoiceActivity.setOnTouchListener RECORD_DONE---444");
							recordState = STATE_RECORD_DONE;
							sendEmptyMessage(STATE_RECORD_DONE);
						}
					}

					break;
				}
				case 2: {
					LogUtil.debug(
							TAG,
							"ConfigVoiceActivity PreviewHandler.handleMessage RECORD_ING recording...");
					// 2.录制中，timelineView发生移动,正常
					break;
				}
				}
				break;
			case STATE_RECORD_DONE: {
				// 录制停止
				previewPlayer.setPlaybackSync(true);
				LogUtil.debug(TAG,
						"ConfigVoiceActivity PreviewHandler.handleMessage RECORD_DONE");
				long time = System.currentTimeMillis();
				// Recorded length in wall-clock milliseconds since startRecord.
				long timeTmp = time - recordStartTime;
				String path = RecordPathUtil.getRecordPath(ConfigVoiceActivity.this);
				int timeLineState = timelineView.saveRecording(
						ConfigVoiceActivity.this, path, timeTmp);
				LogUtil.debug(TAG,
						"ConfigVoiceActivity PreviewHandler.handleMessage type:"
								+ timeLineState);
				// saveRecording reports 0 for a failed save, 1 for a take too short to keep and 2
				// for success.
				switch (timeLineState) {
				case 0: {
					// 1.录制保存失败
					LogUtil.error(TAG,
							"ConfigVoiceActivity PreviewHandler.handleMessage RECORD_DONE recorded error~");

					break;
				}
				case 1: {
					// 2.录制保存的文件太小，提示
					LogUtil.error(TAG,
							"ConfigVoiceActivity PreviewHandler.handleMessage RECORD_DONE recorded too short~");
					currentSound = null;
					// A too-short take leaves nothing selected and the cursor and preview go back
					// to where recording began.
					timelineView.setTimelinePosition(recordStartMsec, true);
					seekPreview(recordStartMsec);
					addMusicButton.setVisibility(View.VISIBLE);
					deleteMusicButton.setVisibility(View.GONE);
					addAudioButton.setVisibility(View.VISIBLE);
					addMusicButton.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The popup is skipped if the screen is closing or lost focus during
							// the delay.
							if (isFinishing() || !isWindowFocused) {
								return;
							}
							GuidePopup.show(
									ConfigVoiceActivity.this, addMusicButton,
									R.string.record_too_short,
									0, 0, 0);
						}
					}, popupDelayTime);

					break;
				}
				case 2: {
					// 3.录制保存成功
					LogUtil.debug(TAG,
							"ConfigVoiceActivity PreviewHandler.handleMessage RECORD_DONE recorded ok~");
					// Success gives the new voice list to the service and marks the project
					// changed, so leaving asks to save.
					if (voiceService != null) {
						voiceService.setVoiceList(mediaDatabase
								.getVoiceList());
					}
					isModified = true;
					ToastUtil.show(R.string.record_completed);
					break;
				}
				}
				// These run for every outcome: preview paused, timeline unlocked, record button
				// back in its start state and short entries pruned.
				previewPlayer.pause();
				playButton.setVisibility(View.VISIBLE);
				setTimelineTouchBlocked(false);
				isRecording = false;
				removeShortVoices();
				LogUtil.debug(TAG,
						"ConfigVoiceActivity PreviewHandler.handleMessage recordTime="
								+ recordTime + "  path=" + path
								+ "<timeTmp--->" + timeTmp);
				break;
			}
			default:
				break;
			}

		}
	}

	private boolean wasRestarted;
	private boolean isWindowFocused = false;
	private boolean isPreviewReady = false;

	/**
	 * 初始化预览
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		isWindowFocused = hasFocus;

		// Setup waits for the first focus so the layout and container position are known when the
		// player view is created.
		if (isFirstFocus) {
			isFirstFocus = false;
			glViewY = glViewContainer.getY();
			setupPreviewEngine();
			isPreviewReady = true;

			// Posted after setupPreviewEngine's own posted step, so the engine's clip start times
			// are available when seeking to the time the editor was at.
			previewHandler.post(new Runnable() {
				@Override
				public void run() {
					MediaClip clip = mediaDatabase.getClip(editorClipIndex);
					if (clip != null
							&& clip.mediaType == VideoEditData.VIDEO_TYPE) {
						float startTime = clipManager.getClipStartTime(
								editorClipIndex);
						// Same mapping as seekToRenderTime: trim start plus the offset of
						// editorRenderTime into the clip.
						int seekPosition = clip.getTrimStartTime()
								+ (int) ((editorRenderTime - startTime) * 1000);
						previewPlayer.seekVideo(seekPosition);
					}
					previewPlayer.setRenderTime(editorRenderTime);
					timelineView.setTimelinePosition(
							(int) (editorRenderTime * 1000), false);
					seekTimeText.setText(SystemUtility.getTimeMinSecFormt((int) (editorRenderTime * 1000)));
					currentSound = timelineView.findCurrentSound(false);
					updateVoiceControls(currentSound, recordState);
				}
			});

		}
	}

	boolean isFirstFocus = true;
	float glViewY;

	private Boolean isModified = false;

	/**
	 * true pauses and selects the sound under the cursor; false readies the timeline, resumes
	 * voice playback, plays and clears any play index restriction.
	 */
	private void togglePlayback(boolean isStopPlay) {
		if (isStopPlay) {
			pauseVoicePlayback();
			previewPlayer.pause();
			playButton.setVisibility(View.VISIBLE);
			currentSound = timelineView.findCurrentSound(true);// 选中区域无录音
			updateVoiceControls(currentSound, recordState);
		} else {
			timelineView.prepareForPlay();
			resumeVoicePlayback();
			previewPlayer.play();
			if (previewPlayer.getPlayIndex() != -1) {
				previewPlayer.setPlayIndex(-1);
			}
			playButton.setVisibility(View.GONE);
			durationSelectionButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// isModified is set by deleting, adding, recording or moving a voice track.
		if (isModified) {
			showSaveDialog();
		} else {
			exitEditor(false);
		}
	}

	private void showSaveDialog() {
		DialogUtil.showConfirmDialog(this, "", getString(R.string.save_operation),
				false, false, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						exitEditor(true);
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					    exitEditor(false);
					}
				}, new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						dialog.dismiss();
						return false;
					}
				}, true);
	}

	/**
	 * Releases the player and voice service, then returns the project to the calling editor with
	 * result code 6.
	 */
	private void exitEditor(boolean isSave) {
		if(!isSave){
			// Discard puts back the list captured in onCreate, undoing every voice change made
			// here.
			mediaDatabase.setVoiceList(backupVoiceList);
		}
		if (previewPlayer != null) {
			previewPlayer.stopVideo();
			previewPlayer.release();
		}

		glViewContainer.removeAllViews();
		unbindVoiceService();
		Intent intent = new Intent(this,
				EditorActivity.class);
		intent.putExtra("serializableImgData",
				mediaDatabase);
		intent.putExtra("isConfigTextEditor", true);
		intent.putExtra("isConfigStickerEditor", true);
		intent.putExtra("isConfigDrawEditor", true);
		intent.putExtra("glWidthConfig", glViewWidth);
		intent.putExtra("glHeightConfig", glViewHeight);
		// The extras carry the project and the measured preview size back to the editor.
		setResult(6, intent);
		finish();
	}

	@Override
	public void onDestroy() {
		// If exitEditor ran, its view was detached, so the player release below is skipped.
		if (timelineView != null) {
			timelineView.release();
		}
		unbindVoiceService();
		// exitEditor has already released the player and detached its view.
		if (previewPlayer != null && previewPlayer.getView().getParent() != null) {
			previewPlayer.stopVideo();
			previewPlayer.release();
		}

		super.onDestroy();
	}

	/**
	 * Binding is asynchronous; voiceServiceConnection finishes setup when the service connects.
	 */
	private void bindVoiceService() {
		if (voiceService == null) {
			bindService(
					new Intent(ConfigVoiceActivity.this,
							VoiceClipService.class), voiceServiceConnection,
					BIND_AUTO_CREATE);
		}
	}

	/**
	 * Clears voiceService before unbinding so later calls see no service; a failure while stopping
	 * or unbinding is only printed.
	 */
	private void unbindVoiceService() {
		if (voiceService != null) {
			try {
				voiceService.stop();
				voiceService = null;
				unbindService(voiceServiceConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * No seeking while playing, while the engine is missing or before the total duration is known.
	 */
	private void seekPreview(int timeTmp) {
		if (previewPlayer == null || clipManager == null
				|| previewPlayer.isPlaying() || videoMsecDuration == 0) {
			return;
		}
		// The exact end is pulled back by 1 ms so the lookup lands inside the last clip. Example:
		// duration 15000 → 14999 → 14.999 s.
		if (timeTmp == videoMsecDuration) {
			timeTmp--;
		}
		float renderTime = timeTmp / 1000f;
		// During recording the player is left alone, since it is already playing under the take.
		if (recordState != STATE_RECORDING) {
			previewPlayer.setRenderTime(renderTime);

			ArrayList<ClipItem> list = clipManager.getTimeline().getClipList();
			if (list != null) {
				int clipIndex = clipManager.getClipIndex(renderTime);
				ClipItem clip = list.get(clipIndex);
				if (clip.type == MediaType.Video) {
					// Source position is the clip's trim start plus the offset into the clip; a
					// negative result is not sent.
					float offset = renderTime - clip.gVideoClipStartTime;
					float seekTime = clip.trimStartTime + offset;
					if (seekTime >= 0) {
						previewPlayer.seekVideo((int) (seekTime * 1000));
					}
				}
			}
		}
	}

	/**
	 * On connect the service gets the current voice list, starts playing and follows
	 * previewPlayer; a disconnect clears the reference so the next resume binds again.
	 */
	private ServiceConnection voiceServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			voiceService = null;
			LogUtil.debug(TAG,
					"onServiceDisconnected=============断开绑定============");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtil.debug(TAG,
					"onServiceConnected=============绑定成功============");
			voiceService = ((VoiceClipService.LocalBinder) service).getService();
			if (voiceService != null) {
				voiceService.setVoiceList(mediaDatabase.getVoiceList());
				LogUtil.debug(TAG,
						"onServiceConnected====>"
								+ timelineView.getMsecForTimeline());
				voiceService.startPlay();
				voiceService.setPlayer(previewPlayer);
			}
		}

	};

	@Override
	public void onProgressChanged(SeekBar seekbar, int progress,
			boolean fromuser) {
		// 如果进度为100，视频没声音了
		if (progress == 100) {
			// Progress is capped at 99, keeping the voice share at 1% or more.
			progress = 100 - 1;
			volumeSeekBar.setProgress(progress);
		}
		// The bar sets the video share; the voice share is the rest. Example: progress 30 → video
		// 30%, voice 70%, and the service volume 0.7 on both channels.
		int musicVolumeInt = 100 - progress;

		videoVolumeText.setText(progress + "%");
		musicVolumeText.setText(musicVolumeInt + "%");
		// With per-sound volume only the selected sound changes, and only on user drags; otherwise
		// every voice and music entry takes the new value.
		if(FxConfig.perSoundVolume){
			if (fromuser) {
				if (mediaDatabase.isVideosMute) {
				}
				if (currentSound != null) {

					currentSound.musicset_video = progress;
					currentSound.musicset_video_tmp = progress;
				}
			}
		}else{
			List<SoundEntity> soundList1 = mediaDatabase.getVoiceList();
			if (soundList1 != null) {
				int len = soundList1.size();
				for (int i = 0; i < len; i++) {
					SoundEntity soundEntity = soundList1.get(i);
					if (soundEntity != null) {
						soundEntity.musicset_video = progress;
					}
				}
			}
			ArrayList<SoundEntity> soundList2 = mediaDatabase.getSoundList();
			if (soundList2 != null) {
				int len = soundList2.size();
				for (int i = 0; i < len; i++) {
					SoundEntity tempMusicEntity = soundList2.get(i);
					if (tempMusicEntity != null) {
						tempMusicEntity.musicset_video = progress;
					}
				}
			}
		}

		// Voice playback volume follows at once, while message 44 rebuilds the engine's mix.
		if (voiceService != null) {
			voiceService.setVolume(musicVolumeInt / 100f, musicVolumeInt / 100f);
		}
		if (fromuser) {
			if (progress == 0) {
				ToastUtil.show(R.string.video_mute_tip);
			}
			// Marks that the user adjusted the video volume on this screen.
			mediaDatabase.isVideosMuteAdjustVolume = true;
		}
		Message msg = new Message();
		msg.what = 44;// 音量更新
		previewHandler.sendMessage(msg);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Opens the start/end dialog for the selected sound; it needs a ready player and engine and a
	 * selection, and refuses while playing.
	 */
	private void showDurationDialog() {
		if (previewPlayer == null) {
			return;
		}

		if (clipManager == null) {
			return;
		}
		if (currentSound == null) {
			return;
		}

		if (previewPlayer.isPlaying()) {
			ToastUtil.show(R.string.voice_info1);
			return;
		}
		View.OnClickListener dialogListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isSave = false;
				// The dialog puts the chosen times in the view tag as {start, end} in
				// milliseconds; only changed values are written back.
				int[] durations = (int[]) v.getTag();
				if (durations[0] != currentSound.gVideoStartTime) {
					isSave = true;
					currentSound.gVideoStartTime = durations[0];
				}
				if (durations[1] != currentSound.gVideoEndTime) {
					isSave = true;
					currentSound.gVideoEndTime = durations[1];
				}
				if (isSave) {
					AnalyticsUtil.trackEvent("使用FastSetting", new JSONObject());
					timelineView.setCurSoundEntity(currentSound);
					// The cursor is placed 100 ms into the sound, and message 13 refreshes the
					// service and the sound mix.
					timelineView
							.setTimelinePosition(currentSound.gVideoStartTime + 100, true);
					Message msg = new Message();
					msg.what = 13;
					previewHandler.sendMessage(msg);
				}
			}
		};
		// The second element of the range is the latest end the sound can move to without meeting
		// another track.
		int[] durations = timelineView
				.getMovableRange(currentSound);
		// The typed end may reach the end of the movable range.
		int currentRenderTime = (int) (previewPlayer.getRenderTime() * 1000);
		// Passes the movable limit, current time, the sound's start and end, and 13 as the request
		// value, which is the same code the listener sends as its message.
		DialogUtil.showDurationDialog(this, dialogListener, null,
				durations[1], currentRenderTime,
				currentSound.gVideoStartTime,
				currentSound.gVideoEndTime, 13);
	}

	// 开始录音的权限处理
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		LogUtil.debug(null, "onRequestPermissionsResult requestCode:"
				+ requestCode + " permissions:" + LogUtil.joinStrings(permissions)
				+ " grantResults:" + LogUtil.joinInts(grantResults));

		// Only reports the outcome; recording starts on the next tap of the record button.
		switch (requestCode) {
		case REQUEST_CODE_RECORDER:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				ToastUtil.show(R.string.user_permit_permission_audio_recorder_tip);
			} else {
				ToastUtil.show(R.string.user_refuse_permission_audio_recorder_tip);
			}
			break;
		}
	}
}
