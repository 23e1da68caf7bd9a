/*
 * Previews a list of trimmed ranges of one source video as a single continuous timeline, then
 * hands that timeline off for export. onCreate loads the clips and adds up their durations. It
 * builds the seek bar, handler and playlist, then hooks up two SurfaceViews; each one creates a
 * player on its own holder when its surface comes up. Player callbacks, the 50 ms Timer task and
 * seek bar gestures all become Messages for one main-thread Handler. The Handler object is also
 * the lock that the timer thread and main thread hold while they touch mediaPlayer,
 * currentClipIndex and elapsedBeforeClip. Export runs from the options menu through
 * checkSpaceAndExport and then exportTrim.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.manager.AppPaths;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.tool.mSeekbar;
import com.obsavel.videoeditor.util.FileUtil;
import com.obsavel.videoeditor.util.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.stagex.danmaku.helper.SystemUtility;
import org.stagex.danmaku.player.AbsMediaPlayer;
import org.stagex.danmaku.player.DefMediaPlayer;
import org.stagex.danmaku.player.VlcMediaPlayer;
import org.stagex.danmaku.player.VlcMediaPlayerv6;
import org.xvideo.videoeditor.database.MediaClipTrim;

/**
 * Only the media player callbacks do real work. The SeekBar, click and touch listener methods from
 * the interface list are empty, and seeking comes from the mSeekbar listener set in initSeekBar
 * instead.
 */
public class TrimMultiClipPreviewActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener,
        AbsMediaPlayer.OnBufferingUpdateListener, AbsMediaPlayer.OnCompletionListener,
        AbsMediaPlayer.OnErrorListener, AbsMediaPlayer.OnInfoListener,
        AbsMediaPlayer.OnPreparedListener, AbsMediaPlayer.OnProgressUpdateListener,
        AbsMediaPlayer.OnVideoSizeChangedListener {
    /**
     * Tag used for the log lines written by the timer task and onProgressUpdate.
     */
    private static String logTag = "TrimClipPreviewActivity";
    /**
     * Intent extra key that initData reads to get the source video path.
     */
    private static String pathExtraKey = "path";
    private Context context;
    private Button playButton;


    /**
     * The default player draws on defSurfaceView and the VLC player draws on vlcSurfaceView;
     * selectPlayerView decides which one is visible.
     */
    private SurfaceView defSurfaceView;
    private SurfaceHolder defSurfaceHolder;
    private SurfaceView vlcSurfaceView;
    private SurfaceHolder vlcSurfaceHolder;
    /**
     * Main-thread handler for every player, timer and seek message. It is also the monitor shared
     * by synchronized(handler) blocks and its own synchronized handleMessage.
     */
    private Handler handler;
    /**
     * Holds exactly one entry, inputPath, added in initData; it is passed to the export activity
     * as "inputPathList".
     */
    private ArrayList<String> inputPathList = new ArrayList<String>();
    //是否准备完毕
    private boolean isPlayerReady = false;
    //播放控制对象
    private AbsMediaPlayer mediaPlayer = null;
    //播放列表
    private ArrayList<String> playlist = null;

    //已选中的索引
    private int selectedIndex = -1;
    //是否可以播放
    private boolean canStartPlayback = false;
    //开始播放控制
    private boolean isPlaybackStarted = false;
    //当前位置
    private int currentPosition = -1;
    //最后位置
    private int lastPosition;
    //视频时长
    private int videoDuration = -1;

    //显示模式
    private int displayMode = 0;


    private TextView currentTimeText;
    private TextView totalTimeText;

    //截取的开头
    private int trimStart;
    //截取的结尾
    private int trimEnd;
    /**
     * Start of the exported range. checkSpaceAndExport raises negative values to 0 before calling
     * exportTrim.
     */
    private int startOffset;
    //截取的时长
    private int trimDuration;


    //截取后的输出文件路径
    private String outputPath = null;

    /**
     * Ordered ranges of the source video. Each carries startTime, endTime and duration in the same
     * units as the player positions, and their order defines the combined timeline.
     */
    private ArrayList<MediaClipTrim> clips = null;

    //总持续时长
    private int totalDuration = 0;

    /**
     * Daemon timer created lazily by startProgressTimer and cancelled in onDestroy.
     */
    private Timer progressTimer = null;
    private PlaybackTimerTask progressTask = null;
    /**
     * Period of the progress task. The task also uses it as a look-ahead, switching clips once a
     * position lies within one interval of the clip's end.
     */
    private final int updateInterval = 50;
    /**
     * Read from the "name" extra; its extension and base name shape the output file name.
     */
    private String clipName;

    File outdir;


    File cachedr;
    /**
     * Set by the first prepared message that carries a positive duration, or by the first progress
     * message.
     */
    private boolean prepared;
    private String inputPath;
    private Toolbar toolbar;
    private String editorType;

    /**
     * Set in onCreate so other code can reach the running preview through the static field.
     */
    public static TrimMultiClipPreviewActivity instance = null;
    private RelativeLayout seekbarLayout;
    private mSeekbar seekBar;

    /**
     * 当前播放的文件在列表中的索引
     */
    private int currentClipIndex = 0;

    /**
     * 已经播放的总时长
     */
    private int elapsedBeforeClip = 0;

    /**
     * The order of steps matters. totalDuration must be summed before initSeekBar writes the total
     * label. The handler must exist before any player callback can fire. The playlist must be
     * loaded before initSurfaces, because each surfaceCreated reads playlist.get(selectedIndex).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Clears any export data left on the application object before a new export can be
        // prepared from this screen.
        VideoEditorApplication.getInstance().exportData = null;

        Tools.initialize();

        setContentView(R.layout.trim_clip_preview_activity);

        context = this;
        instance = this;

        // The clip list from the application-wide static field takes priority; the "clipList"
        // intent extra is only a fallback.
        clips = VideoEditorApplication.trimClipList;
        if (clips == null) {
            clips = (ArrayList<MediaClipTrim>) this.getIntent().getSerializableExtra("clipList");
        }

        // With no clips there is nothing to preview, so the screen shows a toast and closes before
        // any views or players are set up.
        if (clips == null) {
            ToastUtil.show(context.getResources().getString(R.string.no_add_video_trim_clip_toast), -1, 1);
            finish();
            return;
        }

        // The combined timeline length is the sum of clip durations; for example, clips of 3000,
        // 5000 and 2000 give 10000.
        for (int i = 0; i < clips.size(); i++) {

            totalDuration = totalDuration + clips.get(i).duration;
        }

        initSeekBar();

        initData();
        initHandler();
        loadPlaylist();
        initSurfaces();

        // loadPlaylist has already called finish in this case; returning here keeps
        // selectPlayerView from indexing an empty list.
        if (playlist == null || playlist.size() == 0) {
            return;
        }

        String uri = playlist.get(selectedIndex);

        LogUtil.debug("cxs", "uri=" + uri);

        // Passes isVlc as false, so the file extension alone chooses which surface is shown.
        selectPlayerView(uri, false);

        PushAgent.getInstance(context).onAppStart();

    }


    /**
     * Estimates the output size in KB before exporting: 1.1 × source file size × (totalDuration /
     * videoDuration). For a 104857600-byte file with 30000 of 60000 kept, that gives 57671680
     * bytes, which becomes 56320 KB after the cast and integer division.
     */
    private void checkSpaceAndExport() {
        int confirgSelection = 1;
        long fileSize = FileUtil.getFileSize(inputPath);
        long needSize = (long) (1.1 * fileSize * (this.totalDuration * 1.0f / this.videoDuration)) / 1024;
        int storageSelection;
        // Selection 2 means the second storage is in use and 1 means the primary one; the free
        // space is measured on the selected storage.
        if (VideoEditorApplication.useSecondStorage()) {
            storageSelection = 2;
        } else {
            storageSelection = 1;
        }
        long free_space = Tools.getFreeStorageKB(storageSelection);
        Tools.logSpaceCheck(free_space, needSize, 0, 0, fileSize / 1024);
        if (needSize > free_space) {
            int toastNotifyId = -1;
            // With only one storage there is no alternative, so a toast that gives the needed and
            // free KB ends the attempt.
            if (!VideoEditorApplication.hasTwoStorages) {
                String message;
                message = getResources().getString(R.string.share_no_enough_space)
                        + getResources().getString(R.string.noenough_space_ex) + ", "
                        + getResources().getString(R.string.noenough_space_ex_need) + " "
                        + needSize + " KB. "
                        + getResources().getString(R.string.noenough_space_ex_cur) + " "
                        + free_space + " KB. ";
                MobclickAgent.onEvent(context, "NOT_ENOUGHSPACE_EX", "model:"
                        + Build.MODEL + ":" + message);

                ToastUtil.show(message, toastNotifyId, 6000);
                return;
            }
            long second_free_space;
            int tipResId;
            // The other storage is checked next; confirgSelection becomes 0 when the current
            // choice is the second storage and stays 1 otherwise.
            if (storageSelection == 1) {
                second_free_space = Tools.getFreeStorageKB(2);
                tipResId = R.string.export_not_enough_space_change_config_tip_sd_udisk;
            } else {
                second_free_space = Tools.getFreeStorageKB(1);
                tipResId = R.string.export_not_enough_space_change_config_tip_udisk_sd;
                confirgSelection = 0;
            }

            // When the other storage is also too small, the toast reports that storage's free KB
            // and the export stops.
            if (needSize >= second_free_space) {
                // 两个sd卡空间都不足
                String s0U =
                        "Have two sd card~"
                                + getResources().getString(R.string.noenough_space_ex)
                                + ", "
                                + getResources().getString(R.string.noenough_space_ex_need) + " "
                                + needSize
                                + " KB, "
                                + getResources().getString(R.string.noenough_space_ex_cur) + " " + second_free_space + " KB ";
                MobclickAgent.onEvent(context, "NOT_ENOUGHSPACE_EX", "model:"
                        + Build.MODEL + ":" + s0U);

                ToastUtil.show(s0U, toastNotifyId, 6000);
                return;
            }
            // 弹框提示是否切换到另一个sd卡存储
            EditorActivity.showStorageTip(this, tipResId, confirgSelection);
        }

        // Makes sure the output directory exists before a file path is built inside it.
        outdir = new File(AppPaths.getVideoOutputDir(3));
        if (!outdir.exists())
            outdir.mkdirs();
        // Keeps clipName's extension. When clipName has a non-empty base name it is used to build
        // the name; otherwise a default name is generated with an empty base.
        if (StringUtil.isNotEmpty(FileUtil.getBaseName(clipName))) {
            outputPath = outdir + "/" + AppPaths.buildFileName(context, "." + FileUtil.getExtension(clipName), clipName, 0);

        } else {
            outputPath = outdir + "/" + AppPaths.buildDefaultFileName(context, "." + FileUtil.getExtension(clipName), "");
        }
        LogUtil.debug("FileManager", "410outFilePath = " + outputPath);

        MobclickAgent.onEvent(context, "OUTPUT_QUICK_TRIM_TO_SAVE_SELECTED");

        LogUtil.debug("TRIM_DEBUG", "111 $$ readyForVideoExport start:" + this.trimStart
                + ",trim_end:" + this.trimEnd);

        // trimDuration falls back to trimEnd minus trimStart when it has not been set.
        if (this.trimDuration == 0) {
            this.trimDuration = this.trimEnd - this.trimStart;
        }
        if (this.startOffset < 0) {
            this.startOffset = 0;
        }
        // Edit type 5 with zero width and height, over startOffset to startOffset + trimDuration.
        exportTrim(5, 0, 0, this.startOffset,
                this.startOffset + this.trimDuration);
    }

    /**
     * Before launching the export screen, this closes a ShareActivity that is still open and
     * releases the player. The trim parameters go in a nested "trim_bundle" Bundle next to the
     * top-level extras.
     */
    protected void exportTrim(int currenttrimtype, int exportWidth, int exportHeight, int starttime, int endtime) {

        if (ShareActivity.currentInstance != null && !ShareActivity.currentInstance.isFinished) {
            ShareActivity.currentInstance.finish();
        }
        releasePlayer();

        Intent it = new Intent();
        it.setClass(context, FullScreenExportToolsActivity.class);
        it.putExtra("editor_type", this.editorType);
        it.putExtra("path", "");
        it.putExtra("exporttype", "1");

        it.putExtra("exportduration", 0);
        it.putExtra("tag", 2);
        it.putExtra("enableads", true);
        it.putExtra("export2share", true);
        Bundle trimBdl = new Bundle();
        trimBdl.putInt("editType", currenttrimtype);
        trimBdl.putStringArrayList("inputPathList", inputPathList);
        trimBdl.putString("outputPath", this.outputPath);
        trimBdl.putString("outputPath2", "");
        trimBdl.putInt("startTime", starttime);
        trimBdl.putInt("endTime", endtime);
        trimBdl.putInt("compressWidth", exportWidth);
        trimBdl.putInt("compressHeight", exportHeight);
        it.putExtra("trim_bundle", trimBdl);
        // The export state is reset to 0 just before the export activity is started.
        VideoEditorApplication.exportState = 0;
        context.startActivity(it);
    }

    /**
     * Reads the intent extras, creates the output and cache directories, sets up the toolbar and
     * wires the play/pause button.
     */
    public void initData() {

        clipName = getIntent().getStringExtra("name");
        inputPath = getIntent().getStringExtra(pathExtraKey);
        editorType = getIntent().getStringExtra("editor_type");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddHHmm");
        String t = simpleDateFormat.format(new Date());

        inputPathList.add(inputPath);

        createProgressDialog(this, getString(R.string.editor_triming));

        outdir = new File(AppPaths.getVideoOutputDir(3));
        if (!outdir.exists())
            outdir.mkdirs();


        cachedr = new File(AppPaths.getCacheDir(3));
        if (!cachedr.exists())
            cachedr.mkdirs();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(
                R.string.title_preview));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);

        playButton = (Button) findViewById(R.id.img_video);
        // Pausing leaves the timer task running; it idles because isPlaying is false. Starting
        // calls startProgressTimer, which swaps in a fresh task.
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        playButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                    } else {
                        mediaPlayer.start();
                        startProgressTimer();
                        playButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
                    }
                }
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_trim_multiclip_preview_activity, menu);
        return true;
    }

    /**
     * Home acts like back and releases the player. The export item pauses playback first so the
     * preview is not still running when checkSpaceAndExport starts the export screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_trim_multi_export) {

            //直接使用进行输出
            MobclickAgent.onEvent(context, "Ultracut_preview_click_save");
            //如果正在播放则暂停
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }

            checkSpaceAndExport();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    /**
     * After returning from sharing, the start flag and timeline position are reset so
     * startPlaybackIfReady can start again from the first clip at combined position 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ShareActivity.isSharing == true) {
            isPlaybackStarted = false;
            currentClipIndex = 0;
            elapsedBeforeClip = 0;
            ShareActivity.isSharing = false;
        }
        MobclickAgent.onResume(this);
    }


    /**
     * All listeners are attached before prepareAsync so that onPrepared reaches the handler.
     * getMediaPlayer(useDef) picks the implementation, and playback itself starts later from the
     * prepared message.
     */
    protected void createPlayer(boolean useDef, String uri, SurfaceHolder surfaceHolder) {

        mediaPlayer = AbsMediaPlayer.getMediaPlayer(useDef);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnProgressUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);

        mediaPlayer.reset();
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.setDataSource(uri);
        mediaPlayer.prepareAsync();
        mediaPlayer.setFrameGrabMode(0);
    }

    /**
     * Each holder's surfaceCreated builds a player for the selected playlist entry on its own
     * holder. surfaceChanged re-attaches the display to the current player, and surfaceDestroyed
     * asks destroyPlayer to release it only if its kind matches.
     */
    protected void initSurfaces() {

        vlcSurfaceView = (SurfaceView) findViewById(R.id.player_surface_vlc);
        vlcSurfaceHolder = vlcSurfaceView.getHolder();
        // The VLC holder uses SURFACE_TYPE_NORMAL, while the default holder below uses
        // SURFACE_TYPE_PUSH_BUFFERS.
        vlcSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        vlcSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                createPlayer(false, playlist.get(selectedIndex), vlcSurfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                if (vlcSurfaceView.getVisibility() == View.VISIBLE) {
                }
                mediaPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                LogUtil.error("emmaplayer", "destroyMediaPlayer\n");
                destroyPlayer(false);
            }
        });
        vlcSurfaceView.setOnTouchListener(this);

        defSurfaceView = (SurfaceView) findViewById(R.id.player_surface_def);
        defSurfaceView.setOnTouchListener(this);
        defSurfaceHolder = defSurfaceView.getHolder();
        defSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        defSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                createPlayer(true, playlist.get(selectedIndex), defSurfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                mediaPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                destroyPlayer(true);
            }
        });

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returning false leaves touches on either surface unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Forwards the buffering percent in arg1 to the main thread.
     */
    @Override
    public void onBufferingUpdate(AbsMediaPlayer absMediaPlayer, int percent) {

        Message msg = new Message();
        msg.obj = absMediaPlayer;
        msg.what = 16385;
        msg.arg1 = percent;
        handler.sendMessage(msg);
    }

    /**
     * The handler's case for this message advances to the next clip, or rewinds to the first clip
     * after the last one.
     */
    @Override
    public void onCompletion(AbsMediaPlayer absMediaPlayer) {
        Message msg = new Message();
        msg.obj = absMediaPlayer;
        msg.what = 16386;
        handler.sendMessage(msg);
    }

    /**
     * Returns true so the player treats the error as handled; the handler then shows a toast and
     * closes the screen.
     */
    @Override
    public boolean onError(AbsMediaPlayer absMediaPlayer, int what, int extra) {
        Message msg = new Message();
        msg.obj = absMediaPlayer;
        msg.what = 16387;
        msg.arg1 = what;
        msg.arg2 = extra;
        handler.sendMessage(msg);

        return true;
    }

    /**
     * Forwards what and extra in arg1 and arg2 and reports the info as handled.
     */
    @Override
    public boolean onInfo(AbsMediaPlayer absMediaPlayer, int what, int extra) {

        Message msg = new Message();
        msg.obj = absMediaPlayer;
        msg.what = 16388;
        msg.arg1 = what;
        msg.arg2 = extra;
        handler.sendMessage(msg);

        return true;
    }

    /**
     * Sends the duration in arg2; the handler records it and tries to start playback.
     */
    @Override
    public void onPrepared(AbsMediaPlayer mp) {

        Message msg = new Message();
        msg.obj = mp;
        msg.what = 16389;
        msg.arg2 = mp.getDuration();
        handler.sendMessage(msg);
    }

    /**
     * Only logs; PlaybackTimerTask drives the on-screen progress.
     */
    @Override
    public void onProgressUpdate(AbsMediaPlayer absMediaPlayer, int time, int length) {

        LogUtil.debug(logTag, "onProgressUpdate time:" + time + " length:" + length);

    }

    /**
     * The handler answers this by resizing whichever surface belongs to this player's kind.
     */
    @Override
    public void onVideoSizeChangedListener(AbsMediaPlayer absMediaPlayer, int width, int height) {

        Message msg = new Message();
        msg.obj = absMediaPlayer;
        msg.what = 16391;
        msg.arg1 = width;
        msg.arg2 = height;
        handler.sendMessage(msg);
    }

    /**
     * A player is released only when its kind matches isDef. Destroying the hidden surface
     * therefore leaves the other kind's player running. The release happens under the handler lock
     * so the timer task never sees a released player.
     */
    protected void destroyPlayer(boolean isDef) {

        LogUtil.debug("TEST", "$$$ destroyMediaPlayer");

        if (mediaPlayer != null) {
            mediaPlayer.setTimerStop(true);

            if (isDef == isDefMediaPlayer(mediaPlayer)) {

                synchronized (handler) {
                    mediaPlayer.setDisplay(null);
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }
    }

    /**
     * Matches the exact class name, so a subclass of DefMediaPlayer does not count; obj must be
     * non-null.
     */
    private static boolean isDefMediaPlayer(Object obj) {
        return obj.getClass().getName().compareTo(DefMediaPlayer.class.getName()) == 0;
    }

    /**
     * An ACTION_VIEW intent plays its data URI as a one-item playlist at index 0. Any other intent
     * supplies the "selected" index and the "playlist" extra.
     */
    protected void loadPlaylist() {

        Intent intent = getIntent();
        String action = intent.getAction();

        //如果读取的操作类型
        if (action != null && action.equals(Intent.ACTION_VIEW)) {


            //如果获取的数据为空，表示无法获取则返回
            String uri = intent.getDataString();
            // An empty data string returns at once and leaves playlist null; onCreate then stops
            // before choosing a surface.
            if (TextUtils.isEmpty(uri))
                return;

            //设置播放文件索引为0
            selectedIndex = 0;
            playlist = new ArrayList<String>();
            playlist.add(uri);

        } else {
            //读取播放的文件索引
            selectedIndex = intent.getIntExtra("selected", 0);
            //读取播放的文件列表
            playlist = intent.getStringArrayListExtra("playlist");
        }

        //如果没有播放内容则返回
        if (playlist == null || playlist.size() == 0)
            finish();
    }

    /**
     * 设置计时函数
     */
    private void startProgressTimer() {

        //如果已有计时任务则清除
        if (progressTimer != null) {
            // The existing timer is reused, and purge removes any cancelled tasks from its queue.
            progressTimer.purge();
        } else {
            progressTimer = new Timer(true);
        }

        // Cancels the previous task so only one progress task runs at a time.
        if (progressTask != null) {
            try {
                progressTask.cancel();
                progressTask = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //设置定时任务
        progressTask = new PlaybackTimerTask();
        //设置定时器
        progressTimer.schedule(progressTask, 0, updateInterval);
    }

    /**
     * 播放定时器
     */
    private class PlaybackTimerTask extends TimerTask {

        /**
         * Maps the player position onto the combined timeline. For clips A (2000–5000) and B
         * (10000–14000), totalDuration is 7000. A switches to B at the tick where time + 50 ≥
         * 5000, say time 4960, so elapsedBeforeClip becomes 2960. At time 12000 in B the combined
         * position is 2960 + 2000 = 4960. The value can fall up to one interval short of the clip
         * durations.
         */
        @Override
        public void run() {

            boolean complete = false;

            int totalPosition = 0;

            LogUtil.debug(logTag, "VideoPlayerTimerTask running~");
            try {

                // Runs on the Timer thread and does nothing while paused, so the timer can keep
                // running between play and pause. The player and the clip index are shared with
                // the main thread, which takes the handler's lock to change them.
                synchronized (handler) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                        int time = mediaPlayer.getCurrentPosition();

                        // The duration is filled from the player on the first tick if the prepared
                        // message has not already set it.
                        if (videoDuration <= 0)
                            videoDuration = mediaPlayer.getDuration();


                        // A negative position is replaced by trimStart when that is non-negative,
                        // otherwise by 0.
                        if (time < 0) {
                            if (trimStart >= 0)
                                time = trimStart;
                            else
                                time = 0;
                        }
                        currentPosition = time;

                        lastPosition = currentPosition;
                        LogUtil.debug(logTag, "VideoPlayerTimerTask time:" + time);

                        // trimEnd takes the full video duration when no end has been set.
                        if (trimEnd <= 0) {
                            trimEnd = videoDuration;
                            LogUtil.debug(logTag, "VideoPlayerTimerTask trim_end:" + trimEnd);
                        }

                        int clipStart = clips.get(currentClipIndex).startTime;
                        int clipEnd = clips.get(currentClipIndex).endTime;

                        int clipPosition = time - clipStart;
                        // A position before the clip's start leaves totalPosition at 0; the
                        // combined position is capped at totalDuration.
                        if(clipPosition >= 0){
                            totalPosition =  elapsedBeforeClip + clipPosition;

                            if(totalPosition >= totalDuration){
                                totalPosition = totalDuration;
                            }
                        }

                        //视频播放到结尾
                        if (time + updateInterval >= clipEnd) {

                            elapsedBeforeClip += clipPosition;
                            currentClipIndex++;

                            // The player keeps the same source and jumps to the next clip's start,
                            // so every clip is played from one open file.
                            if (currentClipIndex < clips.size()){
                                mediaPlayer.pause();
                                mediaPlayer.seekTo(clips.get(currentClipIndex).startTime);
                                //开始播放
                                mediaPlayer.start();

                                complete = false;

                            }else {
                                //播放至列表结尾
                                complete = true;
                                // After the last clip the player rewinds to the first clip's start
                                // and pauses, and the index and offset reset so the next start
                                // begins the timeline again.
                                if(mediaPlayer != null)
                                    mediaPlayer.seekTo(clips.get(0).startTime);
                                //设置播放为暂停状态
                                mediaPlayer.pause();

                                currentClipIndex = 0;
                                elapsedBeforeClip = 0;
                            }
                        }

                        //发送更新进程状态
                        Message msg = new Message();
                        // obj carries the Boolean end-of-list flag, arg1 the raw player time and
                        // arg2 the combined position that the handler shows.
                        msg.obj = complete;
                        msg.what = 16390;
                        msg.arg1 = time;//当前时间点
                        msg.arg2 = totalPosition;//总时长中当前时间
                        handler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                // Catching here keeps an exception from escaping run, which would end the Timer's
                // thread and stop all later ticks.
                e.printStackTrace();
            }
        }
    }

    protected void initHandler() {

        // handleMessage is synchronized on the handler itself, the same monitor the timer task and
        // release code lock. A tick therefore never runs in the middle of a seek or a clip switch.
        handler = new Handler() {

            @Override
            public synchronized void handleMessage(Message msg) {

                switch (msg.what) {
                    // Seek bar message: the float combined position is rounded, then clip
                    // durations are subtracted in order until the remainder goes negative.
                    case 5: {
                        String s = msg.getData().getString("state");
                        float value = (Float) msg.obj;
                        int intValue = Math.round(value);

                        // 在所选片段内的偏移
                        int clipOffset = 0;

                        int totalOffset = intValue;

                        int totalTime = 0;
                        for (int i = 0; i < clips.size(); i++) {
                            MediaClipTrim clip = clips.get(i);

                            // Example with durations 3000, 4000 and 2000 and a seek to 5000. Step
                            // 0 leaves 2000, so elapsedBeforeClip is 3000 and clipOffset is 2000.
                            // Step 1 goes negative, so currentClipIndex becomes 1 and the player
                            // seeks to that clip's startTime + 2000.
                            totalOffset = totalOffset - clip.duration;

                            if (totalOffset >= 0) {
                                totalTime = totalTime + clip.duration;
                                elapsedBeforeClip = totalTime;
                                clipOffset = totalOffset;
                            } else {

                                // A seek that lands inside the first clip uses the raw value as
                                // the offset; for example, 1000 seeks to clips[0].startTime +
                                // 1000.
                                if(i > 0){
                                    currentClipIndex = i;
                                    totalTime = totalTime + totalOffset + clip.duration;
                                }else {
                                    currentClipIndex = 0;
                                    elapsedBeforeClip = 0;
                                    clipOffset = intValue;
                                }
                                break;
                            }
                        }

                        // If the value reaches totalDuration, the loop ends without a break.
                        // currentClipIndex keeps its previous value and clipOffset is whatever is
                        // left after the last whole clip.
                        int startTime = clips.get(currentClipIndex).startTime;

                        currentTimeText.setText(SystemUtility.getTimeMinSecFormt(intValue));
                        mediaPlayer.seekTo(startTime + clipOffset);

                        // Dragging ("move") pauses playback and releasing ("up") resumes it,
                        // keeping the button icon in step.
                        if (s.equals("move")) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                                playButton.setBackgroundResource(R.drawable.btn_preview_play_select);
                            }

                        } else {
                            if (!mediaPlayer.isPlaying()) {
                                mediaPlayer.start();
                                playButton.setBackgroundResource(R.drawable.btn_preview_pause_select);
                            }
                        }
                    }
                    break;
                    case 16389: {
                        // Playback is only allowed for the default player or one of the two VLC
                        // classes.
                        if (isDefMediaPlayer(msg.obj) || isVlcPlayer(msg.obj))
                            canStartPlayback = true;
                        int duration = msg.arg2;
                        // The duration is recorded once, when it first becomes positive; the
                        // current-time label briefly shows it until the first progress tick.
                        if (videoDuration <= 0) {
                            if (duration > 0) {
                                videoDuration = duration;

                                //设置播放结束时间
                                if (trimEnd == 0)
                                    trimEnd = videoDuration;

                                if (!prepared) {
                                    prepared = true;
                                }

                                currentTimeText.setText(SystemUtility.getTimeMinSecFormt(videoDuration));
                            }

                        }

                        startPlaybackIfReady();
                    }
                    break;
                    case 16390: {
                        if (!prepared)
                            prepared = true;
                        // Uses arg2, the combined position, rather than the raw player time in
                        // arg1, and resets the maximum to totalDuration on every tick.
                        int currTime = msg.arg2;
                        boolean isComplete = (boolean) msg.obj;


                        currentTimeText.setText(SystemUtility.getTimeMinSecFormt(currTime));
                        seekBar.setMax(totalDuration);
                        seekBar.setProgress(currTime);

                        // At the end of the list the timer task has already rewound the player, so
                        // only the button, label and bar are reset here.
                        if (isComplete) {
                            //修改按键显示为播放
                            playButton.setBackgroundResource(R.drawable.btn_preview_play_select);

                            currentTimeText.setText(SystemUtility.getTimeMinSecFormt(0));
                            seekBar.setProgress(0);
                        }


                    }
                    break;
                    case 16391: {
                        AbsMediaPlayer absMediaPlayer = (AbsMediaPlayer) msg.obj;
                        SurfaceView surfaceView = isDefMediaPlayer(absMediaPlayer) ? defSurfaceView : vlcSurfaceView;
                        adjustVideoSize(absMediaPlayer, surfaceView, displayMode);
                    }
                    break;
                    case 16385: {

                        if (canStartPlayback) {
                        }

                    }
                    break;

                    case 16386: {


                        // Completion is handled like the timer's clip switch, but the full
                        // duration of the finished clip is added to elapsedBeforeClip.
                        elapsedBeforeClip += clips.get(currentClipIndex).duration;
                        currentClipIndex++;

                        if (currentClipIndex < clips.size()){

                            mediaPlayer.pause();

                            mediaPlayer.seekTo(clips.get(currentClipIndex).startTime);

                            mediaPlayer.start();

                        }else {


                            //播放至列表结尾
                            //设置播放为暂停状态
                            mediaPlayer.pause();
                            //修改按键显示为播放
                            playButton.setBackgroundResource(R.drawable.btn_preview_play_select);

                            currentTimeText.setText(SystemUtility.getTimeMinSecFormt(0));

                            if(mediaPlayer != null)
                                mediaPlayer.seekTo(clips.get(0).startTime);

                            seekBar.setProgress(0);

                            currentClipIndex = 0;
                            elapsedBeforeClip = 0;
                        }

                    }
                    break;
                    // Any player error shows a toast and closes the preview.
                    case 16387: {

                        ToastUtil.show(getResources().getString(
                                R.string.openvideo_error), -1, 1);
                        finish();

                    }
                    break;
                }

            }
        };

    }

    /**
     * Files ending in .flv, .hlv, .m3u8, .mkv, .rm or .rmvb, compared case-insensitively, go to
     * the VLC surface. Any other extension, or a URI without a dot, uses the default surface. For
     * example, "a.MKV" becomes ".mkv" and selects VLC; isVlc true always selects VLC.
     */
    protected void selectPlayerView(String uri, boolean isVlc) {

        boolean is10Phone = true;
        int last_dot = uri.lastIndexOf('.');
        if (last_dot != -1) {
            final String extension = uri.substring(last_dot).toLowerCase();
            is10Phone = !(extension.compareTo(".flv") == 0 || extension.compareTo(".hlv") == 0
                    || extension.compareTo(".m3u8") == 0 || extension.compareTo(".mkv") == 0
                    || extension.compareTo(".rm") == 0 || extension.compareTo(".rmvb") == 0);
        }

        if (isVlc) is10Phone = false;
        defSurfaceView.setVisibility(is10Phone ? View.VISIBLE : View.GONE);
        vlcSurfaceView.setVisibility(is10Phone ? View.GONE : View.VISIBLE);
    }

    /**
     * Matches exactly one of the two VLC player class names; obj must be non-null.
     */
    private static boolean isVlcPlayer(Object obj) {
        return (obj.getClass().getName().compareTo(
                VlcMediaPlayer.class.getName()) == 0)
                || (obj.getClass().getName().compareTo(
                VlcMediaPlayerv6.class.getName()) == 0);
    }

    /**
     * Runs once per start cycle because isPlaybackStarted blocks repeats until onResume clears it.
     * It seeks to the current clip's start before playing, which is index 0 on the first run.
     */
    protected void startPlaybackIfReady() {
        if (!isPlaybackStarted && canStartPlayback && mediaPlayer != null) {

            mediaPlayer.seekTo(clips.get(currentClipIndex).startTime);
            mediaPlayer.start();
            startProgressTimer();
            isPlaybackStarted = true;

            playButton.setBackgroundResource(R.drawable.btn_preview_pause_select);

        }
    }

    /**
     * Sets the surface buffer to the video size, then fits the view. Mode 0 keeps the video's
     * aspect ratio, modes 3 to 5 force 4:3, 16:9 or 16:10, mode 1 fills the screen, and mode 2
     * uses the raw video size. The default displayMode is 0.
     */
    protected void adjustVideoSize(AbsMediaPlayer mediaPlayer, SurfaceView surfaceView, int mode) {

        int video_width = mediaPlayer.getVideoWidth();
        int video_height = mediaPlayer.getVideoHeight();

        if (video_width <= 0 || video_height <= 0)
            return;

        surfaceView.getHolder().setFixedSize(video_width, video_height);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int display_width = metrics.widthPixels;
        int display_height = metrics.heightPixels;

        int out_width = -1;
        int out_height = -1;

        switch (mode) {
            case 0:
                out_width = video_width;
                out_height = video_height;
                break;
            case 1:
                out_width = -1;
                out_height = -1;
                break;
            case 2:
                // 使用视频原始尺寸
                out_width = -1;
                out_height = -1;
                display_width = video_width;
                display_height = video_height;
                break;
            case 3:
                out_width = 4;
                out_height = 3;
                break;
            case 4:
                out_width = 16;
                out_height = 9;
                break;
            case 5:
                out_width = 16;
                out_height = 10;
                break;
        }
        if (out_width > 0 && out_height > 0) {
            // Shrinks whichever side is too long for the ratio. For a 1080×1920 screen and
            // 1280×720 video, 0.5625 is not above 1.78, so the height becomes 1080×720/1280 = 607
            // with integer truncation.
            if ((double) display_width / display_height > (double) out_width / out_height) {
                display_width = display_height * out_width / out_height;
            } else {
                display_height = display_width * out_height / out_width;
            }
        }

        ViewGroup.LayoutParams lParams = surfaceView.getLayoutParams();
        // If the view's current laid-out height is smaller, both sides are scaled down by the same
        // factor so the ratio holds.
        int viewHeight = surfaceView.getBottom() - surfaceView.getTop();
        if (viewHeight < display_height) {
            display_width = display_width * viewHeight / display_height;
            display_height = viewHeight;
        }
        lParams.width = display_width;
        lParams.height = display_height;
        surfaceView.setLayoutParams(lParams);
        surfaceView.invalidate();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // For request 1 with OK, the music path and start/end strings are read from
                    // the extras and only logged. The defaults apply when the result has no
                    // extras.
                    case 1: {

                        if (data != null) {
                            String musicPath = "";
                            String startTimeString = "00:00:00";
                            String endTimeString = "00:00:10";
                            Bundle bundle = data.getExtras();
                            if (bundle != null) {
                                musicPath = bundle.getString("path");
                                startTimeString = bundle.getString("starttime");
                                endTimeString = bundle.getString("endtime");

                                LogUtil.debug("cxs", "musicPath=" + musicPath + "---startTimeString="
                                        + startTimeString + "---endTimeString=" + endTimeString);

                            }
                        }

                    }
                    break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pausing is enough to stop progress updates, because the timer task only works while the
     * player reports it is playing.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * Both seek callbacks send message 5 with the float position, "move" while dragging and "up"
     * on release; onSeekStart does nothing.
     */
    public void initSeekBar() {
        seekbarLayout = (RelativeLayout) findViewById(R.id.rl_seekbar);
        currentTimeText = ((TextView) findViewById(R.id.tx_bar_1));

        totalTimeText = ((TextView) findViewById(R.id.tx_bar_2));

        // totalDuration must already be summed here, since onCreate calls this right after adding
        // up the clips.
        totalTimeText.setText(SystemUtility.getTimeMinSecFormt(totalDuration) + "");
        seekBar = ((mSeekbar) findViewById(R.id.editor_seekbar));
        seekBar.setTouchable(true);
        seekBar.setProgress(0.0f);
        seekBar.setmOnSeekBarChangeListener(new mSeekbar.OnSeekChangeListener() {
            @Override
            public void onSeekMove(float value) {
                LogUtil.debug("cxs", "OnSeekBarChange value=" + value);
                Message msg = new Message();
                msg.what = 5;
                Bundle data = new Bundle();
                data.putString("state", "move");
                msg.setData(data);
                msg.obj = value;
                handler.sendMessage(msg);
            }

            @Override
            public void onSeekStart(float value) {
            }

            @Override
            public void onSeekUp(float value) {
                Message msg = new Message();
                msg.what = 5;
                Bundle data = new Bundle();
                data.putString("state", "up");
                msg.setData(data);
                msg.obj = value;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Builds a horizontal, cancelable dialog without showing it; the caller has to call show.
     */
    public static ProgressDialog createProgressDialog(Activity activity, String msg) {
        ProgressDialog pd = new ProgressDialog(activity);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setTitle("提示");
        pd.setMessage(msg);
        pd.setIcon(android.R.drawable.ic_menu_upload);
        pd.setIndeterminate(false);
        pd.setProgress(100);
        pd.setCancelable(true);
        return pd;
    }

    @Override
    public void onBackPressed() {
        // The player is released before finishing, and RESULT_OK is returned to the caller.
        releasePlayer();
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 释放播放器
     */
    private void releasePlayer() {
        // Pauses outside the lock, then stops, releases and clears the player under the handler
        // lock, so the timer task sees null and idles. The timer itself keeps running here.
        try {

            if (mediaPlayer != null) {

                //如果当前播放则暂停
                if (mediaPlayer.isPlaying())
                    mediaPlayer.pause();

                synchronized (handler) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player under the handler lock, then cancels the task and the timer;
        // cancelling the Timer ends its thread.
        try {
            if (mediaPlayer != null) {
                synchronized (handler) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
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
