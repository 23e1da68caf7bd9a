/*
 * An Android screen that previews one video with a start and end range and exports that range in
 * one of four ways, chosen by the "editor_type" extra: "trim", "mp3", "compress"/"compress_send"
 * or "video_reverse". A surface callback creates the player once its surface exists. Player
 * callbacks and a 50 ms polling TimerTask post Messages to messageHandler, whose cases update the
 * labels and TrimToolSeekBar on the main thread. Dragging the seek bar handles writes trimStart
 * and trimEnd in milliseconds, and every export path reads them. Each export compares an estimated
 * size with free storage, builds an output path, and then starts FullScreenExportToolsActivity
 * with a Bundle or calls Tools.startExport.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.media.MediaInfo;
import com.obsavel.videoeditor.manager.AppPaths;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.util.AnalyticsUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.FileUtil;
import com.obsavel.videoeditor.util.StringUtil;
import com.obsavel.videoeditor.view.TrimToolSeekBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.stagex.danmaku.helper.SystemUtility;
import org.stagex.danmaku.player.AbsMediaPlayer;
import org.stagex.danmaku.player.DefMediaPlayer;
import org.stagex.danmaku.player.VlcMediaPlayer;
import org.stagex.danmaku.player.VlcMediaPlayerv6;

public class TrimActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener, AbsMediaPlayer.OnBufferingUpdateListener,
		AbsMediaPlayer.OnCompletionListener, AbsMediaPlayer.OnErrorListener, AbsMediaPlayer.OnInfoListener,
		AbsMediaPlayer.OnPreparedListener, AbsMediaPlayer.OnProgressUpdateListener,
		AbsMediaPlayer.OnVideoSizeChangedListener {
	/**
	 * Set to the newest instance in onCreate and never cleared in this class, so it can still
	 * refer to a destroyed activity.
	 */
	public static TrimActivity instance = null;
	/**
	 * Intent extra key that holds the file path read in initData.
	 */
	private static String pathKey = "path";
	private Context context;
	private TextView trimStartText;
	private TextView trimEndText;
	private TextView timeText;
	private Button playButton;
	private TrimToolSeekBar trimSeekBar;
	private String videoPath;
	private String videoName;
	/**
	 * Range bounds in milliseconds. A trimEnd of 0 means "end of video": several paths replace it
	 * with videoDuration before use. Some export paths set it back to 0 when the range covers the
	 * whole video.
	 */
	private int trimStart;
	private int trimEnd;
	private int trimStartOffset;
	private int trimDuration;
	/**
	 * Handle recorded on ACTION_DOWN (0 left, 1 right) and read again on ACTION_UP/CANCEL to
	 * decide which label to update and where to seek.
	 */
	private int touchedHandle;
	/**
	 * True only when the press landed on a handle (hand != -1). It stops a release that started
	 * elsewhere from changing labels or seeking.
	 */
	private boolean isTrimTouching;

	private SurfaceView defaultSurfaceView;
	private SurfaceHolder defaultSurfaceHolder;
	private SurfaceView vlcSurfaceView;
	private SurfaceHolder vlcSurfaceHolder;

	/**
	 * Ensures the end label is written with the duration only once, by whichever comes first: the
	 * prepared message or the first progress tick.
	 */
	private boolean durationShown;
	private final String tag = "TrimActivity";
	/**
	 * Last polled playback position, or trimStart after a drag. It is passed to the duration
	 * dialog as its reference point.
	 */
	private int lastPosition;
	File videoOutputDir, audioOutputDir;
	private String editorType;
	/**
	 * Always holds exactly one entry, the source video path. Exports send it as the input list and
	 * its first item as "oldPath".
	 */
	private ArrayList<String> inputPaths = new ArrayList<String>();

	/**
	 * While true, progress ticks move the seek bar but leave the time label alone.
	 */
	private boolean isUserSeeking = false;

	/**
	 * Created in preparePlayer and set to null by releasePlayer, launchShareActivity and
	 * onDestroy. Callers check for null before use, because the surface callbacks can drop it at
	 * any time.
	 */
	private AbsMediaPlayer mediaPlayer = null;
	private Handler messageHandler;
	/**
	 * Filled by readPlaylistFromIntent. selectedIndex picks the entry that is played and that
	 * surface callbacks pass to preparePlayer.
	 */
	private ArrayList<String> playlist = null;
	private int selectedIndex = -1;
	/**
	 * Set by the prepared message. Together with playbackStarted it lets resumeIfReady start
	 * playback and the timer only once per player.
	 */
	private boolean playerPrepared = false;
	private boolean playbackStarted = false;
	private int currentPosition = -1;
	/**
	 * Stays -1 until the player reports a duration, either through the prepared message or lazily
	 * inside the timer task.
	 */
	private int videoDuration = -1;
	/**
	 * Always 0 here, which makes adjustVideoLayout fit the video's own aspect ratio.
	 */
	private int displayMode = 0;
	private String videoOutPath = null;
	private String audioOutPath = null;
	private Toolbar toolbar = null;
	/**
	 * The prepared handler sets this to true. The first progress tick afterwards pauses the player
	 * and rewinds it to trimStart, so preview starts only long enough to show a frame and start
	 * the timer.
	 */
	private Boolean playbackCompleted = false;
	/**
	 * Set by onRestart. After the player is rebuilt, the first tick then restores the seek bar at
	 * currentPosition instead of resetting it to zero.
	 */
	private Boolean restartRequested = false;
	private Timer progressTimer = null;
	private VideoPlayerTimerTask progressTask = null;
	/**
	 * Used by startPlayback: a position within 50 ms of trimEnd counts as "at the end". For
	 * example, 9960 against trimEnd 10000 differs by 40, so playback rewinds to trimStart first.
	 */
	private final int seekThreshold = 50;
	/**
	 * Last handle fractions acted on. A drag is followed only after a handle moves at least
	 * MIN_SEEK_STEP from these values.
	 */
	private float lastMinValue = 0;
	private float lastMaxValue = 0;
	/**
	 * A fraction of the whole bar. On a 120000 ms video, 0.005 equals 600 ms of handle travel
	 * before another seek is issued.
	 */
	private final float MIN_SEEK_STEP = 0.005f;

	/**
	 * Runs on the Timer's own thread every 50 ms and does work only while the player is playing.
	 * It writes currentPosition, lastPosition, trimEnd and videoDuration from that thread and
	 * posts a 16390 message carrying the time, the duration and whether the range end was hit.
	 */
	private class VideoPlayerTimerTask extends TimerTask {
		@Override
		public void run() {
			try {
				// A local flag that shadows the field of the same name. It is sent as msg.obj and
				// read by the handler as "stopped".
				boolean playbackCompleted = false;
				if (mediaPlayer != null&&mediaPlayer.isPlaying()) {
					int time = (int) mediaPlayer.getCurrentPosition();
					LogUtil.debug("TrimActivity",
							"getCurrentPosition:" + time + " trim_start:"
									+ trimStart + " trim_end:" + trimEnd);
					if (videoDuration <= 0) {
						videoDuration = (int) (mediaPlayer.getDuration());
					}
					// A negative position is treated as the start of the range, or 0 if trimStart
					// is also negative.
					if (time < 0) {
						time = trimStart >= 0 ? trimStart : 0;
					}

					currentPosition = time;
					lastPosition = currentPosition;
					LogUtil.debug("TrimActivity", "VideoPlayerTimerTask time:"
							+ time);
					if (trimEnd <= 0) {
						trimEnd = videoDuration;
						LogUtil.debug("TrimActivity", "VideoPlayerTimerTask trim_end:"
								+ trimEnd);
					}
					// The 50 ms margin equals the timer period, so playback stops on the last tick
					// before trimEnd instead of one tick past it. For example, with trimEnd 5000 a
					// tick at 4960 gives 5010 ≥ 5000, so the player rewinds and pauses.
					if (time + 50 >= trimEnd) {
						LogUtil.debug("TrimActivity", "VideoPlayerTimerTask reach trim_end:"
								+ trimEnd + " seekto trim_start:" + trimStart);
						mediaPlayer.seekTo(trimStart);
						mediaPlayer.pause();
						playbackCompleted = true;
					}
					// Views are touched only in handleMessage. messageHandler was created on the
					// main thread in initHandler, so posting moves the update off the Timer
					// thread.
					Message msg = new Message();
					msg.obj = playbackCompleted;
					msg.what = 16390;
					msg.arg1 = time;
					msg.arg2 = videoDuration;
					messageHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears export data left on the application object by an earlier export.
		VideoEditorApplication.getInstance().exportData = null;
		Tools.initialize();
		setContentView(R.layout.trim_activity);
		context = this;
		instance = this;
		// Order matters: initData calls trimSeekBar set up in initViews, and the handler must
		// exist before any player callback or timer posts to it.
		initViews();
		initData();
		initPlayerHook();
		initHandler();
		readPlaylistFromIntent();
		// readPlaylistFromIntent may already have called finish(). Returning here also stops
		// initSurfaces and playlist.get from running on a missing list.
		if (playlist == null || playlist.size() == 0) {
			finish();
			return;
		}
		initSurfaces();

		String uri = playlist.get(selectedIndex);
		LogUtil.debug("cxs", "uri=" + uri);
		// Only the visible SurfaceView creates its surface. The surfaceCreated callback of that
		// view then prepares the matching player with this URI.
		updateSurfaceVisibility(uri, false);
		PushAgent.getInstance(context).onAppStart();
	}

	/**
	 * Fills an unset end, rejects an empty or reversed range, then shows a two-choice dialog.
	 * Checking an option stores export mode 0 or 1 and starts exportTrimmedVideo at once.
	 */
	private void chooseStorageThenExport() {
		if (trimEnd == 0) {
			trimEnd = videoDuration;
		}
		if (trimStart >= trimEnd) {
			ToastUtil.show(context.getResources().getString(R.string.invalid_param), -1, 1);
			return;
		}

		String text = "";
		int checkId = -1;
		// Empty title and no preselected option (-1), so the export always waits for an explicit
		// choice.
		DialogUtil.showChoiceDialog(TrimActivity.this, text, context.getResources()
				.getStringArray(R.array.trim_export_modes), checkId,
				new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup checkedGroup,
							int checkedId) {
						switch (checkedId) {
							case R.id.rb_0:
								PreferenceUtil.setTrimExportMode(context, 0);
								break;
							case R.id.rb_1:
								PreferenceUtil.setTrimExportMode(context, 1);
								break;
						}
						// Runs on any check change. An id other than rb_0/rb_1 exports with
						// whatever mode was stored before.
						exportTrimmedVideo();
					}
				});
	}

	/**
	 * Reads the stored mode. Mode 0 keeps the range and mode 1 sends edit type 3. Both estimate
	 * output size in KB, check free space on the active storage (1, or 2 when useSecondStorage),
	 * build an .mp4 path and hand off to launchShareActivity.
	 */
	private void exportTrimmedVideo() {
		long needSpace = 0;
		long availableSpace = 0;
		long videoFileSize = 0;
		int isPreferExSDCardValue = PreferenceUtil
				.getTrimExportMode(context);
		switch (isPreferExSDCardValue) {
			case 0:
				videoFileSize = FileUtil.getFileSize(videoPath);
				// Estimate is 1.1 × file size × kept fraction. For example, a 104857600-byte file
				// keeping 60000 of 120000 ms gives 57671680 bytes, which is 56320 KB after the
				// division below.
				needSpace = (long) (1.1 * videoFileSize * ((trimEnd - trimStart) * 1.0f / videoDuration));
				needSpace = needSpace / 1024;
				int savePathInt = 1;

				if (VideoEditorApplication.useSecondStorage()) {
					savePathInt = 2;
				} else {
					savePathInt = 1;
				}
				availableSpace = Tools.getFreeStorageKB(savePathInt);
				Tools.logSpaceCheck(availableSpace, needSpace, 0, 0,
						videoFileSize / 1024);
				// With one storage the export stops with a toast. With two, the other store is
				// checked with >=, so equal space fails there although equality passes the first
				// check. If it fits, a tip is shown and the export still continues below.
				if (needSpace > availableSpace) {
					if(!VideoEditorApplication.hasTwoStorages)
					{
						String tip = getResources().getString(R.string.share_no_enough_space)
								+ getResources().getString(R.string.noenough_space_ex) + ", "
								+ getResources().getString(R.string.noenough_space_ex_need)
								+ " " + needSpace + " KB. "
								+ getResources().getString(R.string.noenough_space_ex_cur) + " "
								+ availableSpace + " KB. ";
						MobclickAgent.onEvent(context, "NOT_ENOUGHSPACE_EX", "model:"
								+ android.os.Build.MODEL + ":" + tip);
						ToastUtil.show(tip, -1, 6000);
						return;
					}

					int showSaveTipResId = 0;
					// Value handed to showStorageTip: stays 1 when the active store was 1, and
					// becomes 0 when it was 2.
					int targetSavePathInt = 1;

					if (savePathInt == 1) {
						availableSpace = Tools.getFreeStorageKB(2);
						showSaveTipResId = R.string.export_not_enough_space_change_config_tip_sd_udisk;
					} else {
						availableSpace = Tools.getFreeStorageKB(1);
						showSaveTipResId = R.string.export_not_enough_space_change_config_tip_udisk_sd;
						targetSavePathInt = 0;
					}
					if (needSpace >= availableSpace) {
						String tip = "Have two sd card~"
								+ getResources().getString(R.string.noenough_space_ex) + ", "
								+ getResources().getString(R.string.noenough_space_ex_need)
								+ " " + needSpace + " KB, "
								+ getResources().getString(R.string.noenough_space_ex_cur) + " "
								+ availableSpace + " KB ";
						MobclickAgent.onEvent(context, "NOT_ENOUGHSPACE_EX", "model:"
								+ android.os.Build.MODEL + ":" + tip);
						ToastUtil.show(tip, -1, 6000);
						return;
					}
					EditorActivity.showStorageTip(this, showSaveTipResId,
							targetSavePathInt);

				}
				// Recreated here because the directory may have been removed since initData made
				// it.
				videoOutputDir = new File(AppPaths.getVideoOutputDir(3));
				if (!videoOutputDir.exists()) {
					videoOutputDir.mkdirs();
				}

				// Uses the source name for the output file only when its base name passes
				// StringUtil.isValidName; otherwise a default generated name is used.
				if(StringUtil.isValidName(FileUtil.getBaseName(videoName))){
					videoOutPath = videoOutputDir
							+ "/"
							+ AppPaths.buildFileName(context,
							".mp4",videoName,0);
				}
				else{
					videoOutPath = videoOutputDir
							+ "/"
							+ AppPaths.buildDefaultFileName(context,
							".mp4","");
				}

				LogUtil.debug("FileManager", "410outFilePath = " + videoOutPath);
				MobclickAgent.onEvent(context, "OUTPUT_QUICK_TRIM_TO_SAVE_SELECTED");
				LogUtil.debug("TRIM_DEBUG", "111 $$ readyForVideoExport start:" + trimStart
						+ ",trim_end:" + trimEnd);
				if (trimDuration == 0) {
					trimDuration = trimEnd - trimStart;
				}
				if (trimStartOffset < 0) {
					trimStartOffset = 0;
				}
				int editType = 0;
				int editTypeNew = 0;
				// Mode 0 sends edit type 0 and no compress size (0×0) with the current range.
				launchShareActivity(editType, editTypeNew, 0, 0, trimStart, trimEnd);
				break;
			case 1:
				videoFileSize = FileUtil.getFileSize(videoPath);
				// Estimate is 2.2 × file size × removed fraction. For example, a 104857600-byte
				// file removing 60000 of 120000 ms gives 115343360 bytes, or 112640 KB.
				needSpace = (long) (2.2 * videoFileSize * ((videoDuration - (trimEnd - trimStart)) * 1.0f / videoDuration));
				needSpace = needSpace / 1024;
				int savePathInt3 = 1;

				if (VideoEditorApplication.useSecondStorage()) {
					savePathInt3 = 2;
				} else {
					savePathInt3 = 1;
				}
				availableSpace = Tools.getFreeStorageKB(savePathInt3);
				Tools.logSpaceCheck(availableSpace, needSpace, 0, 0,
						videoFileSize / 1024);
				if (needSpace > availableSpace) {
					if(!VideoEditorApplication.hasTwoStorages)
					{
						String tip = getResources().getString(R.string.share_no_enough_space)
								+ getResources().getString(R.string.noenough_space_ex) + ", "
								+ getResources().getString(R.string.noenough_space_ex_need)
								+ " " + needSpace + " KB. "
								+ getResources().getString(R.string.noenough_space_ex_cur) + " "
								+ availableSpace + " KB. ";
						MobclickAgent.onEvent(context, "NOT_ENOUGHSPACE_EX", "model:"
								+ android.os.Build.MODEL + ":" + tip);
						ToastUtil.show(tip, -1, 6000);
						return;
					}

					int showSaveTipResId = 0;
					int targetSavePathInt = 1;

					if (savePathInt3 == 1) {
						availableSpace = Tools.getFreeStorageKB(2);
						showSaveTipResId = R.string.export_not_enough_space_change_config_tip_sd_udisk;
					} else {
						availableSpace = Tools.getFreeStorageKB(1);
						showSaveTipResId = R.string.export_not_enough_space_change_config_tip_udisk_sd;
						targetSavePathInt = 0;
					}
					if (needSpace >= availableSpace) {
						String tip = "Have two sd card~"
								+ getResources().getString(R.string.noenough_space_ex) + ", "
								+ getResources().getString(R.string.noenough_space_ex_need)
								+ " " + needSpace + " KB, "
								+ getResources().getString(R.string.noenough_space_ex_cur) + " "
								+ availableSpace + " KB ";
						MobclickAgent.onEvent(context, "NOT_ENOUGHSPACE_EX", "model:"
								+ android.os.Build.MODEL + ":" + tip);
						ToastUtil.show(tip, -1, 6000);
						return;
					}
					EditorActivity.showStorageTip(this, showSaveTipResId,
							targetSavePathInt);

				}
				videoOutputDir = new File(AppPaths.getVideoOutputDir(3));
				if (!videoOutputDir.exists()) {
					videoOutputDir.mkdirs();
				}

				if(StringUtil.isValidName(FileUtil.getBaseName(videoName))){
					videoOutPath = videoOutputDir
							+ "/"
							+ AppPaths.buildFileName(context,
							".mp4",videoName,0);
				}
				else{
					videoOutPath = videoOutputDir
							+ "/"
							+ AppPaths.buildDefaultFileName(context,
							".mp4","");
				}
				LogUtil.debug("FileManager", "536outFilePath = " + videoOutPath);
				MobclickAgent.onEvent(context, "OUTPUT_QUICK_TRIM_TO_DELETE_SELECTED");
				if (trimDuration == 0) {
					trimDuration = trimEnd - trimStart;
				}
				// Edit type 3 marks mode 1. The same range is sent, and the export side decides
				// what to do with it.
				launchShareActivity(3, 0, 0, 0, trimStart, trimEnd);
				break;
		}

	}

	/**
	 * Closes an unfinished ShareActivity, stops and releases the preview player, then starts
	 * FullScreenExportToolsActivity with the job in a "trim_bundle" Bundle. mediaPlayer is left
	 * null, which is the condition onRestart checks to rebuild playback when the user returns.
	 */
	protected void launchShareActivity(int editType, int editTypeNew, int compressWidth,
			int compressHeight, int startTime, int endTime) {
		if (ShareActivity.currentInstance != null && !ShareActivity.currentInstance.isFinished) {
			ShareActivity.currentInstance.finish();
		}
		// Exceptions from pause/stop/release are printed so the export screen still opens.
		// mediaPlayer stays non-null if release throws.
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setClass(context, FullScreenExportToolsActivity.class);
		intent.putExtra("editor_type", editorType);
		intent.putExtra("exporttype", "1");
		intent.putExtra("exportduration", 0);
		intent.putExtra("tag", 2);
		intent.putExtra("enableads", true);
		intent.putExtra("export2share", true);

		Bundle tBundle = new Bundle();
		tBundle.putInt("editType", editType);
		tBundle.putStringArrayList("inputPathList", inputPaths);
		tBundle.putString("outputPath", videoOutPath);
		tBundle.putString("outputPath2", "");
		tBundle.putInt("startTime", startTime);
		tBundle.putInt("endTime", endTime);
		tBundle.putInt("compressWidth", compressWidth);
		tBundle.putInt("compressHeight", compressHeight);
		tBundle.putInt("editTypeNew", editTypeNew);
		// Assumes inputPaths is non-empty. initData always adds videoPath before any export can
		// run.
		tBundle.putString("oldPath", inputPaths.get(0));
		tBundle.putInt("duration", videoDuration);
		intent.putExtra("trim_bundle", tBundle);

		// Resets the shared export state before the export screen starts.
		VideoEditorApplication.exportState = 0;
		context.startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_trim_activity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Export dispatches on editorType. An unknown type still consumes the click without doing
		// anything.
		boolean ret = true;
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		} else if (id == R.id.action_video_export) {
			if (editorType.equals("trim")) {
				exportVideoTrim();
			} else if (editorType.equals("mp3")) {
				exportMp3();
			} else if (editorType.equals("compress")
					|| editorType.equals("compress_send")) {
				exportCompress();
			} else if (editorType.equals("video_reverse")) {
				exportReverse();
			}
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	// /////////////////////////////////////////////////////////////////////////
	// / Initialization
	// /////////////////////////////////////////////////////////////////////////
	public void initData() {
		videoName = getIntent().getStringExtra("name");
		videoPath = getIntent().getStringExtra(pathKey);
		editorType = getIntent().getStringExtra("editor_type");
		// The seek bar receives the path before loadThumbnails is called from the prepared
		// message.
		trimSeekBar.setVideoPath(videoPath);
		this.inputPaths.add(videoPath);
		SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmm");
		String date = sdf.format(new java.util.Date());
		createProgressDialog(this, getString(R.string.editor_triming));
		videoOutputDir = new File(AppPaths.getVideoOutputDir(3));
		if (!videoOutputDir.exists()) {
			videoOutputDir.mkdirs();
		}
		audioOutputDir = new File(AppPaths.getAudioOutputDir(3));
		if (!audioOutputDir.exists()) {
			audioOutputDir.mkdirs();
		}
		// The toolbar title follows editorType with the same four cases as export dispatch. An
		// unknown type keeps the layout's title.
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (editorType.equals("trim")) {
			toolbar.setTitle(getResources().getText(R.string.editor_trim));

		} else if (editorType.equals("mp3")) {
			toolbar.setTitle(getResources().getText(R.string.main_mp3));
		} else if (editorType.equals("compress")
				|| editorType.equals("compress_send")) {
			toolbar.setTitle(getResources().getText(R.string.main_video_compress));
		} else if (editorType.equals("video_reverse")) {
			toolbar.setTitle(getResources().getText(R.string.main_reverse));
		}
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.ic_back_white);

		playButton = (Button) this.findViewById(R.id.img_video);
		// Toggles preview. Pausing also calls setTriming(true), which every pause path in this
		// class pairs with pause; resuming goes through startPlayback.
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						trimSeekBar.setTriming(true);
						playButton
								.setBackgroundResource(R.drawable.btn_preview_play_select);

					} else {
						startPlayback();
					}
				}

			}
		});

	}

	/**
	 * Rewinds to trimStart when the player is within seekThreshold of trimEnd. It then unmutes,
	 * starts the player, and calls resumeIfReady. That call starts the progress timer only if
	 * playbackStarted was reset, for example after returning from sharing; otherwise the existing
	 * timer keeps polling.
	 */
	private void startPlayback() {
		if (mediaPlayer != null) {
			LogUtil.debug("TrimActivity", "bt_start onClick getCurrentPosition:"
					+ mediaPlayer.getCurrentPosition() + " trim_end:" + trimEnd);
			if (Math.abs(mediaPlayer.getCurrentPosition()
					- trimEnd) <= seekThreshold) {
				mediaPlayer.seekTo(trimStart);
			}
			// preparePlayer mutes the player so the automatic start after prepare is silent. Sound
			// is enabled only when playback is started here.
			mediaPlayer.setVolume(1, 1);
			mediaPlayer.start();
			resumeIfReady();
			trimSeekBar.setTriming(false);

			playButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
		}
	}

	/**
	 * Lists target resolutions strictly below the short side. List index i becomes radio id i in
	 * showCompressDialog, mapping 0..4 to 240, 320, 480, 720 and 1080. For example, minSide 720
	 * gives three options. Sizes 1081–1088 get the same four options as 1080, so 1080 is offered
	 * only above 1088. minSide ≤ 240 gives an empty list, and exportCompress rejects that earlier.
	 */
	private ArrayList<String> buildResolutionList(int minSide) {
		ArrayList<String> options = new ArrayList<String>();
		if (minSide > 240) {
			if (minSide <= 320) {
				options.add(getString(R.string.compress_p240));
			} else if (minSide <= 480) {
				options.add(getString(R.string.compress_p240));
				options.add(getString(R.string.compress_p320));
			} else if (minSide <= 720) {
				options.add(getString(R.string.compress_p240));
				options.add(getString(R.string.compress_p320));
				options.add(getString(R.string.compress_p480));
			} else if (minSide <= 1080) {
				options.add(getString(R.string.compress_p240));
				options.add(getString(R.string.compress_p320));
				options.add(getString(R.string.compress_p480));
				options.add(getString(R.string.compress_p720));
			} else if (minSide <= 1088) {
				options.add(getString(R.string.compress_p240));
				options.add(getString(R.string.compress_p320));
				options.add(getString(R.string.compress_p480));
				options.add(getString(R.string.compress_p720));
			} else {
				options.add(getString(R.string.compress_p240));
				options.add(getString(R.string.compress_p320));
				options.add(getString(R.string.compress_p480));
				options.add(getString(R.string.compress_p720));
				options.add(getString(R.string.compress_p1080));
			}
		}
		return options;
	}

	/**
	 * Fills a dialog with one radio button per option. Picking one computes the output size,
	 * checks storage, builds the path and launches the compress export, then closes the dialog.
	 * Returning early on low space leaves the dialog open.
	 */
	private void showCompressDialog(ArrayList<String> options, final int[] videoResolution) {
		LayoutInflater factory = LayoutInflater.from(this);
		final View myView = factory.inflate(R.layout.dialog_compress_select, null);
		final Dialog mDialog = new Dialog(context, R.style.Transparent);
		mDialog.setContentView(myView);

		final RadioGroup compressRadioGroup = (RadioGroup) mDialog
				.findViewById(R.id.compress_radio_group);
		for (int i = 0; i < options.size(); i++) {
			RadioButton radioBtn = new RadioButton(context);
			// The radio id is the list index. The switch below relies on this to map the checked
			// id back to a target height.
			radioBtn.setId(i);
			radioBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
			radioBtn
					.setButtonDrawable(getResources().getDrawable(R.drawable.btn_radio_selector));
			radioBtn.setPadding((int) getResources().getDimension(
					R.dimen.dialog_button_radio_padding), 0, 0, 0);
			radioBtn.setHeight(160);
			radioBtn.setText(options.get(i));
			radioBtn.setTextColor(getResources().getColor(R.color.radio_text_color));
			radioBtn.setTextSize(16);
			compressRadioGroup.addView(radioBtn, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		Button mClose = (Button) mDialog.findViewById(R.id.bt_dialog_cancel);
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		compressRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup checkedGroup, int checkedId) {
				int resolutionWidth = 0;
				int resolutionHeight = 0;
				// The short side is set to the target and the long side is scaled, rounded and cut
				// down to a multiple of 8. For example, 1920×1080 at 480 gives round(853.33) =
				// 853, then 853 − 5 = 848, so 848×480. Equal sides take the else branch.
				switch (checkedId) {
					case 0:
						if (videoResolution[0] > videoResolution[1]) {
							resolutionHeight = 240;
							resolutionWidth = Math.round(videoResolution[0] * resolutionHeight
									/ (float) videoResolution[1]);
							resolutionWidth = resolutionWidth - resolutionWidth % 8;

						} else {
							resolutionWidth = 240;
							resolutionHeight = Math.round(videoResolution[1] * resolutionWidth
									/ (float) videoResolution[0]);
							resolutionHeight = resolutionHeight - resolutionHeight % 8;
						}
						break;
					case 1:
						if (videoResolution[0] > videoResolution[1]) {

							resolutionHeight = 320;
							resolutionWidth = Math.round(videoResolution[0] * resolutionHeight
									/ (float) videoResolution[1]);
							resolutionWidth = resolutionWidth - resolutionWidth % 8;

						} else {
							resolutionWidth = 320;
							resolutionHeight = Math.round(videoResolution[1] * resolutionWidth
									/ (float) videoResolution[0]);
							resolutionHeight = resolutionHeight - resolutionHeight % 8;
						}
						break;
					case 2:
						if (videoResolution[0] > videoResolution[1]) {

							resolutionHeight = 480;
							resolutionWidth = Math.round(videoResolution[0] * resolutionHeight
									/ (float) videoResolution[1]);
							resolutionWidth = resolutionWidth - resolutionWidth % 8;

						} else {
							resolutionWidth = 480;
							resolutionHeight = Math.round(videoResolution[1] * resolutionWidth
									/ (float) videoResolution[0]);
							resolutionHeight = resolutionHeight - resolutionHeight % 8;
						}
						break;
					case 3:
						if (videoResolution[0] > videoResolution[1]) {
							// When the pixel product equals this constant, the short side is
							// replaced by 1080 before scaling. The change is written into the
							// shared videoResolution array, so later picks in the same dialog see
							// it too.
							if (videoResolution[0] * videoResolution[1] == 2088960) {
								videoResolution[1] = 1080;
							}
							resolutionHeight = 720;
							resolutionWidth = Math.round(videoResolution[0] * resolutionHeight
									/ (float) videoResolution[1]);
							resolutionWidth = resolutionWidth - resolutionWidth % 8;

						} else {
							if (videoResolution[0] * videoResolution[1] == 2088960) {
								videoResolution[0] = 1080;
							}
							resolutionWidth = 720;
							resolutionHeight = Math.round(videoResolution[1] * resolutionWidth
									/ (float) videoResolution[0]);
							resolutionHeight = resolutionHeight - resolutionHeight % 8;
						}
						break;
					case 4:

						if (videoResolution[0] > videoResolution[1]) {
							resolutionHeight = 1080;
							resolutionWidth = Math.round(videoResolution[0] * resolutionHeight
									/ (float) videoResolution[1]);
							resolutionWidth = resolutionWidth - resolutionWidth % 8;

						} else {
							resolutionWidth = 1080;
							resolutionHeight = Math.round(videoResolution[1] * resolutionWidth
									/ (float) videoResolution[0]);
							resolutionHeight = resolutionHeight - resolutionHeight % 8;
						}
						break;
				}
				long needSpace = 0;
				long availableSpace = 0;
				// Estimate is width × height × seconds × 1.2 bytes. For example, 848×480 over
				// 30000 ms gives 14653440 bytes, or 14310 KB.
				needSpace = (long) (resolutionWidth * resolutionHeight * ((trimEnd - trimStart) / 1000.0f) * 1.2);
				needSpace = needSpace / 1024;

				int savePathInt = 1;
				if (VideoEditorApplication.useSecondStorage()) {
					savePathInt = 2;
				} else {
					savePathInt = 1;
				}
				availableSpace = Tools.getFreeStorageKB(savePathInt);

				Tools.logSpaceCheck(availableSpace, needSpace, resolutionWidth,
						resolutionHeight, 0);
				if (needSpace > availableSpace) {
					if(!VideoEditorApplication.hasTwoStorages)
					{
						String tip = getResources().getString(R.string.share_no_enough_space)
								+ getResources().getString(R.string.noenough_space_ex) + ", "
								+ getResources().getString(R.string.noenough_space_ex_need)
								+ " " + needSpace + " KB. "
								+ getResources().getString(R.string.noenough_space_ex_cur) + " "
								+ availableSpace + " KB. ";
						MobclickAgent.onEvent(context, "NOT_ENOUGHSPACE_EX", "model:"
								+ android.os.Build.MODEL + ":" + tip);
						ToastUtil.show(tip, -1, 6000);
						return;
					}


					int showSaveTipResId = 0;
					int targetSavePathInt = 1;
					if (savePathInt == 1) {
						availableSpace = Tools.getFreeStorageKB(2);
						showSaveTipResId = R.string.export_not_enough_space_change_config_tip_sd_udisk;
					} else {
						availableSpace = Tools.getFreeStorageKB(1);
						showSaveTipResId = R.string.export_not_enough_space_change_config_tip_udisk_sd;
						targetSavePathInt = 0;
					}
					if (needSpace >= availableSpace) {
						String tip = "Have two sd card~"
								+ getResources().getString(R.string.noenough_space_ex) + ", "
								+ getResources().getString(R.string.noenough_space_ex_need)
								+ " " + needSpace + " KB, "
								+ getResources().getString(R.string.noenough_space_ex_cur) + " "
								+ availableSpace + " KB ";
						MobclickAgent.onEvent(context, "NOT_ENOUGHSPACE_EX", "model:"
								+ android.os.Build.MODEL + ":" + tip);
						ToastUtil.show(tip, -1, 6000);
						return;
					}
					EditorActivity.showStorageTip(TrimActivity.this,
							showSaveTipResId, targetSavePathInt);
				}

				videoOutputDir = new File(AppPaths.getVideoOutputDir(3));
				if (!videoOutputDir.exists()) {
					videoOutputDir.mkdirs();
				}

				if(StringUtil.isValidName(FileUtil.getBaseName(videoName))){
					videoOutPath = videoOutputDir
							+ "/"
							+ AppPaths.buildFileName(context,
							".mp4",videoName,0);
				}
				else{
					videoOutPath = videoOutputDir
							+ "/"
							+ AppPaths.buildDefaultFileName(context,
							".mp4","");
				}
				LogUtil.debug("FileManager", "1069outFilePath = " + videoOutPath);
				MobclickAgent.onEvent(context, "OUTPUT_COMPRESS_" + resolutionWidth);
				if (trimStart == 0 && trimEnd == 0) {
					trimEnd = 0;
				}
				// A range covering the whole video is sent as end 0, and trimEnd keeps 0
				// afterwards. Elsewhere in this class 0 is read as "end of video".
				if (trimStart == 0 && trimEnd == videoDuration) {
					trimEnd = 0;
				}
				if (trimDuration == 0) {
					trimDuration = trimEnd - trimStart;
				}
				if (trimStartOffset < 0) {
					trimStartOffset = 0;
				}
				int editType = 0;
				// editTypeNew 1 together with a non-zero width and height marks this as a compress
				// job.
				int editTypeNew = 1;
				launchShareActivity(editType, editTypeNew, resolutionWidth,
						resolutionHeight, trimStart, trimEnd);
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	public void initPlayerHook() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning from a share clears playbackStarted, so the next resumeIfReady starts playback
		// and a fresh progress timer again.
		if (ShareActivity.isSharing) {
			playbackStarted = false;
			ShareActivity.isSharing = false;
		}
		MobclickAgent.onResume(this);
	}
	/**
	 * Rebuilds playback when the player was released, either by launchShareActivity or by surface
	 * destruction. initSurfaces runs only if it never did, because adding the callbacks twice
	 * would prepare two players on one surface.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (mediaPlayer == null) {
			playbackStarted = false;
			restartRequested = true;
			if (vlcSurfaceHolder == null) {
				initSurfaces();
			}
			String uri = playlist.get(selectedIndex);
			LogUtil.debug("cxs", "uri=" + uri);
			updateSurfaceVisibility(uri, false);
		}
	}



	/**
	 * Creates the player kind chosen by defaultPlayer and registers this activity for all
	 * callbacks before reset. It then attaches the surface and prepares asynchronously. Readiness
	 * arrives later through onPrepared as message 16389.
	 */
	protected void preparePlayer(boolean defaultPlayer, String uri,
								 SurfaceHolder holder) {
		mediaPlayer = AbsMediaPlayer.getMediaPlayer(defaultPlayer);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnProgressUpdateListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		mediaPlayer.reset();
		mediaPlayer.setDisplay(holder);
		mediaPlayer.setDataSource(uri);
		mediaPlayer.prepareAsync();


		mediaPlayer.setFrameGrabMode(0);
		// Starts muted; startPlayback restores the volume when the user presses play.
		mediaPlayer.setVolume(0, 0);
	}

	protected void initSurfaces() {
		vlcSurfaceView = (SurfaceView) findViewById(R.id.player_surface_vlc);
		vlcSurfaceHolder = vlcSurfaceView.getHolder();
		vlcSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		// The callbacks of this holder drive the VLC-side player. Creation prepares it with the
		// current playlist entry, and destruction releases it only if the current player is not
		// the default kind.
		vlcSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				preparePlayer(false, playlist.get(selectedIndex),
						vlcSurfaceHolder);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
									   int width, int height) {
				if(vlcSurfaceView.getVisibility()==View.VISIBLE)
				{}
				mediaPlayer.setDisplay(vlcSurfaceHolder);

			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				LogUtil.error("emmaplayer", "destroyMediaPlayer\n");
				releasePlayer(false);
			}
		});
		vlcSurfaceView.setOnTouchListener(this);

		defaultSurfaceView = (SurfaceView) findViewById(R.id.player_surface_def);
		defaultSurfaceView.setOnTouchListener(this);
		defaultSurfaceHolder = defaultSurfaceView.getHolder();
		defaultSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Mirror of the VLC callbacks for the default player, keyed by defaultPlayer = true.
		defaultSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				preparePlayer(true, playlist.get(selectedIndex),
						defaultSurfaceHolder);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
									   int width, int height) {
				mediaPlayer.setDisplay(defaultSurfaceHolder);
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				releasePlayer(true);
			}
		});
	}

	/**
	 * Player callbacks only wrap their arguments in a Message with a numeric code. The matching
	 * case in initHandler does the work on the main thread. Code 16388 from onInfo has no case
	 * there and is dropped.
	 */
	@Override
	public void onBufferingUpdate(AbsMediaPlayer mp, int percent) {
		Message msg = new Message();
		msg.obj = mp;
		msg.what = 16385;
		msg.arg1 = percent;
		messageHandler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
								  boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onCompletion(AbsMediaPlayer mp) {
		Message msg = new Message();
		msg.obj = mp;
		msg.what = 16386;
		messageHandler.sendMessage(msg);
	}

	@Override
	public boolean onError(AbsMediaPlayer mp, int what, int extra) {
		Message msg = new Message();
		msg.obj = mp;
		msg.what = 16387;
		msg.arg1 = what;
		msg.arg2 = extra;
		messageHandler.sendMessage(msg);
		// Returns true to the player after posting. The error case in the handler then closes the
		// activity.
		return true;
	}

	@Override
	public boolean onInfo(AbsMediaPlayer player, int what, int extra) {
		Message msg = new Message();
		msg.obj = player;
		msg.what = 16388;
		msg.arg1 = what;
		msg.arg2 = extra;
		messageHandler.sendMessage(msg);
		return true;
	}

	@Override
	public void onPrepared(AbsMediaPlayer player) {
		Message msg = new Message();
		msg.obj = player;
		msg.what = 16389;
		// The duration travels in arg2. The handler uses it only the first time a positive
		// duration is seen.
		msg.arg2 = player.getDuration();
		messageHandler.sendMessage(msg);
	}

	@Override
	public void onProgressUpdate(AbsMediaPlayer player, int time, int length) {
		LogUtil.debug("TrimActivity",
				"onProgressUpdate time:" + time + " length:" + length);

	}

	@Override
	public void onVideoSizeChangedListener(AbsMediaPlayer player, int width, int height) {
		Message msg = new Message();
		msg.obj = player;
		msg.what = 16391;
		msg.arg1 = width;
		msg.arg2 = height;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Always raises the player's timer-stop flag. The player is released only when its kind
	 * matches the destroyed surface, so destroying the hidden VLC surface leaves an active default
	 * player alone.
	 */
	protected void releasePlayer(boolean defaultPlayer) {
		LogUtil.debug("TEST", "$$$ destroyMediaPlayer");
		if (mediaPlayer != null) {
			mediaPlayer.setTimerStop(true);
			if (defaultPlayer == isDefaultPlayer(mediaPlayer)) {
				mediaPlayer.setDisplay(null);
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Exact class-name match, so a subclass of DefMediaPlayer would not count as the default kind.
	 */
	private static boolean isDefaultPlayer(Object mp) {
		return mp.getClass().getName()
				.compareTo(DefMediaPlayer.class.getName()) == 0;
	}

	/**
	 * A VIEW intent plays its data URI as a one-item list at index 0. Any other intent reads the
	 * "selected" index and the "playlist" extras. An empty VIEW URI returns with playlist still
	 * null, and onCreate then finishes.
	 */
	protected void readPlaylistFromIntent() {
		Intent intent = getIntent();
		String action = intent.getAction();
		if (action != null && action.equals(Intent.ACTION_VIEW)) {
			String uri = intent.getDataString();
			if (TextUtils.isEmpty(uri))
				return;
			selectedIndex = 0;
			playlist = new ArrayList<String>();
			playlist.add(uri);
		} else {
			selectedIndex = intent.getIntExtra("selected", 0);
			playlist = intent.getStringArrayListExtra("playlist");
		}

		if (playlist == null || playlist.size() == 0)
			finish();
	}

	/**
	 * Reuses one daemon Timer and cancels the previous task before scheduling, so only one polling
	 * task runs. purge drops cancelled tasks from the timer's queue. The new task runs immediately
	 * and then every 50 ms.
	 */
	private void startProgressTimer() {

		if (progressTimer != null) {
			progressTimer.purge();
		} else {
			progressTimer = new Timer(true);
		}


		if (progressTask != null) {
			try {
				progressTask.cancel();
				progressTask = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		{
			progressTask = new VideoPlayerTimerTask();
			progressTimer.schedule(progressTask, 0, 50);
		}

	}

	

	protected void initHandler() {
		// Handler() binds to the looper of the thread that calls initHandler, here the main thread
		// from onCreate. Every code posted by the player callbacks and the timer task is handled
		// here.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// messageHandler is passed to trimSeekBar.loadThumbnails. Code 10 only redraws
					// the bar.
					case 10:
						trimSeekBar.invalidate();
						break;
					// buffering update
					case 16385: {
						if (playerPrepared) {
						}
						break;
					}
					// playback completed
					case 16386:
						// Shows the range length and rewinds to trimStart with progress reset, so
						// the next play starts at the range start.
						playButton.setBackgroundResource(R.drawable.btn_preview_play_select);
						timeText.setText(SystemUtility
								.getTimeMinSecFormt(trimEnd - trimStart));
						if (mediaPlayer != null) {
							mediaPlayer.seekTo(trimStart);
						}
						trimSeekBar.setProgress(0);
						trimSeekBar.setTriming(true);
						break;
					// player error
					case 16387:
						ToastUtil.show(
								getResources().getString(R.string.openvideo_error),
								-1, 1);
						finish();
						return;
					// player prepared
					case 16389: {
						// Only the two known player classes mark the player prepared. For any
						// other class resumeIfReady will not start playback.
						if (isDefaultPlayer(msg.obj) || isVlcPlayer(msg.obj)) {
							playerPrepared = true;
						}
						int duration = msg.arg2;
						// Runs once: the first positive duration loads thumbnails, sets an unset
						// end to the full length, and shows the range on the bar and labels.
						if (videoDuration <= 0 && duration > 0) {
							trimSeekBar.loadThumbnails(duration, messageHandler);
							videoDuration = duration;
							if (trimEnd == 0) {
								trimEnd = videoDuration;
							}
							if (!durationShown) {
								trimEndText.setText(SystemUtility
										.getTimeMinSecFormt((int) (videoDuration)));
								durationShown = true;
							}
							timeText.setText(SystemUtility
									.getTimeMinSecFormt((int) videoDuration));
							trimSeekBar.setTrimRange(trimStart, trimEnd, videoDuration);

						}

						// After a rebuild in onRestart, a non-zero start is restored before
						// playback begins.
						if (trimStart > 0 && mediaPlayer != null) {
							mediaPlayer.seekTo(trimStart);
						}
						resumeIfReady();
						// Makes the next progress tick pause and rewind, so the automatic start
						// only shows a frame and starts the timer.
						playbackCompleted = true;
						trimSeekBar.setTriming(false);
						break;
					}
					// video size changed
					case 16391: {
						AbsMediaPlayer mp = (AbsMediaPlayer) msg.obj;
						SurfaceView displayView = isDefaultPlayer(mp) ? defaultSurfaceView
								: vlcSurfaceView;
						int mode = displayMode;
						adjustVideoLayout(mp, displayView, mode);
						break;
					}
					// progress from the timer task
					case 16390: {
						if (!durationShown) {
							trimEndText.setText(SystemUtility
									.getTimeMinSecFormt((int) (videoDuration)));
							trimSeekBar.setTrimRange(trimStart, trimEnd, videoDuration);
							durationShown = true;
						}
						// Progress is the fraction of the range played. For example, trimStart
						// 2000, trimEnd 12000 and currentPosition 7000 give 0.5. Positions before
						// the start or an empty range leave the bar unchanged.
						if (currentPosition - trimStart >= 0&&trimEnd - trimStart>0) {
							if (!isUserSeeking) {
								timeText.setText(SystemUtility.getTimeMinSecFormt(currentPosition));
							}
							

							trimSeekBar
									.setProgress((float) (currentPosition - trimStart)
											/ (trimEnd - trimStart));

						}
						
						// True when the timer task hit trimEnd and already paused and rewound the
						// player. Here the UI is put back in its stopped state.
						boolean stopped = (boolean) msg.obj;
						if (stopped) {
							trimSeekBar.setTriming(true);
							trimSeekBar.setProgress(0);
							playButton
									.setBackgroundResource(R.drawable.btn_preview_play_select);

							timeText.setText(SystemUtility
									.getTimeMinSecFormt(trimEnd - trimStart));
						}
						if (playbackCompleted) {
							playbackCompleted = false;
							playButton
									.setBackgroundResource(R.drawable.btn_preview_play_select);

							if (mediaPlayer != null) {
								mediaPlayer.pause();
								mediaPlayer.seekTo(trimStart);
							}
							// After onRestart the bar keeps the old position. On first load the
							// label and bar reset to zero.
							if (restartRequested) {
								restartRequested = false;
								timeText.setText(SystemUtility
										.getTimeMinSecFormt(trimEnd
												- trimStart));

								if (currentPosition - trimStart >= 0&&trimEnd - trimStart>0) {
									trimSeekBar
											.setProgress((float) (currentPosition - trimStart)
													/ (trimEnd - trimStart));
								}
							} else {
								timeText.setText(SystemUtility
										.getTimeMinSecFormt(0));
								trimSeekBar.setProgress(0);
							}
							trimSeekBar.setTriming(true);
						}
					}
					break;
				}
			}
		};
	}

	/**
	 * Shows the default surface unless the URI ends in one of the listed extensions (compared in
	 * lower case) or force is true, in which case the VLC surface is shown. For example,
	 * "clip.MKV" gives ".mkv" and selects VLC. lastIndexOf scans the whole URI, so a dot only in a
	 * directory name yields no match and selects the default.
	 */
	protected void updateSurfaceVisibility(String uri, boolean force) {
		boolean defaultPlayer = true;
		int idx = uri.lastIndexOf('.');
		if (idx != -1) {
			String ext = uri.substring(idx);
			ext = ext.toLowerCase();
			if (ext.compareTo(".flv") == 0 || ext.compareTo(".hlv") == 0
					|| ext.compareTo(".m3u8") == 0 || ext.compareTo(".mkv") == 0
					|| ext.compareTo(".rm") == 0 || ext.compareTo(".rmvb") == 0)
				defaultPlayer = false;
		}

		if (force)
			defaultPlayer = false;

		defaultSurfaceView.setVisibility(defaultPlayer ? View.VISIBLE
				: View.GONE);
		vlcSurfaceView.setVisibility(defaultPlayer ? View.GONE : View.VISIBLE);
	}

	/**
	 * Either of the two VLC class names counts, again by exact name.
	 */
	private static boolean isVlcPlayer(Object mp) {
		return mp.getClass().getName()
				.compareTo(VlcMediaPlayer.class.getName()) == 0
				|| mp.getClass().getName()
				.compareTo(VlcMediaPlayerv6.class.getName()) == 0;
	}

	/**
	 * Starts playback, the progress timer and the pause icon only once per prepared player.
	 * Callers may call it freely.
	 */
	protected void resumeIfReady() {
		if ((!playbackStarted) && playerPrepared && (mediaPlayer != null)) {
			mediaPlayer.start();
			playbackStarted = true;
			startProgressTimer();
			playButton
					.setBackgroundResource(R.drawable.btn_preview_pause_select);
		}
	}

	/**
	 * Sets the surface buffer to the video size, then sizes the view. The view starts from the
	 * screen size, is fitted to the aspect ratio chosen by mode, and is shrunk to the view's
	 * current height. Mode 0 uses the video's own ratio. Modes 4 and 5 set only ah, so aw keeps
	 * its initial 16. Modes 1, 2 and default skip fitting, and mode 2 uses the raw video size.
	 */
	protected void adjustVideoLayout(AbsMediaPlayer mp, SurfaceView displayView,
									 int mode) {
		int aw = 16, ah, sw, sh, vw, vh, w, h, lw;
		vw = mp.getVideoWidth();
		vh = mp.getVideoHeight();
		// Skips layout until the player knows the frame size. A later size-change message calls
		// this again.
		if (vw <= 0 || vh <= 0)
			return;

		sw = vw;
		sh = vh;
		SurfaceHolder holder = displayView.getHolder();
		holder.setFixedSize(sw, sh);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		sw = dm.widthPixels;
		sh = dm.heightPixels;
		w = sw;
		h = sh;

		switch (mode) {
			case 0:
				aw = vw;
				ah = vh;
				break;
			case 1:
				aw = -1;
				ah = -1;
				break;
			case 2:
				aw = -1;
				ah = -1;
				w = vw;
				h = vh;
				break;
			case 3:
				aw = 4;
				ah = 3;
				break;
			case 4:
				ah = 9;
				break;
			case 5:
				ah = 10;
				break;
			default:
				aw = -1;
				ah = -1;
				break;
		}
		if (aw > 0 && ah > 0) {
			double a1 = (double) w / (double) h;
			double a2 = (double) aw / (double) ah;

			// Keeps the limiting side. For example, a 1080×1920 screen with 1920×1080 video in
			// mode 0 gives a1 0.5625 < a2 1.78, so h = 1080×1080/1920 = 607 in integer math.
			if (a1 > a2) {
				w = h * aw / ah;
			} else {
				h = w * ah / aw;
			}
		}

		ViewGroup.LayoutParams lp = displayView.getLayoutParams();
		lw = displayView.getBottom() - displayView.getTop();
		// shrink to the view's current height, keeping the aspect ratio
		if (lw < h) {
			 // For example, 1080×607 in a 500-pixel view becomes 1080×500/607 = 889 wide, 500
			 // high.
			 w = w * lw / h;
			 h = lw;
		}
		lp.width = w;
		lp.height = h;
		displayView.setLayoutParams(lp);
		displayView.invalidate();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK is read, and its extras are only logged. No state
		// here changes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1: {
					if (data != null) {
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							String musicPath = bundle.getString("path");
							String startTimeString = bundle.getString("starttime");
							String endTimeString = bundle.getString("endtime");
							LogUtil.debug("cxs", "musicPath=" + musicPath + "---startTimeString="
									+ startTimeString + "---endTimeString="
									+ endTimeString);
						}
					}

				}
				break;
			}

		}
	}
	@Override
	public void onStop() {
		super.onStop();
		if (mediaPlayer != null) {
			mediaPlayer.pause();
			trimSeekBar.setTriming(true);
			
		}
	}

	public void initViews() {
		trimStartText = (TextView) findViewById(R.id.tx_trim_1);
		trimEndText = (TextView) findViewById(R.id.tx_trim_2);
		timeText = (TextView) findViewById(R.id.tv_touch_tip);
		trimSeekBar = (TrimToolSeekBar) findViewById(R.id.tool_video_seekbar);
		trimSeekBar.setSeekBarListener(new TrimToolSeekBar.SeekBarListener() {
			// Maps a fraction of the range to a time. For example, 0.25 over 2000–12000 seeks to
			// 4500.
			@Override
			public void onSeekProgress(final TrimToolSeekBar sender, float value) {
				int seekTo = (int) ((float) (trimEnd - trimStart) * value)
						+ trimStart;
				if (mediaPlayer != null) {
					mediaPlayer.seekTo(seekTo);
				}
			}

			@Override
			public void onTrimRangeChanged(final TrimToolSeekBar sender, float minValue,
								   float maxValue, int hand, MotionEvent ev) {

				if (mediaPlayer != null) {
					// Hand 0 moves the start and every other hand, including -1, moves the end.
					// The start is the fraction of the whole duration snapped to a frame. For
					// example, 0.25 of 60000 is 15000 before snapping. The end is not snapped.
					// Either side pushes or clamps the other so trimStart never exceeds trimEnd.
					if (hand == 0) {
						// Only a move is too small to follow; a press or a release always goes on.
						if (ev.getAction() == MotionEvent.ACTION_MOVE
								&& Math.abs(lastMinValue - minValue) < MIN_SEEK_STEP) {
							return;
						}
						LogUtil.debug(null, "TrimActivity.initTrim.onSeekBar minValueLast:"
								+ lastMinValue + " minValue:" + minValue);
						lastMinValue = minValue;
						trimStart = (int) ((float) videoDuration * minValue);
						trimStart = Tools
								.snapToFrame(
										videoPath,
										trimStart,
										Tools.SnapMode.mode_closer);
						if (trimStart > trimEnd) {
							trimEnd = trimStart;
						}
					} else {
						// Only a move is too small to follow; a press or a release always goes on.
						if (ev.getAction() == MotionEvent.ACTION_MOVE
								&& Math.abs(lastMaxValue - maxValue) < MIN_SEEK_STEP) {
							return;
						}
						LogUtil.debug(null, "TrimActivity.initTrim.onSeekBar maxValueLast:"
								+ lastMaxValue + " maxValue:" + maxValue);
						lastMaxValue = maxValue;
						trimEnd = (int) ((float) videoDuration * maxValue);
						if (trimEnd < trimStart) {
							trimEnd = trimStart;
						}

					}

					// On press, playback stops and the handle is remembered. On each move, the
					// player seeks to the dragged edge so the preview shows that frame. On
					// release, the label of the remembered handle is finalised and the player
					// seeks there once more.
					switch (ev.getAction()) {
						case MotionEvent.ACTION_DOWN:
							timeText.setText(SystemUtility
									.getTimeMinSecFormt(trimEnd - trimStart));
							if (hand != -1) {
								if (mediaPlayer.isPlaying()) {
									// 拖动前将播放进度移到0位置
									trimSeekBar.setProgress(0);
									mediaPlayer.pause();
									trimSeekBar.setTriming(true);
									playButton
											.setBackgroundResource(R.drawable.btn_preview_play_select);

								}
								touchedHandle = hand;
								isTrimTouching = true;
							} else {
								isTrimTouching = false;
							}
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							if (isTrimTouching) {
								timeText.setText(SystemUtility
										.getTimeMinSecFormt(trimEnd
												- trimStart));

								if (touchedHandle == 0) {
									trimStartText.setText(SystemUtility
											.getTimeMinSecFormt(trimStart));

									mediaPlayer.seekTo(trimStart);
								} else if (touchedHandle == 1) {
									trimEndText
											.setText(SystemUtility
													.getTimeMinSecFormt(trimEnd));
									mediaPlayer.seekTo(trimEnd);
								}
								onTrimUpdated();
								LogUtil.debug("TRIM_DEBUG",
										"Start mediaplayer play. to get real timestamp after seek");
							}
							break;
						case MotionEvent.ACTION_MOVE:
							timeText.setText(SystemUtility
									.getTimeMinSecFormt(trimEnd - trimStart));
							if (hand == 0) {
								trimStartText.setText(SystemUtility
										.getTimeMinSecFormt(trimStart));

								mediaPlayer.seekTo(trimStart);
							} else if (hand == 1) {
								trimEndText.setText(SystemUtility
										.getTimeMinSecFormt(trimEnd));
								mediaPlayer.seekTo(trimEnd);
							}
							// Resets the reference point given to the duration dialog to the new
							// start, for either handle.
							lastPosition = trimStart;
							LogUtil.debug("TRIM SEEK", "trim_start " + trimStart
									+ ",trim_end " + trimEnd);
							break;
					}
				}
			}

		});
		trimSeekBar.setProgress(0);
		Button btnDurationSelect = (Button) findViewById(R.id.bt_duration_selection);
		btnDurationSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDurationSelection();
			}
		});

	}

	/**
	 * Runs only once a player exists and the duration is known, and pauses playback first. The
	 * dialog's buttons carry an int[] {start, end} tag. Picking one applies only the parts that
	 * differ, snaps only the start, refreshes bar and labels, and seeks to the start.
	 */
	private void showDurationSelection() {
		if (mediaPlayer != null && videoDuration > 0) {
			if (mediaPlayer.isPlaying()) {
				// 拖动前将播放进度移到0位置
				trimSeekBar.setProgress(0);
				mediaPlayer.pause();
				trimSeekBar.setTriming(true);
				playButton
						.setBackgroundResource(R.drawable.btn_preview_play_select);

			}
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isModify = false;
					int[] timeRange = (int[]) v.getTag();
					if (timeRange[0] != trimStart) {
						trimStart = timeRange[0];
						trimStart = Tools
								.snapToFrame(
										videoPath,
										trimStart,
										Tools.SnapMode.mode_closer);
						trimStartText.setText(SystemUtility
								.getTimeMinSecFormt(trimStart));
						isModify = true;
					}
					if (timeRange[1] != trimEnd) {
						trimEnd = timeRange[1];
						trimEndText.setText(SystemUtility
								.getTimeMinSecFormt(trimEnd));
						isModify = true;
					}

					if (isModify) {
						AnalyticsUtil.trackEvent("使用FastSetting",
								new JSONObject());
						timeText.setText(SystemUtility
								.getTimeMinSecFormt(trimEnd - trimStart));
						trimSeekBar.setTrimRange(trimStart, trimEnd, videoDuration);
						trimSeekBar.setProgress(0);
						mediaPlayer.seekTo(trimStart);
						onTrimUpdated();
						// The range is treated as set from the start handle for any later release
						// handling.
						touchedHandle = 0;
					}

				}
			};
			// This value is passed to showDurationDialog as is. Types outside the listed ones use
			// the trim value.
			int selectionMode;
			if (editorType.equals("trim")) {
				selectionMode = 2;
			} else if (editorType.equals("mp3")) {
				selectionMode = 4;
			} else if (editorType.equals("compress")) {
				selectionMode = 3;
			} else if (editorType.equals("compress_send")) {
				selectionMode = 3;
			} else if (editorType.equals("video_reverse")) {
				selectionMode = 15;
			} else {
				selectionMode = 2;
			}

			DialogUtil.showDurationDialog(context, clickListener, null, videoDuration, lastPosition,
					trimStart, trimEnd, selectionMode);
		}
	}

	/**
	 * Builds a horizontal, cancelable dialog already at 100 but does not show it. The caller gets
	 * the unshown instance.
	 */
	public static ProgressDialog createProgressDialog(Activity act, String message) {
		ProgressDialog progress = new ProgressDialog(act);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setTitle("提示");
		progress.setMessage(message);
		progress.setIcon(android.R.drawable.ic_menu_upload);
		progress.setIndeterminate(false);
		progress.setProgress(100);
		progress.setCancelable(true);
		return progress;
	}

	private void onTrimUpdated() {
	}

	private void exportVideoTrim() {
		// A range equal to the whole video, either untouched (end 0) or dragged back to full, is
		// refused with an info toast.
		if (trimStart == 0 && (trimEnd == 0 || trimEnd == videoDuration)) {
			ToastUtil.show(context.getResources().getString(
					R.string.export_info), -1, 1);
			return;
		}
		// The range must be longer than 100 ms. For example, 5000–5080 is 80 ms and is rejected.
		if (trimEnd - trimStart <= 100) {
			ToastUtil.show(context.getResources().getString(R.string.invalid_param),
					-1, 1);
			return;
		}
		if (mediaPlayer != null&&mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			trimSeekBar.setTriming(true);
		}
		chooseStorageThenExport();

	}

	/**
	 * Pauses, fills an unset end and requires a range over 100 ms. It then checks space, builds an
	 * .mp3 path and calls Tools.startExport directly. Unlike the video exports, the player is not
	 * released here.
	 */
	private void exportMp3() {
		if (mediaPlayer != null&&mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			trimSeekBar.setTriming(true);
		}
		if (trimEnd == 0) {
			trimEnd = videoDuration;
		}
		if (trimEnd - trimStart <= 100) {
			ToastUtil.show(context.getResources().getString(R.string.invalid_param),
					-1, 1);
			return;
		}
		long needSpace = 0;
		long availableSpace = 0;
		// Estimate is a flat 40960 bytes per second. For example, a 30000 ms range gives 1228800
		// bytes, or 1200 KB.
		needSpace = (long) (40960.0f * ((trimEnd - trimStart) / 1000.0f));
		needSpace = needSpace / 1024;
		int savePathInt = 1;
		if (VideoEditorApplication.useSecondStorage()) {
			savePathInt = 2;
		} else {
			savePathInt = 1;
		}
		availableSpace = Tools.getFreeStorageKB(savePathInt);

		Tools.logSpaceCheck(availableSpace, needSpace, 0, 0,
				0);

		if (needSpace > availableSpace) {
			if(!VideoEditorApplication.hasTwoStorages)
			{
				String tip = getResources().getString(R.string.share_no_enough_space)
						+ getResources().getString(R.string.noenough_space_ex) + ", "
						+ getResources().getString(R.string.noenough_space_ex_need)
						+ " " + needSpace + " KB. "
						+ getResources().getString(R.string.noenough_space_ex_cur) + " "
						+ availableSpace + " KB. ";
				MobclickAgent.onEvent(context, "NOT_ENOUGHSPACE_EX", "model:"
						+ android.os.Build.MODEL + ":" + tip);
				ToastUtil.show(tip, -1, 6000);
				return;
			}


			int showSaveTipResId = 0;
			int targetSavePathInt = 1;

			if (savePathInt == 1) {
				availableSpace = Tools.getFreeStorageKB(2);
				showSaveTipResId = R.string.export_not_enough_space_change_config_tip_sd_udisk;
			} else {
				availableSpace = Tools.getFreeStorageKB(1);
				showSaveTipResId = R.string.export_not_enough_space_change_config_tip_udisk_sd;
				targetSavePathInt = 0;
			}
			if (needSpace >= availableSpace) {
				String tip = "Have two sd card~"
						+ getResources().getString(R.string.noenough_space_ex) + ", "
						+ getResources().getString(R.string.noenough_space_ex_need)
						+ " " + needSpace + " KB, "
						+ getResources().getString(R.string.noenough_space_ex_cur) + " "
						+ availableSpace + " KB ";
				MobclickAgent.onEvent(context, "NOT_ENOUGHSPACE_EX", "model:"
						+ android.os.Build.MODEL + ":" + tip);
				ToastUtil.show(tip, -1, 6000);
				return;
			}
			EditorActivity.showStorageTip(TrimActivity.this,
					showSaveTipResId, targetSavePathInt);
		}

		audioOutputDir = new File(AppPaths.getAudioOutputDir(3));
		if (!audioOutputDir.exists()) {
			audioOutputDir.mkdirs();
		}

		if(StringUtil.isValidName(FileUtil.getBaseName(videoName))){
			audioOutPath = audioOutputDir
					+ "/"
					+ AppPaths.buildFileName(context,
					".mp3",videoName,1);
		}
		else{
			audioOutPath = audioOutputDir
					+ "/"
					+ AppPaths.buildDefaultFileName(context,
					".mp3","");
		}
		LogUtil.debug("FileManager", "737music_outFilePath = " + audioOutPath);
		MobclickAgent.onEvent(context, "OUTPUT_QUICK_ONE_VIDEO_TRANS_MP3");

		// The length is computed before trimEnd may be zeroed below, so the duration argument
		// stays the real range length even for a full-video export.
		int duration = 0;
		duration = trimEnd - trimStart;
		if (duration < 0) {
			duration = 0;
		}
		if (trimStart == 0 && trimEnd == videoDuration) {
			trimEnd = 0;
		}
		int editType = 0;
		if (trimDuration == 0) {
			trimDuration = trimEnd - trimStart;
		}
		if (trimStartOffset < 0) {
			trimStartOffset = 0;
		}
		Tools.startExport(this, editType, inputPaths, audioOutPath,
				"", trimStart, trimEnd,
				0, 0, duration, editorType);

	}

	/**
	 * Reads the frame size from Tools and falls back to MediaInfo when either side is 0. It
	 * rejects a short side of 240 or less, fills an unset end and requires over 100 ms, then opens
	 * the resolution picker. For example, 1280×720 gives short side 720 and three choices.
	 */
	private void exportCompress() {
		int[] videoResolution = null;
		videoResolution = Tools.getVideoRealWidthHeight(videoPath);
		if (videoResolution[0] == 0 || videoResolution[1] == 0) {
			videoResolution = MediaInfo.getVideoSize(videoPath);
		}
		int minSide = videoResolution[0] > videoResolution[1] ? videoResolution[1]
				: videoResolution[0];
		if (minSide <= 240) {
			ToastUtil.show(R.string.video_size_too_small);
			return;
		}
		if (trimEnd == 0) {
			trimEnd = videoDuration;
		}
		if (trimEnd - trimStart <= 100) {
			ToastUtil.show(context.getResources().getString(R.string.invalid_param),
					-1, 1);
			return;
		}
		showCompressDialog(buildResolutionList(minSide), videoResolution);
	}

	private void exportReverse() {
		if (trimEnd == 0) {
			trimEnd = videoDuration;
		}
		if (trimEnd - trimStart <= 100) {
			ToastUtil.show(context.getResources().getString(R.string.invalid_param),
					-1, 1);
			return;
		}

		if (mediaPlayer != null&&mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			trimSeekBar.setTriming(true);
		}
		// longer than 180s needs the pro version
		if (trimEnd - trimStart > 180000 && !VideoEditorApplication.isProVersion()) {
			MobclickAgent.onEvent(context, "REVERSE_DURATION_LIMITED_TIP");
			MobclickAgent.onEvent(context, "TRIM_ACTIVITY_REVERSE_DURATION_LIMITED_TIP");
			String buyText = getString(R.string.setting_purchase);

			Dialog mDialog = DialogUtil.showConfirmDialog(TrimActivity.this, getString(R.string.reverse_gt120s_buypro_title), getString(R.string.setting_pay) + "\n" + getString(R.string.buy_pro_tip_content_new) , false, false, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "PRO_BUY_CLICK_TOOLS");
					// The buy button opens the purchase page and clears playbackStarted, so
					// resumeIfReady can start playback and the timer again on return. Cancel does
					// nothing.
					VideoEditorApplication.openPurchasePage(context,"utm_source%3Dreverse120tools");
					playbackStarted = false;
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}, new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					return false;
				}
			}, true);
			((Button) mDialog.findViewById(R.id.bt_dialog_ok)).setText(buyText);
			((Button) mDialog.findViewById(R.id.bt_dialog_cancel)).setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));


		} else {
			exportReverseNow();
		}
	}

	/**
	 * Uses the same 1.1 × kept-fraction size estimate and storage handling as trim mode 0. It then
	 * sends edit type 6 with the source's real width and height in the compress size slots.
	 */
	private void exportReverseNow() {
		long needSpace = 0;
		long availableSpace = 0;
		long videoFileSize = 0;

		videoFileSize = FileUtil.getFileSize(videoPath);
		needSpace = (long) (1.1 * videoFileSize * ((trimEnd - trimStart) * 1.0f / videoDuration));
		needSpace = needSpace / 1024;
		int savePathInt = 1;

		if (VideoEditorApplication.useSecondStorage()) {
			savePathInt = 2;
		} else {
			savePathInt = 1;
		}
		availableSpace = Tools.getFreeStorageKB(savePathInt);
		Tools.logSpaceCheck(availableSpace, needSpace, 0, 0,
				videoFileSize / 1024);
		if (needSpace > availableSpace) {
			if(!VideoEditorApplication.hasTwoStorages)
			{
				String tip = getResources().getString(R.string.share_no_enough_space)
						+ getResources().getString(R.string.noenough_space_ex) + ", "
						+ getResources().getString(R.string.noenough_space_ex_need)
						+ " " + needSpace + " KB. "
						+ getResources().getString(R.string.noenough_space_ex_cur) + " "
						+ availableSpace + " KB. ";
				MobclickAgent.onEvent(context, "NOT_ENOUGHSPACE_EX", "model:"
						+ android.os.Build.MODEL + ":" + tip);
				ToastUtil.show(tip, -1, 6000);
				return;
			}

			int showSaveTipResId = 0;
			int targetSavePathInt = 1;

			if (savePathInt == 1) {
				availableSpace = Tools.getFreeStorageKB(2);
				showSaveTipResId = R.string.export_not_enough_space_change_config_tip_sd_udisk;
			} else {
				availableSpace = Tools.getFreeStorageKB(1);
				showSaveTipResId = R.string.export_not_enough_space_change_config_tip_udisk_sd;
				targetSavePathInt = 0;
			}
			if (needSpace >= availableSpace) {
				String tip = "Have two sd card~"
						+ getResources().getString(R.string.noenough_space_ex) + ", "
						+ getResources().getString(R.string.noenough_space_ex_need)
						+ " " + needSpace + " KB, "
						+ getResources().getString(R.string.noenough_space_ex_cur) + " "
						+ availableSpace + " KB ";
				MobclickAgent.onEvent(context, "NOT_ENOUGHSPACE_EX", "model:"
						+ android.os.Build.MODEL + ":" + tip);
				ToastUtil.show(tip, -1, 6000);
				return;
			}
			EditorActivity.showStorageTip(this, showSaveTipResId,
					targetSavePathInt);

		}
		videoOutputDir = new File(AppPaths.getVideoOutputDir(3));
		if (!videoOutputDir.exists()) {
			videoOutputDir.mkdirs();
		}

		if(StringUtil.isValidName(FileUtil.getBaseName(videoName))){
			videoOutPath = videoOutputDir
					+ "/"
					+ AppPaths.buildFileName(context,
					".mp4",videoName,0);
		}
		else{
			videoOutPath = videoOutputDir
					+ "/"
					+ AppPaths.buildDefaultFileName(context,
					".mp4","");
		}
		LogUtil.debug("FileManager", "1069outFilePath = " + videoOutPath);
		if (trimStart == 0 && trimEnd == 0) {
			trimEnd = 0;
		}
		// As in the compress path, a full-length range is sent as end 0 and trimEnd keeps that
		// value afterwards.
		if (trimStart == 0 && trimEnd == videoDuration) {
			trimEnd = 0;
		}
		if (trimDuration == 0) {
			trimDuration = trimEnd - trimStart;
		}
		if (trimStartOffset < 0) {
			trimStartOffset = 0;
		}

		int editType = 6;
		int editTypeNew = 0;
		int width = 0;
		int height = 0;

		int[] size = Tools.getVideoRealWidthHeight(videoPath);
		width = size[0];
		height = size[1];

		launchShareActivity(editType, editTypeNew, width,
				height, trimStart, trimEnd);
	}

	@Override
	public void onBackPressed() {
		// Leaves through the application's exitActivity helper instead of the default back
		// handling.
		VideoEditorApplication.exitActivity(this);
	}

	@Override
	protected void onDestroy() {
		// All four releases share one try block, so an exception from one skips the ones after it.
		// Cancelling the Timer ends its thread, which otherwise keeps polling.
		try {
			if (trimSeekBar != null) {
				trimSeekBar.release();
			}
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			if (progressTask != null) {
				progressTask.cancel();
				progressTask = null;
			}
			if (progressTimer != null) {
				progressTimer.cancel();
				progressTimer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		
	}
}
