/*
 * Lets the user cut several time ranges out of one video and collect them as clips before
 * previewing them. The video plays on one of two surfaces, chosen by file extension, and each
 * surface builds its own player type when its surface is created. Player callbacks become Messages
 * on a Handler created in onCreate. A 50 ms TimerTask polls the play position so the handler can
 * move the seek bar and loop playback inside trim_start..trim_end. The trim handles, the duration
 * dialog and the add button all edit those two millisecond fields, and the add button turns them
 * into MediaClipTrim entries for clipList. onCreate must run initLayout before initViews, because
 * initViews uses seekBar, and readIntentPlaylist before initSurfaces, because the surface
 * callbacks read playlist.get(selectedIndex).
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.manager.AppPaths;
import com.obsavel.videoeditor.tool.GuidePopup;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.AnalyticsUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.view.StoryBoardViewTrim;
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
import org.xvideo.videoeditor.database.MediaClipTrim;

/**
 * 裁剪片段单独精细设置-多片段Activity
 */
public class TrimMultiSelectClipActivity extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        SeekBar.OnSeekBarChangeListener, StoryBoardViewTrim.OnDeleteClipListener,
        AbsMediaPlayer.OnBufferingUpdateListener,
        AbsMediaPlayer.OnCompletionListener, AbsMediaPlayer.OnErrorListener,
        AbsMediaPlayer.OnInfoListener, AbsMediaPlayer.OnPreparedListener, AbsMediaPlayer.OnProgressUpdateListener,
        AbsMediaPlayer.OnVideoSizeChangedListener {
    /**
     * Always this activity, set in onCreate; used wherever a Context is needed for toasts,
     * analytics, dialogs and the guide popup.
     */
    private Context context;
    /**
     * Static handle to the most recently created instance; the confirm button of the save dialog
     * passes it to VideoEditorApplication.exitActivity.
     */
    public static TrimMultiSelectClipActivity instance = null;

    /**
     * Preview container, resized in initLayout to a screenWidth by screenWidth square.
     */
    private RelativeLayout openGlLayout;
    /**
     * Shows the clips added so far; it receives its height and is made visible in
     * onWindowFocusChanged.
     */
    private StoryBoardViewTrim storyBoardView;
    /**
     * The "add clip" button; its listener in initLayout validates the current range and appends it
     * to clipList.
     */
    private TextView nextButton;
    private Toolbar toolbar;

    /**
     * Shows either the length of the selected range or, while playing, the current position.
     */
    private TextView timeText;

    private static String TAG = "TrimMultiSelectClipActivity";


    /**
     * Daemon timer created lazily by startProgressTimer and cancelled in onDestroy; only one
     * polling task is kept on it at a time.
     */
    private Timer progressTimer = null;

    /**
     * Filled from the display metrics in onCreate before initLayout runs, because initLayout sizes
     * the preview square from screenWidth.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Read from the "editor_type" extra and forwarded unchanged to the preview activity.
     */
    private String editorType;

    /**
     * Order matters: display metrics, then views, then the handler, then the playlist, and only
     * then the surfaces. Making a surface visible is what later leads to a player being prepared.
     * If the intent yields no playlist, setup stops before any surface callback could index into
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.initialize();
        setContentView(R.layout.trim_select_clip_activity);
        instance = this;
        TrimMultiSelectClipActivity.this.context = this;
        // Measured here, before initLayout, so the static screen fields are ready when the preview
        // area is sized.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        initLayout();
        initViews();
        initOptional();
        initHandler();
        readIntentPlaylist();
        // readIntentPlaylist has already called finish in the empty case; returning here also
        // keeps initSurfaces from registering callbacks that would call playlist.get on a null or
        // empty list.
        if (playlist == null || playlist.size() == 0) {
            return;
        }
        initSurfaces();
        // selectedIndex was set by readIntentPlaylist: 0 for an ACTION_VIEW intent, otherwise the
        // "selected" extra, which also defaults to 0.
        String uri = playlist.get(selectedIndex);
        LogUtil.debug("cxs", "uri=" + uri);
        // Passing false lets the file extension alone decide which surface, and so which player
        // type, is used.
        updateSurfaceVisibility(uri, false);
        PushAgent.getInstance(context).onAppStart();
    }

    /**
     * Both come from intent extras in initViews; videoPath is the single source of every clip,
     * thumbnail and frame grab in this activity.
     */
    private String clipName;
    private String videoPath;
    private static String PATH_EXTRA = "path";
    private ArrayList<String> pathList = new ArrayList<String>();
    /**
     * Custom trim bar. Its handles report fractions of the full duration, and its progress reports
     * a fraction of the selected range.
     */
    private TrimToolSeekBar seekBar;
    private Button playButton;
    private TextView startTimeText;
    private TextView endTimeText;
    /**
     * The default and vlc surfaces; exactly one is shown at a time by updateSurfaceVisibility.
     */
    private SurfaceView defSurfaceView;
    private SurfaceHolder defSurfaceHolder;
    private SurfaceView vlcSurfaceView;
    private SurfaceHolder vlcSurfaceHolder;
    /**
     * Reads the intent extras, creates the cache and export directories when missing, sets up the
     * toolbar and wires the play/pause button. It depends on initLayout having already assigned
     * seekBar, since it hands videoPath to it first.
     */
    public void initViews() {
        clipName = getIntent().getStringExtra("name");
        videoPath = getIntent().getStringExtra(PATH_EXTRA);
        editorType = getIntent().getStringExtra("editor_type");
        seekBar.setVideoPath(videoPath);
        pathList.add(videoPath);
        SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmm");
        Date curDate = new Date(System.currentTimeMillis());
        String datetime = formatter.format(curDate);
        createProgressDialog(TrimMultiSelectClipActivity.this,
                getString(R.string.editor_triming));
        // mkdirs is used rather than mkdir so that any missing parent directories are created as
        // well.
        trimCacheDir = new File(AppPaths.getCacheDir(3));
        if (!trimCacheDir.exists()) {
            trimCacheDir.mkdirs();
        }
        trimExportDir = new File(AppPaths.getVideoOutputDir(3));
        if (!trimExportDir.exists()) {
            trimExportDir.mkdirs();
        }

        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.title_trim_select_clip));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);

        playButton = (Button) this.findViewById(R.id.img_video);
        // Toggles playback. Pausing puts the seek bar back into trimming state and shows the play
        // icon. Starting takes the seek bar out of trimming state, shows the pause icon and
        // restarts the position polling.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        seekBar.setTriming(true);
                        playButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                    } else {
                        if (mediaPlayer != null) {

                            LogUtil.debug(TAG, "bt_start onClick getCurrentPosition:" + mediaPlayer.getCurrentPosition() + " trim_end:" + trim_end);

                            // If playback sits within 50 ms of trim_end, it rewinds first;
                            // otherwise the timer task's time + 50 >= trim_end test would pause it
                            // again on the first tick. Example: trim_end 8000 and position 7970
                            // give a gap of 30, so playback resumes from trim_start.
                            if (Math.abs(mediaPlayer.getCurrentPosition() - trim_end) <= 50) {
                                mediaPlayer.seekTo(trim_start);
                            }
                            // preparePlayer mutes every new player, so sound is switched on only
                            // when the user explicitly presses play.
                            mediaPlayer.setVolume(1.0f, 1.0f);
                            mediaPlayer.start();
                            /**
                             * 启动时间进度更新
                             */
                            startProgressTimer();
                            seekBar.setTriming(false);
                            playButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
                        }
                    }
                }
            }
        });
    }

    /**
     * Ranges the user has added, capped at 10 by the add button. The preview receives it both
     * through the static VideoEditorApplication.trimClipList and as the "clipList" extra.
     */
    private ArrayList<MediaClipTrim> clipList = new ArrayList<MediaClipTrim>();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_trim_select_clip, menu);
        return true;
    }

    /**
     * Stays -1 until readIntentPlaylist sets it, and it must be set before any surface callback
     * calls playlist.get.
     */
    private int selectedIndex = -1;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.action_preview) {// 预览片段
            MobclickAgent.onEvent(context, "Ultracut_click_preview");//高级裁剪
            if (clipList.size() == 0) {
                //还没有添加视频到预览列表
                ToastUtil.show(context.getResources().getString(R.string.no_add_video_trim_clip_toast), -1, 1);

                return true;

            }
            // After stop and release, the field is nulled so that every later null check, in the
            // timer task, handler and button listeners, skips the dead player.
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

            VideoEditorApplication.trimClipList = clipList;
            Intent intent = new Intent(context, TrimMultiClipPreviewActivity.class);
            // The preview always gets a one-entry playlist holding only videoPath, which is why
            // "selected" is 0.
            ArrayList<String> clipPathList = new ArrayList<String>();
            clipPathList.add(videoPath);

            intent.putExtra("editor_type", editorType);
            intent.putExtra("selected", 0);
            intent.putExtra("playlist", clipPathList);
            intent.putExtra("name", clipName);
            intent.putExtra("path", videoPath);
            intent.putExtra("clipList", clipList);
            startActivityForResult(intent, 2);

            // Cleared so that the next MEDIA_PREPARED, after the player is rebuilt, starts
            // playback again through startPlaybackIfReady.
            playStarted = false;

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void initOptional() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics pause and resume calls are paired so the session time is measured per
        // screen.
        MobclickAgent.onResume(this);// 统计时长
    }

    /**
     * Set only when MEDIA_PREPARED arrives from one of the two known player classes;
     * startPlaybackIfReady checks it.
     */
    private boolean playerPrepared;
    /**
     * Guards startPlaybackIfReady so that each prepared player is auto-started at most once; the
     * preview launch and onRestart clear it.
     */
    private boolean playStarted;
    /**
     * Builds a player of the requested type, registers this activity for every player callback,
     * binds the surface and prepares asynchronously. Completion comes back through onPrepared as
     * MEDIA_PREPARED. The volume starts at zero, and only the play button raises it to 1.0. The
     * new player replaces whatever the mediaPlayer field held.
     */
    protected void preparePlayer(boolean isDef,String videoPath,SurfaceHolder surfaceHolder){
        mediaPlayer = AbsMediaPlayer.getMediaPlayer(isDef);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnProgressUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.reset();
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.setDataSource(videoPath);
        mediaPlayer.prepareAsync();
        mediaPlayer.setFrameGrabMode(0);
        mediaPlayer.setVolume(0.0f,0.0f);

    }

    /**
     * Registers both surface callbacks. Each callback builds the player that matches its surface
     * when that surface is created and releases it when the surface is destroyed. The player type
     * therefore follows whichever surface updateSurfaceVisibility has made visible.
     */
    protected void initSurfaces() {
        vlcSurfaceView = (SurfaceView) findViewById(R.id.player_surface_vlc);
        vlcSurfaceHolder = vlcSurfaceView.getHolder();
        // The vlc surface uses the normal type, while the default surface below uses push buffers.
        vlcSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        vlcSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

            public void surfaceCreated(SurfaceHolder holder) {
                // Uses the path at selectedIndex, so playlist and selectedIndex must already be
                // set.
                preparePlayer(false,playlist.get(selectedIndex),vlcSurfaceHolder);

            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (vlcSurfaceView.getVisibility() == View.VISIBLE) {
                }
                mediaPlayer.setDisplay(holder);
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                LogUtil.error("emmaplayer", "destroyMediaPlayer\n");
                // false means only a player that is not a DefMediaPlayer is released; see
                // releasePlayer.
                releasePlayer(false);
            }
        });
        vlcSurfaceView.setOnTouchListener(this);

        defSurfaceView = (SurfaceView) findViewById(R.id.player_surface_def);
        defSurfaceView.setOnTouchListener(this);

        defSurfaceHolder = defSurfaceView.getHolder();
        defSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        defSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

            public void surfaceCreated(SurfaceHolder holder) {
                // true selects the default player type for this surface.
                preparePlayer(true,playlist.get(selectedIndex),defSurfaceHolder);
            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                mediaPlayer.setDisplay(holder);
            }

            public void surfaceDestroyed(SurfaceHolder holder) {
                // Releases only when the current player is a DefMediaPlayer.
                releasePlayer(true);
            }
        });
    }

    /**
     * Chooses the surface from the file extension: the listed container formats go to the vlc
     * surface and everything else to the default surface. Example: "a.MKV" lowercases to ".mkv"
     * and shows the vlc surface, while "b.mp4" or a path with no dot shows the default one. A true
     * isDef forces the vlc surface; every call in this class passes false.
     */
    protected void updateSurfaceVisibility(String path, boolean isDef) {
        boolean usedef = true;
        int index = path.lastIndexOf('.');
        if (index != -1) {
            // The substring keeps the dot, and lowercasing makes the match case-insensitive.
            String ext = path.substring(index).toLowerCase();
            if (ext.compareTo(".flv") == 0
                    || ext.compareTo(".hlv") == 0
                    || ext.compareTo(".m3u8") == 0
                    || ext.compareTo(".mkv") == 0
                    || ext.compareTo(".rm") == 0
                    || ext.compareTo(".rmvb") == 0) {
                usedef = false;
            }
        }
        if (isDef) {
            usedef = false;
        }
        defSurfaceView.setVisibility(usedef ? View.VISIBLE : View.GONE);
        vlcSurfaceView.setVisibility(usedef ? View.GONE : View.VISIBLE);
    }




    /**
     * Last play position in milliseconds, written by the timer task; it stays -1 until the first
     * tick.
     */
    private int currentPosition = -1;

    /**
     * A value of −1 means unknown; it is set on the first prepare that reports a positive
     * duration, or else asked of the player while it plays.
     */
    private int duration = -1;

    /**
     * 0 selects the fit-to-screen branch of adjustVideoSize.
     */
    private int videoScaleMode = 0;

    /**
     * When true, timer ticks leave timeText alone so it is not overwritten during a seek.
     */
    private boolean isUserSeeking = false;

    /**
     * The single current player; it is null before the first surface is created and after any
     * release.
     */
    private AbsMediaPlayer mediaPlayer = null;
    private ArrayList<String> playlist = null;
    /**
     * Builds the playlist from the intent. An ACTION_VIEW intent contributes its data string as
     * the only entry, and any other intent supplies the "playlist" and "selected" extras. An
     * ACTION_VIEW intent with an empty data string returns early with playlist still null, and
     * onCreate then stops before the surfaces are set up.
     */
    protected void readIntentPlaylist() {
        Intent intent = getIntent();

        String action = intent.getAction();
        if (action != null && action.equals(Intent.ACTION_VIEW)) {
            String uriString = intent.getDataString();
            if (TextUtils.isEmpty(uriString)) {
                return;
            }

            selectedIndex = 0;
            playlist = new ArrayList<String>();
            playlist.add(uriString);
        } else {
            selectedIndex = intent.getIntExtra("selected", 0);
            playlist = intent.getStringArrayListExtra("playlist");
        }
        if (playlist == null || playlist.size() == 0) {
            // finish does not stop execution, so callers still check playlist themselves.
            finish();
        }
    }

    // runs on the timer thread and reports the play position to the handler
    private class VideoPlayerTimerTask extends TimerTask {

        /**
         * Runs every 50 ms while the player is playing. It fills in duration and trim_end when
         * they are unknown, clamps a negative position to trim_start (or 0), and loops back at the
         * end of the range. Example: for a range of 2000..8000 and a tick at 7960, 7960 + 50 >=
         * 8000, so it seeks to 2000, pauses and flags the message. The 50 matches the timer
         * period, so the end is caught up to one tick early rather than late.
         */
        @Override
        public void run() {
            boolean updata_pos = false;
            LogUtil.debug(TAG, "VideoPlayerTimerTask running~");
            try {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        int time = mediaPlayer.getCurrentPosition();

                        if (duration <= 0) {
                            duration = mediaPlayer.getDuration();
                        }
                        if (time < 0) {
                            if (trim_start >= 0) {
                                time = trim_start;
                            } else {
                                time = 0;
                            }
                        }
                        currentPosition = time;
                        lastSeekPosition = currentPosition;
                        LogUtil.debug(TAG, "VideoPlayerTimerTask time:" + time);
                        if (trim_end <= 0) {
                            trim_end = duration;
                            LogUtil.debug(TAG, "VideoPlayerTimerTask trim_end:" + trim_end);
                        }
                        //时间加上间隔大于设置的结束时间
                        if ((time + 50) >= trim_end) {
                            LogUtil.debug(TAG, "VideoPlayerTimerTask reach trim_end:" + trim_end + " seekto trim_start:" + trim_start);
                            mediaPlayer.seekTo(trim_start);
                            mediaPlayer.pause();
                            updata_pos = true;
                        }
                        // obj carries the looped-back flag, arg1 the position and arg2 the
                        // duration; the handler reads the currentPosition field rather than arg1.
                        Message msg = new Message();
                        msg.obj = updata_pos;
                        msg.what = VIDEO_PLAYER_TIME_STATE;
                        msg.arg1 = time;
                        msg.arg2 = duration;
                        handler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reuses the existing timer but cancels the previous task, so only one poller runs. The new
     * task fires immediately and then every 50 ms. purge removes cancelled tasks from the timer's
     * queue.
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

        progressTask = new VideoPlayerTimerTask();
        progressTimer.schedule(progressTask, 0, 50);

    }

    /**
     * What-code for timer ticks; it must stay distinct from the player event codes below.
     */
    private static final int VIDEO_PLAYER_TIME_STATE = 16390;
    private TimerTask progressTask = null;
    /**
     * Position handed to the duration dialog; both timer ticks and handle drags update it.
     */
    private int lastSeekPosition;

    /**
     * Created by initHandler during onCreate, so every message it handles runs on the UI thread
     * and may touch views.
     */
    private Handler handler;

    private static final int MEDIA_BUFFERING_UPDATE = 16385;

    private static final int MEDIA_COMPLETE = 16386;

    private static final int MEDIA_ERROR = 16387;

    private static final int MEDIA_INFO = 16388;

    private static final int MEDIA_PREPARED = 16389;

    private static final int MEDIA_VIDEO_SIZE_CHANGED = 16391;

    /**
     * Central dispatcher. Player callbacks and timer ticks all arrive here as Messages, and this
     * is the only place their effects reach the views and the trim state.
     */
    protected void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MEDIA_BUFFERING_UPDATE:
                        if (playerPrepared) {
                        }
                        break;

                    // Playback reached its natural end: show the play icon, show the selected
                    // length, rewind to trim_start and return the bar to trimming state.
                    case MEDIA_COMPLETE:
                        playButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                        timeText.setText(SystemUtility.getTimeMinSecFormt(trim_end
                                - trim_start));
                        if (mediaPlayer != null) {
                            mediaPlayer.seekTo(trim_start);
                        }
                        seekBar.setProgress(0f);
                        seekBar.setTriming(true);
                        break;

                    // Any player error closes the screen after the toast.
                    case MEDIA_ERROR:
                        ToastUtil.show(getResources().getString(R.string.openvideo_error), -1, 1);

                        finish();
                        break;

                    // The local duration shadows the field. The first positive duration loads
                    // thumbnails, records the duration, defaults a zero trim_end to it, writes the
                    // end label once and sets the trim range. The player then seeks to a non-zero
                    // trim_start, auto-starts and sets pendingReset so the first tick pauses and
                    // rewinds. Example: when returning from the preview with 2000..8000 kept, the
                    // new player seeks to 2000, plays, and the first tick pauses it back at 2000.
                    case MEDIA_PREPARED: {
                        // Only the two known player classes count as prepared; an object of any
                        // other class leaves playerPrepared unchanged.
                        if((isDefPlayer(message.obj)) || (isVlcPlayer(message.obj))){
                            playerPrepared = true;
                        }
                        int duration = message.arg2;
                        if (TrimMultiSelectClipActivity.this.duration <= 0 && duration > 0) {
                            seekBar.loadThumbnails(duration,handler);
                            TrimMultiSelectClipActivity.this.duration = duration;
                            if (trim_end == 0) {
                                trim_end = TrimMultiSelectClipActivity.this.duration;
                            }
                            if (!durationShown) {
                                endTimeText.setText(SystemUtility.getTimeMinSecFormt(TrimMultiSelectClipActivity.this.duration));
                                durationShown = true;
                            }
                            timeText.setText(SystemUtility.getTimeMinSecFormt(TrimMultiSelectClipActivity.this.duration));
                            seekBar.setTrimRange(trim_start, trim_end, TrimMultiSelectClipActivity.this.duration);
                        }
                        if(trim_start>0&&mediaPlayer!=null) {
                            mediaPlayer.seekTo(trim_start);
                        }
                        startPlaybackIfReady();
                        pendingReset=true;
                    }
                        // This runs for every MEDIA_PREPARED, because playback has just been
                        // started.
                        seekBar.setTriming(false);

                        break;
                    // The handler is handed to seekBar.loadThumbnails; this code only triggers a
                    // redraw of the bar.
                    case 10:
                        seekBar.invalidate();
                        break;
                    case VIDEO_PLAYER_TIME_STATE: {
                        // Fallback for when prepare reported no positive duration, in which case
                        // the timer task has filled in the field since.
                        if (!durationShown) {
                            endTimeText.setText(SystemUtility.getTimeMinSecFormt(duration));
                            seekBar.setTrimRange(trim_start, trim_end, duration);
                            durationShown = true;
                        }
                        // Progress is the fraction of the selected range played so far. Example: a
                        // range of 2000..8000 at position 5000 gives (5000-2000)/6000 = 0.5. The
                        // guards skip positions before trim_start and empty ranges, which also
                        // rules out division by zero.
                        if (currentPosition - trim_start >= 0 && trim_end - trim_start > 0) {
                            if (!isUserSeeking) {
                                timeText.setText(SystemUtility.getTimeMinSecFormt(currentPosition));
                            }
                            seekBar.setProgress((float) (currentPosition - trim_start) / (trim_end - trim_start));
                        }

                        // True means the timer task looped back and paused, so the UI shows a
                        // stopped state at the start of the range.
                        if ((Boolean) message.obj) {
                            seekBar.setTriming(true);
                            seekBar.setProgress(0f);
                            playButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                            timeText.setText(SystemUtility.getTimeMinSecFormt(trim_end
                                    - trim_start));
                        }
                        // One-shot after each prepare: pause and rewind so the screen shows the
                        // trim_start frame rather than playing on. After onRestart it shows the
                        // selected length and keeps the progress. On first launch it shows 0 and
                        // an empty bar.
                        if(pendingReset) {
                            pendingReset = false;
                            playButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                            if (mediaPlayer != null) {
                                mediaPlayer.pause();
                                mediaPlayer.seekTo(trim_start);
                            }


                            if(restarting) {
                                restarting =  false;
                                timeText.setText(SystemUtility.getTimeMinSecFormt(trim_end
                                        - trim_start));
                                if ((currentPosition - trim_start) >= 0 && (trim_end - trim_start) > 0) {
                                    seekBar.setProgress((float) (currentPosition - trim_start) / (trim_end - trim_start));
                                }


                            } else {
                                timeText.setText(SystemUtility.getTimeMinSecFormt(0));
                                seekBar.setProgress(0f);
                            }
                            seekBar.setTriming(true);
                        }

                        break;
                    }
                    // Resizes whichever surface belongs to the reporting player; anything that is
                    // not a DefMediaPlayer maps to the vlc surface.
                    case MEDIA_VIDEO_SIZE_CHANGED: {
                        AbsMediaPlayer player = (AbsMediaPlayer)message.obj;
                        SurfaceView surfaceView = (isDefPlayer(player)) ? defSurfaceView : vlcSurfaceView;

                        int scaleMode = videoScaleMode;

                        adjustVideoSize(player, surfaceView, scaleMode);
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }


    /**
     * Starts playback only once per prepared player and only when the player exists, then begins
     * the position polling and shows the pause icon.
     */
    protected void startPlaybackIfReady() {
        if(!playStarted && playerPrepared && mediaPlayer != null){
            mediaPlayer.start();
            startProgressTimer();
            playStarted = true;
            playButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
        }
    }

    /**
     * Compares exact class names, so a subclass of either vlc player class would not match.
     */
    private static boolean isVlcPlayer(Object player){
        return player.getClass().getName().compareTo(VlcMediaPlayer.class.getName()) == 0
                || player.getClass().getName().compareTo(VlcMediaPlayerv6.class.getName()) == 0;
    }

    /**
     * Exact class name match as well; releasePlayer and the size-change handling treat every
     * non-match as the vlc side.
     */
    private static boolean isDefPlayer(Object player){
        return player.getClass().getName().compareTo(DefMediaPlayer.class.getName()) == 0;
    }


    /**
     * Computes the surface size in pixels. The buffer is fixed to the video's own pixels, and the
     * view is sized by scale mode, keeping the aspect ratio when a ratio is known. Example for
     * mode 0 on a 1080x1920 screen with a 1280x720 video: 0.5625 < 1.78, so dh = 1080*720/1280 =
     * 607. If the view is currently 500 px tall, the cap gives 1080*500/607 = 889 by 500.
     */
    protected void adjustVideoSize(AbsMediaPlayer player,SurfaceView surfaceView, int scaleMode) {
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();

        // A zero or negative dimension means the size is not known yet, so the layout is left
        // untouched.
        if (videoWidth <= 0 || videoHeight <= 0)
            return;

        surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int dw = metrics.widthPixels;
        int dh = metrics.heightPixels;

        int prefW;
        int prefH;
        switch (scaleMode) {
            case 0:
                // Try to fit the video in the screen
                prefW = videoWidth;
                prefH = videoHeight;
                dw = metrics.widthPixels;
                dh = metrics.heightPixels;
                break;
            case 1:
                // Fill the screen
                prefW = -1;
                prefH = -1;
                dw = metrics.widthPixels;
                dh = metrics.heightPixels;
                break;
            case 2:
                // Use the video's own size
                prefW = -1;
                prefH = -1;
                dw = videoWidth;
                dh = videoHeight;
                break;
            case 3:
                // Fixed ratio 4:3
                prefW = 4;
                prefH = 3;
                dw = metrics.widthPixels;
                dh = metrics.heightPixels;
                break;
            case 4:
                // Fixed ratio 16:9
                prefW = 16;
                prefH = 9;
                dw = metrics.widthPixels;
                dh = metrics.heightPixels;
                break;
            case 5:
                // Fixed ratio 16:10
                prefW = 16;
                prefH = 10;
                dw = metrics.widthPixels;
                dh = metrics.heightPixels;
                break;
            default:
                prefW = -1;
                prefH = -1;
                dw = metrics.widthPixels;
                dh = metrics.heightPixels;
                break;
        }

        // Modes 1 and 2 and the default branch set -1 and skip ratio correction. Otherwise the
        // axis that is too long for the target ratio is shrunk.
        if (prefW > 0 && prefH > 0) {
            double diffScreen = (double) dw / (double) dh;
            double diffClip = (double) prefW / (double) prefH;

            if (diffScreen > diffClip) {
                dw = (dh * prefW) / prefH;
            } else {
                dh = (dw * prefH) / prefW;
            }
        }

        // set display size
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        // Taken from the view's current layout bounds, so the result never grows taller than the
        // space the view has now.
        int surfaceViewH = surfaceView.getBottom() - surfaceView.getTop();
        if (surfaceViewH < dh) {
            dw = (dw * surfaceViewH) / dh;
            dh = surfaceViewH;
        }

        lp.width = dw;
        lp.height = dh;
        surfaceView.setLayoutParams(lp);
        surfaceView.invalidate();
    }

    /**
     * Boxed flags read and cleared in the VIDEO_PLAYER_TIME_STATE branch; pendingReset is set by
     * MEDIA_PREPARED and restarting by onRestart.
     */
    private Boolean pendingReset = false;
    private Boolean restarting = false;
    @Override
    protected void onRestart() {
        super.onRestart();

        if(mediaPlayer==null) {
            playStarted = false;
            restarting = true;
            if (vlcSurfaceHolder == null) {
                initSurfaces();
            }
            String uri = playlist.get(selectedIndex);
            LogUtil.debug("cxs", "uri=" + uri);
            updateSurfaceVisibility(uri, false);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    @Override
    public void onBufferingUpdate(AbsMediaPlayer player, int percent) {
        Message msg = new Message();
        msg.obj = player;
        msg.what = MEDIA_BUFFERING_UPDATE;
        msg.arg1 = percent;
        handler.sendMessage(msg);
    }

    @Override
    public void onCompletion(AbsMediaPlayer player) {
        Message msg = new Message();
        msg.obj = player;
        msg.what = MEDIA_COMPLETE;
        handler.sendMessage(msg);
    }

    @Override
    public boolean onError(AbsMediaPlayer player, int what, int extra) {
        Message msg = new Message();
        msg.obj = player;
        msg.what = MEDIA_ERROR;
        msg.arg1 = what;
        msg.arg2 = extra;
        handler.sendMessage(msg);
        return true;
    }

    @Override
    public boolean onInfo(AbsMediaPlayer player, int what, int extra) {
        Message msg = new Message();
        msg.obj = player;
        msg.what = MEDIA_INFO;
        msg.arg1 = what;
        msg.arg2 = extra;
        handler.sendMessage(msg);
        return true;
    }

    @Override
    public void onPrepared(AbsMediaPlayer player) {
        Message msg = new Message();
        msg.obj = player;
        msg.what = MEDIA_PREPARED;
        // The duration is read here, in the callback, and carried in arg2 to the handler.
        msg.arg2 = player.getDuration();
        handler.sendMessage(msg);
    }

    @Override
    public void onProgressUpdate(AbsMediaPlayer player, int time, int length) {
        LogUtil.debug(TAG, "onProgressUpdate time:" + time + " length:" + length);
    }

    @Override
    public void onVideoSizeChangedListener(AbsMediaPlayer player, int width, int height) {
        Message msg = new Message();
        msg.obj = player;
        msg.what = MEDIA_VIDEO_SIZE_CHANGED;
        msg.arg1 = width;
        msg.arg2 = height;
        handler.sendMessage(msg);
    }

    // releases the player only if it is of the type that belongs to the destroyed surface
    protected void releasePlayer(boolean isDef) {
        LogUtil.debug("TEST", "$$$ destroyMediaPlayer");
        if (mediaPlayer != null) {
            mediaPlayer.setTimerStop(true);
            if (isDef == isDefPlayer(mediaPlayer)) {
                mediaPlayer.setDisplay(null);
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (1 == requestCode) {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        LogUtil.debug("cxs", "musicPath=" + extras.getString("path") + "---startTimeString="
                                + extras.getString("starttime") + "---endTimeString=" + extras.getString("endtime"));
                    }
                }
            } else if (requestCode == 2) {
                // The player was released with its surface when the preview opened; the callbacks
                // already added prepare a new one when the surface comes back. This happens only
                // when the preview returns RESULT_OK.
                if (vlcSurfaceHolder == null) {
                    initSurfaces();
                }
                String uri = playlist.get(selectedIndex);
                LogUtil.debug("cxs", "uri=" + uri);
                updateSurfaceVisibility(uri, false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            seekBar.setTriming(true);
        }
    }

    /**
     * Binds the layout views. It wires the add button, the trim bar listeners and the duration
     * button, then sets initialized so the first window focus sizes the storyboard. It must run
     * before initViews, which uses seekBar.
     */
    public void initLayout() {
        openGlLayout = (RelativeLayout) findViewById(R.id.conf_rl_trans_openglview);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenWidth);
        openGlLayout.setLayoutParams(layoutParams);
        storyBoardView = (StoryBoardViewTrim) findViewById(R.id.choose_storyboard_view);
        nextButton = (TextView) findViewById(R.id.btn_next_editor_choose);
        nextButton.setText(R.string.bt_trim_clip_add);
        nextButton.setVisibility(View.VISIBLE);
        // 添加当前裁剪片段
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejects a range that covers the whole video, and then one of 100 ms or less.
                // Example: with duration 10000, a range of 0..10000 is untrimmed, and 3000..3080
                // is too short at 80 ms.
                if (trim_start == 0 && (trim_end == 0 || trim_end == duration)) {
                    ToastUtil.show(context.getResources().getString(R.string.video_no_trim_clip_toast), -1, 1);
                } else if (trim_end - trim_start <= 100) {
                    ToastUtil.show(context.getResources().getString(R.string.video_trim_clip_duration_toast), -1, 1);
                } else {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        seekBar.setTriming(true);
                    }
                    // A zero trim_end still means the range runs to the end of the video.
                    if (trim_end == 0) {
                        trim_end = duration;
                    }
                    if (trim_start >= trim_end) {
                        ToastUtil.show(context.getResources().getString(R.string.video_trim_clip_duration_toast), -1, 1);
                    } else if (clipList.size() >= 10) {
                        ToastUtil.show(context.getResources().getString(R.string.video_clip_count_toast), -1, 1);
                    } else {
                        // From now on, back asks whether to save instead of exiting directly.
                        clipsModified = true;
                        MediaClipTrim clip = new MediaClipTrim();
                        clip.startTime = trim_start;
                        clip.endTime = trim_end;
                        clip.duration = trim_end - trim_start;
                        // The thumbnail is the frame at the clip's start; if the grab fails, the
                        // clip is still added without one.
                        Bitmap bitmap = getFrameBitmap(videoPath, trim_start);
                        if (bitmap != null) {
                            clip.bitmap = bitmap;
                        }
                        clipList.add(clip);
                        storyBoardView.setData(clipList);
                        // After adding, the selection resets to the whole video and the player
                        // jumps to 0, ready for the next range.
                        trim_start = 0;
                        trim_end = duration;
                        startTimeText.setText(SystemUtility.getTimeMinSecFormt(trim_start));
                        endTimeText.setText(SystemUtility.getTimeMinSecFormt(trim_end));
                        timeText.setText(SystemUtility.getTimeMinSecFormt(trim_end - trim_start));
                        seekBar.setProgress(0f);
                        seekBar.setTrimRange(trim_start, trim_end, trim_end);
                        mediaPlayer.seekTo(0);
                        // The tip is considered only for the first clip of this session, when the
                        // preference allows it. It waits for the slider animation, and the
                        // isFinishing check keeps it off a closing screen.
                        if (justStarted && clipList.size() == 1 && PreferenceUtil.shouldShowTrimAddTip(context)) {
                            int delay = getResources().getInteger(R.integer.slider_anim_duration);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        GuidePopup.show(context, nextButton,
                                                R.string.bt_trim_clip_add_tips, 0, 0, 3);
                                    }
                                }
                            }, delay);
                        }
                        justStarted = false;
                    }
                }
            }
        });
        storyBoardView.setOnDeleteClipListener(this);
        storyBoardView.getSortClipGridView().setOnItemClickListener(this);
        startTimeText = (TextView) findViewById(R.id.tx_trim_1);
        endTimeText = (TextView) findViewById(R.id.tx_trim_2);
        timeText = (TextView) findViewById(R.id.tv_touch_tip);
        seekBar = (TrimToolSeekBar) findViewById(R.id.tool_video_seekbar);
        seekBar.setSeekBarListener(new TrimToolSeekBar.SeekBarListener() {
            @Override
            public void onSeekProgress(TrimToolSeekBar bar, float progress) {
                // Maps the fraction of the selected range to milliseconds. Example: a range of
                // 2000..8000 at 0.25 gives 6000*0.25 + 2000 = 3500.
                int position = (int) ((trim_end - trim_start) * progress) + trim_start;
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(position);
                }
            }

            @Override
            public void onTrimRangeChanged(TrimToolSeekBar bar, float minValue, float maxValue, int handle, MotionEvent event) {
                if (mediaPlayer != null) {
                    if (handle == 0) {
                        // ignore tiny movements of the start handle; a press or a release
                        // always goes on
                        if (event.getAction() == MotionEvent.ACTION_MOVE
                                && Math.abs(lastMinValue - minValue) < 0.005f) {
                            return;
                        }
                        LogUtil.debug(null, "TrimMultiSelectClipActivity.initTrim.onSeekBar minValueLast:"
                                + lastMinValue + " minValue:" + minValue);
                        lastMinValue = minValue;
                        // Scaled from the full duration, then passed through Tools.snapToFrame
                        // with the closer mode. The end handle below is not snapped.
                        trim_start = (int) (duration * minValue);
                        trim_start = Tools.snapToFrame(videoPath, trim_start, Tools.SnapMode.mode_closer);
                        // Moving the start past the end drags the end along with it.
                        if (trim_start > trim_end) {
                            trim_end = trim_start;
                        }
                    } else {
                        // ignore tiny movements of the end handle; a press or a release
                        // always goes on
                        if (event.getAction() == MotionEvent.ACTION_MOVE
                                && Math.abs(lastMaxValue - maxValue) < 0.005f) {
                            return;
                        }
                        LogUtil.debug(null, "TrimMultiSelectClipActivity.initTrim.onSeekBar maxValueLast:"
                                + lastMaxValue + " maxValue:" + maxValue);
                        lastMaxValue = maxValue;
                        trim_end = (int) (duration * maxValue);
                        if (trim_end < trim_start) {
                            trim_end = trim_start;
                        }
                    }
                    // Down pauses any playback so the drag shows still frames, and remembers which
                    // handle was pressed. Move seeks live to the edited edge. Up or cancel seeks
                    // once more to the released edge and updates its label.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            timeText.setText(SystemUtility.getTimeMinSecFormt(trim_end - trim_start));
                            if (handle != -1) {
                                if (mediaPlayer.isPlaying()) {
                                    seekBar.setProgress(0f);
                                    mediaPlayer.pause();
                                    seekBar.setTriming(true);
                                    playButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                                }
                                dragHandle = handle;
                                trimHandleDragging = true;
                                break;
                            }
                            trimHandleDragging = false;
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (trimHandleDragging) {
                                timeText.setText(SystemUtility.getTimeMinSecFormt(trim_end - trim_start));
                                if (dragHandle == 0) {
                                    startTimeText.setText(SystemUtility.getTimeMinSecFormt(trim_start));
                                    mediaPlayer.seekTo(trim_start);
                                } else if (dragHandle == 1) {
                                    endTimeText.setText(SystemUtility.getTimeMinSecFormt(trim_end));
                                    mediaPlayer.seekTo(trim_end);
                                }
                                onSeekComplete();
                                LogUtil.debug("TRIM_DEBUG", "Start mediaplayer play. to get real timestamp after seek");
                            }
                            break;
                        case MotionEvent.ACTION_MOVE: {
                            timeText.setText(SystemUtility.getTimeMinSecFormt(trim_end - trim_start));
                            if (handle == 0) {
                                startTimeText.setText(SystemUtility.getTimeMinSecFormt(trim_start));
                                mediaPlayer.seekTo(trim_start);
                            } else if (handle == 1) {
                                endTimeText.setText(SystemUtility.getTimeMinSecFormt(trim_end));
                                mediaPlayer.seekTo(trim_end);
                            }
                            // trim_start is recorded for the duration dialog, whichever handle
                            // moved.
                            lastSeekPosition = trim_start;
                            LogUtil.debug("TRIM SEEK", "trim_start " + trim_start + ",trim_end " + trim_end);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        });
        seekBar.setProgress(0f);
        ((Button) findViewById(R.id.bt_duration_selection)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDurationDialog();
            }
        });
        // Consumed by the first onWindowFocusChanged, once view heights are measured.
        initialized = true;
    }

    /**
     * Needs a player and a known duration. It pauses playback and opens a dialog whose buttons
     * carry an int[]{start, end} tag. Only a changed value is applied; the start is snapped like a
     * dragged start handle, and the end is taken as given.
     */
    private void showDurationDialog() {
        if (mediaPlayer != null && duration > 0) {
            if (mediaPlayer.isPlaying()) {
                seekBar.setProgress(0f);
                mediaPlayer.pause();
                seekBar.setTriming(true);
                playButton.setBackgroundResource(R.drawable.btn_preview_play_select);
            }
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // tag holds the selected {start, end} times
                    int[] range = (int[]) view.getTag();
                    boolean changed = false;
                    if (range[0] != trim_start) {
                        trim_start = range[0];
                        trim_start = Tools.snapToFrame(videoPath, trim_start, Tools.SnapMode.mode_closer);
                        startTimeText.setText(SystemUtility.getTimeMinSecFormt(trim_start));
                        changed = true;
                    }
                    if (range[1] != trim_end) {
                        trim_end = range[1];
                        endTimeText.setText(SystemUtility.getTimeMinSecFormt(trim_end));
                        changed = true;
                    }
                    if (changed) {
                        AnalyticsUtil.trackEvent("\u4f7f\u7528FastSetting", new JSONObject());
                        timeText.setText(SystemUtility.getTimeMinSecFormt(trim_end - trim_start));
                        seekBar.setTrimRange(trim_start, trim_end, duration);
                        seekBar.setProgress(0f);
                        mediaPlayer.seekTo(trim_start);
                        onSeekComplete();
                        dragHandle = 0;
                    }
                }
            };
            // The dialog receives the full duration, the last seek position and the current range
            // to build its choices.
            DialogUtil.showDurationDialog(context, listener, null, duration, lastSeekPosition, trim_start, trim_end, 1);
        }
    }

    /**
     * show custom progressdialog
     */
    public static ProgressDialog createProgressDialog(Activity activity, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        /* 设置风格为水平进度条 */
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        /*设置标题*/
        dialog.setTitle("提示");
        /*设置提示信息*/
        dialog.setMessage(message);
        /*设置图标*/
        dialog.setIcon(android.R.drawable.ic_menu_upload);
        /*设置不确定进度条*/
        dialog.setIndeterminate(false);
        /*设置进度*/
        dialog.setProgress(100);
        /*设置是否可以返回*/
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Makes sure the total-duration label is written only once, by whichever comes first:
     * MEDIA_PREPARED or a timer tick.
     */
    private boolean durationShown = false;

    /**
     * seekbar滑动过程回调
     *
     * @param seek
     * @param progress
     * @param fromUser
     */
    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
    }

    /**
     * seekbar开始拖动回调
     *
     * @param seek
     */
    @Override
    public void onStartTrackingTouch(SeekBar seek) {
    }

    /**
     * seekbar停止拖动回调
     *
     * @param seek
     */
    @Override
    public void onStopTrackingTouch(SeekBar seek) {
    }


    // selection buttons handler
    private int dragHandle;
    /**
     * True only while a drag began on a handle, so that releasing elsewhere changes nothing.
     */
    private boolean trimHandleDragging;


    @Override
    public void onBackPressed() {
        LogUtil.debug("-------------", "" + clipsModified);
        if (!clipsModified) {
            VideoEditorApplication.exitActivity(this);
        } else {
            showSaveDialog();
        }
    }

    /**
     * The confirm button exits through the static instance, the cancel button only closes the
     * dialog, and any key press dismisses it.
     */
    private void showSaveDialog() {
        getString(R.string.save_operation);
        DialogUtil.showConfirmDialog(this, "",
                getString(R.string.save_operation),
                false, false, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        VideoEditorApplication.exitActivity(instance);

                    }

                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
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

    @Override
    protected void onDestroy() {
        try {
            if(seekBar!=null)
                seekBar.release();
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

    private void onSeekComplete() {
    }


    @Override
    public void onDeleteClip(MediaClipTrim clip) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * initialized is set at the end of initLayout, so the storyboard is sized once, after the tool
     * bar has a measured height. For example, 1920 − 168 − 1500 gives 252 px, with a floor of 25
     * px. The strip stays below the controls (ll_trim_select_top), so it covers none of them.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (initialized) {
            // Cleared first so later focus changes do not resize the storyboard again.
            initialized = false;
            int titleHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_title_height);
            LinearLayout clipToolsLayout = (LinearLayout) findViewById(R.id.lb_clip_tools);
            // Uses the application-wide VideoEditorApplication.screenHeight, not this class's
            // static field.
            int storyBoardTotalHeight = VideoEditorApplication.screenHeight - titleHeight - clipToolsLayout.getHeight();
            // Min allowable height for storyboard
            if (storyBoardTotalHeight < 25) {
                storyBoardTotalHeight = 25;
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, storyBoardTotalHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.BELOW, R.id.ll_trim_select_top);
            storyBoardView.setAllowLayout(true);
            storyBoardView.setLayoutParams(params);
            storyBoardView.setVisibility(View.VISIBLE);
        }
    }

    boolean initialized;

    /**
     * Grabs one frame of the video at a time given in milliseconds. Example: 2500 ms becomes
     * 2,500,000 µs. Any exception yields null, which the caller treats as "no thumbnail".
     */
    private Bitmap getFrameBitmap(String path, int timeMs) {
        Bitmap frame;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            // getFrameAtTime expects microseconds
            frame = retriever.getFrameAtTime(timeMs * 1000L);
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return frame;
    }

    /**
     * Set once a clip is added; onBackPressed reads it to decide whether to show the save dialog.
     */
    private boolean clipsModified = false;
    /**
     * Both directories are created in initViews when missing.
     */
    File trimCacheDir;
    File trimExportDir;
    private final int seekToleranceMs = 50;//ms
    /**
     * Selected range in milliseconds. trim_end 0 means "not yet known", and the timer task,
     * MEDIA_PREPARED and the add button each replace it with duration.
     */
    private int trim_start;
    private int trim_end;
    /**
     * Last applied handle fractions, compared against 0.005 to drop tiny moves. Example: on a
     * 60000 ms video, that is about 300 ms.
     */
    private float lastMinValue = 0.0f;
    private float lastMaxValue = 0f;
    /**
     * True until the first clip is added, so the guide tip is offered at most once per launch.
     */
    private boolean justStarted = true;
    private final float touchThreshold = 0.005f;

}
