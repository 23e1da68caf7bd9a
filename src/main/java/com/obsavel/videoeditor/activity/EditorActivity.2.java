package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtedex.video.service.AudioClipService;
import com.ixtedex.video.service.FxSoundService;
import com.ixtedex.video.service.VoiceClipService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.EditorEngine;
import com.obsavel.videoeditor.ExportHelper;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.EditorClipAdapter;
import com.obsavel.videoeditor.adapter.MaterialAdapter;
import com.obsavel.videoeditor.bean.ExportNotifyBean;
import com.obsavel.videoeditor.entity.ClipInfo;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.manager.ExportNotifyManager;
import com.obsavel.videoeditor.manager.ExportSizeManager;
import com.obsavel.videoeditor.manager.PathManager;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadListener;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadUtil;
import com.obsavel.videoeditor.tool.LoadingDialog;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.MSeekbarNew;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.DeviceUtil;
import com.obsavel.videoeditor.util.ExportStatusManager;
import com.obsavel.videoeditor.util.FileUtil;
import com.obsavel.videoeditor.util.NetworkUtil;
import com.obsavel.videoeditor.view.HorizontalListView;
import com.obsavel.videoeditor.view.VerticalProgressBar;

import hl.productor.fxlib.FxConfig;
import hl.productor.fxlib.FxEngine;
import hl.productor.fxlib.HLRenderThread;
import hl.productor.fxlib.MediaType;
import hl.productor.fxlib.VideoEncoder;
import hl.productor.player.MyView;
import java.util.ArrayList;
import java.util.HashMap;
import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;

