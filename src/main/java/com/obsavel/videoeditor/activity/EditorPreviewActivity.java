/*
 * Runs a full-screen preview player for an editing project: the project arrives either as a
 * serialized MediaDatabase from the editor or as media shared or opened by another app, which is
 * imported into a new project. onCreate fixes the surface size and orientation, and the first
 * window-focus event builds the PreviewPlayer and EditorEngine in resetGlView. playHandler is the
 * hub: it takes the player's time updates, video-prepared and end-of-play messages plus seek-bar
 * drags, keeps the seek bar and clip index in step, and seeks the bound audio, voice and
 * sound-effect services. The services are bound lazily on first play and unbound on stop. Leaving
 * through exitPreview returns the database with result code 15.
 */
package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.ixtedex.video.service.AudioClipService;
import com.ixtedex.video.service.FxSoundService;
import com.ixtedex.video.service.VoiceClipService;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.EditorEngine;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdsInitUtil;
import com.obsavel.videoeditor.bean.MediaClipBean;
import com.obsavel.videoeditor.manager.AppPaths;
import com.obsavel.videoeditor.manager.EditorSizeConfig;
import com.obsavel.videoeditor.entity.ClipItem;
import com.obsavel.videoeditor.helper.AppInstallUtil;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.tool.mSeekbar;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.FileUtil;
import com.obsavel.videoeditor.util.TraceUtil;

import hl.productor.fxlib.FxConfig;
import hl.productor.fxlib.FxEngine;
import hl.productor.fxlib.MediaType;
import hl.productor.player.PreviewPlayer;

import java.io.File;
import java.util.ArrayList;

import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.VideoEditData;

/**
 * 预览页面播放器
 */
public class EditorPreviewActivity extends BaseActivity implements OnTouchListener, OnSeekBarChangeListener {
	/**
	 * Display size in pixels, read in onCreate and used as the bounds for every surface size
	 * computed below.
	 */
	public static int screenWidth, screenHeight;
	/**
	 * Set in onCreate and used as the Context for analytics, URI resolution, ads init and
	 * animation loading.
	 */
	public static EditorPreviewActivity instance = null;
	private final String tag = "EditorPreviewActivity";
	private RelativeLayout glViewContainer;
	private RelativeLayout controlView;
	private AudioClipService audioService = null;
	private VoiceClipService voiceService = null;
	private FxSoundService fxSoundService = null;
	
	/**
	 * Built by resetGlView after the player exists; playHandler ignores every message while this
	 * or glView is null.
	 */
	private EditorEngine mediaBase = null;
	// 暂停前是否正在播放
	private boolean wasPlayingBeforePause = false;
	
	private MediaDatabase mediaDatabase = null;
	private MediaClip currentClip = null;
	/**
	 * Last timeline position in seconds reported by the player (message 3) or set by a drag
	 * (message 5).
	 */
	private float fxPlayCurTime = 0;
	/**
	 * Value of fxPlayCurTime when the last video-prepared message was acted on, so a repeat
	 * prepare at the same time is skipped.
	 */
	private float lastPreparedTime = 0;
	
	private TextView totalTimeText;
	private mSeekbar editorSeekBar;
	private RelativeLayout seekBarLayout;
	private RelativeLayout editorLayout;
	private TextView curTimeText;
    private Button playButton;
	private float totalTime = 0;

	private int curTimeMs;

	/**
	 * -1 means not yet known; playHandler then derives it from the render time before using it as
	 * a list index.
	 */
	private int curClipIndex = -1;// 当前滑动的画面时间轴上的片段
	/**
	 * Set when a drag ends inside a different video clip; the next video-prepared message (26)
	 * then seeks even if the clip has no trim, and clears it.
	 */
	private boolean needSeekVideo = false;
	
	private boolean hasWindowFocus = false;
	// 首次获得焦点时才创建播放视图
	private boolean needInitGlView = false;
	/**
	 * Surface size in pixels; starts as the caller's requested size and is rescaled in onCreate
	 * and again in resetGlView for external intents.
	 */
	private int glWidth = 0;
	private int glHeight = 0;
	
	private Toolbar toolbar;
	private float renderTime = 0.0f;
	private int clipIndex = 0;
	private Handler uiHandler;
	private String loadType;
	private boolean hasImageClip;

	float touchX = 0;
	float touchY = 0;
	int touchIndex = 0;
	float touchOffset = 0;
	boolean isDragging = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        VideoEditorApplication.getInstance().exportData = null;
		instance = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		uiHandler = new Handler();
		Intent intent = getIntent();
		// Timeline position in seconds where preview should start, together with the clip index it
		// falls in.
		renderTime = intent.getFloatExtra("editorRenderTime", 0.0f);
		clipIndex = intent.getIntExtra("editorClipIndex", 0);
		// 传递过来的播放状态,如果是true,则为播放,false则暂停
		isPlayingOnLaunch = intent.getBooleanExtra("isPlaying", false);

		// The project arrives serialized from the editor; if it is absent, the intent is treated
		// as a share or view from another app and imported.
		mediaDatabase = (MediaDatabase) intent
				.getSerializableExtra("serializableImgData");
		if (mediaDatabase != null
				&& !TextUtils.isEmpty(mediaDatabase.load_type)) {
			loadType = mediaDatabase.load_type;
		} else {
			loadType = getIntent().getStringExtra("load_type");
		}
		// A failed import returns before setContentView, so no views exist and needInitGlView
		// stays false, which means onWindowFocusChanged never builds the player.
		if (mediaDatabase == null) {
			if (handleIntentData() == false) {
				isExternalIntent = true;
				return;
			} else {
				isPlayingOnLaunch = true;
				// Static flag, so ads are initialised at most once per process.
				if (!AdsInitUtil.is_ads_init) {
					AdsInitUtil.is_ads_init = true;
					AdsInitUtil.initAllAds(instance, uiHandler);
				}
				isExternalIntent = true;
			}
		}
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// Fall back to the full screen when the caller gives no size or a zero dimension, which
		// also keeps the divisions below away from zero.
		glWidth = intent.getIntExtra("glWidthEditor", screenWidth);
		glHeight = intent.getIntExtra("glHeightEditor", screenHeight);