public class EditorActivity extends BaseActivity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
        MaterialDownloadListener {
    public static int screenWidth;
    public static int screenHeight;
    public static Context appContext;
    /**
     * musicIconRes and musicNameRes are parallel arrays and must keep the same length and order.
     */
    public static int[] musicIconRes = {com.gallery.slideshows.music.R.drawable.icon_music_local,
            com.gallery.slideshows.music.R.drawable.icon_effect_none};
    public static int[] musicNameRes = {com.gallery.slideshows.music.R.string.music_preload_loacal,
            com.gallery.slideshows.music.R.string.effectnone};
    /**
     * These static fields are shared by every instance. savedWidth and savedHeight are what a
     * cancelled export restores.
     */
    public static Intent resultIntent = null;
    public static int savedWidth = 0;
    public static int savedHeight = 0;
    /**
     * canAutoPlay is static and read by cases 8 and 54. Each reset sets it back to true.
     */
    public static boolean canAutoPlay = true;
    private int renderTimeMs;
    private RelativeLayout playerContainer;
    private RelativeLayout bottomLayout;
    private MSeekbarNew playSeekBar;
    private TextView curTimeText;
    private TextView totalTimeText;
    private Button playButton;
    private boolean isGoingToShare;
    private HorizontalListView effectListView;
    private MaterialAdapter themeAdapter;
    private boolean resumeAfterSeek;
    private boolean isDragging;
    private MaterialAdapter musicAdapter;
    private RelativeLayout.LayoutParams playerLayoutParams;
    private LoadingDialog loadingDialog;
    private int contestId;
    private boolean isClip1080p;
    int glViewWidth;
    int glViewHeight;
    private final String logTag;
    private AudioClipService audioClipService;
    private VoiceClipService voiceClipService;
    private FxSoundService fxSoundService;
    private int currentMode;
    private MyView myView;
    private int clickCount;
    public boolean isMuteUpdating;
    private boolean isFirstLoad;
    private float dragOffset;
    private int selectedMusicIndex;
    private String[] musicClickEvents;
    private String[] advanceClickEvents;
    private EditorEngine editorEngine;
    private boolean hasChanges;
    private MediaDatabase mediaDatabase;
    private MediaClip currentClip;
    private int exportQuality;
    private int exportChoice;
    private String draftFlag;
    private PowerManager.WakeLock wakeLock;
    private float curPlayTime;
    private float lastPreparedTime;
    private float totalDuration;
    private int curClipIndex;
    private boolean needSeekVideo;
    private boolean hasStarted;
    private boolean hasStopped;
    private String exportName;
    private int exportOrdinal;
    private boolean isLoaded;
    private boolean isRebuilding;
    private ExportNotifyManager exportNotifyManager;
    private int loadCount;
    Dialog confirmDialog;
    private boolean isBackPressed;
    private int chooseMode;
    private boolean isSoundChanged;
    private boolean isVoiceChanged;
    private boolean isFxSoundChanged;
    private boolean isFirstResume;
    private int lastThemeId;
    private int lastThemePos;
    private UMShareListener shareListener;
    private float touchDownX;
    private float touchDownY;
    float lastTouchX;
    float lastTouchY;
    int exportState;
    float trimPlayTime;
    private boolean isTouching;
    private int touchCount;
    final Handler playHandler;
    boolean isSeekPending;
    private boolean isAudioBound;
    private boolean isVoiceBound;
    private boolean seekToTrimStart;
    private int editClipIndex;
    private float volumeValue;
    private ServiceConnection audioConnection;
    private ServiceConnection voiceConnection;
    private ServiceConnection fxConnection;
    private final int exportStateNone;
    private final int exportStateEncoding;
    private final int exportStateMuxing;
    private BroadcastReceiver installReceiver;
    int editorWidth;
    int editorHeight;
    int marginLeft;
    int marginTop;
    int marginRight;
    int lastMaterialId;
    private boolean isPlayerReady;
    private boolean needSeekOnResume;
    Dialog exportDialog;
    SeekBar exportProgressBar;
    TextView exportProgressText;
    boolean isExportCanceled;
    boolean isExporting;
    private Handler materialHandler;
    boolean isMenuShown;
    boolean isEditShown;
    private View.OnClickListener emptyClickListener;
    private long touchDownTime;
    private long touchUpTime;
    private View.OnTouchListener longPressTouchListener;
    private EditorClipAdapter clipAdapter;
    private Dialog speedDialog;
    private RadioGroup speedGroup;
    private int speedIndex;
    private int formatIndex;

    private class EditorEventListener implements EventListener {
        @Override
        public void onEvent(EventMessage event) {
            // Codes 6 to 9 all reload the material list. Other codes are ignored.
            switch (event.getCode()) {
                case 6:
                case 7:
                case 8:
                case 9:
                    EditorActivity.this.refreshMaterialList();
                    break;
                default:
                    break;
            }
        }
    }

    public EditorActivity() {
        logTag = "EditorActivity";
        audioClipService = null;
        voiceClipService = null;
        fxSoundService = null;
        currentMode = 0;
        myView = null;
        clickCount = 0;
        isMuteUpdating = false;
        isFirstLoad = true;
        dragOffset = 0.0F;
        // -1 marks "none selected" for this field and for curClipIndex, chooseMode and
        // lastMaterialId.
        selectedMusicIndex = -1;
        // The analytics event names are indexed by list position and must stay in the same order
        // as the items they describe.
        musicClickEvents = new String[]{"CLICK_EDITOR_SCREEN_MUSIC_LOCAL", "CLICK_EDITOR_SCREEN_MUSIC_NONE",
                "CLICK_EDITOR_SCREEN_MUSIC_HOLIDAY", "CLICK_EDITOR_SCREEN_MUSIC_SMILE",
                "CLICK_EDITOR_SCREEN_MUSIC_HAPPY", "CLICK_EDITOR_SCREEN_MUSIC_REMEMBER",
                "CLICK_EDITOR_SCREEN_MUSIC_PARTY", "CLICK_EDITOR_SCREEN_MUSIC_LOVE"};
        advanceClickEvents = new String[]{"CLICK_ADVACNE_EDIT", "CLICK_ADVACNE_TEXT", "CLICK_ADVACNE_FX_SOUND", "CLICK_ADVACNE_GIF",
                "CLICK_ADVACNE_MUSIC", "CLICK_ADVACNE_STICKER", "CLICK_ADVACNE_TRANS", "CLICK_ADVACNE_FX_FILTER",
                "CLICK_ADVACNE_VOICE", "CLICK_ADVACNE_DRAW", "CLICK_ADVACNE_ADDCLIP"};
        editorEngine = null;
        hasChanges = false;
        mediaDatabase = null;
        currentClip = null;
        exportQuality = 0;
        exportChoice = 0;
        // draftFlag is kept as the text "false", not as a boolean.
        draftFlag = "false";
        wakeLock = null;
        curPlayTime = 0.0F;
        lastPreparedTime = 0.0F;
        totalDuration = 0.0F;
        curClipIndex = -1;
        needSeekVideo = false;
        hasStarted = false;
        hasStopped = false;
        exportName = "";
        exportOrdinal = 0;
        isLoaded = false;
        isRebuilding = false;
        exportNotifyManager = null;
        loadCount = 0;
        confirmDialog = null;
        isBackPressed = false;
        chooseMode = -1;
        isSoundChanged = false;
        isVoiceChanged = false;
        isFxSoundChanged = false;
        isFirstResume = true;
        lastThemeId = 0;
        lastThemePos = 0;
        shareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA media) {
                MobclickAgent.onEvent(EditorActivity.appContext, "WEIXIN_CIRCLE_SHARE_SUCCESS_IN_EDITORACTIVITY");
                // A successful share removes the watermark both in stored prefs and in the global
                // render flags, then updates this screen.
                AdConfigPrefs.setWatermarkRemoved(EditorActivity.appContext);
                FxConfig.showWatermark = false;
                FxConfig.showWatermarkAd = false;
                EditorActivity.this.handleWatermarkRemoved();
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable throwable) {
                MobclickAgent.onEvent(EditorActivity.appContext, "WEIXIN_CIRCLE_SHARE_FAIL_IN_EDITORACTIVITY");
                ToastUtil.showToast("\u5206\u4eab\u5931\u8d25", 0);
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {}
        };
        touchDownX = 0.0F;
        touchDownY = 0.0F;
        lastTouchX = 0.0F;
        lastTouchY = 0.0F;
        exportState = 0;
        trimPlayTime = 0.0F;
        isTouching = false;
        touchCount = 0;
        // Every playback, seek, trim and export state change funnels through this handler.
        // Handler() with no Looper binds to the thread that builds the activity, which is the main
        // thread, so all cases below may touch views directly.
        playHandler = new Handler() {
            final int timeThreshold;

            {
                timeThreshold = 50;
            }

            @Override
            public void handleMessage(Message message) {
                // Every message is dropped while the player view or the engine is null. That
                // includes messages posted before the player exists and messages arriving after
                // export mode 4 has nulled myView.
                if (EditorActivity.this.myView != null && EditorActivity.this.editorEngine != null) {
                    switch (message.what) {
                        case 0:
                            // 播放结束，回到开头
                            if (!EditorActivity.this.isDragging) {
                                EditorActivity.this.onPlayComplete();
                                EditorActivity.this.curPlayTime = 0.0F;
                                EditorActivity.this.curClipIndex = -1;
                                EditorActivity.this.updateClipSelection(0, true);
                                EditorActivity.this.playSeekBar.setProgress(0.0F);
                                if (EditorActivity.this.audioClipService != null) {
                                    EditorActivity.this.audioClipService.seekTo(0, false);
                                }
                                if (EditorActivity.this.voiceClipService != null) {
                                    EditorActivity.this.voiceClipService.seekTo(0, false);
                                }
                                if (EditorActivity.this.fxSoundService != null) {
                                    EditorActivity.this.fxSoundService.seekTo(0, false);
                                }
                                // This is a one-shot flag. Instead of a plain reset, the render
                                // time goes to 0 and the video seeks to the current clip's trim
                                // start, so currentClip must be set whenever the flag is.
                                if (EditorActivity.this.seekToTrimStart) {
                                    EditorActivity.this.seekToTrimStart = false;
                                    EditorActivity.this.myView.setRenderTime(0.0F);
                                    EditorActivity.this.myView.seekVideo(EditorActivity.this.currentClip.getTrimStartTime());
                                    break;
                                }
                                EditorActivity.this.myView.resetPlay();
                            }
                            break;
                        case 3:
                            // 更新当前播放时间
                            if (!EditorActivity.this.isDragging) {
                                Bundle data = message.getData();
                                EditorActivity.this.curPlayTime = data.getFloat("cur_time");
                                EditorActivity.this.totalDuration = data.getFloat("total_time");
                                // The sound services take milliseconds. For example, a render time
                                // of 2.5 s becomes 2500.
                                EditorActivity.this.renderTimeMs = (int) (EditorActivity.this.myView.getRenderTime() * 1000.0F);
                                if (EditorActivity.this.audioClipService != null) {
                                    EditorActivity.this.audioClipService.setCurrentTime(EditorActivity.this.renderTimeMs);
                                    EditorActivity.this.audioClipService.syncEngine(EditorActivity.this.editorEngine, EditorActivity.this.renderTimeMs);
                                }
                                if (EditorActivity.this.voiceClipService != null) {
                                    EditorActivity.this.voiceClipService.setCurrentTime(EditorActivity.this.renderTimeMs);
                                }
                                if (EditorActivity.this.fxSoundService != null) {
                                    EditorActivity.this.fxSoundService.setCurrentTime(EditorActivity.this.renderTimeMs);
                                }
                                // Near the end, the current-time label is pinned to the total so
                                // both labels match. For example, 12.000 s total and 11.960 s
                                // current is 40 ms, which is under 50.
                                if ((EditorActivity.this.totalDuration - EditorActivity.this.curPlayTime) * 1000.0F < 50.0F) {
                                    EditorActivity.this.curTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt((int) (EditorActivity.this.totalDuration
                                            * 1000.0F)));
                                } else {
                                    EditorActivity.this.curTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt((int) (EditorActivity.this.curPlayTime
                                            * 1000.0F)));
                                }
                                EditorActivity.this.playSeekBar.setMax(EditorActivity.this.totalDuration);
                                EditorActivity.this.playSeekBar.setProgress(EditorActivity.this.curPlayTime);
                                int clipIndex = EditorActivity.this.editorEngine.getClipIndexByTime(EditorActivity.this.curPlayTime);
                                // The engine's clip-changed flag is cleared on every time update,
                                // whether or not the clip index moved.
                                EditorActivity.this.editorEngine.setClipChanged(false);
                                if (EditorActivity.this.curClipIndex != clipIndex) {
                                    LogUtil.i("ClearVideoPath",
                                            "EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_UPDATE_CURRENT_TIME cur_clip_index:"
                                            + EditorActivity.this.curClipIndex + "index:" + clipIndex + "fx_play_cur_time:"
                                            + EditorActivity.this.curPlayTime);
                                    ArrayList<ClipInfo> list = EditorActivity.this.editorEngine.getClipManager().getClipList();
                                    // Both indices are range-checked before use. The catch still
                                    // covers the list changing size between the check and the get,
                                    // because case 9 and case 47 rebuild on a worker thread.
                                    if (EditorActivity.this.curClipIndex >= 0 && list != null
                                            && list.size() - 1 >= EditorActivity.this.curClipIndex && clipIndex >= 0
                                            && list.size() - 1 >= clipIndex) {
                                        try {
                                            ClipInfo prevClip = list.get(EditorActivity.this.curClipIndex);
                                            ClipInfo nextClip = list.get(clipIndex);
                                            // Only a video-to-image transition stops the decoder
                                            // and clears its path, since an image clip needs no
                                            // video stream.
                                            if (prevClip != null && nextClip != null && prevClip.type == MediaType.Video && nextClip.type == MediaType.Image) {
                                                EditorActivity.this.myView.pauseVideo();
                                                EditorActivity.this.myView.resetVideoFilePath();
                                            }
                                        } catch (IndexOutOfBoundsException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The index is updated even when the range check failed, so a
                                    // start value of -1 is replaced on the first tick.
                                    EditorActivity.this.curClipIndex = clipIndex;
                                }
                                LogUtil.i("handler", "index:" + clipIndex);
                            }
                            break;
                        case 4:
                            {
                                // obj must be a boxed Float holding the total duration in seconds.
                                EditorActivity.this.totalDuration = (Float) message.obj;
                                EditorActivity.this.curTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(0));
                                EditorActivity.this.totalTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt((int) (EditorActivity.this.totalDuration
                                        * 1000.0F)));
                                EditorActivity.this.playSeekBar.setMax(EditorActivity.this.totalDuration);
                                break;
                            }
                        case 5:
                            {
                                // 拖动进度
                                Bundle data = message.getData();
                                EditorActivity.this.myView.setFlagContainerState(-1);
                                EditorActivity.this.curPlayTime = (Float) message.obj;
                                int totalMs = (int) (EditorActivity.this.totalDuration * 1000.0F);
                                int curMs = (int) (EditorActivity.this.curPlayTime * 1000.0F);
                                // If the drag position is 1/50 of the total or less, it snaps to
                                // 0. For example, with a total of 10000 ms and a position of 150
                                // ms, 10000 / 150 = 66, which is at least 50, so playback restarts
                                // from the beginning.
                                if (curMs != 0 && totalMs / curMs >= 50) {
                                    EditorActivity.this.curPlayTime = 0.0F;
                                }
                                // Within 50 ms of the end, the label shows the full duration. For
                                // example, with a total of 12000 ms and a position of 11960 ms,
                                // the gap is 40, so the label reads the total.
                                if (totalMs - curMs < 50) {
                                    EditorActivity.this.curTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt((int) (EditorActivity.this.totalDuration
                                            * 1000.0F)));
                                } else {
                                    EditorActivity.this.curTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt((int) (EditorActivity.this.curPlayTime
                                            * 1000.0F)));
                                }
                                EditorActivity.this.myView.getRenderTime();
                                EditorActivity.this.myView.setRenderTime(EditorActivity.this.curPlayTime);
                                EditorActivity.this.updateClipHighlight(-1);
                                int clipIndex = EditorActivity.this.editorEngine.getClipIndexByTime(EditorActivity.this.curPlayTime);
                                ArrayList<ClipInfo> list = EditorActivity.this.editorEngine.getClipManager().getClipList();
                                if (list != null) {
                                    if (EditorActivity.this.curClipIndex < 0) {
                                        EditorActivity.this.curClipIndex = EditorActivity.this.editorEngine.getClipIndexByTime(EditorActivity.this.myView.getRenderTime());
                                    }
                                    int size = list.size();
                                    if (EditorActivity.this.curClipIndex < size && clipIndex < size) {
                                        ClipInfo prevClip = list.get(EditorActivity.this.curClipIndex);
                                        ClipInfo nextClip = list.get(clipIndex);
                                        LogUtil.i("EDITORACTIVITY",
                                                "cur_clip_index:" + EditorActivity.this.curClipIndex + ",index:" + clipIndex
                                                + "clipCur.type=" + prevClip.type.toString());
                                        // Data state 2 puts the view into seeking mode. Any other
                                        // state clears it 200 ms later, guarded against the view
                                        // having been released in the meantime.
                                        if (data.getInt("state") == 2) {
                                            EditorActivity.this.myView.setSeeking(true);
                                        } else {
                                            EditorActivity.this.playHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (EditorActivity.this.myView != null) {
                                                        EditorActivity.this.myView.setSeeking(false);
                                                    }
                                                }
                                            }, 200L);
                                        }
                                        // Without accurate seek, a drag that stays inside the
                                        // current clip only sets needSeekVideo, and the seek
                                        // happens once the video reports prepared. This path
                                        // leaves before the resume and isDragging handling below.
                                        if (!FxEngine.accurateSeek && EditorActivity.this.curClipIndex == clipIndex && data.getInt("state") == 2) {
                                            EditorActivity.this.needSeekVideo = true;
                                            break;
                                        }
                                        if (EditorActivity.this.curClipIndex != clipIndex && prevClip.type == MediaType.Video
                                                && nextClip.type == MediaType.Image) {
                                            EditorActivity.this.myView.pauseVideo();
                                            EditorActivity.this.myView.resetVideoFilePath();
                                        } else if (EditorActivity.this.curClipIndex == clipIndex && prevClip.type == MediaType.Video) {
                                            float trimStartTime = prevClip.trimStartTime;
                                            // Maps timeline seconds to source-file seconds. For
                                            // example, with curPlayTime 12.0, a clip starting at
                                            // 10.0 and a trim start of 1.5, seekTime is 3.5 and
                                            // the video seeks to 3500 ms.
                                            float seekTime = EditorActivity.this.curPlayTime - prevClip.gVideoClipStartTime + trimStartTime;
                                            LogUtil.i("Seek", "seek FX_STATE_PLAY_DRAG_PROGRESS seekTime=" + seekTime);
                                            EditorActivity.this.myView.seekVideo((int) (seekTime * 1000.0F));
                                        }
                                        if (EditorActivity.this.curClipIndex != clipIndex) {
                                            LogUtil.i("ClearVideoPath",
                                                    "FX_STATE_PLAY_DRAG_PROGRESS cur_clip_index:"
                                                    + EditorActivity.this.curClipIndex + " index" + clipIndex);
                                            // Crossing into another clip drops the engine's
                                            // current video path. A video target then waits for
                                            // prepare to seek (needSeekVideo), while an image
                                            // target only needs its frame redrawn.
                                            FxEngine.clearVideoPath();
                                            if (nextClip.type == MediaType.Video) {
                                                EditorActivity.this.needSeekVideo = true;
                                                LogUtil.i("ClearVideoPath",
                                                        "FX_STATE_PLAY_DRAG_PROGRESS MyView.resetVideoFilePath");
                                                EditorActivity.this.myView.resetVideoFilePath();
                                            } else {
                                                EditorActivity.this.myView.refreshImageFrame();
                                            }
                                            EditorActivity.this.curClipIndex = clipIndex;
                                            EditorActivity.this.updateClipSelection(clipIndex, true);
                                        }
                                        if (EditorActivity.this.resumeAfterSeek) {
                                            EditorActivity.this.resumeAfterSeek = false;
                                            EditorActivity.this.myView.play();
                                            EditorActivity.this.myView.startVideo();
                                            // Playback restarts after the seek, but onPlayResumed
                                            // is skipped within 0.1 s of the end. For example, at
                                            // 19.95 s of 20.0 s it is not called.
                                            if (EditorActivity.this.curPlayTime < EditorActivity.this.totalDuration - 0.1F) {
                                                EditorActivity.this.onPlayResumed();
                                            }
                                        }
                                        // isDragging is cleared only on this path, after both clip
                                        // indices were found within the clip list.
                                        EditorActivity.this.isDragging = false;
                                    }
                                }
                                break;
                            }
                        case 6:
                            {
                                // 点击片段
                                int arg1 = message.arg1;
                                int clipIndex = (Integer) message.obj;
                                ArrayList<ClipInfo> list = EditorActivity.this.editorEngine.getClipManager().getClipList();
                                if (list != null && list.size() > 0) {
                                    // An index past the end wraps to the first clip. obj must be a
                                    // boxed Integer.
                                    if (clipIndex >= list.size()) {
                                        clipIndex = 0;
                                    }
                                    LogUtil.i("ClearVideoPath",
                                            "FX_STATE_PLAY_CLICK_CLIPS cur_clip_index:" + EditorActivity.this.curClipIndex
                                            + " index:" + clipIndex + " auto:" + arg1);
                                    // Tapping the clip that is already current keeps its loaded
                                    // video instead of resetting the file path.
                                    int isSameClip = EditorActivity.this.curClipIndex == clipIndex ? 1 : 0;
                                    EditorActivity.this.curClipIndex = clipIndex;
                                    ClipInfo clip = list.get(EditorActivity.this.curClipIndex);
                                    if (arg1 == 0) {
                                        EditorActivity.this.myView.setFlagContainerState(1);
                                    }
                                    if (clip.type == MediaType.Video) {
                                        if (arg1 == 0) {
                                            EditorActivity.this.needSeekVideo = true;
                                            LogUtil.i("ClearVideoPath", "FX_STATE_PLAY_CLICK_CLIPS MyView.resetVideoFilePath");
                                            if (isSameClip == 0) {
                                                EditorActivity.this.myView.resetVideoFilePath();
                                            }
                                        }
                                        float trimStartTime = clip.trimStartTime;
                                        if (trimStartTime == 0.0F) {
                                            EditorActivity.this.myView.seekVideo((int) clip.gVideoClipStartTime);
                                        } else {
                                            // With a trim start, the source position is derived
                                            // from the timeline position as in drag handling and
                                            // passed in milliseconds.
                                            float seekTime = EditorActivity.this.curPlayTime - clip.gVideoClipStartTime + trimStartTime;
                                            EditorActivity.this.myView.seekVideo((int) (seekTime * 1000.0F));
                                        }
                                    } else {
                                        EditorActivity.this.myView.pauseVideo();
                                        if (arg1 == 0) {
                                            EditorActivity.this.myView.resetVideoFilePath();
                                        }
                                        EditorActivity.this.myView.refreshImageFrame();
                                    }
                                    if (arg1 == 0) {
                                        EditorActivity.this.myView.setRenderTime(EditorActivity.this.editorEngine.getClipSeekTime(clipIndex));
                                    }
                                    // curPlayTime is re-read from the view so it follows whatever
                                    // render time is now in effect.
                                    EditorActivity.this.curPlayTime = EditorActivity.this.myView.getRenderTime();
                                    // The second argument is true only for automatic selection.
                                    EditorActivity.this.updateClipSelection(clipIndex, arg1 == 1);
                                    EditorActivity.this.editorEngine.setClipClicked(true);
                                    EditorActivity.this.scrollToClip(EditorActivity.this.curClipIndex);
                                }
                                break;
                            }
                        case 7:
                            {
                                Bundle data = message.getData();
                                int position = data.getInt("position");
                                data.getString("path");
                                EditorActivity.this.editorEngine.updateClip(position, true);
                                EditorActivity.this.refreshClipList();
                                break;
                            }
                        case 8:
                            // 重置数据后刷新播放
                            if (EditorActivity.this.isPlayerReady && !EditorActivity.this.isGoingToShare) {
                                EditorActivity.this.mediaDatabase.deleteWaterMarkSticker("WaterMark");
                                EditorActivity.this.editorEngine.setMediaDatabase(EditorActivity.this.mediaDatabase);
                                EditorActivity.this.editorEngine.rebuild(true, 0);
                                LogUtil.i("FX_STATE_PLAY_RESET_MEDIABASE",
                                        new StringBuilder()
                                        .append(String.format("!isExporting=%s,canAutoPlay=%s,!myView.isPlaying()=%s",
                                        Boolean.toString(!EditorActivity.this.isExporting), Boolean.toString(EditorActivity.canAutoPlay),
                                        Boolean.toString(!EditorActivity.this.myView.isPlaying()))).append("@")
                                        .append(Boolean.toString(!EditorActivity.this.isExporting && EditorActivity.canAutoPlay
                                        && !EditorActivity.this.myView.isPlaying())).toString());
                                // Playback auto-starts after a reset only when not exporting, when
                                // autoplay is allowed and when the view is not already playing.
                                if (!EditorActivity.this.isExporting && EditorActivity.canAutoPlay && !EditorActivity.this.myView.isPlaying()) {
                                    EditorActivity.this.setPlayState(EditorActivity.this.myView.isPlaying(), true);
                                }
                                // canAutoPlay suppresses autoplay for a single reset. It is set
                                // back to true right after, and case 18 clears it for the next
                                // reset.
                                EditorActivity.canAutoPlay = true;
                                // After 200 ms, a case 6 message with arg1 = 1 reselects the clip
                                // under the current play time, without moving the render time.
                                EditorActivity.this.playHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message message = new Message();
                                        message.what = 6;
                                        message.obj = EditorActivity.this.editorEngine.getClipIndexByTime(EditorActivity.this.curPlayTime);
                                        message.arg1 = 1;
                                        EditorActivity.this.playHandler.sendMessage(message);
                                    }
                                }, 200L);
                            }
                            break;
                        case 9:
                            if (EditorActivity.this.isPlayerReady && !EditorActivity.this.isGoingToShare) {
                                if (EditorActivity.this.loadingDialog == null) {
                                    EditorActivity.this.loadingDialog = LoadingDialog.create(EditorActivity.this);
                                }
                                EditorActivity.this.showLoadingDialog();
                                // The full rebuild runs off the main thread behind the loading
                                // dialog. isRebuilding is cleared on that worker thread, and the
                                // dialog is not dismissed here.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        EditorActivity.this.prepareWatermarkRemoval();
                                        EditorActivity.this.mediaDatabase.deleteWaterMarkSticker("WaterMark");
                                        EditorActivity.this.editorEngine.setMediaDatabase(EditorActivity.this.mediaDatabase);
                                        EditorActivity.this.editorEngine.rebuildAll(true, 0, true);
                                        EditorActivity.this.isRebuilding = false;
                                    }
                                }).start();
                            }
                            break;
                        case 10:
                            {
                                LogUtil.i("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_SET_FILTER_EFFECT");
                                // Filter, transition, theme, record-UI and clip-insert changes all
                                // take the same reset path as case 8.
                                EditorActivity.this.playHandler.sendEmptyMessage(8);
                                break;
                            }
                        case 11:
                            {
                                LogUtil.i("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_SET_TRANS_EFFECT");
                                EditorActivity.this.playHandler.sendEmptyMessage(8);
                                break;
                            }
                        case 18:
                            {
                                // Inserting an old clip reloads without starting playback. Case 8
                                // turns autoplay back on afterwards.
                                EditorActivity.canAutoPlay = false;
                                LogUtil.i("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_INSERT_OLD_CLIP");
                                EditorActivity.this.playHandler.sendEmptyMessage(8);
                                break;
                            }
                        case 19:
                            {
                                LogUtil.i("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_HIDE_RECORD_UI");
                                EditorActivity.this.playHandler.sendEmptyMessage(8);
                                break;
                            }
                        case 20:
                            {
                                // 开始导出
                                LogUtil.i("showExportDialog", "showExportDialog---22222");
                                // The export flags are set before the play button refresh, so the
                                // button already reflects the export state. setPlayState is only
                                // reached while playing.
                                EditorActivity.this.isExportCanceled = false;
                                EditorActivity.this.isExporting = true;
                                EditorActivity.this.updatePlayButton();
                                if (EditorActivity.this.myView.isPlaying()) {
                                    EditorActivity.this.setPlayState(EditorActivity.this.myView.isPlaying(), true);
                                }
                                EditorActivity.this.playHandler.sendEmptyMessage(21);
                                break;
                            }
                        case 21:
                            // 按导出模式处理
                            LogUtil.i("showExportDialog", "showExportDialog---11111");
                            // Every mode except 4 shows the progress dialog. Mode 4 hands export
                            // over to ShareActivity instead.
                            if (ExportHelper.getExportMode() != 4) {
                                EditorActivity.this.showExportDialog();
                            }
                            if (ExportHelper.getExportMode() == 4) {
                                if (EditorActivity.this.myView != null) {
                                    // The render loop is stopped before release, and the surface
                                    // is detached before the view reference is dropped. The shared
                                    // render thread is stopped only for background export.
                                    EditorActivity.this.myView.setRenderRunning(false);
                                    EditorActivity.this.myView.release();
                                    EditorActivity.this.playerContainer.removeView(EditorActivity.this.myView.getSurfaceView());
                                    if (true == FxConfig.backgroundExport && EditorActivity.this.myView.getSurfaceView() != null) {
                                        HLRenderThread.stopRender();
                                    }
                                    EditorActivity.this.myView = null;
                                }
                                // From here on, cases 8 and 9 do nothing, so no rebuild runs while
                                // the screen is being handed over.
                                EditorActivity.this.isGoingToShare = true;
                                Intent intent = new Intent(EditorActivity.this, ShareActivity.class);
                                intent.putExtra("serializableImgData", EditorActivity.this.mediaDatabase);
                                intent.putExtra("glViewWidth", EditorActivity.this.glViewWidth);
                                intent.putExtra("glViewHeight", EditorActivity.this.glViewHeight);
                                intent.putExtra("exportvideoquality", EditorActivity.this.exportQuality);
                                intent.putExtra("exporttype", "4");
                                intent.putExtra("videoLength",
                                        SystemUtility.getTimeMinSecFormt((int) (EditorActivity.this.totalDuration * 1000.0F)));
                                intent.putExtra("exportVideoTotalTime", EditorActivity.this.totalDuration);
                                intent.putExtra("tag", 2);
                                intent.putExtra("contest_id", EditorActivity.this.contestId);
                                intent.putExtra("isClip1080p", EditorActivity.this.isClip1080p);
                                intent.putExtra("name", EditorActivity.this.exportName);
                                intent.putExtra("ordinal", EditorActivity.this.exportOrdinal);
                                // The export flag is reset before ShareActivity starts, then this
                                // activity finishes.
                                VideoEditorApplication.exportFlag = 0;
                                EditorActivity.this.startActivity(intent);
                                EditorActivity.this.finish();
                                break;
                            }
                            // Mode 0 exports through ExportHelper on a worker thread. The thread
                            // reads myView, so the view must not be released before it runs.
                            if (ExportHelper.getExportMode() == 0) {
                                if (EditorActivity.this.myView != null) {
                                    EditorActivity.this.myView.prepareExport();
                                }
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ExportStatusManager.getInstance().start(EditorActivity.this.myView.getExportSource(), 2);
                                        ExportHelper.startExport(VideoEditorApplication.getInstance(), PathManager.getOutputDir(),
                                                PathManager.getTempDir(), 100, EditorActivity.this.exportName);
                                    }
                                }).start();
                                break;
                            }
                            // Mode 3 encodes through the player view at the surface's current
                            // size, also on a worker thread.
                            if (ExportHelper.getExportMode() == 3) {
                                if (EditorActivity.this.myView != null) {
                                    EditorActivity.this.myView.prepareExport();
                                }
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ExportStatusManager.getInstance().start(EditorActivity.this.myView.getExportSource(), 1);
                                        EditorActivity.this.myView.startExport(EditorActivity.this.exportQuality,
                                                EditorActivity.this.myView.getSurfaceView().getWidth(),
                                                EditorActivity.this.myView.getSurfaceView().getHeight());
                                    }
                                }).start();
                                break;
                            }
                            if (ExportHelper.getExportMode() == 2) {
                                // Mode 2 copies the first clip's file unchanged. The clip array
                                // must hold at least one clip, or get(0) throws.
                                MediaClip clip = (MediaClip) EditorActivity.this.mediaDatabase.getClipArray().get(0);
                                if (clip != null) {
                                    // 复制原视频文件，0 为进度，1 为完成
                                    Handler copyHandler = new Handler() {
                                        @Override
                                        public void handleMessage(Message message) {
                                            switch (message.what) {
                                                case 0:
                                                    {
                                                        Bundle data = message.getData();
                                                        // Copy progress is worked out in long before
                                                        // narrowing. For example, 3,000,000 of 12,000,000
                                                        // bytes gives 300,000,000 / 12,000,000 = 25. In int,
                                                        // progress × 100 would overflow once more than
                                                        // 21,474,836 bytes had been copied.
                                                        int progress = (int) (data.getLong("progress") * 100L
                                                                / data.getLong("total"));
                                                        EditorActivity.this.exportProgressBar.setProgress(progress);
                                                        EditorActivity.this.exportProgressBar.setMax(100);
                                                        break;
                                                    }
                                                case 1:
                                                    {
                                                        Intent intent = new Intent();
                                                        intent.setClass(EditorActivity.appContext, ShareActivity.class);
                                                        intent.putExtra("path", ExportHelper.exportPath);
                                                        intent.putExtra("exporttype", "2");
                                                        intent.putExtra("date", EditorActivity.this.mediaDatabase);
                                                        intent.putExtra("isDraft", true);
                                                        intent.putExtra("enableads", true);
                                                        intent.putExtra("export2share", false);
                                                        intent.putExtra("tag", 1);
                                                        intent.putExtra("contest_id", EditorActivity.this.contestId);
                                                        intent.putExtra("isClip1080p", EditorActivity.this.isClip1080p);
                                                        intent.putExtra("name", EditorActivity.this.exportName);
                                                        intent.putExtra("ordinal", EditorActivity.this.exportOrdinal);
                                                        VideoEditorApplication.exportFlag = 0;
                                                        if (true == FxConfig.backgroundExport) {
                                                            EditorActivity.this.myView.getSurfaceView().setVisibility(4);
                                                        }
                                                        EditorActivity.this.myView.release();
                                                        EditorActivity.appContext.startActivity(intent);
                                                        MyView.outPutMode = false;
                                                        MyView.outPutRunning = false;
                                                        FxConfig.isExportRunning = false;
                                                        LogUtil.i("EditorActivity",
                                                                "Set MyView.outPutMode----2 = " + MyView.outPutMode);
                                                        EditorActivity.this.isExporting = false;
                                                        ExportStatusManager.getInstance().finish();
                                                        if (EditorActivity.this.exportDialog != null
                                                                && EditorActivity.this.exportDialog.isShowing()) {
                                                            EditorActivity.this.exportDialog.dismiss();
                                                        }
                                                        EditorActivity.this.exportDialog = null;
                                                        ((Activity) EditorActivity.appContext).finish();
                                                        break;
                                                    }
                                                default:
                                                    break;
                                            }
                                        }
                                    };
                                    String srcPath = clip.path;
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ExportStatusManager.getInstance().start(EditorActivity.this.myView.getExportSource(), 3);
                                            // The output path is stored in the shared
                                            // ExportHelper.exportPath and read again by the
                                            // completion message.
                                            ExportHelper.exportPath = PathManager.getOutputDir()
                                                    + PathManager.buildFileName(EditorActivity.this, ".mp4",
                                                    EditorActivity.this.exportName);
                                            if (FileUtil.copyFile(srcPath, ExportHelper.exportPath, copyHandler)) {
                                                copyHandler.sendEmptyMessage(1);
                                            } else {
                                                copyHandler.sendEmptyMessage(2);
                                            }
                                        }
                                    }).start();
                                }
                            }
                            break;
                        case 22:
                            // 导出进度
                            if (EditorActivity.this.isExporting) {
                                Bundle data = message.getData();
                                EditorActivity.this.exportState = data.getInt("state");
                                int progress = data.getInt("progress");
                                ExportStatusManager.getInstance().updateProgress("" + progress);
                                if (EditorActivity.this.exportProgressBar != null && EditorActivity.this.exportProgressText != null) {
                                    EditorActivity.this.exportProgressBar.setProgress(progress);
                                    EditorActivity.this.exportProgressText.setText(EditorActivity.this.getResources()
                                            .getString(com.gallery.slideshows.music.R.string.export_output_title)
                                            + String.format("   %d/100", Integer.valueOf(progress)));
                                }
                                if (1 == EditorActivity.this.exportState) {
                                    EditorActivity.this.exportProgressText.setText(com.gallery.slideshows.music.R.string.export_output_muxer_tip);
                                } else if (EditorActivity.this.exportState == 0) {}
                                // With background export, the same progress is mirrored into a
                                // notification. Its manager is created lazily on the first update.
                                if (FxConfig.backgroundExport) {
                                    ExportNotifyBean bean = new ExportNotifyBean();
                                    bean.title = EditorActivity.this.getResources()
                                            .getString(com.kyleduo.switchbutton.R.string.app_name);
                                    bean.progress = progress;
                                    bean.speedStr = "";
                                    bean.exportInfo = "";
                                    if (1 == EditorActivity.this.exportState) {
                                        EditorActivity.this.exportProgressText.setText(com.gallery.slideshows.music.R.string.export_output_muxer_tip);
                                        bean.tip = EditorActivity.this.getString(com.gallery.slideshows.music.R.string.export_output_muxer_tip);
                                    } else if (EditorActivity.this.exportState == 0) {
                                        bean.tip = EditorActivity.this.getString(com.gallery.slideshows.music.R.string.export_output_title);
                                    }
                                    if (EditorActivity.this.exportNotifyManager == null) {
                                        EditorActivity.this.exportNotifyManager = new ExportNotifyManager(EditorActivity.this);
                                    }
                                    EditorActivity.this.exportNotifyManager.showNotification(bean, false);
                                }
                            }
                            break;
                        case 23:
                            {
                                // 取消导出
                                MyView.outPutMode = false;
                                MyView.outPutRunning = false;
                                FxConfig.isExportRunning = false;
                                LogUtil.i("EditorActivity", "Set MyView.outPutMode----4 = " + MyView.outPutMode);
                                EditorActivity.this.isExporting = false;
                                EditorActivity.this.curPlayTime = 0.0F;
                                if (EditorActivity.this.exportDialog != null && EditorActivity.this.exportDialog.isShowing()) {
                                    EditorActivity.this.exportDialog.dismiss();
                                }
                                EditorActivity.this.exportDialog = null;
                                if (FxConfig.backgroundExport && EditorActivity.this.exportNotifyManager != null) {
                                    EditorActivity.this.exportNotifyManager.showNotification(null, true);
                                }
                                ExportSizeManager.restore(EditorActivity.savedWidth, EditorActivity.savedHeight);
                                EditorActivity.this.isExportCanceled = true;
                                EditorActivity.this.playHandler.sendEmptyMessage(24);
                                break;
                            }
                        case 24:
                            {
                                // 导出结束
                                MyView.outPutMode = false;
                                MyView.outPutRunning = false;
                                FxConfig.isExportRunning = false;
                                LogUtil.i("EditorActivity", "Set MyView.outPutMode----5 = " + MyView.outPutMode);
                                EditorActivity.this.isExporting = false;
                                ExportStatusManager.getInstance().finish();
                                VideoEncoder.ReleaseEncodingBuffer();
                                LogUtil.i("showExportDialog", "showExportDialog---00000");
                                if (EditorActivity.this.exportDialog != null && EditorActivity.this.exportDialog.isShowing()) {
                                    LogUtil.i("showExportDialog", "showExportDialog---aaaaa");
                                    EditorActivity.this.exportDialog.dismiss();
                                }
                                EditorActivity.this.exportDialog = null;
                                // A cancelled export deletes the partial output file, rewinds and
                                // reloads the editor through case 8 instead of opening the share
                                // screen.
                                if (EditorActivity.this.isExportCanceled) {
                                    EditorActivity.this.curPlayTime = 0.0F;
                                    EditorActivity.this.myView.resetPlay();
                                    FileUtil.deleteFile(ExportHelper.exportPath);
                                    EditorActivity.this.isExportCanceled = false;
                                    LogUtil.i("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_VIDEO_EXPORT_END");
                                    EditorActivity.this.playHandler.sendEmptyMessage(8);
                                    break;
                                }
                                if (FxConfig.backgroundExport && EditorActivity.this.exportNotifyManager != null) {
                                    ExportNotifyBean bean = new ExportNotifyBean();
                                    bean.title = EditorActivity.this.getResources()
                                            .getString(com.kyleduo.switchbutton.R.string.app_name);
                                    bean.progress = 100;
                                    bean.speedStr = "";
                                    bean.exportInfo = "";
                                    bean.tip = EditorActivity.this.getResources()
                                            .getString(com.gallery.slideshows.music.R.string.export_output_complete);
                                    bean.clsName = "activity.ShareActivity";
                                    EditorActivity.this.exportNotifyManager.showNotification(bean, false);
                                }
                                // Speed data goes to analytics only for export rates above 5.0 and
                                // only when speed reporting is enabled. The rate is sent with a
                                // "1-" prefix, for example "1-7.5".
                                if (MyView.exportRate > 5.0F && FxConfig.isSpeedReportEnabled(EditorActivity.appContext)) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("appver", DeviceUtil.getVersionName(EditorActivity.appContext));
                                    map.put("rate", "1-" + MyView.exportRate);
                                    map.put("passtime", "" + MyView.exportPassTime);
                                    map.put("outwh", MyView.exportWidth + "*" + MyView.exportHeight);
                                    map.put("phonewh", EditorActivity.screenWidth + "*" + EditorActivity.screenHeight);
                                    map.put("os:", "" + DeviceUtil.getOsVersion());
                                    map.put("cpuname", DeviceUtil.getCpuName());
                                    map.put("cpunum", "" + DeviceUtil.getCpuCount());
                                    map.put("cpufreq", DeviceUtil.getCpuFreq());
                                    map.put("model", DeviceUtil.getModel());
                                    MobclickAgent.onEvent(EditorActivity.appContext, "EXPORT_VIDEO_SPEED_INFO", map.toString());
                                }
                                // The video counts as named when exportName is not empty.
                                VideoEditorApplication.getInstance()
                                        .addExportedVideo(ExportHelper.exportPath, !TextUtils.isEmpty(EditorActivity.this.exportName), EditorActivity.this.exportOrdinal);
                                Intent intent = new Intent();
                                intent.setClass(EditorActivity.appContext, ShareActivity.class);
                                intent.putExtra("path", ExportHelper.exportPath);
                                intent.putExtra("exporttype", "3");
                                intent.putExtra("serializableImgData", EditorActivity.this.mediaDatabase);
                                intent.putExtra("tag", 1);
                                intent.putExtra("isDraft", true);
                                intent.putExtra("enableads", true);
                                intent.putExtra("export2share", true);
                                intent.putExtra("contest_id", EditorActivity.this.contestId);
                                intent.putExtra("isClip1080p", EditorActivity.this.isClip1080p);
                                intent.putExtra("name", EditorActivity.this.exportName);
                                intent.putExtra("ordinal", EditorActivity.this.exportOrdinal);
                                VideoEditorApplication.exportFlag = 0;
                                EditorActivity.appContext.startActivity(intent);
                                ((Activity) EditorActivity.appContext).finish();
                                if (true == FxConfig.backgroundExport) {
                                    EditorActivity.this.myView.getSurfaceView().setVisibility(4);
                                }
                                EditorActivity.this.myView.release();
                                // exportPath is cleared only after the intent has copied it, so
                                // the next export starts without a stale path.
                                ExportHelper.exportPath = null;
                                break;
                            }
                        case 25:
                            EditorActivity.this.editorEngine.updateMediaDatabase(EditorActivity.this.mediaDatabase);
                            break;
                        case 26:
                            // 视频已准备好
                            if (!EditorActivity.this.isDragging) {
                                boolean forceSeek = message.getData().getBoolean("state");
                                // A prepare callback is ignored when no seek is pending, the play
                                // time has not moved since the last prepare, and the sender did
                                // not force it. This stops repeated prepares from seeking to the
                                // same place again.
                                if (!EditorActivity.this.needSeekVideo && EditorActivity.this.lastPreparedTime == EditorActivity.this.curPlayTime && !forceSeek) {
                                    LogUtil.i("Seek", "prepared: break; fx_play_cur_time:" + EditorActivity.this.curPlayTime);
                                    break;
                                }
                                EditorActivity.this.lastPreparedTime = EditorActivity.this.curPlayTime;
                                int preparedIndex = EditorActivity.this.editorEngine.getClipIndexByTime(EditorActivity.this.myView.getRenderTime());
                                ArrayList<ClipInfo> list = EditorActivity.this.editorEngine.getClipManager().getClipList();
                                LogUtil.i("ClearVideoPath",
                                        "EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED tmp_cur_clip_index:"
                                        + preparedIndex);
                                if (list != null && list.size() != 0) {
                                    ClipInfo clip = list.get(preparedIndex);
                                    if (clip.type != MediaType.Image) {
                                        // Converts timeline time to a position in the source file.
                                        // For example, a timeline position of 12.0 s, a clip
                                        // starting at 10.0 s and a 1.5 s trim start give 3.5 s.
                                        float localTime = EditorActivity.this.curPlayTime - clip.gVideoClipStartTime + clip.trimStartTime;
                                        LogUtil.i("Seek",
                                                "prepared: fx_play_cur_time:" + EditorActivity.this.curPlayTime
                                                + " clipCur1.gVideoClipStartTime:" + clip.gVideoClipStartTime
                                                + " clipCur1.trimStartTime:" + clip.trimStartTime);
                                        LogUtil.i("Seek",
                                                "prepared: local_time:" + localTime + " needSeekVideo:" + EditorActivity.this.needSeekVideo);
                                        if (clip.trimStartTime > 0.0F || EditorActivity.this.needSeekVideo) {
                                            // With a trim start but no pending seek, a local time
                                            // of 0.1 s or less is treated as already in place and
                                            // not sought. The pending flag is cleared either way.
                                            if (localTime > 0.1 || EditorActivity.this.needSeekVideo) {
                                                EditorActivity.this.playHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        LogUtil.i("Seek",
                                                                "seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");
                                                        if (EditorActivity.this.myView != null) {
                                                            // The seek target is the clip-local time in ms plus
                                                            // 10. For example, a local time of 3.5 s seeks to
                                                            // 3510.
                                                            EditorActivity.this.myView.seekVideo((int) (localTime * 1000.0F) + 10);
                                                        }
                                                    }
                                                }, 0L);
                                            }
                                            EditorActivity.this.needSeekVideo = false;
                                        }
                                        // Both runnables are posted with zero delay on the same
                                        // handler, so they run in posting order. The seek is
                                        // therefore applied before startVideo starts the decoder.
                                        EditorActivity.this.playHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (EditorActivity.this.myView != null) {
                                                    EditorActivity.this.myView.startVideo();
                                                }
                                            }
                                        }, 0L);
                                    }
                                }
                            }
                            break;
                        case 27:
                            if (!EditorActivity.this.isDragging) {
                                // An unset or out-of-range clip index is re-derived from the
                                // render time before it is used.
                                if (EditorActivity.this.curClipIndex < 0) {
                                    EditorActivity.this.curClipIndex = EditorActivity.this.editorEngine.getClipIndexByTime(EditorActivity.this.myView.getRenderTime());
                                }
                                int seekComplete = message.getData().getInt("cur_time_seek_complete");
                                ArrayList<ClipInfo> list = EditorActivity.this.editorEngine.getClipManager().getClipList();
                                if (list != null && list.size() != 0) {
                                    if (EditorActivity.this.curClipIndex >= list.size()) {
                                        EditorActivity.this.curClipIndex = EditorActivity.this.editorEngine.getClipIndexByTime(EditorActivity.this.myView.getRenderTime());
                                    }
                                    float trimStartTime = list.get(EditorActivity.this.curClipIndex).trimStartTime;
                                    // The computed timeline time is clip start + (seek ms / 1000 −
                                    // trim start). For example, a clip starting at 10.0 s with a
                                    // 1.5 s trim start and a seek of 3500 ms gives 12.0 s. The
                                    // value is only logged.
                                    LogUtil.i("Seek",
                                            "seek FX_STATE_PLAY_VIDEO_SEEK_COMPLETE seek_complete=" + seekComplete
                                            + " trimStartTime=" + trimStartTime + " new_time_float="
                                            + (EditorActivity.this.editorEngine.getClipStartTime(EditorActivity.this.curClipIndex)
                                            + (seekComplete / 1000.0F - trimStartTime)));
                                }
                            }
                            break;
                        case 29:
                            {
                                LogUtil.i("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_VIDEO_TRIM_OK");
                                String string = message.getData().getString("state");
                                // The reset is queued first, so the posted runnable below runs
                                // after case 8 has rebuilt. The "state" extra must be present, or
                                // equals throws.
                                EditorActivity.this.playHandler.sendEmptyMessage(8);
                                if (string.equals("play")) {
                                    EditorActivity.this.playHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            EditorActivity.this.myView.setFlagContainerState(1);
                                            EditorActivity.this.myView.setRenderTime(EditorActivity.this.trimPlayTime);
                                            EditorActivity.this.myView.play();
                                            EditorActivity.this.updatePlayButton();
                                        }
                                    });
                                    break;
                                }
                                if (string.equals("exit")) {
                                    EditorActivity.this.playHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            EditorActivity.this.myView.resetVideoFilePath();
                                            EditorActivity.this.myView.setFlagContainerState(-1);
                                            EditorActivity.this.myView.setRenderTime(0.0F);
                                        }
                                    });
                                }
                                break;
                            }
                        case 30:
                            {
                                Bundle data = message.getData();
                                int trimStartTime = data.getInt("trim_start_time");
                                int trimEndTime = data.getInt("trim_end_time");
                                int selectThumb = data.getInt("trim_select_thumb");
                                // A trim handle move pauses playback and shows the play button
                                // (visibility 0 is VISIBLE).
                                if (EditorActivity.this.myView != null && EditorActivity.this.myView.isPlaying()) {
                                    EditorActivity.this.myView.pause();
                                    EditorActivity.this.myView.pauseVideo();
                                    EditorActivity.this.playButton.setBackgroundResource(com.gallery.slideshows.music.R.drawable.btn_preview_play_select);
                                    EditorActivity.this.playButton.setVisibility(0);
                                }
                                LogUtil.i("Seek", "seek FX_STATE_PLAY_VIDEO_TRIM_UPDATE_INFO trim_select_thumb=" + selectThumb);
                                // Thumb 0 seeks to the trim start and thumb 1 to the trim end.
                                // Both values are in milliseconds.
                                if (selectThumb == 0) {
                                    LogUtil.i("Seek", "seek FX_STATE_PLAY_VIDEO_TRIM_UPDATE_INFO seekTime=" + trimStartTime);
                                    EditorActivity.this.myView.seekVideo(trimStartTime);
                                    break;
                                }
                                if (selectThumb == 1) {
                                    LogUtil.i("Seek", "seek FX_STATE_PLAY_VIDEO_TRIM_UPDATE_INFO seekTime=" + trimEndTime);
                                    EditorActivity.this.myView.seekVideo(trimEndTime);
                                }
                                break;
                            }
                        case 37:
                            EditorActivity.this.refreshThemeUI();
                            break;
                        case 38:
                            EditorActivity.this.switchEditTab(10);
                            break;
                        case 40:
                            // This is a one-shot seek after resume. A non-negative arg1 is
                            // milliseconds, so 4500 becomes 4.5 s. A negative arg1 uses the start
                            // of the current clip.
                            if (EditorActivity.this.needSeekOnResume) {
                                int arg1 = message.arg1;
                                float seekTime = arg1 >= 0 ? arg1 / 1000.0F : EditorActivity.this.editorEngine.getClipStartTime(EditorActivity.this.curClipIndex);
                                EditorActivity.this.myView.setRenderTime(seekTime);
                                EditorActivity.this.needSeekOnResume = false;
                            }
                            break;
                        case 41:
                            EditorActivity.this.switchEditTab(12);
                            break;
                        case 42:
                            {
                                LogUtil.i("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_SET_THEME_EFFECT");
                                EditorActivity.this.playHandler.sendEmptyMessage(8);
                                break;
                            }
                        case 44:
                            // Mute updates are skipped while one is in progress. This message
                            // always unmutes the clip audio.
                            if (!EditorActivity.this.isMuteUpdating && EditorActivity.this.editorEngine != null) {
                                EditorActivity.this.isMuteUpdating = true;
                                EditorActivity.this.mediaDatabase.isVideosMute = false;
                                EditorActivity.this.editorEngine.updateVideoMute(EditorActivity.this.mediaDatabase);
                                EditorActivity.this.isMuteUpdating = false;
                            }
                            break;
                        case 45:
                            EditorActivity.this.refreshSoundUI(true);
                            break;
                        case 46:
                        case 47:
                            // isRebuilding blocks overlapping sound rebuilds. Type 47 rebuilds on
                            // a worker thread that clears the flag. Type 46 refreshes in place and
                            // clears it through case 54.
                            if (!EditorActivity.this.isRebuilding && EditorActivity.this.editorEngine != null) {
                                EditorActivity.this.isRebuilding = true;
                                if (message.what == 47) {
                                    if (EditorActivity.this.loadingDialog == null) {
                                        EditorActivity.this.loadingDialog = LoadingDialog.create(EditorActivity.this);
                                    }
                                    EditorActivity.this.showLoadingDialog();
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            EditorActivity.this.editorEngine.rebuildSound(EditorActivity.this.mediaDatabase);
                                            EditorActivity.this.isRebuilding = false;
                                        }
                                    }).start();
                                    break;
                                }
                                EditorActivity.this.editorEngine.refreshSound(EditorActivity.this.mediaDatabase);
                                Message soundMessage = new Message();
                                soundMessage.what = 54;
                                // Type 8 in case 54 refreshes the edit UI without resetting it.
                                soundMessage.obj = 8;
                                EditorActivity.this.playHandler.sendMessage(soundMessage);
                            }
                            break;
                        case 54:
                            {
                                int refreshType = (Integer) message.obj;
                                switch (refreshType) {
                                    case 0:
                                    case 8:
                                    case 10:
                                        {
                                            // Types 0 and 10 reset the edit UI before refreshing
                                            // it. For any other type, isRebuilding stays set.
                                            if (refreshType != 8) {
                                                EditorActivity.this.resetEditUI();
                                            }
                                            EditorActivity.this.refreshEditUI();
                                            if (!EditorActivity.this.isExporting && EditorActivity.canAutoPlay && !EditorActivity.this.myView.isPlaying()) {
                                                EditorActivity.this.setPlayState(EditorActivity.this.myView.isPlaying(), true);
                                            }
                                            EditorActivity.canAutoPlay = true;
                                            // As after case 8, the clip under the current time is
                                            // reselected automatically after 200 ms.
                                            EditorActivity.this.playHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Message message = new Message();
                                                    message.what = 6;
                                                    message.obj = EditorActivity.this.editorEngine.getClipIndexByTime(EditorActivity.this.curPlayTime);
                                                    message.arg1 = 1;
                                                    EditorActivity.this.playHandler.sendMessage(message);
                                                }
                                            }, 200L);
                                            EditorActivity.this.isRebuilding = false;
                                            break;
                                        }
                                    default:
                                        break;
                                }
                                break;
                            }
                        default:
                            break;
                    }
                }
            }
        };
        isSeekPending = false;
        isAudioBound = false;
        isVoiceBound = false;
        seekToTrimStart = false;
        editClipIndex = 0;
        volumeValue = 0.0F;
        audioConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                EditorActivity.this.audioClipService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The bound sound services are loaded from mediaDatabase, which must be set before
                // binding. Each starts in step with the player's render time in milliseconds.
                EditorActivity.this.audioClipService = ((AudioClipService.LocalBinder) binder).getService();
                if (EditorActivity.this.audioClipService != null) {
                    EditorActivity.this.audioClipService.setSoundList(EditorActivity.this.mediaDatabase.getSoundList());
                    if (EditorActivity.this.myView != null) {
                        EditorActivity.this.audioClipService.setCurrentTime((int) (EditorActivity.this.myView.getRenderTime() * 1000.0F));
                    }
                    EditorActivity.this.audioClipService.setPlayer(EditorActivity.this.myView);
                    EditorActivity.this.audioClipService.startPlay();
                }
            }
        };
        voiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                EditorActivity.this.voiceClipService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                EditorActivity.this.voiceClipService = ((VoiceClipService.LocalBinder) binder).getService();
                if (EditorActivity.this.voiceClipService != null) {
                    // Both volume channels take the same f_music value.
                    EditorActivity.this.voiceClipService.setVolume(EditorActivity.this.mediaDatabase.f_music, EditorActivity.this.mediaDatabase.f_music);
                    EditorActivity.this.voiceClipService.setVoiceList(EditorActivity.this.mediaDatabase.getVoiceList());
                    if (EditorActivity.this.myView != null) {
                        EditorActivity.this.voiceClipService.setCurrentTime((int) (EditorActivity.this.myView.getRenderTime() * 1000.0F));
                    }
                    EditorActivity.this.voiceClipService.setPlayer(EditorActivity.this.myView);
                    EditorActivity.this.voiceClipService.startPlay();
                }
            }
        };
        fxConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                EditorActivity.this.fxSoundService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                EditorActivity.this.fxSoundService = ((FxSoundService.LocalBinder) binder).getService();
                if (EditorActivity.this.fxSoundService != null) {
                    EditorActivity.this.fxSoundService.setFxSoundList(EditorActivity.this.mediaDatabase.getFxSoundEntityList());
                    if (EditorActivity.this.myView != null) {
                        EditorActivity.this.fxSoundService.setCurrentTime((int) (EditorActivity.this.myView.getRenderTime() * 1000.0F));
                    }
                    EditorActivity.this.fxSoundService.setPlayer(EditorActivity.this.myView);
                    EditorActivity.this.fxSoundService.startPlay();
                }
            }
        };
        // These match the "state" values read in case 22: 0 is encoding and 1 is muxing.
        exportStateNone = -1;
        exportStateEncoding = 0;
        exportStateMuxing = 1;
        installReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.d("test", "Shareactity has reached ");
                if (intent.getAction().equals("ad_install_watermark")) {
                    AdConfigPrefs.setWatermarkRemoved(context);
                    EditorActivity.this.handleWatermarkRemoved();
                    // The analytics event fires only when the flag still reads as not removed
                    // right after being set.
                    if (!AdConfigPrefs.isWatermarkRemoved(context)) {
                        MobclickAgent.onEvent(context, "INCENTIVE_AD_AGAIN_REMOVE_WATER_EDITORACTIVITY");
                    }
                }
            }
        };
        editorWidth = 0;
        editorHeight = 0;
        marginLeft = 0;
        marginTop = 0;
        marginRight = 0;
        lastMaterialId = -1;
        isPlayerReady = false;
        needSeekOnResume = false;
        exportDialog = null;
        exportProgressBar = null;
        exportProgressText = null;
        isExportCanceled = false;
        isExporting = false;
        materialHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 3:
                        {
                            // 开始下载前检查存储空间和网络
                            SiteInfoBean bean = (SiteInfoBean) message.getData().getSerializable("item");
                            if (bean != null) {
                                if (EditorActivity.this.themeAdapter != null) {
                                    EditorActivity.this.themeAdapter.notifyDataSetChanged();
                                }
                                // The remaining download size is fileSize − downloadLength. For
                                // example, a 10 MB item with 4 MB done needs 6 MB free. Low
                                // storage aborts, but a missing network only shows a toast.
                                if (MaterialDownloadUtil.getSdFreeSize()
                                        < bean.fileSize - bean.downloadLength) {
                                    ToastUtil.showToastWithRes(com.gallery.slideshows.music.R.string.download_sd_full_fail, -1, 0);
                                    break;
                                }
                                if (!NetworkUtil.isNetworkConnected(EditorActivity.appContext)) {
                                    ToastUtil.showToastWithRes(com.gallery.slideshows.music.R.string.network_bad, -1, 0);
                                }
                            }
                            break;
                        }
                    case 4:
                        {
                            // 下载完成
                            int materialId = message.getData().getInt("materialID");
                            if (EditorActivity.this.themeAdapter != null) {
                                EditorActivity.this.themeAdapter.notifyDataSetChanged();
                            }
                            if (EditorActivity.this.effectListView != null) {
                                // Progress views are found by tag: "pb", "iv_down" and
                                // "tv_process" followed by the material id. Visibility 8 is GONE.
                                VerticalProgressBar bar = (VerticalProgressBar) EditorActivity.this.effectListView.findViewWithTag("pb"
                                        + materialId);
                                if (bar != null && bar.getVisibility() != 8) {
                                    bar.setVisibility(8);
                                }
                                ImageView downIcon = (ImageView) EditorActivity.this.effectListView.findViewWithTag("iv_down" + materialId);
                                if (downIcon != null && downIcon.getVisibility() != 8) {
                                    downIcon.setVisibility(8);
                                }
                            }
                            break;
                        }
                    case 5:
                        {
                            // 下载进度
                            int materialId = message.getData().getInt("materialID");
                            int process = message.getData().getInt("process");
                            // A progress of 0 is ignored, so the download icon stays until real
                            // progress arrives.
                            if (EditorActivity.this.effectListView != null && process != 0) {
                                VerticalProgressBar bar = (VerticalProgressBar) EditorActivity.this.effectListView.findViewWithTag("pb"
                                        + materialId);
                                if (bar != null) {
                                    if (bar.getVisibility() != 0) {
                                        bar.setVisibility(0);
                                    }
                                    bar.setMax(100);
                                    bar.setProgress(process);
                                }
                                ImageView downIcon = (ImageView) EditorActivity.this.effectListView.findViewWithTag("iv_down" + materialId);
                                if (downIcon != null && downIcon.getVisibility() != 8) {
                                    downIcon.setVisibility(8);
                                }
                                TextView processText = (TextView) EditorActivity.this.effectListView.findViewWithTag("tv_process" + materialId);
                                if (processText != null) {
                                    if (processText.getVisibility() != 0) {
                                        processText.setVisibility(0);
                                    }
                                    processText.setText(process + "%");
                                }
                            }
                            break;
                        }
                    default:
                        break;
                }
            }
        };
        isMenuShown = false;
        isEditShown = false;
        emptyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        };
        touchDownTime = 0L;
        touchUpTime = 0L;
        longPressTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Action 0 is down and 1 is up. A press counts as long only when it lasts over
                // 1000 ms, checked on release.
                switch (event.getAction()) {
                    case 0:
                        {
                            EditorActivity.this.touchDownTime = System.currentTimeMillis();
                            break;
                        }
                    case 1:
                        {
                            // 按住超过一秒视为长按
                            EditorActivity.this.touchUpTime = System.currentTimeMillis();
                            if (EditorActivity.this.touchUpTime - EditorActivity.this.touchDownTime > 1000L) {
                                // The view tag must hold the item position as a decimal string, or
                                // parseInt throws.
                                int position = Integer.parseInt(view.getTag().toString());
                                EditorActivity.this.onItemLongPressed(null, view, position, 0L);
                            }
                            break;
                        }
                    default:
                        break;
                }
                // Returning false leaves the event to the view's own click handling.
                return false;
            }
        };
        clipAdapter = null;
        speedDialog = null;
        speedGroup = null;
        speedIndex = 0;
        formatIndex = 0;
    }
}