		if (glWidth==0||glHeight==0) {
			glHeight = screenHeight;
			glWidth = screenWidth;
		}
		
		
		// External media gets the full screen here; its real size is only known after import and
		// is computed in resetGlView.
		if(isExternalIntent)
    		{
    			glHeight = screenHeight;
    			glWidth = screenWidth;
    		}else{
    		if(glWidth > glHeight){
    			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    			// Fit the surface inside the screen while keeping its aspect ratio, in integer
    			// math with the multiply done first. For example, 1000x800 on a 1920x1080 screen
    			// gives 800*1920/1000 = 1536 > 1080, so it is fitted to the height: 1000*1080/800
    			// = 1350 wide, 1080 high.
    			if((glHeight*screenWidth/glWidth) > screenHeight){
    				glWidth = (glWidth*screenHeight/glHeight);
    				glHeight = screenHeight;
    			}else{
    				glHeight = (glHeight*screenWidth/glWidth);
    				glWidth = screenWidth;
    			}
    		}else{
    			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    			// Portrait case: for 720x1280 on a 1080x1920 screen, 720*1920/1280 = 1080 is not
    			// greater than 1080, so the width becomes 1080 and the height 1920.
    			if((glWidth*screenHeight/glHeight) > screenWidth){
    				glHeight = (glHeight*screenWidth/glWidth);
    				glWidth = screenWidth;
    			}else{
    				glWidth = (glWidth*screenHeight/glHeight);
    				glHeight = screenHeight;
    			}
    		}
    		}
		setContentView(R.layout.activity_editor_preview);
		initViews();
		// The seek bar and the current clip come from the database, so mediaDatabase must be
		// non-null from here on.
		this.editorSeekBar.setList(mediaDatabase);
		mediaDatabase.setCurrentClip(clipIndex);
		this.currentClip = mediaDatabase.getCurrentClip();
	}

	/**
	 * Finds the views and wires the listeners. It also arms needInitGlView so the player is built
	 * on the first focus event, once the window is ready.
	 */
	public void initViews() {
		controlView = (RelativeLayout) findViewById(R.id.rl_control_view);
        glViewContainer = (RelativeLayout) findViewById(R.id.rl_fx_openglview);
		needInitGlView = true;
		editorLayout = (RelativeLayout) findViewById(R.id.fm_editor);
		// Tapping the preview area while playing only shows the controls (handleplayer false); it
		// does not pause.
		editorLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (glView != null && glView.isPlaying()) {
					updatePlayState(glView.isPlaying(), false, false);
				}
			}
		});

		
		seekBarLayout = (RelativeLayout) findViewById(R.id.rl_seekbar);
		curTimeText = (TextView) this.findViewById(R.id.tx_bar_1);
		totalTimeText = (TextView) this.findViewById(R.id.tx_bar_2);

		editorSeekBar = (mSeekbar) this.findViewById(R.id.editor_seekbar);
		editorSeekBar.setTouchable(true);
		editorSeekBar.setProgress(0);
		// Both drag callbacks post message 5 to playHandler, tagged "move" or "up" in the bundle;
		// only "up" does the clip switching and video seek there.
		editorSeekBar
				.setmOnSeekBarChangeListener(new mSeekbar.OnSeekChangeListener() {

					@Override
					public void onSeekMove(float cur_time) {
						LogUtil.debug("cxs", "OnSeekBarChange value=" + cur_time);
						Message msg = new Message();
						// 拖动进度
						msg.what = 5;
						Bundle bundle = new Bundle();
						bundle.putString("state", "move");
						msg.setData(bundle);
						msg.obj = cur_time;
						playHandler.sendMessage(msg);
					}

					@Override
					public void onSeekStart(float value) {
					}

					@Override
					public void onSeekUp(float cur_time) {
						Message msg = new Message();
						// 拖动进度
						msg.what = 5;
						Bundle bundle = new Bundle();
						bundle.putString("state", "up");
						msg.setData(bundle);
						msg.obj = cur_time;
						playHandler.sendMessage(msg);
					}
				});

        playButton=(Button)findViewById(R.id.bt_video_play);
        // The button flips play and pause from the player's current state. It is re-enabled after
        // the configured delay, though nothing shown here disables it.
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (glView != null) {
                    updatePlayState(glView.isPlaying(), true, false);
                    playHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playButton.setEnabled(true);
                        }
                    }, getResources().getInteger(R.integer.delay_response_time));
                }
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        findViewById(R.id.appbar_layout).setBackgroundColor(getResources()
                                    .getColor(R.color.full_screen_control_view_color));
        toolbar.setBackgroundColor(getResources()
                                    .getColor(R.color.full_screen_control_view_color));

	}

	/**
	 * 创建菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_editor_preview, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Shared or opened media can go into the full editor through the edit action, and there is
		// no up arrow; a preview started from the editor shows only the up arrow.
		if (isExternalIntent) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			menu.findItem(R.id.action_edit).setVisible(true);
		} else {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			menu.findItem(R.id.action_edit).setVisible(
					false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 点击了按键
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		} else if (id == R.id.action_edit) {
			// Hands the current project to the editor, with a one-item playlist holding the first
			// clip's path when any clip exists.
			Intent intent = new Intent(EditorPreviewActivity.instance,
					EditorActivity.class);
			Bundle bl = new Bundle();

			bl.putString("load_type", loadType);
			// 对于是否为从预览页面返回到编辑页面的判断
			bl.putString("editor_type", "editor_preview");
			bl.putSerializable("serializableImgData", mediaDatabase);
			intent.putExtras(bl);

			// 多媒体文件的播放列表
			ArrayList<String> list = new ArrayList<String>();
			if (mediaDatabase.getClipArray().size() > 0) {
				list.add(mediaDatabase.getClipArray().get(0).path);
			}
			intent.putExtra("selected", 0);
			intent.putExtra("playlist", list);
			intent.putExtra("is_from_editor_choose", false);
			startActivity(intent);
			// The player is released and removed before finish so the next screen does not share
			// it.
			if (glView != null) {
				glViewContainer.removeView(glView.getView());
				glView.release();
				glView = null;
			}
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Imports media from a SEND, SEND_MULTIPLE or VIEW intent into a new MediaDatabase and returns
	 * true only when there is something to play. Failures show a toast and return false;
	 * over-limit video or the 4K dialog also end the activity or prompt the user. Any path that
	 * does not return inside a branch, including an exception or a text-only share, ends at the
	 * unavailable-video toast.
	 */
	protected boolean handleIntentData() {
		Intent intent = getIntent();
		String action = intent.getAction();
		// Imported media always uses this load type, whatever onCreate read earlier.
		loadType = "image/video";
		if (action == null) {
			return false;
		}

		if (action.equals(Intent.ACTION_SEND)
				|| action.equals(Intent.ACTION_SEND_MULTIPLE)) {
			if (action.equals(Intent.ACTION_SEND)) {
				MobclickAgent.onEvent(instance,
						"EDITOR_ACTIVITY_ACTION_SEND_ALL");
			} else {
				MobclickAgent.onEvent(instance,
						"EDITOR_ACTIVITY_ACTION_EDIT");
			}
			Bundle extras = intent.getExtras();
			// Only stream extras are imported; a multiple send supplies a list and a single send a
			// one-element list.
			if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
				try {
					ArrayList<Uri> uris = new ArrayList<Uri>();
					if (action.equals(Intent.ACTION_SEND_MULTIPLE)) {
						MobclickAgent.onEvent(instance,
								"EDITOR_PREVIEW_ACTIVITY_ACTION_SEND_MULTIPLE");
						uris = extras
								.getParcelableArrayList(Intent.EXTRA_STREAM);
					} else {
						MobclickAgent.onEvent(instance,
								"EDITOR_PREVIEW_ACTIVITY_ACTION_SEND");
						Uri uri = (Uri) extras
								.getParcelable(Intent.EXTRA_STREAM);// 返回用户选择的媒体文件

						if (uri != null) {
							uris.add(uri);
						}
					}
					// A null or empty list, for example a multiple send without items, is treated
					// as nothing to import.
					if (uris == null || uris.size() == 0) {
						return false;
					}
					// Creates the work directory if needed, then a fresh project for the shared
					// clips.
					String filePath = AppPaths.getWorkDir(3);
					String projectName = VideoEditorApplication.getProjectName();
					File mProject = new File(filePath);
					if (!mProject.exists()) {
						mProject.mkdirs();
					}
					mediaDatabase = new MediaDatabase(filePath, projectName);
					for (Uri uri : uris) {
						String sendPath = FileUtil.getPathFromUri(instance, uri);
						LogUtil.debug("VIDEO EDITOR", "sendPath-->" + sendPath);
						// When the resolver gives no path, only file-scheme URIs fall back to
						// their raw path; any other URI is skipped, not failed.
						if (sendPath == null) {
							LogUtil.error("VIDEO EDITOR",
									"intent.getDataString is null!222");

							if (uri.toString().contains("file://")) {
								sendPath = uri.getPath();
							} else {
								continue;
							}

							if (sendPath == null) {
								continue;
							}
						}
						// One unsupported file aborts the whole import. The user is either sent to
						// another installed package or shown a link, and the method returns false.
						if (Tools.isUnsupportedFormat(sendPath)) {
							ToastUtil.show(
									getResources()
											.getString(
													R.string.unregnizeformat),
									-1,
									1);

							if (AppInstallUtil.isVideoCompressInstalled(instance)) {
								// 无视频压缩
								if (uris.size() > 1) {
									MobclickAgent
											.onEvent(
													instance,
													"NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY_MULTI");
								} else {
									MobclickAgent
											.onEvent(
													instance,
													"NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY");
								}

								Intent viewIntent = new Intent();
								viewIntent
										.setPackage("com.obsavel.videocompress");
								startActivity(viewIntent);
								finish();
							} else {
								// 跳转到安装无视频压缩的界面
								if (uris.size() > 1) {
									MobclickAgent
											.onEvent(
													instance,
													"NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY_MULTI");
								} else {
									MobclickAgent
											.onEvent(
													instance,
													"NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY");
								}
								VideoEditorApplication
										.getInstance()
										.openLink(instance,
												"https://goo.gl/uWPD21");
							}
							return false;
						}

						// Video over the size limit ends the activity through exitWithAds; it
						// returns false here.
						if (FileUtil.isVideoOverLimit(instance, sendPath, false)) {
                            return exitWithAds();
						}
						// addClip returns a status code: each nonzero value shown maps to a toast,
						// except 6, which shows the 4K dialog and stops the import. Here the other
						// codes only skip that file and the loop goes on.
						switch (mediaDatabase.addClip(sendPath, loadType, true)) {
						case 1:
							ToastUtil.show(R.string.too_big_video);
							break;
						case 2:
							ToastUtil.show(R.string.unregnizeformat);
							break;
						case 3:
							ToastUtil.show(R.string.unregnizeformat);
							break;
						case 4:
							ToastUtil.show(R.string.exceed_cliplimit,
									-1, 1);
							break;
						case 5:
							if ("image".equals(loadType)) {
								ToastUtil.show(R.string.add_video_format,
										-1,
										1);

							} else if ("video".equals(loadType)) {
								ToastUtil.show(R.string.add_video_format,
										-1,
										1);
							}
							break;
						case 6:
							show4KProDialog();
							return false;
						default:
							break;
						}
					}
					// A multiple share succeeds if at least one file was added, for example two of
					// three.
					return mediaDatabase.getClipArray().size() > 0;

				} catch (Exception e) {
					LogUtil.error("VIDEO EDITOR", e.toString());
				}
			} else if (extras != null
					&& extras.containsKey(Intent.EXTRA_TEXT)) {
				// 分享的文本不处理
			} else {

				// A send with neither stream nor text falls back to the intent's data URI and is
				// imported as a single clip, in the same way as ACTION_VIEW below.
				if (intent.getData() != null && intent.getData().getPath() != null) {
                    String filePath = FileUtil.getPathFromUri(instance, intent.getData());
                    if (filePath == null)
                        return false;
					if (Tools.isUnsupportedFormat(filePath)) {
						ToastUtil.show(
								getResources().getString(R.string.unregnizeformat),
								-1, 1);
						if (AppInstallUtil.isVideoCompressInstalled(instance)) {
							// 无视频压缩
							MobclickAgent.onEvent(instance,
									"NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY");
							Intent viewIntent = new Intent();
							viewIntent.setPackage("com.obsavel.videocompress");
							startActivity(viewIntent);
							finish();
						} else {

							// 跳转到安装无视频压缩的界面
							MobclickAgent.onEvent(instance,
									"NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY");
							VideoEditorApplication.getInstance().openLink(instance,
									"https://goo.gl/uWPD21");
						}
						return false;
					}

                    String filePath2 = AppPaths.getWorkDir(3);
                    String projectName2 = VideoEditorApplication.getProjectName();
                    File mProject2 = new File(filePath2);
                    if (!mProject2.exists()) {
                        mProject2.mkdirs();
                    }
                    mediaDatabase = new MediaDatabase(filePath2, projectName2);
                    if (FileUtil.isVideoOverLimit(instance, filePath, false)) {
                        return exitWithAds();
                    }
                    // In single-clip imports, code 0 (added) is the only success; any code not
                    // listed falls out of the switch to the unavailable toast.
                    switch (mediaDatabase.addClip(filePath, loadType, true)) {
                        case 0:
                            return true;
                        case 1:
                            ToastUtil.show(R.string.too_big_video);

                            return false;
                        case 2:
                            ToastUtil.show(R.string.unregnizeformat);

                            return false;
                        case 3:
                            ToastUtil.show(R.string.unregnizeformat);

                            return false;
                        case 4:
                            ToastUtil.show(R.string.exceed_cliplimit,
                                    -1, 1);

                            return false;
                        case 5:
                            if ("image".equals(loadType)) {
                                ToastUtil.show(R.string.add_video_format,
                                        -1, 1);
                            } else if ("video".equals(loadType)) {
                                ToastUtil.show(R.string.add_video_format,
                                        -1, 1);
                            }
                            return false;
                        case 6:
                            show4KProDialog();

                            return false;

                    }

				}

			}
		} else if (action.equals(Intent.ACTION_VIEW)) {
			Uri data = intent.getData();
			if (data == null) {
				return false;
			}
			MobclickAgent.onEvent(instance, "EDITOR_PREVIEW_ACTIVITY_ACTION_VIEW");
			// Same path resolution as for shared files: file-scheme URIs fall back to their raw
			// path, and anything still unresolved fails.
			String filePath = FileUtil.getPathFromUri(instance, data);
			if (filePath == null) {
				LogUtil.error("VIDEO EDITOR", "intent.getDataString is null!222");
				if (data.toString().contains("file://")) {
					filePath = data.getPath();
				}
				if (filePath == null) {
					return false;
				}
			}
			if (Tools.isUnsupportedFormat(filePath)) {
				ToastUtil.show(
						getResources().getString(R.string.unregnizeformat),
						-1, 1);
				if (AppInstallUtil.isVideoCompressInstalled(instance)) {
					// 无视频压缩
					MobclickAgent.onEvent(instance,
							"NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY");
					Intent viewIntent = new Intent();
					viewIntent.setPackage("com.obsavel.videocompress");
					startActivity(viewIntent);
					finish();
				} else {
					// 跳转到安装无视频压缩的界面
					MobclickAgent.onEvent(instance,
							"NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY");
					VideoEditorApplication.getInstance().openLink(instance,
							"https://goo.gl/uWPD21");
				}
				return false;
			}

			String filePath2 = AppPaths.getWorkDir(3);
			String projectName2 = VideoEditorApplication.getProjectName();
			File mProject2 = new File(filePath2);
			if (!mProject2.exists()) {
				mProject2.mkdirs();
			}
			mediaDatabase = new MediaDatabase(filePath2, projectName2);
			// The project is created before the size check, so an over-limit file still leaves its
			// work directory behind.
			if (FileUtil.isVideoOverLimit(instance, filePath, false)) {
				return exitWithAds();
			}
			switch (mediaDatabase.addClip(filePath, loadType, true)) {
				case 0:
					return true;
				case 1:
					ToastUtil.show(R.string.too_big_video);
					return false;
				case 2:
					ToastUtil.show(R.string.unregnizeformat);
					return false;
				case 3:
					ToastUtil.show(R.string.unregnizeformat);
					return false;
				case 4:
					ToastUtil.show(R.string.exceed_cliplimit,
							-1, 1);
					return false;
				case 5:
					if ("image".equals(loadType)) {
						ToastUtil.show(R.string.add_video_format,
								-1, 1);
					} else if ("video".equals(loadType)) {
						ToastUtil.show(R.string.add_video_format,
								-1, 1);
					}
					return false;
				case 6:
					show4KProDialog();
					return false;
				default:
					break;
			}
		}
		// Reached when a branch did not return, for example on an exception, a text share or an
		// unknown action.
		ToastUtil.show(
				getResources().getString(R.string.unvailable_video),
				-1, 1);
		return false;

	}

	/**
	 * 更新播放状态
	 */
	public void updatePlayState(boolean isplay, boolean handleplayer, boolean isToStop) {
		LogUtil.debug("VIDEOSHOW", "$$$ click play/pause button");
		if (glView == null || mediaBase == null)
			return;

		if (isplay) {// 播放状态激发暂停的操作
			if (handleplayer) {
                // The flag is read by the delayed hide runnables below, so controls stay visible
                // while paused.
                isPaused = true;//当前处于暂停状态
                playButton.setVisibility(View.VISIBLE);
                playButton.setBackgroundResource(R.drawable.btn_preview_play_select);
				controlView.setVisibility(View.VISIBLE);
				startPlayback();
			} else {
                isPaused = false;//设置为非暂停状态
                playButton.setVisibility(View.VISIBLE);
                playButton.setBackgroundResource(R.drawable.btn_preview_pause_normal);
				controlView.setVisibility(View.VISIBLE);
				// Controls fade out after the configured delay unless a pause happened in the
				// meantime.
				playHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isPaused) {
							Animation animation = AnimationUtils
									.loadAnimation(
											EditorPreviewActivity.instance,
											R.anim.anim_alpha_out);
							controlView.setAnimation(animation);
							controlView.setVisibility(View.GONE);
						}

					}
				}, EditorPreviewActivity.this.getResources().getInteger(R.integer.delay_control_view_time));

			}
		} else {

			isPaused = false;
            playButton.setBackgroundResource(R.drawable.btn_preview_pause_normal);
			glView.play();
            glView.startVideo();
			// Render mode -1 here and 1 in message 8 are values passed through to the player.
			glView.setRenderMode(-1);
			// Message 8 starts the services itself right before calling this with isToStop true,
			// so they are not started twice.
			if (!isToStop)
			{
				startAllServices();
			}
			playHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isPaused) {
						controlView.setVisibility(View.GONE);
						Animation animation = AnimationUtils.loadAnimation(
								EditorPreviewActivity.instance,
								R.anim.anim_alpha_out);
						controlView.setAnimation(animation);
					}
				}
			}, EditorPreviewActivity.this.getResources().getInteger(R.integer.delay_control_view_time));

		}
	}

	/**
	 * Despite being called on the pause path, this pauses the player's frames, the video and all
	 * three sound services together, so sound stays in step with the picture.
	 */
	private void startPlayback() {	
		
		glView.pause();
		glView.pauseVideo();
		pauseAllServices();
		playButton.setVisibility(View.VISIBLE);

	}

	/**
	 * 按回退按钮
	 */
	@Override
	public void onBackPressed() {
		// Pause first so sound stops even when the exit below is deferred.
		if (glView != null && glView.isPlaying()) {
			updatePlayState(glView.isPlaying(), true, false);
		}
		if (isFinishing() == false) {
			if (isExternalIntent) {
				VideoEditorApplication.exitActivity(this);
			}
			exitPreview();
		}

	}
	
	/**
	 * Before message 8 has finished loading, the first call only sets the flag, so that back press
	 * is swallowed and a later one exits. Once loaded, it releases the player, unbinds the
	 * services and returns the possibly changed database with result code 15.
	 */
	private void exitPreview() {
		LogUtil.info("EditorPreviewActivity", "isLoadPlayReset:" + isLoadPlayReset);
		if (!isLoadPlayReset) {
			//未加载完成则等待
			isLoadPlayReset = true;
        }else{
            if (glView != null) {
                glView.stopVideo();
                glView.release();
            }
            if (glViewContainer != null) {
            	glViewContainer.removeAllViews();
            }
			stopAllServices();
			Intent intent = new Intent();
			intent.putExtra("serializableImgData", mediaDatabase);
			setResult(15, intent);
	        finish();		
        }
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
	// 触屏事件
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	/**
	 * Starting is two-step: if the service is not bound yet, this only binds, and audioConnection
	 * starts playback once the binding arrives.
	 */
	private synchronized void startAudioService() {
		if (audioService != null) {
			
			audioService.startPlay();
			audioService.setPlayer(glView);
		} else {
			bindService(new Intent(this, AudioClipService.class), audioConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	
	
	private synchronized void startVoiceService() {
		if (voiceService != null) {
				voiceService.startPlay();
			voiceService.setPlayer(glView);
		} else {
			bindService(new Intent(this, VoiceClipService.class), voiceConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
private synchronized void startFxService() {
		if (fxSoundService != null) {		
			 fxSoundService.startPlay();
			fxSoundService.setPlayer(glView);
		} else {
			bindService(new Intent(this, FxSoundService.class), fxSoundConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	/**
	 * The field is cleared before unbinding, and any exception is only logged so shutdown goes on
	 * with the other services.
	 */
	private synchronized void stopAudioService() {
    	if (audioService != null) {
    		try {
    			audioService.stop();
    			audioService = null;
    			this.unbindService(audioConnection);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		
    	}  
    }
	private synchronized void stopVoiceService() {
    	if (voiceService != null) {
    		try {
    			voiceService.stop();
    			voiceService = null;
    			this.unbindService(voiceConnection);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}

    	}  
    }
	private synchronized void stopFxService() {
    	try {
    		if (fxSoundService!=null) {
    			fxSoundService.stop();
        		this.unbindService(fxSoundConnection);
        		fxSoundService = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
    }
    /**
     * On connect the service gets the project's volume and sound list and the player's current
     * time in milliseconds, so playback starts at the preview position, for example renderTime 2.5
     * s gives 2500 ms.
     */
    private ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            final AudioClipService.LocalBinder b = (AudioClipService.LocalBinder) binder;
            audioService = b.getService();
            if (audioService != null) {
                audioService.setVolume(mediaDatabase.f_music,mediaDatabase.f_music);
                audioService.setSoundList(mediaDatabase.getSoundList());
                
                if (glView != null) {
					audioService.setCurrentTime( (int)(glView.getRenderTime() * 1000));
				}
                audioService.startPlay();
				audioService.setPlayer(glView);
			}
         
        }
    };
    /**
     * Same start-up order as audioConnection, with the voice list.
     */
    private ServiceConnection voiceConnection=new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        	voiceService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            final VoiceClipService.LocalBinder b = (VoiceClipService.LocalBinder) binder;
            voiceService = b.getService();
            if (voiceService != null) {
                voiceService.setVolume(mediaDatabase.f_music,mediaDatabase.f_music);
                voiceService.setVoiceList(mediaDatabase.getVoiceList());
                
                if (glView != null) {
                	voiceService.setCurrentTime( (int)(glView.getRenderTime() * 1000));
				}
                voiceService.startPlay();
				voiceService.setPlayer(glView);
			}
         
        }
    };
    
    /**
     * Same start-up order with the effect list; no volume is set for this service.
     */
    private ServiceConnection fxSoundConnection=new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        	fxSoundService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            final FxSoundService.LocalBinder b = (FxSoundService.LocalBinder) binder;
            fxSoundService = b.getService();
            if (fxSoundService != null) {
                fxSoundService.setFxSoundList(mediaDatabase.getFxSoundEntityList());
                if (glView != null) {
					fxSoundService.setCurrentTime((int)(glView.getRenderTime() * 1000));
				}
                fxSoundService.startPlay();
				fxSoundService.setPlayer(glView);
			}
         
        }
    };

    
	/**
	 * Remembers whether it was playing so onResume can restart; the player is released here only
	 * when the activity is finishing.
	 */
	@Override
	protected void onPause() {		
		super.onPause();
		LogUtil.debug("VIDEOEDIT", "EditorPreviewActivity onPause");
		hasWindowFocus = false;
		MobclickAgent.onPause(this);
		if (glView != null && glView.isPlaying()) {
			wasPlayingBeforePause = true;
			glView.pause();
			glView.pauseVideo();
			pauseAllServices();
		} else {
			wasPlayingBeforePause = false;
		}
		if (glView != null)
		{
			glView.setResumed(false);
			if (isFinishing()) {
				glView.release();
			}			
		}
	}

    @Override
    protected void onRestart() {
        super.onRestart();
    }

	/**
	 * Playback resumes 800 ms after resume, only if it was playing at pause; services unbound in
	 * onStop are bound again by startAllServices.
	 */
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.debug("EditorPreviewActivity", "onResume=====");
		MobclickAgent.onResume(this);
		if (wasPlayingBeforePause) {

            playHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (glView != null) {
                        glView.play();
                        glView.startVideo();
                    }
                    startAllServices();
                }
            }, 800);
		}

		if (glView != null)
		{
			glView.setResumed(true);
		}
	}
	
	/**
	 * 当停止时
	 */
	@Override
	public void onStop() {
		super.onStop();
		TraceUtil.trace("EditorActivity onStop before:");
		LogUtil.debug("VIDEOEDIT", "EditorActivity onStop");
		// All services are unbound on every stop, not only on finish, so they are bound again on
		// the next play.
		stopAllServices();
		LogUtil.debug("ClearVideoPath", "EditorActivity.onStop");
		TraceUtil.trace("EditorActivity onStop after:");
	}
	
	
	/**
	 * Set after the player is built; message 8 ignores resets until then.
	 */
	private boolean isReadyToPlay = false; //是否准备好播放
	private boolean isPaused = false; //是否已处于暂停状态
    /**
     * 预览的播放器
     */
    private PreviewPlayer glView = null;
    private final static int STATE_NONE = -1;
    private final static int STATE_FIRST = 0;
    private final static int STATE_SECOND = 1;
    /**
     * Static, set from the launching intent or forced true for imported media; message 8 autoplays
     * only when it is set.
     */
    public static boolean isPlayingOnLaunch = true;
    int pendingClipIndex = 0;
    int lastOrientationIndex = -1;
    /**
     * Base dimension for computeVideoSize's modes 0 and 2; both are set to glWidth before the
     * first resetGlView.
     */
    int fixedHeight = 0, fixedWidth = 0;
    /**
     * Becomes true once message 8's delayed start runs, or on a back press that came first;
     * exitPreview only exits when it is already true.
     */
    private boolean isLoadPlayReset = false;
    
  //调整OpenGLView的显示比例
  	private void resetGlView() {
  		// Recreates the player at the current glWidth x glHeight, recomputing the size first for
  		// imported media because only then are the clips known. Any old player is released first.
  		// The engine is rebuilt through message 8, and total time is read in a runnable posted
  		// after that message so it sees the rebuilt timeline.
  		if(isExternalIntent)
  		{
  			int[] ret = computeVideoSize();
  			int tmp_clipKind = ret[0];
  			glWidth =  ret[1];
  			glHeight = ret[2];
  			if(glWidth > glHeight){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// Same fit-to-screen scaling as in onCreate, applied to the size computeVideoSize
				// returned.
				if((glHeight*screenWidth/glWidth) > screenHeight){
					glWidth = (glWidth*screenHeight/glHeight);
					glHeight = screenHeight;
				}else{
					glHeight = (glHeight*screenWidth/glWidth);
					glWidth = screenWidth;
				}
			}else{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				if((glWidth*screenHeight/glHeight) > screenWidth){
					glHeight = (glHeight*screenWidth/glWidth);
					glWidth = screenWidth;
				}else{
					glWidth = (glWidth*screenHeight/glHeight);
					glHeight = screenHeight;
				}
			}
  		}
  		
  		
  		if (glView != null) {
  			if (glViewContainer != null)
  	        {
  				glViewContainer.removeView(glView.getView());
  	        }
  			glView.release();
  			glView = null;
  		}


  		// 在UI上添加GLSurfaceView分配项
  		EditorSizeConfig.resetGlSize();
  		// Cleared so the block below always builds a new engine bound to the new player.
  		mediaBase = null;

  		glView = new PreviewPlayer(this,playHandler);
  		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                  glWidth, glHeight);
  		glView.getView().setLayoutParams(params);
		EditorSizeConfig.setGlSize(glWidth, glHeight);

  		glView.getView().setVisibility(View.VISIBLE);
  		glViewContainer.removeAllViews();
  		glViewContainer.addView(glView.getView());
  		glViewContainer.setVisibility(View.VISIBLE);

  		if (mediaBase == null) {
			glView.setRenderTime(renderTime);
			// Playback is limited to clips from the starting index to the last one.
			glView.setClipRange(clipIndex, mediaDatabase.getClipArray().size()-1);
			 mediaBase = new EditorEngine(this, glView,playHandler);
			 LogUtil.debug("FX_STATE_PLAY_RESET_MEDIABASE", "changeGlViewSizeDynamic");
			 // Message 8 is queued, not run; by the time the main thread handles it,
			 // onWindowFocusChanged has set isReadyToPlay, so the reset is not skipped.
			 Message msg = new Message();
			 // 重置媒体数据
			 msg.what = 8;
			 playHandler.sendMessage(msg);
			 playHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mediaBase.getTimeline() != null) {
		  				totalTime = mediaBase.getTimeline().getTotalDuration();
		  				totalTimeText.setText("" + SystemUtility.getTimeMinSecNoMilliFormt((int)(totalTime*1000)));
		  				LogUtil.debug("FX_STATE_PLAY_RESET_MEDIABASE", "changeGlViewSizeDynamic--->"+totalTime);
		  			}
				}
			});
		}
	 }
  	
  
	// 计算最终的视频尺寸
  	private int[] computeVideoSize() {
  		// Returns {clip kind, width, height} for imported media, and on the way sets FxConfig
  		// sizing flags and may write videoMode back to the project. With no database or clip list
  		// it returns the current surface size and kind 0.
  		if (mediaDatabase == null) {
			return new int[] { 0, glWidth, glHeight };
		}

		ArrayList<MediaClip> clipList = mediaDatabase.getClipArray();

		if (clipList == null) {
			return new int[] { 0, glWidth, glHeight };
		}
		int widthDst = glWidth;
		int heightDst = glHeight;
		
		// getClipType returns, in order, the clip kind, per-clip size beans and whether any image
		// clip exists.
		Object[] objs = mediaDatabase.getClipType();

		int tmp_clipKind = (Integer) objs[0];

		ArrayList<MediaClipBean> mClipsList = (ArrayList<MediaClipBean>) objs[1];
		hasImageClip = (Boolean) objs[2];

		int videoMode = mediaDatabase.videoMode;
		// With no mode chosen, or a theme id above 1, the mode is derived from the clip kind:
		// kinds 0 and 1 give mode 0, kind 2 gives mode 2 and kind 3 gives mode 1; any other kind
		// leaves it unchanged.
		if (videoMode == -1 || 
				(mediaDatabase.getFxThemeU3DEntity()!=null&&mediaDatabase.getFxThemeU3DEntity().fxThemeId>1)) {
			switch(tmp_clipKind)
	  		{
			case 0:
			case 1:
				videoMode = 0;
				break;
			case 2:
				videoMode = 2;
				break;
			case 3:
				videoMode = 1;
				break;
			}
		}
		// The derived mode is stored only when no theme applies (null theme or id not above 0).
		if (mediaDatabase.getFxThemeU3DEntity()==null||mediaDatabase.getFxThemeU3DEntity().fxThemeId<=0) {
			mediaDatabase.videoMode	= (videoMode);
		}
		
		System.out.println("videoMode:"+	mediaDatabase.videoMode);
		int clipSize = clipList.size();

		switch (videoMode) {

		// Mode 1 is a fixed square canvas with the screen width as its side.
		case 1:
			
			heightDst = screenWidth; 
			FxConfig.autoSize = false;
			FxConfig.fixedCanvas = true;
			widthDst = heightDst; 
			break;
		case 0:
			// Kind 2 in mode 0 uses a 16:9 box the width of the screen, for example 1080 x 607.
			if (tmp_clipKind == 2) {
				widthDst = screenWidth;
				heightDst = (screenWidth*9)/16;

			} else {

				FxConfig.autoSize = true;

				widthDst = fixedWidth;
				int len = mClipsList.size();
				if (len != 0) {
					int max = 0;
					float ratio = 0;
					float max_ratio = 0;
					// Picks the widest clip among those with orientationType 0 and a nonzero
					// width; if none qualifies, index 0 is used.
					for (int i = 0; i < len; i++) {
						MediaClipBean m = mClipsList.get(i);
						if (m.width != 0) {
							if (m.orientationType == 0) {
								ratio = (m.width * 1.0f) / (m.height);
								if (ratio > max_ratio) {
									max_ratio = ratio;
									max = i;
								}
							}
						}
					}
					MediaClipBean mc = mClipsList.get(max);
					lastOrientationIndex = -1;
					// Height follows that clip's aspect at fixedWidth, for example a 1920x1080
					// clip at width 1080 gives 1080*1080/1920 = 607; a zero-width clip keeps the
					// old height.
					heightDst = (mc.width == 0 ? heightDst : (mc.height
							* widthDst / mc.width));
				}
			}
			break;
		case 2:

			// Mode 2 fixes the height and derives the width from the widest clip, for example
			// height 1080 and a 1280x720 clip give 1280*1080/720 = 1920 before clamping.
			FxConfig.autoSize = true;
			heightDst = fixedHeight;
			
			int len = mClipsList.size();
			if (len != 0) {
				int max = 0;
				float ratio = 0;
				float max_ratio = 0;
				for (int i = 0; i < len; i++) {
					MediaClipBean m = mClipsList.get(i);
					if (m.height != 0) {
						ratio = (m.width * 1.0f) / (m.height);
						if (ratio > max_ratio) {
							max_ratio = ratio;
							max = i;
						}
					}
				}
				MediaClipBean mc = mClipsList.get(max);
				lastOrientationIndex = -1;
				widthDst = (mc.width == 0 ? widthDst
						: (mc.width * heightDst / mc.height));
			}
			break;

		}
		
		// Clamp each side to the screen separately, which can change the aspect ratio.
		if (widthDst>screenWidth) {
			widthDst = screenWidth;
		}
		
		if (heightDst>screenHeight) {
			heightDst = screenHeight;
		}
		
		// 使用主题特效时重置输出大小
		if (mediaDatabase.getFxThemeU3DEntity()!=null&&mediaDatabase.getFxThemeU3DEntity().fxThemeId>1) {
			// Theme ids above 1 force the screen width; ratios up to about 1.56 get a 4:3 height,
			// anything wider a 16:9 height, for example 1080 wide gives 810 or 607.
			float ratio = (widthDst*1.0f)/heightDst;
			widthDst = screenWidth;
			if (ratio<=1.1111111111111112||ratio<=1.5555555555555556) {
				heightDst =(int) (widthDst*3.0/4.0);
				FxConfig.fixedCanvas = true;
			}else {
				heightDst = (int) (widthDst*9.0/16.0);
				FxConfig.fixedCanvas = true;
			}
		}else {
			// A title theme with foldSize > 0 applies only outside square mode and video mode 1,
			// and it also forces the screen width.
			if (!mediaDatabase.squareModeEnabled&&mediaDatabase.videoMode!=1&&mediaDatabase.titleEntity!=null&&mediaDatabase.titleEntity.foldSize>0) {
				float ratio = (widthDst*1.0f)/heightDst;
				widthDst = screenWidth;
				int foldSize = mediaDatabase.titleEntity.foldSize;
				// foldSize 1 always squares a non-square size; otherwise near-square ratios become
				// square.
				if (foldSize==1&&widthDst!=heightDst) {
					FxConfig.fixedCanvas = true;
					heightDst = widthDst;
				}else if (ratio<=1.1111111111111112) {
					FxConfig.fixedCanvas = true;
					heightDst =widthDst;
				}else if (ratio<=1.5555555555555556) {
					FxConfig.fixedCanvas = true;
					// A 4:3 height needs a theme directory named with the suffix 4; without it the
					// canvas is squared.
					if (new File(mediaDatabase.titleEntity.themeFilePath+"4").isDirectory()) {							
						heightDst =(int) (widthDst*3.0/4.0);						
					}else {
						heightDst =widthDst;
					}
					
				}else {
					heightDst = (int) (widthDst*9.0/16.0);
					FxConfig.fixedCanvas = true;
					// Likewise, 16:9 needs the directory with the suffix 16; without it the canvas
					// is squared.
					if (!new File(mediaDatabase.titleEntity.themeFilePath+"16").isDirectory()) {
						heightDst =widthDst;
					}
				}
			}
		}
		System.out.println("after videoMode:"+	mediaDatabase.videoMode);
		return new int[] { tmp_clipKind, widthDst, heightDst };
		
	}  	

	/**
  	 * 当获得焦点时
  	 */
  	@Override
  	public void onWindowFocusChanged(boolean hasFocus) {
        // Builds the player only on the first focus event, when the window size is final, and
        // seeks to the start position 800 ms later.
        LogUtil.debug("EditorPreviewActivity","onWindowFocusChanged=============="+hasFocus);

  		hasWindowFocus = true;
  		if (needInitGlView) {
  			needInitGlView = false;
  			// Both base sizes use glWidth, so mode 0 bases on that width and mode 2 uses it as
  			// height.
  			fixedHeight = glWidth;
  			fixedWidth = glWidth;
  			resetGlView();
  			isReadyToPlay = true;
            playHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MediaClip mediaClip = mediaDatabase.getClip(clipIndex);
                    if (glView != null && mediaClip != null && mediaClip.mediaType == VideoEditData.VIDEO_TYPE) {
                        float sTime = mediaBase.getClipStartTime(clipIndex);
                        // Seeks inside the clip to its trim start plus the offset into it, for
                        // example trim 3000 ms, clip start 10.0 s and renderTime 12.5 s give 3000
                        // + 2500 = 5500 ms.
                        glView.seekVideo(mediaClip.getTrimStartTime() + (int) ((renderTime - sTime)* 1000));
                    }
                    curTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt((int)(renderTime * 1000)));
                }
            }, 800);
  			
  		}
  	}
	
  	/**
  	 * The player is released here even if onPause already did it while finishing; then the
  	 * services are unbound and the effects engine is released.
  	 */
  	@Override
  	protected void onDestroy() {
  		super.onDestroy();
	if (glView != null) {
  			if (glViewContainer != null)
  	        {
  				glViewContainer.removeView(glView.getView());
  	        }
  			glView.release();
  			glView = null;
  		}
		stopAllServices();
		LogUtil.debug("ClearVideoPath", "EditorActivity.onDestroy");
		FxEngine.release();
  	}
	private boolean isExternalIntent = false;
	  
	/**
	 * Each start binds when not yet bound, so this is also the path that first binds the services.
	 */
	private synchronized void startAllServices() {
		startAudioService();
		startVoiceService();
		startFxService();
	}

	  
	private synchronized void stopAllServices() {
		stopAudioService();
		stopVoiceService();
		stopFxService();
	}
	/**
	 * Pauses only services already bound; unbound ones are skipped.
	 */
	private synchronized void pauseAllServices(){
		if (audioService != null) {
			audioService.pause();
    	}
    	if (voiceService!=null) {
    		voiceService.pause();
		}
    	if (fxSoundService!=null) {
    		fxSoundService.pause();
		}
	}
	
	/**
	 * Seeks every bound service to the player's render time in ms, keeping its playing flag; state
	 * 0 then starts all, state 1 pauses all, and any other value only seeks.
	 */
	private synchronized void syncServices(int state) {
		if (audioService != null) {
			audioService.seekTo((int)(glView.getRenderTime() * 1000), glView.isPlaying());
		}
    	if (voiceService!=null) {
    		voiceService.seekTo((int)(glView.getRenderTime() * 1000), glView.isPlaying());
		}
    	if (fxSoundService!=null) {
    		fxSoundService.seekTo((int)(glView.getRenderTime() * 1000), glView.isPlaying());
		}
    	switch (state) {
    	case 0:
    		//开始
    		startAllServices();
			break;
    	case 1:
    		//暂停
    		pauseAllServices();
    		break;
		default:
			break;
		}

	}
	
    /**
     * Runs on the main thread, so its cases never overlap; the player and engine post state codes
     * here. Each case reads its own bundle keys, and runnables posted with delay 0 run after the
     * current message.
     */
    final Handler playHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Messages that arrive before the player and engine exist, or after release, are
            // dropped.
            if (glView == null || mediaBase == null) return;
            switch (msg.what) {
                case 26: {
                    //准备好了下一次播放
                    boolean isSeekBackWard = msg.getData().getBoolean("state");
                    // Acts when a seek is pending, the time moved since the last prepare, or the
                    // player reports a backward seek; otherwise the duplicate prepare is ignored.
                    if (needSeekVideo || lastPreparedTime != fxPlayCurTime || isSeekBackWard) {
                        lastPreparedTime = fxPlayCurTime;
                        int tmp_cur_clip_index = mediaBase.getClipIndex(glView.getRenderTime());
                        ArrayList<ClipItem> tmp_clips = mediaBase.getTimeline().getClipList();

                        LogUtil.debug("ClearVideoPath", "EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED tmp_cur_clip_index:" + tmp_cur_clip_index);

                        if (tmp_clips != null) {
                            ClipItem clipCur1 = tmp_clips.get(tmp_cur_clip_index);
                            if (clipCur1.type != MediaType.Image) {
                                // Position inside the video file: timeline time minus the clip's
                                // start plus its trim, for example 12.0 − 10.0 + 3.0 = 5.0 s,
                                // sought as 5010 ms.
                                final float local_time = fxPlayCurTime - clipCur1.gVideoClipStartTime + clipCur1.trimStartTime;// 视频起始时间
                                LogUtil.debug("Seek", "prepared: fx_play_cur_time:" + fxPlayCurTime + " clipCur1.gVideoClipStartTime:" + clipCur1.gVideoClipStartTime + " clipCur1.trimStartTime:" + clipCur1.trimStartTime);
                                LogUtil.debug("Seek", "prepared: local_time:" + local_time + " needSeekVideo:" + needSeekVideo);

                                if (clipCur1.trimStartTime > 0 || needSeekVideo)//片段裁切或有seek
                                {
                                    // Positions within 0.1 s of the clip's start are not sought
                                    // unless a drag asked for it.
                                    if (local_time > 0.1 || needSeekVideo)//开始播放时间大于0.1则seek那一个位置
                                    {
                                        playHandler.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                LogUtil.debug("Seek", "seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");
                                                if (glView != null)
                                                    glView.seekVideo((int) (local_time * 1000) + 10);
                                            }
                                        }, 0);

                                    }
                                    needSeekVideo = false;
                                }

                                // The video is started after any seek posted above, since both
                                // runnables go into the queue in order.
                                playHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (glView != null)
                                            glView.startVideo();
                                    }
                                }, 0);

                            }
                        }
                    } else {
                        LogUtil.debug("Seek", "prepared: break; fx_play_cur_time:" + fxPlayCurTime);
                    }
                    break;
                }
                // Only recomputes the clip index and derives a timeline time for the log.
                case 27: {
                    if (curClipIndex < 0) {
                        //当前片段序号
                        curClipIndex = mediaBase.getClipIndex(glView.getRenderTime());
                    }
                    int seek_complete = msg.getData().getInt("cur_time_seek_complete");
                    ArrayList<ClipItem> tmp_clips = mediaBase.getTimeline().getClipList();
                    if (tmp_clips != null) {
                        if (curClipIndex >= tmp_clips.size()) {
                            curClipIndex = mediaBase.getClipIndex(glView.getRenderTime());
                        }
                        ClipItem clipCur1 = tmp_clips.get(curClipIndex);
                        float trimStartTime = clipCur1.trimStartTime;
                        float new_time_float = ((float) seek_complete / 1000f - trimStartTime) + mediaBase.getClipStartTime(curClipIndex);
                        LogUtil.debug("Seek", "seek FX_STATE_PLAY_VIDEO_SEEK_COMPLETE seek_complete=" + seek_complete + " trimStartTime=" + trimStartTime + " new_time_float=" + new_time_float);
                    }

                    break;
                }
                case 3: {
                    // 播放时间更新
                    Bundle data = msg.getData();
                    // Time update: the player's render time in ms is pushed to every bound
                    // service, and the audio service also syncs against the engine.
                    fxPlayCurTime = data.getFloat("cur_time");
                    totalTime = data.getFloat("total_time");
                    if (glView == null) {
                        return;
                    }
                    curTimeMs = (int) (glView.getRenderTime() * 1000);
                    if (audioService != null)
                    {
                        audioService.setCurrentTime(curTimeMs);
                        audioService.syncEngine(mediaBase, curTimeMs);
                    }
                if (voiceService!=null) {
                    voiceService.setCurrentTime(curTimeMs);
                }
                if (fxSoundService!=null) {
                    fxSoundService.setCurrentTime(curTimeMs);
                }
                    // Within 50 ms of the end the label shows the total, for example total 30.00 s
                    // and current 29.96 s show 0:30.
                    if ((totalTime - fxPlayCurTime) * 1000 < 50) {
                        curTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt((int) (totalTime * 1000)));
                    } else {
                        curTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt((int) (fxPlayCurTime * 1000)));
                    }
                    editorSeekBar.setMax(totalTime);
                    editorSeekBar.setProgress(fxPlayCurTime);

                    // Clip-change detection: the first index (from -1) syncs the services through
                    // setCurrentClipIndex; later changes do not.
                    int index = mediaBase.getClipIndex(fxPlayCurTime);
                    mediaBase.setClipChanged(false);

                    if (curClipIndex != index) {
                        LogUtil.debug("ClearVideoPath", "EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_UPDATE_CURRENT_TIME cur_clip_index:" + curClipIndex + "index:" + index + "fx_play_cur_time:" + fxPlayCurTime);
                        if(curClipIndex==-1)
	                    {
                        	setCurrentClipIndex(index,false);
                    	}else{
                    		setCurrentClipIndex(index,true);
                    	}

                        ArrayList<ClipItem> tmp_clips = mediaBase.getTimeline().getClipList();
                        if (curClipIndex >= 0 && tmp_clips != null && tmp_clips.size() - 1 >= curClipIndex && index >= 0 && tmp_clips.size() - 1 >= index) {
                            ClipItem clipCur = tmp_clips.get(curClipIndex);
                            ClipItem clipNext = tmp_clips.get(index);
                            // Moving from a video clip to an image clip stops the video and clears
                            // its path so the image renders.
                            if (clipCur.type == MediaType.Video && clipNext.type == MediaType.Image)//如果当前片段为视频片段，下一片段为图片则暂停
                            {
                                glView.stopVideo();
                                glView.resetVideoFilePath();
                            } else if (clipCur.type == MediaType.Image && clipNext.type == MediaType.Video) {
                            }
                        }
                        curClipIndex = index;
                    }

                    LogUtil.debug("handler", "index:" + index);

                    break;
                }
                // Drag: the render time is set and the services are sought on every event, but
                // clip switching and video seeking wait for the "up" event, which keeps "move"
                // cheap.
                case 5: {
                    // 拖动进度
                    glView.setRenderMode(-1);
                    fxPlayCurTime = (Float) msg.obj;
                    int curTimeMs2 = (int) (totalTime * 1000);
                    int curColClick = (int) (fxPlayCurTime * 1000);

                    LogUtil.debug("Seek", "mag: curTime==0");

                    // Positions within the first 2% of the timeline snap to 0, for example total
                    // 30000 ms and drag 600 ms gives 30000/600 = 50, which snaps; 700 ms gives 42,
                    // which is kept.
                    if (curColClick != 0) {
                        int curColClick2 = curTimeMs2 / curColClick;
                        LogUtil.debug("Seek", "mag:" + curColClick2);
                        if (curColClick2 >= 50) {
                            fxPlayCurTime = 0;
                        }
                    } else {
                        LogUtil.debug("Seek", "mag: curTime==0");
                    }
                    curTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt((int) fxPlayCurTime * 1000));
                    float lastPlayTime = glView.getRenderTime();
                    glView.setRenderTime(fxPlayCurTime);
                    // Passing -1 seeks the services without starting or pausing them.
                    syncServices(-1);
                    LogUtil.debug("EDITORACTIVITY", "last_play_time:" + lastPlayTime + ",fx_play_cur_time:" + fxPlayCurTime);
                    Bundle data = msg.getData();
                    if (!data.getString("state").equals("move")) {// 停止拖动时直接定位，move时暂不定位,以提高性能
                        int index = mediaBase.getClipIndex(fxPlayCurTime);
                        ArrayList<ClipItem> tmp_clips = mediaBase.getTimeline().getClipList();

                        if (tmp_clips != null) {
                            if (curClipIndex < 0) {
                                curClipIndex = mediaBase.getClipIndex(glView.getRenderTime());
                            }
                            int tmp_clips_size = tmp_clips.size();
                            if (curClipIndex < tmp_clips_size && index < tmp_clips_size) {
                                ClipItem clipCur = tmp_clips.get(curClipIndex);
                                ClipItem clipNext = tmp_clips.get(index);
                                if (data.getInt("state") == 2)//seekBar移动结束
                                {
                                    if (glView != null)
                                        glView.setSeekState(true);
                                } else {//拖动进度条过程
                                    // Seek state is switched off 200 ms after the drag.
                                    playHandler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (glView != null)
                                                glView.setSeekState(false);
                                        }
                                    }, 200);
                                }
                                LogUtil.debug("EDITORACTIVITY", "cur_clip_index:" + curClipIndex + ",index:" + index + "clipCur.type=" + clipCur.type.toString());
                                //针对从视频片段跳到图片片段需要停止视频播放
                                if (curClipIndex != index && clipCur.type == MediaType.Video && clipNext.type == MediaType.Image) {
                                    glView.stopVideo();
                                }
                                //如果跳转到同一段视频内
                                else if (curClipIndex == index && clipCur.type == MediaType.Video) {
                                    float trimStartTime = clipCur.trimStartTime;
                                    float seekTime = fxPlayCurTime - clipCur.gVideoClipStartTime + trimStartTime;
                                    LogUtil.debug("Seek", "seek FX_STATE_PLAY_DRAG_PROGRESS seekTime=" + seekTime);
                                    glView.seekVideo((int) (seekTime * 1000));

                                }
                                // A different clip clears the engine's video path. A video target
                                // sets needSeekVideo so message 26 seeks once the new file is
                                // prepared, and an image target switches the player to image
                                // rendering.
                                if (curClipIndex != index) {

                                    LogUtil.debug("ClearVideoPath", "FX_STATE_PLAY_DRAG_PROGRESS cur_clip_index:" + curClipIndex + " index" + index);
                                    FxEngine.clearVideoPath();
                                    if (clipNext.type == MediaType.Video) {
                                        if (data.getString("state").equals("up"))//seekBar移动结束
                                        {
                                            needSeekVideo = true;
                                            LogUtil.debug("ClearVideoPath", "FX_STATE_PLAY_DRAG_PROGRESS MyView.resetVideoFilePath");
                                            glView.resetVideoFilePath();
                                        }
                                    } else {
                                        
                                        glView.switchToImageClip();
                                    }
                                    curClipIndex = index;
                                    setCurrentClipIndex(index,true);
                                }
                                LogUtil.debug("handler", "index:" + index);
                            }
                        }
                    }

                    break;
                }
                // End of playback: pause through updatePlayState, return the seek bar, clip index
                // and every service to 0 without playing, then rewind the player.
                case 0: {
                    // 停止播放了
                    isPaused = true;//当前处于暂停状态
                    updatePlayState(true, true, false);
                    fxPlayCurTime = 0;
                    curClipIndex = -1;
                    setCurrentClipIndex(0,true);
                    editorSeekBar.setProgress(0);
                    if(audioService!=null)
                    {
                        audioService.seekTo(0, false);
                    }
                    if (voiceService!=null) {
                        voiceService.seekTo(0, false);
                    }
                    if (fxSoundService!=null) {
                        fxSoundService.seekTo(0, false);
                    }
                    glView.resetToStart();
                    break;
                }
                case 8: {
                    // 重置媒体数据
                    if (isReadyToPlay) {
                        // Rebuilds the engine from the project and, 800 ms later, autoplays if
                        // requested; only after that does a back press exit in one step.
                        mediaBase.setMediaDatabase(mediaDatabase);
                        mediaBase.rebuild(true, 0);
                        glView.setRenderMode(1);
                        playHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isPlayingOnLaunch) {
                                    startAllServices();
                                    if (glView!=null&&!glView.isPlaying()) {
                                        // Services were just started, so isToStop true keeps
                                        // updatePlayState from starting them again.
                                        updatePlayState(glView.isPlaying(), true, true);
                                    }
                                }
                                isLoadPlayReset = true;
                            }
                        }, 800);

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Makes the clip at clipIndex current in the project, falling back to clip 0 when that index
     * has no clip. playState false also seeks the services to the render time.
     */
    public void setCurrentClipIndex(int clipIndex,boolean playState)
    {
    	mediaDatabase.setCurrentClip(clipIndex);
		currentClip = mediaDatabase.getCurrentClip();
    	if (currentClip==null) {
    		mediaDatabase.setCurrentClip(0);
        	currentClip = mediaDatabase.getCurrentClip();
		}
    	if(!playState)
    	{
    		syncServices(-1);
    	}
		mediaDatabase.isExecution = true;
    }
    
    /**
	 * 弹出4k专业版购买对话框
	 */
	public void show4KProDialog() {
		// Shows a purchase dialog for 4K media: confirm opens the purchase page, while cancel or
		// any key ends the activity.
		MobclickAgent.onEvent(instance, "EDITOR_ACTIVITY_ACTION_4KVIDEO_PRO_SHOW");
		String submit_string = getString(R.string.setting_purchase);
		Dialog alertDialog = DialogUtil.showConfirmDialog(
				this,
				getString(R.string.choose_4k_buypro_title),
				getString(R.string.choose_4k_buypro_content),
				true, false,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(instance, "EDITOR_ACTIVITY_ACTION_4KVIDEO_PRO_BUY");
						VideoEditorApplication.openPurchasePage(
								EditorPreviewActivity.instance,
								"utm_source%3Deditor4kbanner%26utm_medium%3Deditorbanner");
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						VideoEditorApplication.exitActivity(EditorPreviewActivity.this);
					}
				}, new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						VideoEditorApplication
								.exitActivity(EditorPreviewActivity.this);
						return false;
					}
				}, false);
		Button bt_dialog_ok = (Button) alertDialog.findViewById(R.id.bt_dialog_ok);
		bt_dialog_ok.setText(submit_string);
		Button bt_dialog_cancel = (Button) alertDialog.findViewById(R.id.bt_dialog_cancel);
		bt_dialog_cancel.setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));
	}
	
	/**
	 * Leaves the activity and reports failure, so callers can return its value as the import
	 * result.
	 */
	private boolean exitWithAds() {
		VideoEditorApplication.exitActivity(this);
        return false;
	}
}
