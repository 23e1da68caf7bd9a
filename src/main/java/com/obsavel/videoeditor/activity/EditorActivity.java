package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.ixtedex.video.service.AudioClipService;
import com.ixtedex.video.service.FxSoundService;
import com.ixtedex.video.service.VoiceClipService;
import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.EditorEngine;
import com.obsavel.videoeditor.ExportHelper;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.EffectAdapter2;
import com.obsavel.videoeditor.adapter.EffectItemAdapter;
import com.obsavel.videoeditor.ads.AdsInitUtil;
import com.obsavel.videoeditor.ads.BaiDuNativeAdShareDialog;
import com.obsavel.videoeditor.bean.ExportNotifyBean;
import com.obsavel.videoeditor.bean.MediaClipBean;
import com.obsavel.videoeditor.entity.BackgroundItem;
import com.obsavel.videoeditor.entity.ClipEffect;
import com.obsavel.videoeditor.entity.ClipItem;
import com.obsavel.videoeditor.entity.FxFilterEntity;
import com.obsavel.videoeditor.entity.FxSoundEntity;
import com.obsavel.videoeditor.entity.MediaDataHelper;
import com.obsavel.videoeditor.entity.ThemeU3dEffect;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.fx.FxStateManager;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.helper.AppInstallUtil;
import com.obsavel.videoeditor.helper.AppStateUtil;
import com.obsavel.videoeditor.manager.AppPaths;
import com.obsavel.videoeditor.manager.EditorSizeConfig;
import com.obsavel.videoeditor.manager.ExportNotifyManager;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadListener;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadUtil;
import com.obsavel.videoeditor.subtitle.SubtitleHelper;
import com.obsavel.videoeditor.tool.BottomPopupWindow;
import com.obsavel.videoeditor.tool.ChangelogDialog;
import com.obsavel.videoeditor.tool.DensityUtil;
import com.obsavel.videoeditor.tool.GuidePopup;
import com.obsavel.videoeditor.tool.LoadingDialog;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.MSeekbarNew;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.AnalyticsUtil;
import com.obsavel.videoeditor.util.DeviceInfo;
import com.obsavel.videoeditor.util.AppVersionUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.ExportProgressManager;
import com.obsavel.videoeditor.util.FileUtil;
import com.obsavel.videoeditor.util.NetworkUtil;
import com.obsavel.videoeditor.util.PermissionUtil;
import com.obsavel.videoeditor.util.RegionUtils;
import com.obsavel.videoeditor.util.StringUtil;
import com.obsavel.videoeditor.view.HorizontalListView;
import com.obsavel.videoeditor.view.VerticalProgressBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import hl.productor.fxlib.FxConfig;
import hl.productor.fxlib.FxEngine;
import hl.productor.fxlib.HLRenderThread;
import hl.productor.fxlib.MediaType;
import hl.productor.fxlib.VideoEncoder;
import hl.productor.player.PreviewPlayer;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.stagex.danmaku.helper.SystemUtility;
import org.stagex.danmaku.player.VideoMuxer;
import org.xvideo.videoeditor.database.FxStickerEntity;
import org.xvideo.videoeditor.database.FxTitleEntity;
import org.xvideo.videoeditor.database.FxTransEntityNew;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;
import org.xvideo.videoeditor.database.TextEntity;
import org.xvideo.videoeditor.database.VideoEditData;
import org.xvideo.videoeditor.draft.DraftBoxEntity;

/**
 * Editor screen. It hosts the preview player, the bottom panels for themes, filters, music, tools
 * and duration, and the options menu for settings and export.
 * <p>
 * Main editing screen. It holds the current project (mediaDatabase), the preview player and three
 * bound sound services that follow the player's position. Results from child screens replace or
 * update the project and usually reset playback to clip 0.
 * <p>
 * Editor screen that applies a theme or a background music track to the project and restarts the
 * preview afterwards.
 * <p>
 * The activity itself receives touch, seek bar and material download callbacks, so those handlers
 * read and change the same fields as the rest of the screen.
 */
public class EditorActivity extends BaseActivity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
        MaterialDownloadListener {

    /**
     * Events 6 to 9 all rebuild the theme list so the theme panel picks up changed materials. The
     * same four ids are added and removed by the register and unregister methods.
     */
    private class EditorEventListener implements EventListener {

        @Override
        public void onEvent(EventMessage msg) {
            switch (msg.getId()) {
                case 6:
                case 7:
                case 8:
                case 9:
                    // As a non-static inner class, the listener reaches the activity through
                    // EditorActivity.this. It keeps the activity reachable for as long as anything
                    // still holds the listener.
                    EditorActivity.this.refreshThemeAdapter();
                    break;
                default:
                    break;
            }
        }
    }

    public static int screenWidth;
    public static int screenHeight;
    public static Context appContext;
    /*save current activity instance*/
    public static EditorActivity instance;
    /**
     * Static like instance, so one bitmap is shared by every EditorActivity and stays reachable
     * until the field is reassigned.
     */
    public static Bitmap sCachedBitmap = null;
    /**
     * Entry i here goes with entry i of labelResIds and musicPaths. All three hold two entries:
     * the local-music item first, the no-effect item second.
     */
    public static int[] iconResIds = {R.drawable.icon_music_local,
            R.drawable.icon_effect_none};
    public static int[] labelResIds = {R.string.music_preload_loacal,
            R.string.effectnone};
    /**
     * Indexed by music list position; an empty entry means no track, so choosing it only clears
     * the current sounds.
     */
    public static String[] musicPaths = {"", ""};
    /**
     * Holds ten transition names with the "none" transition at index 0, so any index read from
     * here must stay within 0 to 9.
     */
    public static String[] transitionNames = {"OUTPUT_TRANS_NONE", "OUTPUT_TRANS_CLOCK", "OUTPUT_TRANS_IRIS_INOUT",
            "OUTPUT_TRANS_DISSOLUTION", "OUTPUT_TRANS_SHUTTERS", "OUTPUT_TRANS_DISSOLVE", "OUTPUT_TRANS_REDUCE",
            "OUTPUT_TRANS_RIGHT", "OUTPUT_TRANS_WHITE", "OUTPUT_TRANS_BLACK"};
    /**
     * Holds eleven tool icons that match toolLabelResIds by index, so adding, removing or moving a
     * tool must change both arrays at the same position.
     */
    public static int[] toolIconResIds = {R.drawable.ic_proeditor_clipedit,
            R.drawable.ic_proeditor_subtitle,
            R.drawable.ic_proeditor_effects,
            R.drawable.ic_proeditor_gif,
            R.drawable.ic_proeditor_multimusic,
            R.drawable.ic_proeditor_sticker,
            R.drawable.ic_proeditor_transition,
            R.drawable.ic_proeditor_fliter,
            R.drawable.ic_proeditor_sound,
            R.drawable.ic_proeditor_draw,
            R.drawable.ic_proeditor_addclip};
    /**
     * Must keep the same length and order as toolIconResIds; entry 6, for example, pairs the
     * transition icon with editor_title_trans.
     */
    public static int[] toolLabelResIds = {R.string.toolbox_clip_edit,
            R.string.toolbox_text, R.string.editor_fx,
            R.string.editor_gif, R.string.toolbox_multi_music,
            R.string.editor_sticker,
            R.string.editor_title_trans, R.string.toolbox_fx,
            R.string.toolbox_sound, R.string.editor_draw,
            R.string.editor_addclip};
    /**
     * launchIntent, currentClipIndex, currentClipOffset and canAutoPlay are static. Their initial values are
     * set once per class load, so changes carry over from one EditorActivity to the next within
     * the process.
     */
    public static Intent launchIntent = null;
    /**
     * These statics are shared with other screens. Most results that reload the project reset both
     * to 0.
     */
    public static int currentClipIndex = 0;
    // Current Clip Offset
    public static int currentClipOffset = 0;
    /**
     * canAutoPlay is static and read by cases 8 and 54. Each reset sets it back to true.
     */
    public static boolean canAutoPlay = true;
    private int mEditorMode;
    private RelativeLayout playerContainer;
    private RadioGroup mModeGroup;
    private ImageView mPreviewImage;
    private RelativeLayout mTimelineLayout;
    private LinearLayout mBottomBar;
    private RelativeLayout mToolbarLayout;
    private SeekBar durationSeekBar;
    private RelativeLayout durationContainer;
    private LinearLayout addMusicButton;
    private LinearLayout mRightPanel;
    private RelativeLayout deleteMusicButton;
    private TextView musicNameView;
    private TextView musicDurationView;
    private HorizontalListView themeListView;
    private EffectAdapter2 themeAdapter;
    private HorizontalListView effectListView;
    private EffectItemAdapter effectAdapter;
    private String loadType;
    private boolean hasU3dEffect;
    private RelativeLayout bottomLayout;
    private MSeekbarNew seekBar;
    private TextView curTimeText;
    private TextView mTotalTimeText;
    private Button playButton;
    private Button watermarkButton;
    private Button batchEditButton;
    private Button cornerButton;
    private boolean isDragging;
    private boolean resumeAfterSeek;
    private Handler uiHandler;
    private boolean isPreviewReady;
    private HorizontalListView filterListView;
    private EffectAdapter2 filterAdapter;
    private Button musicButton;
    private boolean isShareFinished;
    private boolean isAdWatched;
    private HorizontalListView seasonListView;
    private EffectAdapter2 seasonAdapter;
    private RelativeLayout.LayoutParams indicatorLayoutParams;
    private RelativeLayout bottomLayout2;
    private LinearLayout mModeContainer;
    private TextView mHintText;
    private Toolbar mToolbar;
    private View mOverlayView;
    private EditorEventListener eventListener;
    private PopupWindow mPopupWindow;
    private LinearLayout mUndoButton;
    private TextView mSpeedText;
    private TextView mVolumeText;
    private SeekBar volumeSeekBar;
    private LoadingDialog loadingDialog;
    private int batchClipCount;
    private RadioButton firstTabButton;
    private RadioButton mRadioCrop;
    private RadioButton mRadioRotate;
    private RadioButton editRadio;
    private boolean canStartExport;
    private long lastClickTime;
    private boolean autoPlayPending;
    /** 背景音乐音量百分比 */
    private int clipStartOffset;
    private int fixedDurationTotal;
    private int lastSelectedIndex;
    /**
     * 底部面板的显隐模式
     */
    private int bottomPanelMode;
    int startPosition;
    int endPosition;
    /**
     * Declared final without an initializer, so each constructor path must assign it exactly once;
     * the same rule holds for uiHandler2, exportStateNone, exportStateEncoding and exportStateMuxing.
     */
    private final String logTag;
    private AudioClipService audioClipService;
    private VoiceClipService voiceClipService;
    private FxSoundService fxSoundService;
    // 播放服务
    private PreviewPlayer player;
    private int mPlayState;
    public boolean isEditing;
    private boolean isRestoring;
    private float lastVolume;
    private int selectedThemeIndex;
    private String[] themeNames;
    private String[] effectNames;
    /**
     * 编辑器引擎
     */
    private EditorEngine editorEngine;
    private boolean isEngineReady;
    /**
     * 工程配置实体类
     */
    private MediaDatabase mediaDatabase;
    private MediaClip currentClip;
    private int clipIndex;
    private int editorType;
    private String startType;
    private PowerManager.WakeLock wakeLock;
    private float touchDownX;
    private float touchDownY;
    private float touchMoveX;
    private int touchState;
    private boolean isTouching;
    private boolean isExporting;
    private boolean isPaused;
    private String imageNewPath;
    private int selectedPosition;
    private boolean isFirstLoad;
    private boolean isThemeApplied;
    private ExportNotifyManager exportNotifyManager;
    private int musicIndex;
    Dialog confirmDialog;
    private boolean isMusicChanged;
    private int musicStartTime;
    private boolean isDraftSaved;
    private boolean isSaveClicked;
    private boolean isBackPressed;
    private boolean isClipChanged;
    private int thumbWidth;
    private int thumbHeight;
    private UMShareListener shareListener;
    private float lastTouchX;
    private float lastTouchY;
    float downX;
    float downY;
    int touchSlop;
    float moveDistance;
    private boolean isLongPress;
    private int pressCount;
    final Handler uiHandler2;
    boolean isHandlerActive;
    private boolean hasAudio;
    private boolean hasVoice;
    private boolean hasFxSound;
    private int playTime;
    private float videoVolume;
    private ServiceConnection audioConnection;
    private ServiceConnection voiceConnection;
    private ServiceConnection fxConnection;
    private final int exportStateNone;
    private final int exportStateEncoding;
    private final int exportStateMuxing;
    private BroadcastReceiver installReceiver;
    int viewWidth;
    int viewHeight;
    int videoWidth;
    int videoHeight;
    int displayWidth;
    int displayHeight;
    private boolean isExportStarted;
    private boolean isExportCanceled;
    Dialog exportDialog;
    SeekBar exportProgressBar;
    TextView exportProgressText;
    boolean isProgressShowing;
    boolean isCanceled;
    private Handler exportHandler;
    boolean isResumed;
    boolean isStopped;
    private View.OnClickListener effectClickListener;
    private long startTime;
    private long endTime;
    private View.OnTouchListener effectTouchListener;
    private Dialog speedDialog;
    private RadioGroup speedGroup;
    private int speedIndex;
    private int lastSpeedIndex;
    /**
     * These static fields are shared by every instance. savedWidth and savedHeight are what a
     * cancelled export restores.
     */
    public static int savedWidth = 0;
    public static int savedHeight = 0;
    private int renderTimeMs;
    private boolean isGoingToShare;
    private EffectAdapter2 musicAdapter;
    private RelativeLayout.LayoutParams playerLayoutParams;
    private int contestId;
    private boolean isClip1080p;
    int glWidth;
    int glHeight;
    private int currentMode;
    private int clickCount;
    public boolean isMuteUpdating;
    private float dragOffset;
    private int selectedMusicIndex;
    private String[] musicClickEvents;
    private String[] advanceClickEvents;
    private boolean hasChanges;
    private int exportQuality;
    private int exportChoice;
    private String draftFlag;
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
    private int loadCount;
    private int chooseMode;
    private boolean isSoundChanged;
    private boolean isVoiceChanged;
    private boolean isFxSoundChanged;
    private boolean isFirstResume;
    private int lastThemeId;
    private int lastThemePos;
    int exportState;
    float trimPlayTime;
    private int touchCount;
    boolean isSeekPending;
    private boolean isAudioBound;
    private boolean isVoiceBound;
    private boolean seekToTrimStart;
    private int editClipIndex;
    private float volumeValue;
    int editorWidth;
    int editorHeight;
    int marginLeft;
    int marginTop;
    int marginRight;
    int lastMaterialId;
    private boolean isPlayerReady;
    private boolean needSeekOnResume;
    private Handler materialHandler;
    boolean isMenuShown;
    boolean isEditShown;
    private long touchDownTime;
    private long touchUpTime;
    private int formatIndex;
    private boolean initialized;
    private boolean fromEditorChoose;
    private int applyThemeId;
    private boolean clipDeleted;
    float playbackSpeed;
    Dialog loadingDialog2 = null;
    float playbackTime;
    private TextView mTitleText;
    private TextView mSubtitleText;
    private LinearLayout mMenuLayout;
    private int mLayoutFlag;
    private boolean isActivityLaunching;
    private Button actionButton;
    private int mProgressIndex;
    private boolean isActive;
    private boolean fullscreenLocked;
    private boolean needsReload;
    int previewWidth;
    int previewHeight;
    int previewOffset;
    boolean themeItemClicked;
    private int unusedInt;
    private boolean active;
    private int lastMode;
    private RelativeLayout bottomBar;
    private LinearLayout mToolContainer;
    private HorizontalListView advanceList;
    private Button mSaveButton;
    private HorizontalListView mStickerList;
    private int mSelectedIndex;
    private boolean exportEnabled;
    boolean firstFocusPending;
    private boolean toolboxSwitchPending;
    int cachedValue;
    int cachedPosition;
    boolean cachedFlag;
    boolean pendingRefresh;
    /**
     * Panel modes used by showBottomPanel and buildMaterialList: 0 effect, 1 filter, 2 music, 3
     * tool, 5 duration; 4 is unused. showBottomPanel tests the literal 2 for the music panel, so
     * MUSIC must stay 2.
     */
    private static final int EFFECT = 0x00000000;
    private static final int FILTER = EFFECT + 0x00000001;
    private static final int TOOL = EFFECT + 0x00000003;
    private static final int MUSIC = EFFECT + 0x00000002;
    private static final int DURATION = EFFECT + 0x00000005;
    private boolean isBusy = false;
    public static int sEditorLaunchMode;
    public static int sEditorSourceType;
    private Button mVideoSettingButton;
    private int selectedItemIndex;
    private boolean autoPlaySkipped;
    int seekStartPosition;
    int seekEndPosition;
    float dragStartX;
    private boolean hasFocusedOnce = false;
    boolean isPrepared;
    int countA;
    int countD;
    public static int editorMode;
    private boolean isTrimming;
    private boolean mIsLandscape;
    private int selectedTab;
    private RelativeLayout headerLayout;
    private RelativeLayout footerLayout;
    int editState;
    private boolean editorToChoose;
    private int TYPE;
    boolean destroying;
    int countB = 0;
    int countC = 0;
    private int currentEditMode;
    private boolean mIsModified;
    private boolean hasAudioOnlyClip;
    private boolean surfaceDestroyed;
    float previewScale;
    int lastPlayIndex;
    int glOriginHeight;
    int glOriginWidth;
    int lastViewHeight;
    int lastViewWidth;
    boolean showPopupPending;
    private int lastRequestCode;
    private PopupWindow clipSelectPopup;
    /**
     * 批量编辑片段时长数据
     */
    private int batchPercent;
    private int durationBatchType;
    private int batchClipDuration;
    private int totalTransDuration;
    private float lastProgress;
    boolean isExportCompleted;
    private int panelState;
    private LinearLayout moveLayout;
    private TextView selectDurationText;
    private int durationProgress;
    int editMode;
    private float progressStepWidth;
    private boolean tabChanged;
    private float mScaleX;
    private float endOffset;
    float dragStartY;
    boolean stateChanged;

    public EditorActivity() {
        logTag = "EditorActivity";
        audioClipService = null;
        voiceClipService = null;
        fxSoundService = null;
        currentMode = 0;
        player = null;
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
                ToastUtil.show("\u5206\u4eab\u5931\u8d25", -1, 0);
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
        uiHandler2 = new Handler() {
            final int timeThreshold;

            {
                timeThreshold = 50;
            }

            @Override
            public void handleMessage(Message message) {
                // Every message is dropped while the player view or the engine is null. That
                // includes messages posted before the player exists and messages arriving after
                // export mode 4 has nulled player.
                if (EditorActivity.this.player != null && EditorActivity.this.editorEngine != null) {
                    switch (message.what) {
                        case 0:
                            // 播放结束，回到开头
                            if (!EditorActivity.this.isDragging) {
                                EditorActivity.this.startPlayback();
                                EditorActivity.this.curPlayTime = 0.0F;
                                EditorActivity.this.curClipIndex = -1;
                                EditorActivity.this.selectClip(0, true);
                                EditorActivity.this.seekBar.setProgress(0.0F);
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
                                    EditorActivity.this.player.setRenderTime(0.0F);
                                    EditorActivity.this.player.seekVideo(EditorActivity.this.currentClip.getTrimStartTime());
                                    break;
                                }
                                EditorActivity.this.player.resetPlay();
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
                                EditorActivity.this.renderTimeMs = (int) (EditorActivity.this.player.getRenderTime() * 1000.0F);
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
                                EditorActivity.this.seekBar.setMax(EditorActivity.this.totalDuration);
                                EditorActivity.this.seekBar.setProgress(EditorActivity.this.curPlayTime);
                                int clipIndex = EditorActivity.this.editorEngine.getClipIndex(EditorActivity.this.curPlayTime);
                                // The engine's clip-changed flag is cleared on every time update,
                                // whether or not the clip index moved.
                                EditorActivity.this.editorEngine.setClipChanged(false);
                                if (EditorActivity.this.curClipIndex != clipIndex) {
                                    LogUtil.info("ClearVideoPath",
                                            "EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_UPDATE_CURRENT_TIME cur_clip_index:"
                                            + EditorActivity.this.curClipIndex + "index:" + clipIndex + "fx_play_cur_time:"
                                            + EditorActivity.this.curPlayTime);
                                    ArrayList<ClipItem> list = EditorActivity.this.editorEngine.getTimeline().getClipList();
                                    // Both indices are range-checked before use. The catch still
                                    // covers the list changing size between the check and the get,
                                    // because case 9 and case 47 rebuild on a worker thread.
                                    if (EditorActivity.this.curClipIndex >= 0 && list != null
                                            && list.size() - 1 >= EditorActivity.this.curClipIndex && clipIndex >= 0
                                            && list.size() - 1 >= clipIndex) {
                                        try {
                                            ClipItem prevClip = list.get(EditorActivity.this.curClipIndex);
                                            ClipItem nextClip = list.get(clipIndex);
                                            // Only a video-to-image transition stops the decoder
                                            // and clears its path, since an image clip needs no
                                            // video stream.
                                            if (prevClip != null && nextClip != null && prevClip.type == MediaType.Video && nextClip.type == MediaType.Image) {
                                                EditorActivity.this.player.pauseVideo();
                                                EditorActivity.this.player.resetVideoFilePath();
                                            }
                                        } catch (IndexOutOfBoundsException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The index is updated even when the range check failed, so a
                                    // start value of -1 is replaced on the first tick.
                                    EditorActivity.this.curClipIndex = clipIndex;
                                }
                                LogUtil.info("handler", "index:" + clipIndex);
                            }
                            break;
                        case 4:
                            {
                                // obj must be a boxed Float holding the total duration in seconds.
                                EditorActivity.this.totalDuration = (Float) message.obj;
                                EditorActivity.this.curTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(0));
                                EditorActivity.this.mTotalTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt((int) (EditorActivity.this.totalDuration
                                        * 1000.0F)));
                                EditorActivity.this.seekBar.setMax(EditorActivity.this.totalDuration);
                                break;
                            }
                        case 5:
                            {
                                // 拖动进度
                                Bundle data = message.getData();
                                EditorActivity.this.player.setFlagContainerState(-1);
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
                                EditorActivity.this.player.getRenderTime();
                                EditorActivity.this.player.setRenderTime(EditorActivity.this.curPlayTime);
                                int clipIndex = EditorActivity.this.editorEngine.getClipIndex(EditorActivity.this.curPlayTime);
                                ArrayList<ClipItem> list = EditorActivity.this.editorEngine.getTimeline().getClipList();
                                if (list != null) {
                                    if (EditorActivity.this.curClipIndex < 0) {
                                        EditorActivity.this.curClipIndex = EditorActivity.this.editorEngine.getClipIndex(EditorActivity.this.player.getRenderTime());
                                    }
                                    int size = list.size();
                                    if (EditorActivity.this.curClipIndex < size && clipIndex < size) {
                                        ClipItem prevClip = list.get(EditorActivity.this.curClipIndex);
                                        ClipItem nextClip = list.get(clipIndex);
                                        LogUtil.info("EDITORACTIVITY",
                                                "cur_clip_index:" + EditorActivity.this.curClipIndex + ",index:" + clipIndex
                                                + "clipCur.type=" + prevClip.type.toString());
                                        // Data state 2 puts the view into seeking mode. Any other
                                        // state clears it 200 ms later, guarded against the view
                                        // having been released in the meantime.
                                        if (data.getInt("state") == 2) {
                                            EditorActivity.this.player.setSeeking(true);
                                        } else {
                                            EditorActivity.this.uiHandler2.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (EditorActivity.this.player != null) {
                                                        EditorActivity.this.player.setSeeking(false);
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
                                            EditorActivity.this.player.pauseVideo();
                                            EditorActivity.this.player.resetVideoFilePath();
                                        } else if (EditorActivity.this.curClipIndex == clipIndex && prevClip.type == MediaType.Video) {
                                            float trimStartTime = prevClip.trimStartTime;
                                            // Maps timeline seconds to source-file seconds. For
                                            // example, with curPlayTime 12.0, a clip starting at
                                            // 10.0 and a trim start of 1.5, seekTime is 3.5 and
                                            // the video seeks to 3500 ms.
                                            float seekTime = EditorActivity.this.curPlayTime - prevClip.gVideoClipStartTime + trimStartTime;
                                            LogUtil.info("Seek", "seek FX_STATE_PLAY_DRAG_PROGRESS seekTime=" + seekTime);
                                            EditorActivity.this.player.seekVideo((int) (seekTime * 1000.0F));
                                        }
                                        if (EditorActivity.this.curClipIndex != clipIndex) {
                                            LogUtil.info("ClearVideoPath",
                                                    "FX_STATE_PLAY_DRAG_PROGRESS cur_clip_index:"
                                                    + EditorActivity.this.curClipIndex + " index" + clipIndex);
                                            // Crossing into another clip drops the engine's
                                            // current video path. A video target then waits for
                                            // prepare to seek (needSeekVideo), while an image
                                            // target only needs its frame redrawn.
                                            FxEngine.clearVideoPath();
                                            if (nextClip.type == MediaType.Video) {
                                                EditorActivity.this.needSeekVideo = true;
                                                LogUtil.info("ClearVideoPath",
                                                        "FX_STATE_PLAY_DRAG_PROGRESS MyView.resetVideoFilePath");
                                                EditorActivity.this.player.resetVideoFilePath();
                                            } else {
                                                EditorActivity.this.player.refreshImageFrame();
                                            }
                                            EditorActivity.this.curClipIndex = clipIndex;
                                            EditorActivity.this.selectClip(clipIndex, true);
                                        }
                                        if (EditorActivity.this.resumeAfterSeek) {
                                            EditorActivity.this.resumeAfterSeek = false;
                                            EditorActivity.this.player.play();
                                            EditorActivity.this.player.startVideo();
                                            // Playback restarts after the seek, but startAllServices
                                            // is skipped within 0.1 s of the end. For example, at
                                            // 19.95 s of 20.0 s it is not called.
                                            if (EditorActivity.this.curPlayTime < EditorActivity.this.totalDuration - 0.1F) {
                                                EditorActivity.this.startAllServices();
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
                                ArrayList<ClipItem> list = EditorActivity.this.editorEngine.getTimeline().getClipList();
                                if (list != null && list.size() > 0) {
                                    // An index past the end wraps to the first clip. obj must be a
                                    // boxed Integer.
                                    if (clipIndex >= list.size()) {
                                        clipIndex = 0;
                                    }
                                    LogUtil.info("ClearVideoPath",
                                            "FX_STATE_PLAY_CLICK_CLIPS cur_clip_index:" + EditorActivity.this.curClipIndex
                                            + " index:" + clipIndex + " auto:" + arg1);
                                    // Tapping the clip that is already current keeps its loaded
                                    // video instead of resetting the file path.
                                    int isSameClip = EditorActivity.this.curClipIndex == clipIndex ? 1 : 0;
                                    EditorActivity.this.curClipIndex = clipIndex;
                                    ClipItem clip = list.get(EditorActivity.this.curClipIndex);
                                    if (arg1 == 0) {
                                        EditorActivity.this.player.setFlagContainerState(1);
                                    }
                                    if (clip.type == MediaType.Video) {
                                        if (arg1 == 0) {
                                            EditorActivity.this.needSeekVideo = true;
                                            LogUtil.info("ClearVideoPath", "FX_STATE_PLAY_CLICK_CLIPS MyView.resetVideoFilePath");
                                            if (isSameClip == 0) {
                                                EditorActivity.this.player.resetVideoFilePath();
                                            }
                                        }
                                        float trimStartTime = clip.trimStartTime;
                                        if (trimStartTime == 0.0F) {
                                            EditorActivity.this.player.seekVideo((int) clip.gVideoClipStartTime);
                                        } else {
                                            // With a trim start, the source position is derived
                                            // from the timeline position as in drag handling and
                                            // passed in milliseconds.
                                            float seekTime = EditorActivity.this.curPlayTime - clip.gVideoClipStartTime + trimStartTime;
                                            EditorActivity.this.player.seekVideo((int) (seekTime * 1000.0F));
                                        }
                                    } else {
                                        EditorActivity.this.player.pauseVideo();
                                        if (arg1 == 0) {
                                            EditorActivity.this.player.resetVideoFilePath();
                                        }
                                        EditorActivity.this.player.refreshImageFrame();
                                    }
                                    if (arg1 == 0) {
                                        EditorActivity.this.player.setRenderTime(EditorActivity.this.editorEngine.getClipStartTime(clipIndex));
                                    }
                                    // curPlayTime is re-read from the view so it follows whatever
                                    // render time is now in effect.
                                    EditorActivity.this.curPlayTime = EditorActivity.this.player.getRenderTime();
                                    // The second argument is true only for automatic selection.
                                    EditorActivity.this.selectClip(clipIndex, arg1 == 1);
                                    EditorActivity.this.editorEngine.setClipChanged(true);
                                }
                                break;
                            }
                        case 7:
                            {
                                Bundle data = message.getData();
                                int position = data.getInt("position");
                                data.getString("path");
                                EditorActivity.this.editorEngine.updateClip(position, true);
                                break;
                            }
                        case 8:
                            // 重置数据后刷新播放
                            if (EditorActivity.this.isPlayerReady && !EditorActivity.this.isGoingToShare) {
                                EditorActivity.this.mediaDatabase.deleteWaterMarkSticker("WaterMark");
                                EditorActivity.this.editorEngine.setMediaDatabase(EditorActivity.this.mediaDatabase);
                                EditorActivity.this.editorEngine.rebuild(true, 0);
                                LogUtil.info("FX_STATE_PLAY_RESET_MEDIABASE",
                                        new StringBuilder()
                                        .append(String.format("!isExporting=%s,canAutoPlay=%s,!myView.isPlaying()=%s",
                                        Boolean.toString(!EditorActivity.this.isExporting), Boolean.toString(EditorActivity.canAutoPlay),
                                        Boolean.toString(!EditorActivity.this.player.isPlaying()))).append("@")
                                        .append(Boolean.toString(!EditorActivity.this.isExporting && EditorActivity.canAutoPlay
                                        && !EditorActivity.this.player.isPlaying())).toString());
                                // Playback auto-starts after a reset only when not exporting, when
                                // autoplay is allowed and when the view is not already playing.
                                if (!EditorActivity.this.isExporting && EditorActivity.canAutoPlay && !EditorActivity.this.player.isPlaying()) {
                                    EditorActivity.this.setPlayState(EditorActivity.this.player.isPlaying(), true);
                                }
                                // canAutoPlay suppresses autoplay for a single reset. It is set
                                // back to true right after, and case 18 clears it for the next
                                // reset.
                                EditorActivity.canAutoPlay = true;
                                // After 200 ms, a case 6 message with arg1 = 1 reselects the clip
                                // under the current play time, without moving the render time.
                                EditorActivity.this.uiHandler2.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message message = new Message();
                                        message.what = 6;
                                        message.obj = EditorActivity.this.editorEngine.getClipIndex(EditorActivity.this.curPlayTime);
                                        message.arg1 = 1;
                                        EditorActivity.this.uiHandler2.sendMessage(message);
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
                                        EditorActivity.this.mediaDatabase.deleteWaterMarkSticker("WaterMark");
                                        EditorActivity.this.editorEngine.setMediaDatabase(EditorActivity.this.mediaDatabase);
                                        EditorActivity.this.editorEngine.rebuildAll(true, 0, true);
                                        EditorActivity.this.isRebuilding = false;
                                        // The edit UI is reset and refreshed, and the spinner goes.
                                        EditorActivity.this.uiHandler2.sendMessage(EditorActivity.this.uiHandler2.obtainMessage(54, 0));
                                    }
                                }).start();
                            }
                            break;
                        case 10:
                            {
                                LogUtil.info("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_SET_FILTER_EFFECT");
                                // Filter, transition, theme, record-UI and clip-insert changes all
                                // take the same reset path as case 8.
                                EditorActivity.this.uiHandler2.sendEmptyMessage(8);
                                break;
                            }
                        case 11:
                            {
                                LogUtil.info("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_SET_TRANS_EFFECT");
                                EditorActivity.this.uiHandler2.sendEmptyMessage(8);
                                break;
                            }
                        case 18:
                            {
                                // Inserting an old clip reloads without starting playback. Case 8
                                // turns autoplay back on afterwards.
                                EditorActivity.canAutoPlay = false;
                                LogUtil.info("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_INSERT_OLD_CLIP");
                                EditorActivity.this.uiHandler2.sendEmptyMessage(8);
                                break;
                            }
                        case 19:
                            {
                                LogUtil.info("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_HIDE_RECORD_UI");
                                EditorActivity.this.uiHandler2.sendEmptyMessage(8);
                                break;
                            }
                        case 20:
                            {
                                // 开始导出
                                LogUtil.info("showExportDialog", "showExportDialog---22222");
                                // The export flags are set before the play button refresh, so the
                                // button already reflects the export state. setPlayState is only
                                // reached while playing.
                                EditorActivity.this.isExportCanceled = false;
                                EditorActivity.this.isExporting = true;
                                EditorActivity.this.updatePlayButton();
                                if (EditorActivity.this.player.isPlaying()) {
                                    EditorActivity.this.setPlayState(EditorActivity.this.player.isPlaying(), true);
                                }
                                EditorActivity.this.uiHandler2.sendEmptyMessage(21);
                                break;
                            }
                        case 21:
                            // 按导出模式处理
                            LogUtil.info("showExportDialog", "showExportDialog---11111");
                            // Every mode except 4 shows the progress dialog. Mode 4 hands export
                            // over to ShareActivity instead.
                            if (ExportHelper.getExportMode() != 4) {
                                EditorActivity.this.showExportDialog();
                            }
                            if (ExportHelper.getExportMode() == 4) {
                                if (EditorActivity.this.player != null) {
                                    // The render loop is stopped before release, and the surface
                                    // is detached before the view reference is dropped. The shared
                                    // render thread is stopped only for background export.
                                    EditorActivity.this.player.setRenderRunning(false);
                                    EditorActivity.this.player.release();
                                    EditorActivity.this.playerContainer.removeView(EditorActivity.this.player.getSurfaceView());
                                    if (true == FxConfig.backgroundExport && EditorActivity.this.player.getSurfaceView() != null) {
                                        HLRenderThread.stopRender();
                                    }
                                    EditorActivity.this.player = null;
                                }
                                // From here on, cases 8 and 9 do nothing, so no rebuild runs while
                                // the screen is being handed over.
                                EditorActivity.this.isGoingToShare = true;
                                Intent intent = new Intent(EditorActivity.this, ShareActivity.class);
                                intent.putExtra("serializableImgData", EditorActivity.this.mediaDatabase);
                                intent.putExtra("glViewWidth", EditorActivity.this.glWidth);
                                intent.putExtra("glViewHeight", EditorActivity.this.glHeight);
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
                                VideoEditorApplication.exportState = 0;
                                EditorActivity.this.startActivity(intent);
                                EditorActivity.this.finish();
                                break;
                            }
                            // Mode 0 exports through ExportHelper on a worker thread. The thread
                            // reads player, so the view must not be released before it runs.
                            if (ExportHelper.getExportMode() == 0) {
                                if (EditorActivity.this.player != null) {
                                    EditorActivity.this.player.prepareExport();
                                }
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ExportProgressManager.getInstance().start(EditorActivity.this.player.getExportSource(), 2);
                                        ExportHelper.startExport(VideoEditorApplication.getInstance(), AppPaths.getVideoOutputDir(3),
                                                AppPaths.getCacheDir(3), 100, EditorActivity.this.exportName);
                                    }
                                }).start();
                                break;
                            }
                            // Mode 3 encodes through the player view at the surface's current
                            // size, also on a worker thread.
                            if (ExportHelper.getExportMode() == 3) {
                                if (EditorActivity.this.player != null) {
                                    EditorActivity.this.player.prepareExport();
                                }
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ExportProgressManager.getInstance().start(EditorActivity.this.player.getExportSource(), 1);
                                        EditorActivity.this.player.startExport(EditorActivity.this.exportQuality,
                                                EditorActivity.this.player.getSurfaceView().getWidth(),
                                                EditorActivity.this.player.getSurfaceView().getHeight());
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
                                                        VideoEditorApplication.exportState = 0;
                                                        if (true == FxConfig.backgroundExport) {
                                                            EditorActivity.this.player.getSurfaceView().setVisibility(4);
                                                        }
                                                        EditorActivity.this.player.release();
                                                        EditorActivity.appContext.startActivity(intent);
                                                        PreviewPlayer.outPutMode = false;
                                                        PreviewPlayer.outPutRunning = false;
                                                        FxConfig.isExportRunning = false;
                                                        LogUtil.info("EditorActivity",
                                                                "Set MyView.outPutMode----2 = " + PreviewPlayer.outPutMode);
                                                        EditorActivity.this.isExporting = false;
                                                        ExportProgressManager.getInstance().finish();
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
                                            ExportProgressManager.getInstance().start(EditorActivity.this.player.getExportSource(), 3);
                                            // The output path is stored in the shared
                                            // ExportHelper.exportPath and read again by the
                                            // completion message.
                                            ExportHelper.exportPath = AppPaths.getVideoOutputDir(3)
                                                    + AppPaths.buildDefaultFileName(EditorActivity.this, ".mp4",
                                                    "");
                                            if (FileUtil.copyFile(srcPath, ExportHelper.exportPath)) {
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
                                ExportProgressManager.getInstance().setProgress("" + progress);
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
                                            .getString(R.string.app_name);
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
                                PreviewPlayer.outPutMode = false;
                                PreviewPlayer.outPutRunning = false;
                                FxConfig.isExportRunning = false;
                                LogUtil.info("EditorActivity", "Set MyView.outPutMode----4 = " + PreviewPlayer.outPutMode);
                                EditorActivity.this.isExporting = false;
                                EditorActivity.this.curPlayTime = 0.0F;
                                if (EditorActivity.this.exportDialog != null && EditorActivity.this.exportDialog.isShowing()) {
                                    EditorActivity.this.exportDialog.dismiss();
                                }
                                EditorActivity.this.exportDialog = null;
                                if (FxConfig.backgroundExport && EditorActivity.this.exportNotifyManager != null) {
                                    EditorActivity.this.exportNotifyManager.showNotification(null, true);
                                }
                                EditorSizeConfig.setGlSize(EditorActivity.savedWidth, EditorActivity.savedHeight);
                                EditorActivity.this.isExportCanceled = true;
                                EditorActivity.this.uiHandler2.sendEmptyMessage(24);
                                break;
                            }
                        case 24:
                            {
                                // 导出结束
                                PreviewPlayer.outPutMode = false;
                                PreviewPlayer.outPutRunning = false;
                                FxConfig.isExportRunning = false;
                                LogUtil.info("EditorActivity", "Set MyView.outPutMode----5 = " + PreviewPlayer.outPutMode);
                                EditorActivity.this.isExporting = false;
                                ExportProgressManager.getInstance().finish();
                                VideoEncoder.ReleaseEncodingBuffer();
                                LogUtil.info("showExportDialog", "showExportDialog---00000");
                                if (EditorActivity.this.exportDialog != null && EditorActivity.this.exportDialog.isShowing()) {
                                    LogUtil.info("showExportDialog", "showExportDialog---aaaaa");
                                    EditorActivity.this.exportDialog.dismiss();
                                }
                                EditorActivity.this.exportDialog = null;
                                // A cancelled export deletes the partial output file, rewinds and
                                // reloads the editor through case 8 instead of opening the share
                                // screen.
                                if (EditorActivity.this.isExportCanceled) {
                                    EditorActivity.this.curPlayTime = 0.0F;
                                    EditorActivity.this.player.resetPlay();
                                    FileUtil.deleteFile(ExportHelper.exportPath);
                                    EditorActivity.this.isExportCanceled = false;
                                    LogUtil.info("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_VIDEO_EXPORT_END");
                                    EditorActivity.this.uiHandler2.sendEmptyMessage(8);
                                    break;
                                }
                                if (FxConfig.backgroundExport && EditorActivity.this.exportNotifyManager != null) {
                                    ExportNotifyBean bean = new ExportNotifyBean();
                                    bean.title = EditorActivity.this.getResources()
                                            .getString(R.string.app_name);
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
                                if (PreviewPlayer.exportRate > 5.0F && FxConfig.isSpeedReportEnabled(EditorActivity.appContext)) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("appver", AppVersionUtil.getVersionName(EditorActivity.appContext));
                                    map.put("rate", "1-" + PreviewPlayer.exportRate);
                                    map.put("passtime", "" + PreviewPlayer.exportPassTime);
                                    map.put("outwh", PreviewPlayer.exportWidth + "*" + PreviewPlayer.exportHeight);
                                    map.put("phonewh", EditorActivity.screenWidth + "*" + EditorActivity.screenHeight);
                                    map.put("os:", "" + DeviceInfo.getOsVersion());
                                    map.put("cpuname", DeviceInfo.getCpuName());
                                    map.put("cpunum", "" + DeviceInfo.getCpuCoreNum());
                                    map.put("cpufreq", DeviceInfo.getMaxCpuFreq());
                                    map.put("model", DeviceInfo.getModel());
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
                                VideoEditorApplication.exportState = 0;
                                EditorActivity.appContext.startActivity(intent);
                                ((Activity) EditorActivity.appContext).finish();
                                if (true == FxConfig.backgroundExport) {
                                    EditorActivity.this.player.getSurfaceView().setVisibility(4);
                                }
                                EditorActivity.this.player.release();
                                // exportPath is cleared only after the intent has copied it, so
                                // the next export starts without a stale path.
                                ExportHelper.exportPath = null;
                                break;
                            }
                        case 25:
                            EditorActivity.this.editorEngine.setMediaDatabase(EditorActivity.this.mediaDatabase);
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
                                    LogUtil.info("Seek", "prepared: break; fx_play_cur_time:" + EditorActivity.this.curPlayTime);
                                    break;
                                }
                                EditorActivity.this.lastPreparedTime = EditorActivity.this.curPlayTime;
                                int preparedIndex = EditorActivity.this.editorEngine.getClipIndex(EditorActivity.this.player.getRenderTime());
                                ArrayList<ClipItem> list = EditorActivity.this.editorEngine.getTimeline().getClipList();
                                LogUtil.info("ClearVideoPath",
                                        "EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED tmp_cur_clip_index:"
                                        + preparedIndex);
                                if (list != null && list.size() != 0) {
                                    ClipItem clip = list.get(preparedIndex);
                                    if (clip.type != MediaType.Image) {
                                        // Converts timeline time to a position in the source file.
                                        // For example, a timeline position of 12.0 s, a clip
                                        // starting at 10.0 s and a 1.5 s trim start give 3.5 s.
                                        float localTime = EditorActivity.this.curPlayTime - clip.gVideoClipStartTime + clip.trimStartTime;
                                        LogUtil.info("Seek",
                                                "prepared: fx_play_cur_time:" + EditorActivity.this.curPlayTime
                                                + " clipCur1.gVideoClipStartTime:" + clip.gVideoClipStartTime
                                                + " clipCur1.trimStartTime:" + clip.trimStartTime);
                                        LogUtil.info("Seek",
                                                "prepared: local_time:" + localTime + " needSeekVideo:" + EditorActivity.this.needSeekVideo);
                                        if (clip.trimStartTime > 0.0F || EditorActivity.this.needSeekVideo) {
                                            // With a trim start but no pending seek, a local time
                                            // of 0.1 s or less is treated as already in place and
                                            // not sought. The pending flag is cleared either way.
                                            if (localTime > 0.1 || EditorActivity.this.needSeekVideo) {
                                                EditorActivity.this.uiHandler2.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        LogUtil.info("Seek",
                                                                "seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");
                                                        if (EditorActivity.this.player != null) {
                                                            // The seek target is the clip-local time in ms plus
                                                            // 10. For example, a local time of 3.5 s seeks to
                                                            // 3510.
                                                            EditorActivity.this.player.seekVideo((int) (localTime * 1000.0F) + 10);
                                                        }
                                                    }
                                                }, 0L);
                                            }
                                            EditorActivity.this.needSeekVideo = false;
                                        }
                                        // Both runnables are posted with zero delay on the same
                                        // handler, so they run in posting order. The seek is
                                        // therefore applied before startVideo starts the decoder.
                                        EditorActivity.this.uiHandler2.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (EditorActivity.this.player != null) {
                                                    EditorActivity.this.player.startVideo();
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
                                    EditorActivity.this.curClipIndex = EditorActivity.this.editorEngine.getClipIndex(EditorActivity.this.player.getRenderTime());
                                }
                                int seekComplete = message.getData().getInt("cur_time_seek_complete");
                                ArrayList<ClipItem> list = EditorActivity.this.editorEngine.getTimeline().getClipList();
                                if (list != null && list.size() != 0) {
                                    if (EditorActivity.this.curClipIndex >= list.size()) {
                                        EditorActivity.this.curClipIndex = EditorActivity.this.editorEngine.getClipIndex(EditorActivity.this.player.getRenderTime());
                                    }
                                    float trimStartTime = list.get(EditorActivity.this.curClipIndex).trimStartTime;
                                    // The computed timeline time is clip start + (seek ms / 1000 −
                                    // trim start). For example, a clip starting at 10.0 s with a
                                    // 1.5 s trim start and a seek of 3500 ms gives 12.0 s. The
                                    // value is only logged.
                                    LogUtil.info("Seek",
                                            "seek FX_STATE_PLAY_VIDEO_SEEK_COMPLETE seek_complete=" + seekComplete
                                            + " trimStartTime=" + trimStartTime + " new_time_float="
                                            + (EditorActivity.this.editorEngine.getClipStartTime(EditorActivity.this.curClipIndex)
                                            + (seekComplete / 1000.0F - trimStartTime)));
                                }
                            }
                            break;
                        case 29:
                            {
                                LogUtil.info("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_VIDEO_TRIM_OK");
                                String string = message.getData().getString("state");
                                // The reset is queued first, so the posted runnable below runs
                                // after case 8 has rebuilt. The "state" extra must be present, or
                                // equals throws.
                                EditorActivity.this.uiHandler2.sendEmptyMessage(8);
                                if (string.equals("play")) {
                                    EditorActivity.this.uiHandler2.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            EditorActivity.this.player.setFlagContainerState(1);
                                            EditorActivity.this.player.setRenderTime(EditorActivity.this.trimPlayTime);
                                            EditorActivity.this.player.play();
                                            EditorActivity.this.updatePlayButton();
                                        }
                                    });
                                    break;
                                }
                                if (string.equals("exit")) {
                                    EditorActivity.this.uiHandler2.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            EditorActivity.this.player.resetVideoFilePath();
                                            EditorActivity.this.player.setFlagContainerState(-1);
                                            EditorActivity.this.player.setRenderTime(0.0F);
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
                                if (EditorActivity.this.player != null && EditorActivity.this.player.isPlaying()) {
                                    EditorActivity.this.player.pause();
                                    EditorActivity.this.player.pauseVideo();
                                    EditorActivity.this.playButton.setBackgroundResource(com.gallery.slideshows.music.R.drawable.btn_preview_play_select);
                                    EditorActivity.this.playButton.setVisibility(0);
                                }
                                LogUtil.info("Seek", "seek FX_STATE_PLAY_VIDEO_TRIM_UPDATE_INFO trim_select_thumb=" + selectThumb);
                                // Thumb 0 seeks to the trim start and thumb 1 to the trim end.
                                // Both values are in milliseconds.
                                if (selectThumb == 0) {
                                    LogUtil.info("Seek", "seek FX_STATE_PLAY_VIDEO_TRIM_UPDATE_INFO seekTime=" + trimStartTime);
                                    EditorActivity.this.player.seekVideo(trimStartTime);
                                    break;
                                }
                                if (selectThumb == 1) {
                                    LogUtil.info("Seek", "seek FX_STATE_PLAY_VIDEO_TRIM_UPDATE_INFO seekTime=" + trimEndTime);
                                    EditorActivity.this.player.seekVideo(trimEndTime);
                                }
                                break;
                            }
                        case 37:
                            EditorActivity.this.refreshThemeAdapter();
                            break;
                        case 40:
                            // This is a one-shot seek after resume. A non-negative arg1 is
                            // milliseconds, so 4500 becomes 4.5 s. A negative arg1 uses the start
                            // of the current clip.
                            if (EditorActivity.this.needSeekOnResume) {
                                int arg1 = message.arg1;
                                float seekTime = arg1 >= 0 ? arg1 / 1000.0F : EditorActivity.this.editorEngine.getClipStartTime(EditorActivity.this.curClipIndex);
                                EditorActivity.this.player.setRenderTime(seekTime);
                                EditorActivity.this.needSeekOnResume = false;
                            }
                            break;
                        case 42:
                            {
                                LogUtil.info("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_SET_THEME_EFFECT");
                                EditorActivity.this.uiHandler2.sendEmptyMessage(8);
                                break;
                            }
                        case 44:
                            // Mute updates are skipped while one is in progress. This message
                            // always unmutes the clip audio.
                            if (!EditorActivity.this.isMuteUpdating && EditorActivity.this.editorEngine != null) {
                                EditorActivity.this.isMuteUpdating = true;
                                EditorActivity.this.mediaDatabase.isVideosMute = false;
                                EditorActivity.this.editorEngine.refreshSound(EditorActivity.this.mediaDatabase);
                                EditorActivity.this.isMuteUpdating = false;
                            }
                            break;
                        case 45:
                            EditorActivity.this.changeGlViewSizeDynamic(true);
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
                                            EditorActivity.this.editorEngine.refreshSound(EditorActivity.this.mediaDatabase);
                                            EditorActivity.this.isRebuilding = false;
                                            // As for type 46, the edit UI is refreshed and the spinner goes.
                                            EditorActivity.this.uiHandler2.sendMessage(EditorActivity.this.uiHandler2.obtainMessage(54, 8));
                                        }
                                    }).start();
                                    break;
                                }
                                EditorActivity.this.editorEngine.refreshSound(EditorActivity.this.mediaDatabase);
                                Message soundMessage = new Message();
                                soundMessage.what = 54;
                                // Type 8 in case 54 refreshes the edit UI without resetting it.
                                soundMessage.obj = 8;
                                EditorActivity.this.uiHandler2.sendMessage(soundMessage);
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
                                            if (!EditorActivity.this.isExporting && EditorActivity.canAutoPlay && !EditorActivity.this.player.isPlaying()) {
                                                EditorActivity.this.setPlayState(EditorActivity.this.player.isPlaying(), true);
                                            }
                                            EditorActivity.canAutoPlay = true;
                                            // As after case 8, the clip under the current time is
                                            // reselected automatically after 200 ms.
                                            EditorActivity.this.uiHandler2.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Message message = new Message();
                                                    message.what = 6;
                                                    message.obj = EditorActivity.this.editorEngine.getClipIndex(EditorActivity.this.curPlayTime);
                                                    message.arg1 = 1;
                                                    EditorActivity.this.uiHandler2.sendMessage(message);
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
                    if (EditorActivity.this.player != null) {
                        EditorActivity.this.audioClipService.setCurrentTime((int) (EditorActivity.this.player.getRenderTime() * 1000.0F));
                    }
                    EditorActivity.this.audioClipService.setPlayer(EditorActivity.this.player);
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
                    if (EditorActivity.this.player != null) {
                        EditorActivity.this.voiceClipService.setCurrentTime((int) (EditorActivity.this.player.getRenderTime() * 1000.0F));
                    }
                    EditorActivity.this.voiceClipService.setPlayer(EditorActivity.this.player);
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
                    if (EditorActivity.this.player != null) {
                        EditorActivity.this.fxSoundService.setCurrentTime((int) (EditorActivity.this.player.getRenderTime() * 1000.0F));
                    }
                    EditorActivity.this.fxSoundService.setPlayer(EditorActivity.this.player);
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
                LogUtil.debug("test", "Shareactity has reached ");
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
                                    ToastUtil.show(com.gallery.slideshows.music.R.string.download_sd_full_fail, -1, 0);
                                    break;
                                }
                                if (!NetworkUtil.isNetworkAvailable(EditorActivity.appContext)) {
                                    ToastUtil.show(com.gallery.slideshows.music.R.string.network_bad, -1, 0);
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
        effectClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {}
        };
        touchDownTime = 0L;
        touchUpTime = 0L;
        effectTouchListener = new View.OnTouchListener() {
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
                                EditorActivity.this.onToolboxItemClick(null, view, position, 0L);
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
        speedDialog = null;
        speedGroup = null;
        speedIndex = 0;
        formatIndex = 0;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // exportData is cleared before the permission check, so it is cleared even when this
        // instance finishes at once.
        VideoEditorApplication.getInstance().exportData = null;

        if (!PermissionUtil.hasPermission(EditorActivity.this,
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // storage permission is missing: go through the splash screen first
            EditorActivity.launchIntent = getIntent();
            startActivity(new Intent(EditorActivity.this, SplashActivity.class));
            finish();
        } else {
            LogUtil.log("TimeTag", "EditorActivity.onCreate begin");
            EditorActivity.instance = this;
            VideoEditorApplication.getInstance().initSdk();
            VideoEditorApplication.getInstance().initLibraries();
            VideoEditorApplication.getInstance().initFxLib();

            LogUtil.print("EditorActivity onCreate before:");

            initialized = true;
            uiHandler = new Handler();
            FxTitleEntity.getFxTitleEntityInstance().resetState();

            VideoEditorApplication.getInstance().getDraftBoxHandler().reset();

            boolean resume = false;

            //draft to editor
            if (getIntent() != null && getIntent().getSerializableExtra("draftboxentity") != null) {
                DraftBoxEntity draftboxEntity = (DraftBoxEntity) getIntent().getSerializableExtra("draftboxentity");
                if (draftboxEntity != null) {
                    VideoEditorApplication.getInstance().getDraftBoxHandler().setDraft(draftboxEntity);
                    mediaDatabase = draftboxEntity.getMediaDatabase();
                    resume = true;
                }
            }

            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                // wakeLock stays null when no PowerManager is returned.
                wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "videoshow");
            }

            Tools.initialize();

            appContext = EditorActivity.this;

            String s = getIntent().getStringExtra("isone_clip");
            LogUtil.log("cxs", "one_clip=" + s);
            if (!TextUtils.isEmpty(s)) {
                // draftFlag keeps its earlier value when the extra is absent or empty.
                draftFlag = s;
            }

            contestId = getIntent().getIntExtra("contest_id", 0);
            applyThemeId = getIntent().getIntExtra("apply_new_theme_id", 0);
            exportName = getIntent().getStringExtra("name");
            exportOrdinal = getIntent().getIntExtra("ordinal", 0);
            // A draft's database takes precedence. The serialized extra is read only when no draft
            // supplied one.
            if (mediaDatabase == null) {
                mediaDatabase = (MediaDatabase) getIntent().getSerializableExtra("serializableImgData");
            }

            // A non-empty load_type stored in the project wins over the intent's load_type extra.
            if (mediaDatabase != null && !TextUtils.isEmpty(mediaDatabase.load_type)) {
                loadType = mediaDatabase.load_type;
            } else {
                loadType = getIntent().getStringExtra("load_type");
            }

            fromEditorChoose = getIntent().getBooleanExtra("is_from_editor_choose", false);
            clipDeleted = getIntent().getBooleanExtra("isClipDel", false);

            if (mediaDatabase == null) {
                // Returning here ends onCreate before setContentView. Ads are only initialised
                // after this point, and only when no project was passed in.
                if (!handleLaunchIntent()) {
                    return;
                }
                if (!AdsInitUtil.is_ads_init) {
                    // The flag is set before initAllAds runs, so ads are initialised at most once
                    // while the static value holds.
                    AdsInitUtil.is_ads_init = true;
                    AdsInitUtil.initAllAds(appContext, uiHandler);
                }
            }
            // This compares pixel counts rather than width and height, so 800x480 and 480x800 both
            // match 384000.
            if (VideoEditorApplication.getScreenWidth(appContext, true)
                    * VideoEditorApplication.screenHeight == 800 * 480) {
                setContentView(R.layout.editor_activity_new_800x480);
            } else if (VideoEditorApplication.getScreenWidth(appContext, true)
                    * VideoEditorApplication.screenHeight == 480 * 320) {
                setContentView(R.layout.editor_activity_new_480x320);
            } else {
                setContentView(R.layout.editor_activity_new);
            }

            // Without a project, the background is forced to mode 2, which is black.
            if (mediaDatabase == null) {
                FxConfig.bgMode = 2;
                FxConfig.bgColor = Color.BLACK; // 背景设为黑色
            } else {
                // When coming from the editor chooser, the current global mode is written into the
                // project instead of being read from it.
                if (fromEditorChoose)
                    mediaDatabase.background_color = FxConfig.bgMode;
                else if (mediaDatabase.background_color == 0) {
                    mediaDatabase.background_color = 2;
                    FxConfig.bgMode = 2;
                } else
                    FxConfig.bgMode = mediaDatabase.background_color;

                if (FxConfig.bgMode == 1) {
                    FxConfig.bgColor = Color.WHITE; // 背景设为白色
                    FxConfig.bgBlur = false;
                } else if (FxConfig.bgMode == 2) {
                    FxConfig.bgColor = Color.BLACK; // 背景设为黑色
                    FxConfig.bgBlur = false;
                } else if (FxConfig.bgMode == 3) {
                    FxConfig.bgColor = Color.BLACK; // 背景设为模糊
                    FxConfig.bgBlur = true;
                } else {
                    // Modes 4 and above index the background colour list at mode minus 4, so mode
                    // 4 takes entry 0 and mode 6 takes entry 2. A mode beyond the list's end
                    // throws here.
                    FxConfig.bgColor = getResources().getColor(
                            ((BackgroundItem) VideoEditorApplication.getInstance().getBgItems()
                                    .get(FxConfig.bgMode - 4)).color); // 设置背景颜色
                    FxConfig.bgBlur = false;
                }
            }
            if (applyThemeId > 0) {
                applyThemeMusic(applyThemeId);
            }
            initView();
            showClipSelectPopup();
            String exportTempPath = AppPaths.getCacheDir(3);
            File exportTempFolder = new File(exportTempPath);
            if (!exportTempFolder.exists()) {
                exportTempFolder.mkdirs();
            }
            if (mediaDatabase != null) {
                // The seek bar gets the clip list before clip 0 is made current.
                seekBar.setList(mediaDatabase);
                mediaDatabase.setCurrentClip(0);
                currentClip = mediaDatabase.getCurrentClip();
            }

            // These static fields outlive any single instance, so the position is reset on every
            // create.
            currentClipIndex = 0;
            currentClipOffset = 0;

            LogUtil.print("EditorActivity onCreate after:");
            // The other panels are hidden first so that panel 0 is the only one shown.
            showBottomPanel(2, false);
            showBottomPanel(1, false);
            showBottomPanel(3, false);
            showBottomPanel(0, true);
            // When the region check fails, both watermark flags are cleared and the button is
            // hidden, whatever watermarkMode holds.
            if (!RegionUtils.isIncentiveRegion(appContext)) {
                FxConfig.watermarkDisabled = false;
                FxConfig.watermarkRemovable = false;
                watermarkButton.setVisibility(View.GONE);
            } else {
                if (FxConfig.watermarkMode == 0) {
                    FxConfig.watermarkRemovable = true;
                } else if (FxConfig.watermarkMode == 1) {
                    FxConfig.watermarkDisabled = true;
                    watermarkButton.setVisibility(View.GONE);
                } else {
                    watermarkButton.setVisibility(View.GONE);
                }
            }
            ExportHelper.reset();
            //if it is not from draft and it is not null then save it
            if (!resume && mediaDatabase != null) {
                saveProject();
            }

            LogUtil.log("TimeTag", "EditorActivity.onCreate end");
            mOverlayView = findViewById(R.id.menuView);
        }
    }

    /**
     * 处理第三方跳转逻辑
     *
     * @return true表示处理正确，false表示处理发生错误
     */
    protected boolean handleLaunchIntent() {
        PushAgent.getInstance(this).onAppStart();
        Intent intent = getIntent();

        String intentAction;

        loadType = "image/video";
        boolean isSelectMediaFileOk = true;
        int fileScanOpenType = intent.getIntExtra("fileScanOpenType", 0);
        if (fileScanOpenType == 1) {
            mediaDatabase = (MediaDatabase) getIntent().getSerializableExtra("momentImages");
            applyThemeBackground(mediaDatabase.getFxThemeU3DEntity());
            isSelectMediaFileOk = true;
        } else {
            intentAction = intent.getAction();
            if (intentAction == null) {
                isSelectMediaFileOk = abortLaunch();
            } else {
                if ("com.obsavel.videoeditor.param.action.THIRD_PART_EDIT".equals(intentAction)) {
                    MobclickAgent.onEvent(appContext, "THIRD_PART_EDIT_ACTION");
                    try {
                        Bundle bundle = intent.getBundleExtra("com.obsavel.videoeditor.param.data");
                        if (bundle == null) {
                            return abortLaunch();
                        } else {
                            bundle.getString("com.obsavel.videoeditor.param.back_result_action");
                            String packageName = bundle.getString("com.obsavel.videoeditor.param.package_name");
                            ArrayList<String> inputFilesPath = bundle.getStringArrayList("com.obsavel.videoeditor.param.input_files_path");
                            String outputDirPath = bundle.getString("com.obsavel.videoeditor.param.output_dir_path");
                            String outputFileName = bundle.getString("com.obsavel.videoeditor.param.output_file_name");
                            String tempDirPath = bundle.getString("com.obsavel.videoeditor.param.temp_dir_path");

                            bundle.getBundle("com.obsavel.videoeditor.param.reback_extra_bundle");
                            if (packageName != null && packageName.equalsIgnoreCase("com.thinkyeah.galleryvault")) {
                                MobclickAgent.onEvent(appContext, "GALLERYVAULT_THIRD_PART_EDIT_ACTION");
                            }
                            if (inputFilesPath == null || inputFilesPath.size() == 0) {
                                return abortLaunch();
                            }
                            if (outputDirPath == null) {
                                outputDirPath = AppPaths.getVideoOutputDir(3);
                            } else {
                                String tmpPath = FileUtil.normalizeDirPath(outputDirPath);
                                if (tmpPath != null && !tmpPath.equalsIgnoreCase(outputDirPath)) {
                                    //需要更新
                                    bundle.putString("com.obsavel.videoeditor.param.output_dir_path", tmpPath);
                                }
                                outputDirPath = tmpPath;
                            }
                            FileUtil.makeDirs(outputDirPath);
                            if (tempDirPath == null) {
                                tempDirPath = AppPaths.getCacheDir(3);
                            }
                            FileUtil.makeDirs(tempDirPath);
                            mediaDatabase = new MediaDatabase(outputDirPath, tempDirPath);
                            VideoEditorApplication.getInstance().callerInfo = bundle;
                            loadType = "image/video";
                            String errorMsg = "video export ok";
                            int resut_code = 1;
                            for (String inputFilePath : inputFilesPath) {
                                LogUtil.debug("EditorActivity", "inputPath:" + inputFilePath);
                                if (inputFilePath == null) {
                                    continue;
                                }
                                if (!FileUtil.isFileExist(inputFilePath)) {
                                    continue;
                                }
                                if (Tools.isUnsupportedFormat(inputFilePath)) {
                                    ToastUtil.show(R.string.unregnizeformat);
                                    if (AppInstallUtil.isVideoCompressInstalled(appContext)) {
                                        if (inputFilesPath.size() > 1) {
                                            MobclickAgent.onEvent(appContext, "NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY_MULTI");
                                        } else {
                                            MobclickAgent.onEvent(appContext, "NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY");
                                        }

                                        Intent playIntent = new Intent();
                                        playIntent.setPackage("com.obsavel.videocompress");
                                        startActivity(playIntent);
                                        finish();
                                    } else {
                                        if (inputFilesPath.size() > 1) {
                                            MobclickAgent.onEvent(appContext, "NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY_MULTI");
                                        } else {
                                            MobclickAgent.onEvent(appContext, "NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY");
                                        }

                                        VideoEditorApplication.getInstance().openLink(appContext, "https://short.example/compress");
                                    }
                                    return false;
                                }
                                if (FxConfig.ffmpegState == 0) {
                                    ((VideoEditorApplication) getApplicationContext()).initFxLib();
                                }

                                boolean hasSdCard = FileUtil.isInternalFile(appContext, inputFilePath, false);
                                if (hasSdCard) {
                                    return abortLaunch();
                                }
                                int errCode = mediaDatabase.addClip(inputFilePath, loadType, true);
                                switch (errCode) {
                                    case 0:
                                        break;
                                    case 1:
                                        ToastUtil.show(R.string.too_big_video);
                                        resut_code = -2;
                                        errorMsg = "video export error, video is too big";
                                        break;
                                    case 2:
                                        ToastUtil.show(R.string.unregnizeformat);
                                        resut_code = -4;
                                        errorMsg = "video export error,unsupported video format";
                                        MobclickAgent.onEvent(appContext, "NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");
                                        break;
                                    case 3:
                                        ToastUtil.show(R.string.unregnizeformat);
                                        resut_code = -4;
                                        errorMsg = "video export error,unsupported video format";
                                        MobclickAgent.onEvent(appContext, "NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");
                                        break;
                                    case 4:
                                        resut_code = -4;
                                        errorMsg = "video export error,unsupported video format";
                                        ToastUtil.show(R.string.exceed_cliplimit, -1, 1);
                                        break;
                                    case 5:
                                        ToastUtil.show(R.string.add_video_format, -1, 1);
                                        resut_code = -4;
                                        errorMsg = "video export error,unsupported video format";
                                        break;
                                    case 6:
                                        ToastUtil.show(R.string.too_big_video);
                                        resut_code = -2;
                                        errorMsg = "video export error, video is too big";
                                        break;
                                    default:
                                        break;
                                }
                            }
                            if (resut_code != 1) {
                                AppStateUtil.returnResult(this,
                                        outputDirPath + File.separator + outputFileName,
                                        resut_code,
                                        errorMsg);
                                finish();

                                AppStateUtil.finishCaller(appContext);
                            }
                            if (mediaDatabase.getClipArray().size() > 0) {
                                return true;
                            } else {
                                return abortLaunch();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Intent.ACTION_SEND.equals(intentAction) || Intent.ACTION_SEND_MULTIPLE.equals(intentAction)
                        || Intent.ACTION_EDIT.equals(intentAction)) {
                    //取得执行intent.action的方式
                    if (Intent.ACTION_SEND.equals(intentAction)) {
                        MobclickAgent.onEvent(appContext, "EDITOR_ACTIVITY_ACTION_SEND_ALL");
                    } else {
                        MobclickAgent.onEvent(appContext, "EDITOR_ACTIVITY_ACTION_EDIT");
                    }

                    Bundle extras = intent.getExtras();
                    if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                        //有文件
                        try {
                            ArrayList<Uri> uriList = new ArrayList<Uri>();

                            if (Intent.ACTION_SEND_MULTIPLE.equals(intentAction)) {
                                MobclickAgent.onEvent(appContext, "EDITOR_ACTIVITY_ACTION_SEND_MULTIPLE");
                                uriList = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
                            } else {
                                MobclickAgent.onEvent(appContext, "EDITOR_ACTIVITY_ACTION_SEND");
                                Uri uri = extras.getParcelable(Intent.EXTRA_STREAM);
                                if (uri != null) {
                                    uriList.add(uri);
                                }
                            }

                            if (uriList == null || uriList.size() == 0) {
                                return abortLaunch();
                            }

                            String outputPath = AppPaths.getVideoOutputDir(3);
                            String tempPath = VideoEditorApplication.getProjectName();
                            File mediaDatabaseDir = new File(outputPath);
                            if (!mediaDatabaseDir.exists()) {
                                mediaDatabaseDir.mkdirs();
                            }
                            mediaDatabase = new MediaDatabase(outputPath, tempPath);

                            for (Uri uri : uriList) {
                                String path = FileUtil.getPathFromUri(appContext, uri);
                                LogUtil.debug("EditorActivity", "sendPath-->" + path);
                                if (path == null) {
                                    LogUtil.error("EditorActivity", "intent.getDataString is null!222");
                                    if (uri.toString().contains("file://")) {
                                        path = uri.getPath();
                                    }
                                    if (path == null) {
                                        continue;
                                    }

                                }
                                if (Tools.isUnsupportedFormat(path)) {
                                    ToastUtil.show(R.string.unregnizeformat);
                                    if (AppInstallUtil.isVideoCompressInstalled(appContext)) {
                                        if (uriList.size() > 1) {
                                            MobclickAgent.onEvent(appContext, "NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY_MULTI");
                                        } else {
                                            MobclickAgent.onEvent(appContext, "NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY");
                                        }

                                        Intent playIntent = new Intent();
                                        playIntent.setPackage("com.obsavel.videocompress");
                                        startActivity(playIntent);
                                        finish();
                                    } else {
                                        if (uriList.size() > 1) {
                                            MobclickAgent.onEvent(appContext, "NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY_MULTI");
                                        } else {
                                            MobclickAgent.onEvent(appContext, "NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY");
                                        }
                                        VideoEditorApplication.getInstance().openLink(appContext, "https://short.example/compress");
                                    }
                                    return false;
                                }

                                boolean hasSdCard = FileUtil.isInternalFile(appContext, path, false);
                                if (hasSdCard) {
                                    return abortLaunch();
                                }

                                if (FxConfig.ffmpegState == 0) {
                                    ((VideoEditorApplication) getApplicationContext()).initFxLib();
                                }

                                int errCode = mediaDatabase.addClip(path, loadType, true);
                                switch (errCode) {
                                    case 0:
                                        break;
                                    case 1: {
                                        ToastUtil.show(R.string.too_big_video);
                                        break;
                                    }
                                    case 2: {
                                        ToastUtil.show(R.string.unregnizeformat);
                                        MobclickAgent.onEvent(appContext, "NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");
                                        break;
                                    }
                                    case 3: {
                                        ToastUtil.show(R.string.unregnizeformat);
                                        MobclickAgent.onEvent(appContext, "NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");
                                        break;
                                    }
                                    case 4: {
                                        ToastUtil.show(R.string.exceed_cliplimit, -1, 1);
                                        break;
                                    }
                                    case 5:
                                        if ("image".equals(loadType))
                                            ToastUtil.show(R.string.add_video_format,
                                                    -1, 1);
                                        else if ("video".equals(loadType))
                                            ToastUtil.show(R.string.add_video_format,
                                                    -1, 1);
                                        break;
                                    case 6:
                                        show4kPurchaseDialog();

                                        return false;
                                }
                            }
                            if (mediaDatabase.getClipArray().size() > 0) {
                                return true;
                            } else {
                                return abortLaunch();
                            }
                        } catch (Exception e) {
                            LogUtil.error("EditorActivity", e.toString());
                        }

                    } else if ((extras == null || !extras.containsKey(Intent.EXTRA_TEXT))
                            && intent.getData() != null && intent.getData().getPath() != null) {
                        //从intent.getData()获得绝对路径名，普通分享
                        String path = FileUtil.getPathFromUri(appContext, intent.getData());
                        if (path == null) {
                            return abortLaunch();
                        }
                        String outputPath = AppPaths.getVideoOutputDir(3);
                        String tempPath = VideoEditorApplication.getProjectName();
                        File mediaDatabaseDir = new File(outputPath);
                        if (!mediaDatabaseDir.exists()) {
                            mediaDatabaseDir.mkdirs();
                        }
                        mediaDatabase = new MediaDatabase(outputPath, tempPath);
                        boolean hasSdCard = FileUtil.isInternalFile(appContext, path, false);
                        if (hasSdCard) {
                            return abortLaunch();
                        }
                        if (FxConfig.ffmpegState == 0) {
                            ((VideoEditorApplication) getApplicationContext()).initFxLib();
                        }

                        int errCode = mediaDatabase.addClip(path, loadType, true);
                        switch (errCode) {
                            case 0:
                                return true;
                            case 1: {
                                ToastUtil.show(R.string.too_big_video);
                                return abortLaunch();
                            }
                            case 2: {
                                ToastUtil.show(R.string.unregnizeformat);
                                MobclickAgent.onEvent(appContext, "NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");
                                return abortLaunch();
                            }
                            case 3: {
                                ToastUtil.show(R.string.unregnizeformat);
                                MobclickAgent.onEvent(appContext, "NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");
                                return abortLaunch();
                            }
                            case 4: {
                                ToastUtil.show(R.string.exceed_cliplimit, -1, 1);
                                return abortLaunch();
                            }
                            case 5:
                                if ("image".equals(loadType)) {
                                    ToastUtil.show(R.string.add_video_format,
                                            -1, 1);
                                } else if ("video".equals(loadType))
                                    ToastUtil.show(R.string.add_video_format,
                                            -1, 1);
                                return abortLaunch();
                            case 6:
                                show4kPurchaseDialog();
                                return false;
                            default:
                                break;
                        }
                    }
                } else if (Intent.ACTION_VIEW.equals(intentAction)) {
                    Uri data = intent.getData();
                    if (data == null) {
                        return abortLaunch();
                    }
                    MobclickAgent.onEvent(appContext, "EDITOR_ACTIVITY_ACTION_VIEW");
                    String path = FileUtil.getPathFromUri(appContext, data);
                    if (path == null) {
                        LogUtil.error("EditorActivity", "intent.getDataString is null!222");
                        if (data.toString().contains("file://")) {
                            path = data.getPath();
                        }
                        if (path == null) {
                            return abortLaunch();
                        }
                    }
                    if (Tools.isUnsupportedFormat(path)) {
                        ToastUtil.show(R.string.unregnizeformat);
                        if (AppInstallUtil.isVideoCompressInstalled(appContext)) {
                            MobclickAgent.onEvent(appContext, "NOT_SUPPORTED_FORMAT_OPEN_VIA_OUT_ACTIVITY");
                            Intent playIntent = new Intent();
                            playIntent.setPackage("com.obsavel.videocompress");
                            startActivity(playIntent);
                            finish();
                        } else {
                            MobclickAgent.onEvent(appContext, "NOT_SUPPORTED_FORMAT_INSTALL_VIA_OUT_ACTIVITY");
                            VideoEditorApplication.getInstance().openLink(appContext, "https://short.example/compress");
                        }
                        return false;
                    }
                    String outputPath = AppPaths.getVideoOutputDir(3);
                    String tempPath = VideoEditorApplication.getProjectName();
                    File mediaDatabaseDir = new File(outputPath);
                    if (!mediaDatabaseDir.exists()) {
                        mediaDatabaseDir.mkdirs();
                    }
                    mediaDatabase = new MediaDatabase(outputPath, tempPath);
                    boolean hasSdCard = FileUtil.isInternalFile(appContext, path, false);
                    if (hasSdCard) {
                        return abortLaunch();
                    }
                    if (FxConfig.ffmpegState == 0) {
                        ((VideoEditorApplication) getApplicationContext()).initFxLib();
                    }
                    switch (mediaDatabase.addClip(path, loadType, true)) {
                        case 0:
                            return true;
                        case 1:
                            ToastUtil.show(R.string.too_big_video);
                            return abortLaunch();
                        case 2:
                            ToastUtil.show(R.string.unregnizeformat);
                            MobclickAgent.onEvent(appContext, "NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");
                            return abortLaunch();
                        case 3:
                            ToastUtil.show(R.string.unregnizeformat);
                            MobclickAgent.onEvent(appContext, "NOT_SUPPORTED_FORMAT_VIA_OUT_ACTIVITY");
                            return abortLaunch();
                        case 4:
                            ToastUtil.show(R.string.exceed_cliplimit, -1, 1);
                            return abortLaunch();
                        case 5:
                            if ("image".equals(loadType)) {
                                ToastUtil.show(R.string.add_video_format, -1, 1);
                            } else if ("video".equals(loadType)) {
                                ToastUtil.show(R.string.add_video_format, -1, 1);
                            }
                            return abortLaunch();
                        case 6:
                            show4kPurchaseDialog();
                            return false;
                        default:
                            break;
                    }
                }
                ToastUtil.show(getResources().getString(R.string.unvailable_video), -1, 1);
                isSelectMediaFileOk = abortLaunch();
            }
        }
        return isSelectMediaFileOk;
    }

    /**
     * 关闭当前界面
     *
     * @return 始终返回false
     */
    private boolean abortLaunch() {
        VideoEditorApplication.exitActivity(this);
        return false;
    }

    private void initVolumeControls() {
        mMenuLayout = (LinearLayout) findViewById(R.id.conf_ln_seek_volume);

        mTitleText = (TextView) findViewById(R.id.conf_volume_video);
        mSubtitleText = (TextView) findViewById(R.id.conf_volume_music);
        volumeSeekBar = (SeekBar) findViewById(R.id.conf_volume_seek);
        volumeSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        JSONObject map = new JSONObject();
                        try {
                            map.put("百分百", (clipStartOffset) + "%");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalyticsUtil.trackEvent("调节音乐下的音量百分比", map);

                        MobclickAgent.onEvent(EditorActivity.this,
                                "EDITOR_SCREEN_VOLUME_SEEKBAR_SET");
                        saveProject();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                        int volume = progress;
                        int muteVolume = 100 - volume;
                        clipStartOffset = muteVolume;
                        if (volume == 100) {
                            volumeSeekBar.setProgress(progress - 1);
                        } else {
                            mTitleText.setText(volume + "%");
                            mSubtitleText.setText(muteVolume + "%");

                            if (FxConfig.multiMusicMode) {

                                ArrayList<SoundEntity> musicList2;

                                musicList2 = mediaDatabase.getSoundList();

                                if (musicList2 != null) {

                                    if (player != null) {
                                        for (int i = 0; i < musicList2.size(); i++) {
                                            SoundEntity soundTemp = musicList2
                                                    .get(i);
                                            int cTime = (int) (player.getCurrentTime() * 1000.0F);
                                            if ((soundTemp != null)
                                                    && (soundTemp.gVideoStartTime <= cTime)
                                                    && (soundTemp.gVideoEndTime >= cTime)) {
                                                soundTemp.musicset_video = volume;
                                                break;
                                            }
                                        }
                                    }

                                }
                            } else {

                                ArrayList<SoundEntity> musicList2;
                                musicList2 = mediaDatabase.getSoundList();
                                if (musicList2 != null) {

                                    for (int i = 0; i < musicList2.size(); i++) {
                                        SoundEntity soundTemp = musicList2
                                                .get(i);
                                        if (soundTemp != null) {
                                            soundTemp.musicset_video = volume;
                                        }
                                    }
                                }
                                musicList2 = mediaDatabase.getVoiceList();
                                if (musicList2 != null) {

                                    for (int i = 0; i < musicList2.size(); i++) {
                                        SoundEntity soundTemp = musicList2
                                                .get(i);
                                        if (soundTemp != null) {
                                            soundTemp.musicset_video = volume;
                                        }
                                    }
                                }
                            }

                            if (audioClipService != null) {
                                audioClipService
                                        .setVolume(muteVolume / 100.0F, muteVolume / 100.0F);
                            }
                            if (fromUser && volume == 0) {
                                MobclickAgent.onEvent(EditorActivity.this,
                                        "EDITOR_SCREEN_VOLUME_SEEKBAR_SET_TO_ZERO");
                                ToastUtil.show(
                                        R.string.video_mute_tip);
                            }
                            Message msg = new Message();
                            msg.what = 44;
                            uiHandler2.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 更新音乐声音控制条的状态
     */
    private void updateMusicVolumeView(SoundEntity music) {
        // The bar splits 100 between music and video, e.g. musicset_video 30 shows "30%" and
        // "70%"; null hides the whole menu.
        if (music != null) {
            mMenuLayout.setVisibility(View.VISIBLE);
            volumeSeekBar.setProgress(music.musicset_video);
            mTitleText.setText(music.musicset_video + "%");
            mSubtitleText.setText((100 - music.musicset_video) + "%");
        } else {
            mMenuLayout.setVisibility(View.GONE);
        }
    }

    private void onThemeItemClick(AdapterView<?> parent, View view, final int position,
                                  long id) {
        if (player == null || editorEngine == null) {
            return;
        }
        if (!AdConfigPrefs.isVip(appContext)) {
            // While locked, clicks are swallowed. Counting from 0, the fourth swallowed click
            // unlocks but still returns, so the fifth click goes through and resets the count.
            if (fullscreenLocked) {
                if (clickCount > 2) {
                    fullscreenLocked = false;
                }
                clickCount++;
                return;
            } else {
                clickCount = 0;
            }
            themeItemClicked = true;
            if (isActive) {
                isActive = false;
            }
            // The row's ViewHolder carries the ClipEffect on tagView; a row without one ignores
            // the click.
            Object tag = ((EffectAdapter2.ViewHolder) view.getTag()).tagView.getTag();
            if (tag != null) {
                final ClipEffect clipEffect = (ClipEffect) tag;
                final int effectId = clipEffect.id;
                if (clipEffect.type == 1) {
                    //无主题
                } else {
                    // A nonzero flag takes the event name from the config; otherwise it is built
                    // from the id, e.g. id 12 gives "CLICK_EDITOR_SCREEN_3DTHEME_12".
                    int currentV = EditorSizeConfig.getThemeValue(effectId, 1).intValue();
                    // 友盟统计点击编辑页3D特效的使用
                    if (currentV != 0) {
                        MobclickAgent.onEvent(EditorActivity.this, EditorSizeConfig.getThemeString(effectId, 3));
                    } else {
                        MobclickAgent.onEvent(EditorActivity.this,
                                "CLICK_EDITOR_SCREEN_3DTHEME_" + clipEffect.id);
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("主题", clipEffect.name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsUtil.trackEvent("使用主题", jsonObject);
                    // Clicking the theme that is already applied does not reload it. It only
                    // changes play state, or shows the title dialog when a U3D effect is active.
                    if (!isActive && mediaDatabase.getFxThemeU3DEntity() != null
                            && mediaDatabase.getFxThemeU3DEntity().fxThemeId == effectId) {
                        if (hasU3dEffect) {
                            if (player.isPlaying()) {
                                setPlayState(player.isPlaying(), true);
                            }
                            showThemeTitleDialog();
                        } else {
                            if (!player.isPlaying()) {
                                setPlayState(player.isPlaying(), true);
                            }
                        }
                    } else {
                        // The selection is updated on the UI thread before the background work
                        // starts, so the list reflects the click at once.
                        hasU3dEffect = false;
                        themeAdapter.setHasU3dEffect(hasU3dEffect);
                        themeAdapter.setSelectedId(effectId);
                        // The dialog is created once and reused on later clicks.
                        if (loadingDialog == null) {
                            loadingDialog = LoadingDialog.create(EditorActivity.this);
                        }
                        showLoadingDialog();
                        // Theme init, file checks and MediaPlayer probing run off the UI thread.
                        // Screen updates are requested through uiHandler2 messages.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Drops the current title so it is not kept under the new theme.
                                mediaDatabase.titleEntity = null;

                                MediaDataHelper item = EditorSizeConfig.getThemeEntity(effectId,
                                        position);

                                boolean img = false;
                                if (loadType != null && loadType.equals("image")) {
                                    img = true;
                                }
                                // Position 1 gets no theme background; null is passed for it
                                // below.
                                mediaDatabase.initThemeU3D(item, true, img, true);

                                // 应用主题背景
                                applyThemeBackground(position == 1 ? null : item);

                                mediaDatabase.setThemeU3dEntity(item);
                                // 应用主题音乐
                                ArrayList<SoundEntity> sounds = mediaDatabase.getSoundList();
                                // && binds tighter than ||. Existing sounds are kept unless the
                                // list is empty or holds only one theme track. A null item or
                                // empty musicConfig also keeps them. So the else branch always has
                                // a non-null item with a non-empty musicConfig.
                                if (sounds != null && sounds.size() != 0
                                        && (sounds.size() != 1 || !sounds.get(0).isTheme)
                                        || item == null || TextUtils.isEmpty(item.musicConfig)) {
                                    if (sounds != null && sounds.size() > 0) {
                                        // A lone theme track is dropped, and a lone non-camera
                                        // track is stretched to the full project length. Any other
                                        // mix goes through addCameraClipAudio.
                                        if (sounds.size() == 1 && sounds.get(0).isTheme) {
                                            mediaDatabase.getSoundList().clear();
                                        } else if (sounds.size() == 1 && !sounds.get(0).isCamera) {
                                            mediaDatabase.getSoundList().
                                                    get(0).gVideoEndTime =
                                                    mediaDatabase.getTotalDuration();
                                        } else {
                                            mediaDatabase.addCameraClipAudio();
                                        }
                                    }
                                } else {
                                    try {
                                        // The default volume is 50, replaced by the first existing
                                        // non-camera track's volume, so a theme switch keeps the
                                        // user's music level.
                                        int musicVolume = 50;
                                        if (sounds != null) {
                                            // 音频不为空并且音频不为camera
                                            if (sounds.size() >= 1 && !sounds.get(0).isCamera) {
                                                musicVolume = sounds.get(0).musicset_video;
                                            }
                                            sounds.clear();
                                            mediaDatabase.upCameraClipAudio();
                                        }

                                        // Muted videos force the new theme music to volume 0.
                                        if (mediaDatabase.isVideosMuteExceptSoundArea) {
                                            musicVolume = 0;
                                        }
                                        int duration = mediaDatabase.getTotalDuration();
                                        // A config shaped like a JSON object describes music
                                        // shipped inside the theme folder. Any other value is a
                                        // key into the application's music map.
                                        if (item.musicConfig.startsWith("{") && item.musicConfig
                                                .endsWith("}")) {
                                            try {
                                                JSONObject json =
                                                        new JSONObject(item.musicConfig);
                                                String musicPath =
                                                        item.u3dThemePath + json.getString(
                                                                "path");
                                                File musicFile = new File(musicPath);
                                                if (musicFile.exists()) {
                                                    String lang =
                                                            DeviceInfo.getLanguageCode(appContext);
                                                    String la =
                                                            DeviceInfo.getLanguage();
                                                    String musicName = "";
                                                    // The display name is looked up by full language
                                                    // tag, then by language, then by "en"; it stays
                                                    // empty if none exist.
                                                    if (!json.isNull(lang)) {
                                                        musicName = json.getString(lang);
                                                    } else if (!json.isNull(la)) {
                                                        musicName = json.getString(la);
                                                    } else if (!json.isNull("en")) {
                                                        musicName = json.getString("en");
                                                    }
                                                    // miDuring stays 0 if both probes fail, and then no
                                                    // track is added. MediaPlayer.create can return
                                                    // null, so its failure is caught and retried with
                                                    // setDataSource and prepare.
                                                    int miDuring = 0;
                                                    try {
                                                        Uri mp3 = Uri.parse(musicPath);
                                                        MediaPlayer mp =
                                                                MediaPlayer.create(appContext,
                                                                        mp3);
                                                        miDuring = mp.getDuration();
                                                        mp.release();
                                                    } catch (Exception E) {
                                                        E.printStackTrace();
                                                        MediaPlayer mp = new MediaPlayer();
                                                        try {
                                                            mp.setDataSource(musicPath);
                                                            mp.prepare();
                                                            miDuring = mp.getDuration();
                                                        } catch (Exception e2) {
                                                            e2.printStackTrace();
                                                        } finally {
                                                            mp.release();
                                                        }
                                                    }
                                                    if (miDuring > 0) {
                                                        // The track covers 0 to the full project length. The
                                                        // list was cleared above, so index 0 is taken as the
                                                        // new track when the volume is set.
                                                        mediaDatabase.addClipAudio(musicName
                                                                , musicPath, 0, miDuring,
                                                                miDuring, true, 0, duration
                                                                , false, true);
                                                        ((SoundEntity) mediaDatabase.getSoundList()
                                                                .get(0)).musicset_video
                                                                = musicVolume;
                                                        if (audioClipService != null) {
                                                            audioClipService.setSoundList
                                                                    (mediaDatabase.getSoundList
                                                                            ());
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Map musicMap =
                                                    (Map) VideoEditorApplication.getMusicMap().get(
                                                            item.musicConfig);
                                            if (musicMap != null) {
                                                String musicPath =
                                                        AppPaths.getMusicDir()
                                                                + (String) musicMap.get("fileName");
                                                File musicFile = new File(musicPath);
                                                if (musicFile.exists()) {
                                                    // The map stores duration as a string; a non-numeric
                                                    // value throws and the outer catch skips the music.
                                                    int miDuring =
                                                            Integer.valueOf((String) musicMap.get
                                                                    ("duration"));
                                                    mediaDatabase.addClipAudio((String) musicMap.get
                                                            ("musicName"), musicPath, 0,
                                                            miDuring, miDuring, true, 0,
                                                            duration, false, true
                                                    );
                                                    ((SoundEntity) mediaDatabase.getSoundList()
                                                            .get(0)).musicset_video = musicVolume;
                                                    if (audioClipService != null) {
                                                        audioClipService.setSoundList
                                                                (mediaDatabase.getSoundList());
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                int tempBakClipIndex = currentClipIndex;
                                int tempBakClipOffset = currentClipOffset;
                                // ids[1] and ids[2] are compared with the static clip index and
                                // offset after this call.
                                int[] ids = computeViewSize();
                                int localCurrentClipIndex = ids[1];
                                int localCurrentClipOffset = ids[2];
                                // compare against the values after computeViewSize() has run
                                if (currentClipIndex == localCurrentClipIndex &&
                                        currentClipOffset == localCurrentClipOffset) {
                                    // If the position is unchanged, playback is stopped and reset
                                    // to the first clip's trim start. Otherwise needsReload is
                                    // set. The project is saved in both cases.
                                    if (player.isPlaying()) {
                                        player.pausePlayer();
                                        player.stopPlayer();
                                        pauseAllServices();
                                    }
                                    // Set before the message is posted so the handler already sees
                                    // it.
                                    autoPlayPending = true;
                                    player.setVolume(0.0F);
                                    if (mediaDatabase != null &&
                                            mediaDatabase.getClipArray().size() > 0) {
                                        player.seekTo(mediaDatabase.getClip(0).getTrimStartTime());
                                    }
                                    uiHandler2.sendEmptyMessage(47);
                                    VideoEditorApplication.getInstance()
                                            .getDraftBoxHandler().saveDraft(mediaDatabase, true);
                                } else {
                                    needsReload = true;
                                    uiHandler2.sendEmptyMessage(45);
                                    VideoEditorApplication.getInstance()
                                            .getDraftBoxHandler().saveDraft(mediaDatabase, true);
                                }
                            }
                        }).start();
                    }
                }
            }
        }
    }

    private void onMusicItemClick(AdapterView<?> parent, View view, int position,
                                  long id) {
        if (player == null || editorEngine == null) {
            return;
        }
        // musicClickEvents needs one entry per list position.
        MobclickAgent.onEvent(EditorActivity.this, musicClickEvents[position]);

        // Position 0 opens the music picker instead of choosing a preset.
        if (position == 0) {
            // The tip flag is written once, and the list is redrawn so the tip state updates.
            if (!PreferenceUtil.isMusicTipShown(appContext)) {
                PreferenceUtil.setMusicTipShown(appContext, true);
                musicAdapter.notifyDataSetChanged();
            }

            isActivityLaunching = true;
            // Auto-play is turned off while another activity is being started.
            canAutoPlay = false;

            updateMusicVolumeView(null);
            Intent intent = new Intent(appContext, MusicActivityNew.class);

            // The same code 12 is used for the request and both extras.
            intent.putExtra("REQUEST_CODE", 12);
            intent.putExtra("RESULT_CODE", 12);
            intent.putExtra("serializableImgData", mediaDatabase);
            startActivityForResult(intent, 12);
        } else {
            musicAdapter.setSelectedIndex(position);
            String musicName = musicPaths[position];
            // Existing sounds are always cleared first, so a preset replaces any previous music.
            if (mediaDatabase.getSoundList() != null) {
                mediaDatabase.getSoundList().clear();
                mediaDatabase.upCameraClipAudio();
            }
            // An empty name only leaves the cleared list, i.e. no music.
            if (!"".equals(musicName)) {
                String musicPath = AppPaths.getMusicDir() + musicName;
                Uri mp3 = Uri.parse(musicPath);
                // create returns null when the file cannot be opened; then no sound is added.
                MediaPlayer mp = MediaPlayer.create(EditorActivity.this, mp3);
                if (mp != null) {
                    // 0 is treated as unset and becomes a volume of 50.
                    if (mProgressIndex == 0) {
                        mProgressIndex = 50;
                    }
                    SoundEntity currentSoundEntityNew =
                            SoundEntity.createSoundEntity(musicName, musicPath,
                                    0, 0, mp.getDuration(), mp.getDuration(),
                                    true,
                                    mProgressIndex);
                    currentSoundEntityNew.gVideoStartTime = 0;
                    // The timeline total is scaled by 1000 to an int, e.g. 12.5 gives 12500.
                    currentSoundEntityNew.gVideoEndTime =
                            (int) (editorEngine.getTimeline().getTotalDuration() * 1000.0F);
                    currentSoundEntityNew.index = position;
                    mediaDatabase.addSoundEntity(currentSoundEntityNew);
                }
            }
            if (editorEngine != null) {
                editorEngine.setMediaDatabase(mediaDatabase);
            }
            if (audioClipService != null) {
                audioClipService.setSoundList(mediaDatabase.getSoundList());
            }
            ArrayList<SoundEntity> sounds = mediaDatabase.getSoundList();
            // The volume bar follows the first sound, or hides when none is left.
            if (sounds != null && sounds.size() > 0) {
                updateMusicVolumeView(sounds.get(0));
            } else {
                updateMusicVolumeView(null);
            }

            // Playback is stopped and muted, then moved to the first clip's trim start; this needs
            // at least one clip. autoPlayPending marks that playback is to resume.
            if (player.isPlaying()) {
                player.pausePlayer();
                player.stopPlayer();
                pauseAllServices();
            }
            player.setVolume(0.0F);
            player.seekTo(mediaDatabase.getClip(0).getTrimStartTime());
            autoPlayPending = true;
            setPlayState(player.isPlaying(), false);
            // The new music choice is saved with the project.
            saveProject();
        }
    }

    /**
     * Opens the editor tool at the given toolbox position. Clicks are dropped until both the
     * player and the engine exist, because every tool reads the current render time and clip index
     * from them.
     */
    private void onToolboxItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        if (player == null || editorEngine == null) {
            return;
        }
        // While locked, clicks are only counted; the lock is released after a few of them
        if (fullscreenLocked) {
            // Worked example: locked with clickCount at 0, the first three clicks raise it to 3.
            // The fourth sees 3 > 2, releases the lock and is still swallowed. The fifth click is
            // the first one handled.
            if (clickCount > 2) {
                fullscreenLocked = false;
            }
            clickCount++;
            return;
        } else {
            // Resets the counter on every handled click, so the next lock always starts counting
            // from zero.
            clickCount = 0;
        }
        // Position must be a valid index into advanceClickEvents, or this throws before any tool
        // opens.
        MobclickAgent.onEvent(this, advanceClickEvents[position]);
        effectAdapter.setSelectedPosition(position);
        // A JSONException anywhere in this block skips the analytics call after the switch; the
        // error is only printed.
        try {
            JSONObject jsonObj1 = new JSONObject();
        // The positions follow the fixed toolbox order. Positions 0 and 6 and 7 use request code
        // 10, positions 4 and 5 from the dialog use 4 and 5, and all other tools share 2, so
        // results are told apart only by these codes.
        switch (position) {
        case 0:
            jsonObj1.put("功能", "片段编辑");
            // Both flags are set before the child screen starts. canAutoPlay is static, so
            // clearing it affects every instance, not just this one.
            isActivityLaunching = true;
            EditorActivity.canAutoPlay = false;
            Intent intent_editor_clip_edit = new Intent(
                    appContext,
                    EditorClipActivity.class);
            Bundle bExtras_editor_clip_edit = new Bundle();
            bExtras_editor_clip_edit.putSerializable("serializableImgData",
                    mediaDatabase);
            // The render time is read once and reused for both the time extra and the clip index,
            // so the two always describe the same moment.
            float editorTime_Clip = player.getRenderTime();
            intent_editor_clip_edit.putExtra("editorRenderTime", editorTime_Clip);
            intent_editor_clip_edit.putExtra("editorClipIndex", editorEngine.getClipIndex(editorTime_Clip));
            intent_editor_clip_edit.putExtra("glWidthEditor", glWidth);
            intent_editor_clip_edit.putExtra("glHeightEditor", glHeight);
            intent_editor_clip_edit.putExtra("load_type", loadType);
            intent_editor_clip_edit.putExtra("startType", "tab_pro_edit");
            intent_editor_clip_edit.putExtras(bExtras_editor_clip_edit);
            startActivityForResult(intent_editor_clip_edit, 10);
            break;
        case 1:
            jsonObj1.put("功能", "字幕");
            MobclickAgent.onEvent(this, "CLICK_EDITOR_SCREEN_TEXT");
            LogUtil.log("cxs", "toolbox_text");
            // The text tool flag is only ever cleared here, never set back, so once false it stays
            // false.
            if (PreferenceUtil.getTextToolFlag(appContext)) {
                PreferenceUtil.setTextToolFlag(appContext, false);
            }
            isActivityLaunching = true;
            EditorActivity.canAutoPlay = false;
            Intent intent = new Intent(appContext,
                    ConfigTextActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("serializableImgData", mediaDatabase);
            float editorTime = player.getRenderTime();
            intent.putExtra("editorRenderTime", editorTime);
            intent.putExtra("editorClipIndex", editorEngine.getClipIndex(editorTime));
            intent.putExtra("glWidthEditor", glWidth);
            intent.putExtra("glHeightEditor", glHeight);
            intent.putExtra("editor_type", "editor_video_activity");
            intent.putExtras(b);
            startActivityForResult(intent, 2);
            break;
        case 2:
            jsonObj1.put("功能", "特效");
            MobclickAgent.onEvent(this, "CLICK_EDITOR_SCREEN_FX_SOUND");
            isActivityLaunching=true;
            EditorActivity.canAutoPlay = false;
            LogUtil.log("EditorActivity", "entry FX activity");
            Intent intent_fx = new Intent(appContext,
                    ConfigFxActivity.class);
            Bundle b_fx = new Bundle();
            b_fx.putSerializable("serializableImgData", mediaDatabase);
            // 文件音乐音量
            intent_fx.putExtra("musicset_video", 50);
            intent_fx.putExtra("musicset_voice", 50);
            float editorTime_fx = player.getRenderTime();
            intent_fx.putExtra("editorRenderTime", editorTime_fx);
            intent_fx.putExtra("editorClipIndex", editorEngine.getClipIndex(editorTime_fx));
            intent_fx.putExtra("glWidthEditor", glWidth);
            intent_fx.putExtra("glHeightEditor", glHeight);
            intent_fx.putExtras(b_fx);
            startActivityForResult(intent_fx, 2);
            // Only the FX and voice tools switch the player mode, and only after the child screen
            // has been requested.
            if (player != null) {
                player.setMode(1);
            }
            break;
        case 3:
            jsonObj1.put("功能", "GIF");
            MobclickAgent.onEvent(this, "CLICK_EDITOR_SCREEN_GIF");
            isActivityLaunching=true;
            EditorActivity.canAutoPlay = false;
            LogUtil.log("cxs", "toolbox_gif");
            Intent intentGif = new Intent(
                    appContext,
                    ConfigGifActivity.class);
            Bundle bExtras3 = new Bundle();
            bExtras3.putSerializable("serializableImgData",
                    mediaDatabase);
            float editorTime_gif = player.getRenderTime();
            intentGif.putExtra("editorRenderTime", editorTime_gif);
            intentGif.putExtra("editorClipIndex", editorEngine.getClipIndex(editorTime_gif));
            intentGif.putExtra("glWidthEditor", glWidth);
            intentGif.putExtra("glHeightEditor", glHeight);
            intentGif.putExtras(bExtras3);
            startActivityForResult(intentGif,
                    2);
            break;
        case 4:
            jsonObj1.put("功能", "配乐");
            MobclickAgent.onEvent(this, "CLICK_EDITOR_SCREEN_BG_MUSIC");
            isActivityLaunching=true;
            EditorActivity.canAutoPlay = false;
            LogUtil.log("cxs", "toolbox_music");
            Intent intentBgMusic = new Intent(
                    appContext,
                    ConfigMusicActivity.class);
            Bundle bExtras2 = new Bundle();
            bExtras2.putSerializable("serializableImgData",
                    mediaDatabase);
            intentBgMusic.putExtra("load_type",
                    loadType);
            // 文件音乐音量
            intentBgMusic.putExtra("musicset_video", 50);
            intentBgMusic.putExtra("musicset_voice", 50);
            float editorTime_music = player.getRenderTime();
            intentBgMusic.putExtra("editorRenderTime", editorTime_music);
            intentBgMusic.putExtra("editorClipIndex", editorEngine.getClipIndex(editorTime_music));
            intentBgMusic.putExtra("glWidthEditor", glWidth);
            intentBgMusic.putExtra("glHeightEditor", glHeight);
            intentBgMusic.putExtras(bExtras2);
            startActivityForResult(intentBgMusic,
                    2);
            break;
        case 5:
            jsonObj1.put("功能", "表情");
            MobclickAgent.onEvent(this, "CLICK_EDITOR_SCREEN_STICKER");
            isActivityLaunching=true;
            EditorActivity.canAutoPlay = false;
            LogUtil.log("cxs", "toolbox_sticker");
            Intent intent_sticker = new Intent(
                    appContext,
                    ConfigStickerActivity.class);
            Bundle bExtras_sticker = new Bundle();
            bExtras_sticker.putSerializable("serializableImgData",
                    mediaDatabase);
            float editorTime_sticker = player.getRenderTime();
            intent_sticker.putExtra("editorRenderTime", editorTime_sticker);
            intent_sticker.putExtra("editorClipIndex", editorEngine.getClipIndex(editorTime_sticker));
            intent_sticker.putExtra("glWidthEditor", glWidth);
            intent_sticker.putExtra("glHeightEditor", glHeight);
            intent_sticker.putExtras(bExtras_sticker);
            startActivityForResult(intent_sticker, 2);
            break;
        case 6:
            jsonObj1.put("功能", "转场");
            isActivityLaunching=true;
            EditorActivity.canAutoPlay = false;
            Intent intentTransition = new Intent(
                    appContext, ConfigTransActivity.class);
            Bundle bExtras4 = new Bundle();
            bExtras4.putSerializable("serializableImgData",
                    mediaDatabase);
            float editorTime_trans = player.getRenderTime();
            intentTransition.putExtra("editorRenderTime", editorTime_trans);
            intentTransition.putExtra("editorClipIndex", editorEngine.getClipIndex(editorTime_trans));
            intentTransition.putExtra("glWidthEditor", glWidth);
            intentTransition.putExtra("glHeightEditor", glHeight);
            intentTransition.putExtras(bExtras4);
            startActivityForResult(intentTransition,
                    10);
            break;
        case 7:
            jsonObj1.put("功能", "滤镜");
            isActivityLaunching=true;
            EditorActivity.canAutoPlay = false;
            Intent intentFilter = new Intent(appContext,
                    ConfigFilterActivity.class);
            Bundle bExtras5 = new Bundle();
            bExtras5.putSerializable("serializableImgData",
                    mediaDatabase);
            float editorTime_filter = player.getRenderTime();
            intentFilter.putExtra("editorRenderTime", editorTime_filter);
            intentFilter.putExtra("editorClipIndex", editorEngine.getClipIndex(editorTime_filter));
            intentFilter.putExtra("glWidthEditor", glWidth);
            intentFilter.putExtra("glHeightEditor", glHeight);
            intentFilter.putExtras(bExtras5);
            startActivityForResult(intentFilter,
                    10);
            break;
        // 配音
        case 8:
            jsonObj1.put("功能", "配音");
            isActivityLaunching=true;
            EditorActivity.canAutoPlay = false;
            LogUtil.log("EditorActivity", "entry record activity");
            Intent intent_voice = new Intent(appContext,
                    ConfigVoiceActivity.class);
            Bundle b_Voice = new Bundle();
            b_Voice.putSerializable("serializableImgData", mediaDatabase);
            // 文件音乐音量
            intent_voice.putExtra("musicset_video", 50);
            intent_voice.putExtra("musicset_voice", 50);
            float editorTime_Voice = player.getRenderTime();
            intent_voice.putExtra("editorRenderTime", editorTime_Voice);
            intent_voice.putExtra("editorClipIndex", editorEngine.getClipIndex(editorTime_Voice));
            intent_voice.putExtra("glWidthEditor", glWidth);
            intent_voice.putExtra("glHeightEditor", glHeight);
            intent_voice.putExtras(b_Voice);
            startActivityForResult(intent_voice, 2);
            if (player != null) {
                player.setMode(1);
            }
            break;
        case 9:
            jsonObj1.put("功能", "涂鸦");
            isActivityLaunching=true;
            EditorActivity.canAutoPlay = false;
            LogUtil.log("cxs", "toolbox_draw");
            Intent intentPaint = new Intent(
                    appContext, ConfigDrawActivity.class);
            Bundle bExtras7 = new Bundle();
            bExtras7.putSerializable("serializableImgData",
                    mediaDatabase);
            // Extras are added before the time values here, unlike the other cases; the keys
            // differ, so the order has no effect.
            intentPaint.putExtras(bExtras7);
            // 将时间戳和工程文件传过去
            float editorTime_draw = player.getRenderTime();
            intentPaint.putExtra("editorRenderTime", editorTime_draw);
            intentPaint.putExtra("editorClipIndex", editorEngine.getClipIndex(editorTime_draw));
            intentPaint.putExtra("glWidthEditor", glWidth);
            intentPaint.putExtra("glHeightEditor", glHeight);
            startActivityForResult(intentPaint,
                    2);
            break;
        case 10:
            // Opens only a dialog, so neither the launch flag nor canAutoPlay changes until a
            // choice in the dialog starts another screen.
            jsonObj1.put("功能", "添加片段");
            LayoutInflater factory = LayoutInflater.from(this);
            View layoutAddClip = factory.inflate(
                    R.layout.dialog_add_clip_select, null);
            final Dialog dialog = new Dialog(appContext,
                    R.style.fade_dialog_style);
            dialog.setContentView(layoutAddClip);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            // Full-width dialog anchored to the bottom of the screen.
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.gravity = Gravity.BOTTOM;
            window.setAttributes(wl);
            LinearLayout rv_select_clips = (LinearLayout) layoutAddClip
                    .findViewById(R.id.rv_select_clips_editor);
            LinearLayout rv_add_blank_clips = (LinearLayout) layoutAddClip
                    .findViewById(R.id.rv_add_blank_clips_editor);
            rv_select_clips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the next screen starts, so it does not stay
                    // over the editor when the user returns.
                    dialog.dismiss();
                    // firstLaunch is set only when a tag exists and differs from "image/video",
                    // the load type passed below.
                    if (MainActivity.currentTag != null
                            && !MainActivity.currentTag
                                    .equals("image/video")) {
                        MainActivity.firstLaunch = true;
                    }
                    Intent intent = new Intent();
                    intent.setClass(EditorActivity.this,EditorChooseActivityTab.class);
                    Bundle b = new Bundle();
                    b.putSerializable("serializableImgData", mediaDatabase);
                    intent.putExtra("type", "output");
                    intent.putExtra("load_type", "image/video");
                    intent.putExtra("bottom_show", "true");
                    intent.putExtra("isEditorAddClip", true);
                    boolean isMoment = false;
                    // Square mode or videoMode 1 each mark the project as a moment.
                    if (mediaDatabase.squareModeEnabled
                            || (mediaDatabase.videoMode == 1)) {
                        isMoment = true;
                    }
                    intent.putExtra("momentType", isMoment);
                    intent.putExtra("editortype",
                            "editor_video");
                    intent.putExtras(b);
                    startActivityForResult(intent, 4);
                }
            });

            rv_add_blank_clips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    MobclickAgent.onEvent(appContext,
                            "CLICK_EDITOR_ADD_NEW_BLANK_CLIPS");
                    Intent intent2 = new Intent();
                    intent2.setClass(appContext,PaintNewClipActivity.class);
                    intent2.putExtra("type", "isFromEditorActivity");
                    intent2.putExtra("glWidthEditor", glWidth);
                    intent2.putExtra("glHeightEditor", glHeight);
                    int clips_number;
                    // The clip count is read at click time, not when the dialog was built, so it
                    // reflects any change made in between.
                    clips_number=mediaDatabase
                            .getClipArray().size();
                    intent2.putExtra("clips_number", clips_number);
                    startActivityForResult(intent2,5);
                }
            });
            // Showing a dialog on a closing or inactive activity can fail with a bad window token,
            // so the dialog is shown only while this screen is live.
            if (!isFinishing() && active) {
                dialog.show();
            }

            break;
        default:
            break;
        }
        // Runs for every handled position. For the default case the object is empty, so an event
        // is still sent with no tool name.
        AnalyticsUtil.trackEvent("点击高级编辑", jsonObj1);
        } catch (JSONException e) {
            e.printStackTrace();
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
                
        // The menu is built twice: now with exportEnabled false, and again 2 s later with it
        // true.
        exportEnabled=false;
        // 右上角三个点按钮
        invalidateOptionsMenu();
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                exportEnabled=true;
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

        initMusicViews();
        effectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onThemeItemClick(parent, view, position, id);
            }
        });



        // 传统滤镜列表
        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int index, long id) {
                // Filter taps are ignored until a player exists and while fullscreen is locked.
                if (player == null || fullscreenLocked) {
                    return;
                }
                filterAdapter.setSelectedIndex(index);
                MobclickAgent.onEvent(EditorActivity.this,EditorSizeConfig.getFilterEventId(EditorSizeConfig.getFilterId(index), 3));

                applyFilterMode(index, EditorSizeConfig.FxOperation.SET_ALL_SELECT_VALUES, false, true);
            }
        });

        // 音乐列表
        mStickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int index, long id) {
                onMusicItemClick(parent, view, index, id);
            }
        });
        // 高级列表
        advanceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                onToolboxItemClick(parent, view, index, id);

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
        bottomParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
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
                    isDragging = true;
                    if (player.isPlaying()) {
                        // resumeAfterSeek is set only when playback was running at drag start; seeking
                        // while paused leaves it unchanged.
                        resumeAfterSeek=true;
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
                            editorEngine.refreshSound(mediaDatabase);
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_editor_activity, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The export item is enabled or disabled from exportEnabled each time the menu is
        // prepared.
        if (exportEnabled) {
            menu.findItem(R.id.action_export).setEnabled(true);
        } else {
            menu.findItem(R.id.action_export).setEnabled(false);
        }
        // After the first click on settings, the settings icon is replaced. The flag lives in
        // prefs, so the change persists across launches.
        boolean clickState = AdConfigPrefs.isEditSettingClicked(appContext);
        if (clickState) {
            menu.findItem(R.id.action_settings).setIcon(R.drawable.ic_edit_setting);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.action_settings) {
            MobclickAgent.onEvent(EditorActivity.this, "CLICK_EDITOR_SCREEN_VIDEO_SETTING");

            // The flag is written only on the first click, so the icon is set once here and
            // afterwards by onPrepareOptionsMenu.
            boolean clickState = AdConfigPrefs.isEditSettingClicked(appContext);
            if (!clickState) {
                AdConfigPrefs.setEditSettingClicked(appContext, true);
                item.setIcon(R.drawable.ic_edit_setting);
            }
            Intent intent = new Intent();
            intent.putExtra("glViewWidth", currentClipIndex);
            intent.putExtra("glViewHeight", currentClipOffset);
            intent.putExtra("serializableImgData", mediaDatabase);
            intent.setClass(EditorActivity.this, EditorSettingsActivity.class);
            // Request code 18 identifies the result coming back from the settings screen.
            startActivityForResult(intent, 18);
            return true;
        }
        if (id == R.id.action_export) {
            // Export is consumed without action until both the player and the project exist.
            if (player == null) {
                return true;
            }
            if (mediaDatabase == null) {
                return true;
            }

            if (isRapidClick())
                return true;

            // Passing true takes the pause branch of setPlayState, so the preview stops before
            // export starts.
            if (player.isPlaying()) {
                setPlayState(player.isPlaying(), true);
            }
            // The theme at table position 2 blocks export until it is unlocked. The dialog offers
            // a share action and the method returns without exporting.
            if (mediaDatabase.getFxThemeU3DEntity() != null
                    && mediaDatabase.getFxThemeU3DEntity().fxThemeId == EditorSizeConfig.getThemeIdAt(2)) {
                if (!AdConfigPrefs.isHolidayThemeUnlocked(appContext) && !AdConfigPrefs.isVip(appContext)) {
                    MobclickAgent.onEvent(EditorActivity.this, "THEME_LOCK_EXPORT_THEME_HOLIDAY");
                    View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_facebook_share, null);
                    final Dialog dialog = new ChangelogDialog(appContext, R.style.fade_dialog_style);
                    dialog.setContentView(view);
                    LinearLayout ll_share_facebook = (LinearLayout) dialog.findViewById(R.id.ll_share_facebook);
                    ll_share_facebook.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            MobclickAgent.onEvent(EditorActivity.this, "THEME_UNLOCK_CLICK_SHARE_FACEBOOK");
                            // The share action only dismisses the dialog and releases resources;
                            // export is not started from here.
                            releaseResources();
                        }
                    });
                    dialog.show();
                    return true;
                } else {
                    MobclickAgent.onEvent(EditorActivity.this, "CLICK_EDITOR_SCREEN_EXPORT");

                    if (mediaDatabase.hasAudio()) {
                        MobclickAgent.onEvent(EditorActivity.this, "EXPORT_HAD_AUDIO");
                    }

                    // The stored export choice defaults to 0. The project is saved before the
                    // export dialog is shown.
                    exportChoice = PreferenceUtil.getExportQuality(appContext, 0);
                    saveProject();
                    LogUtil.info("showExportDialog", "showExportDialog---77777");
                    showExportDialog2();
                    return true;
                }
            }
            // Same export steps as the unlocked-theme branch above; a change to one must be
            // repeated in the other.
            MobclickAgent.onEvent(EditorActivity.this, "CLICK_EDITOR_SCREEN_EXPORT");

            if (mediaDatabase.hasAudio()) {
                MobclickAgent.onEvent(EditorActivity.this, "EXPORT_HAD_AUDIO");
            }

            exportChoice = PreferenceUtil.getExportQuality(appContext, 0);
            saveProject();

            LogUtil.info("showExportDialog", "showExportDialog---77777");

            showExportDialog2();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void refreshFilterSelection(int filterId) {

        // The clip is fetched lazily from the project. If there is none, nothing is selected.
        if (currentClip == null) {
            currentClip = mediaDatabase.getCurrentClip();
            if (currentClip == null) {
                return;
            }
        }

        // The selection is only updated while the filter list is visible, and it uses the clip's
        // stored filter index.
        if (filterListView.getVisibility() == View.VISIBLE) {
            System.out.println("filterId===>" + currentClip.fxFilterEntity.filterId
                    + "---" + currentClip.fxFilterEntity.index);
            filterAdapter.setSelectedIndex(currentClip.fxFilterEntity.index);
        }
    }

    /**
     * 获取透明的背景图
     */
    public static Bitmap getTransparencyBitmap() {
        // Decoded once and kept in a static field. Returns null while transparency is disabled and
        // the bitmap was never loaded. Once loaded, it is returned even if the flag is later
        // turned off.
        if (FxConfig.isTransparencyEnabled) {
            if (sCachedBitmap == null) {
                sCachedBitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(),
                        R.drawable.video_transparency);
            }
        }

        return sCachedBitmap;
    }

    /**
     * Toggles preview playback. playing is the current state: true pauses, false starts. The call
     * is ignored while busy or before the player and engine exist.
     */
    public void setPlayState(boolean playing, boolean updateClipIndex) {
        LogUtil.info("VIDEOSHOW", "$$$ click play/pause button");
        if (player == null || editorEngine == null)
            return;

        if (isBusy)
            return;

        if (playing)
        {
            playButton.setVisibility(View.VISIBLE);
            startPlayback();

            return;
        }
        playButton.setVisibility(View.GONE);
        player.play();
        // A pending auto play is consumed by the first start. That start skips resumeRender and
        // sets autoPlaySkipped.
        if (autoPlayPending) {
            autoPlayPending = false;
            autoPlaySkipped = true;
        }else {
            player.resumeRender();
        }
        // -1 means no seek target. Any leftover target is cleared once playback starts.
        if (player.getSeekTarget() !=-1) {
            player.setSeekTarget(-1);
        }
        // The total duration is read from the timeline and cached. A zero or negative cached value
        // causes a reread.
        if (totalDuration <= 0)
            totalDuration = editorEngine.getTimeline().getTotalDuration();
        // Services start only when more than 0.1 s remain. With a 10.0 s timeline, starting at
        // 9.95 s does not start them.
        if (player.getCurrentTime() < totalDuration - 0.1f) {
            startAllServices();
        }

    }

    /**
     * Hides every bottom panel, then shows only the one for mode when on is true. The mode is
     * stored even when on is false.
     */
    private void showBottomPanel(int mode, boolean on) {
        bottomPanelMode = mode;
        this.effectListView.setVisibility(View.GONE);
        this.filterListView.setVisibility(View.GONE);
        this.mStickerList.setVisibility(View.GONE);
        this.advanceList.setVisibility(View.GONE);
        this.durationContainer.setVisibility(View.GONE);
        mTimelineLayout.setVisibility(View.GONE);

        // Mode 2 is MUSIC. Only the first sound in the list is shown. Every other mode, or music
        // with on false, clears the sound info.
        if (mode == 2 && on) {
            AnalyticsUtil.trackEvent("点击配乐", new JSONObject());
            mTimelineLayout.setVisibility(View.VISIBLE);
            if (mediaDatabase != null && mediaDatabase.getSoundList()!= null && mediaDatabase.getSoundList().size() > 0) {
                addMusicButton.setVisibility(View.GONE);
                mRightPanel.setVisibility(View.VISIBLE);
                musicDurationView.setVisibility(View.VISIBLE);
                deleteMusicButton.setVisibility(View.VISIBLE);
                SoundEntity soundEntity = (SoundEntity) mediaDatabase.getSoundList().get(0);
                musicNameView.setText(soundEntity.name);
                musicDurationView.setText(SystemUtility.getTimeMinSecFormt(soundEntity.duration));
                updateMusicVolumeView(soundEntity);
            } else {
                addMusicButton.setVisibility(View.VISIBLE);
                mRightPanel.setVisibility(View.GONE);
                musicDurationView.setVisibility(View.GONE);
                deleteMusicButton.setVisibility(View.GONE);
                updateMusicVolumeView((SoundEntity)null);
            }
        } else {
            updateMusicVolumeView((SoundEntity)null);
        }

        switch (mode) {
        case EFFECT: {
            // The adapter is built once; later calls only change the selection. hasU3dThemeEffect
            // runs first so that hasU3dEffect is set before it is passed to the adapter.
            if (themeAdapter == null) {
                hasU3dThemeEffect();
                themeAdapter = new EffectAdapter2(appContext, buildMaterialList(mode), true, mode);
                themeAdapter.setHasU3dEffect(hasU3dEffect);
                effectListView.setAdapter(themeAdapter);
            }
            if (on) {
                this.effectListView.setVisibility(View.VISIBLE);
            }
            // A positive 3D theme id is selected by id, otherwise index 1. Without a 3D theme,
            // title theme id 1 is selected by id. refreshThemeAdapter applies the same rule.
            if (mediaDatabase.getFxThemeU3DEntity() != null) {
                int fxThemeU3DId = mediaDatabase.getFxThemeU3DEntity().fxThemeId;
                if (fxThemeU3DId > 0) {
                    themeAdapter.setSelectedId(fxThemeU3DId);
                } else {
                    themeAdapter.setSelectedIndex(1);
                }
            } else {
                if (mediaDatabase.getTitleEntity() != null
                        && mediaDatabase.getTitleEntity().fxThemeId == 1) {
                    themeAdapter.setSelectedId(1);
                } else {
                    themeAdapter.setSelectedIndex(1);
                }
            }
            break;
        }
        case FILTER: {
            if (filterAdapter == null) {
                List<ClipEffect> materials = buildMaterialList(mode);
                filterAdapter = new EffectAdapter2(appContext, materials, false,
                        mode);
                this.filterListView.setAdapter(filterAdapter);
            }
            if (on) {
                // The filter selection comes from clip 0, not the current clip. A positive
                // filterId is mapped to a list index via getFilterValue(id, 0). Otherwise the
                // stored index is used, or -1 when clip 0 has no filter.
                MediaClip mediaClip = mediaDatabase.getClip(0);

                int GLFilterIndex = -1;

                if (mediaClip != null && mediaClip.fxFilterEntity != null) {
                    if (mediaClip.fxFilterEntity.filterId > 0) {
                        GLFilterIndex = EditorSizeConfig.getFilterValue(
                                mediaClip.fxFilterEntity.filterId, 0);
                    } else {
                        GLFilterIndex = mediaClip.fxFilterEntity.index;
                    }

                }

                filterAdapter.setSelectedIndex(GLFilterIndex);
                this.filterListView.setVisibility(View.VISIBLE);
            }
            break;
        }
        case TOOL: {
            if (effectAdapter == null) {
                effectAdapter = new EffectItemAdapter(appContext,
                        buildMaterialList(mode), effectClickListener,
                        effectTouchListener);
                effectAdapter.setShowSelection(false);
                advanceList.setAdapter(effectAdapter);
            }
            if (on) {
                advanceList.setVisibility(View.VISIBLE);
            }
            break;
        }
        case DURATION: {
            if (on) {
                durationContainer.setVisibility(View.VISIBLE);
            }
            // The duration panel is refreshed even when on is false.
            initDurationSeekBar();
            break;
        }
        }
    }

    private void unregisterEventListeners() {
        EventCenter.getInstance().removeListener(Integer.valueOf(6),
                eventListener);
        EventCenter.getInstance().removeListener(
                Integer.valueOf(7), eventListener);
        EventCenter.getInstance().removeListener(Integer.valueOf(8),
                eventListener);
        EventCenter.getInstance().removeListener(Integer.valueOf(9),
                eventListener);

    }

    private void registerEventListeners() {
        // One listener instance is created and reused, so the removals match what was registered.
        if (eventListener == null)
            eventListener = new EditorEventListener();
        EventCenter.getInstance().addListener(6, eventListener);
        EventCenter.getInstance().addListener(7, eventListener);
        EventCenter.getInstance().addListener(8, eventListener);
        EventCenter.getInstance().addListener(9, eventListener);
    }

    /**
     * Rebuilds the theme items and restores the selection. Does nothing until the theme panel has
     * been opened once and the adapter exists.
     */
    private void refreshThemeAdapter() {
        LogUtil.debug("DownMaterial", "refreshAdapterTheme() adapter_theme:"
                + themeAdapter);
        if (themeAdapter != null) {
            themeAdapter.setItems(buildMaterialList(0));
            if (mediaDatabase.getFxThemeU3DEntity() != null
                    && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 0) {
                themeAdapter.setSelectedId(mediaDatabase.getFxThemeU3DEntity().fxThemeId);
            } else if (mediaDatabase.getTitleEntity() != null
                    && mediaDatabase.getTitleEntity().fxThemeId == 1) {
                themeAdapter.setSelectedId(1);
            } else {
                themeAdapter.setSelectedIndex(1);
            }
        }
    }

    /**
     * Builds the list items for a panel type. EFFECT builds and returns its own list and queues
     * downloads. FILTER, MUSIC and TOOL fill parallel icon and label arrays that the loop at the
     * end turns into items.
     */
    private List<ClipEffect> buildMaterialList(int type) {

        List<ClipEffect> list = new ArrayList<ClipEffect>();
        int[] iconIds = null;
        int[] labelIds = null;

        switch (type) {
        case FILTER: {
            // Fixed at 32 filters. Each filter id maps to an icon (field 1) and a label (field 2).
            iconIds = new int[32];
            labelIds = new int[32];
            for (int i = 0; i < iconIds.length; i++) {
                int fxFilterId = EditorSizeConfig.getFilterId(i);
                iconIds[i] = EditorSizeConfig.getFilterValue(fxFilterId, 1);
                labelIds[i] = EditorSizeConfig.getFilterValue(fxFilterId, 2);
            }
            break;
        }
        case EFFECT: {

            // Theme order: theme 0, themes from the stored JSON list, default theme id 1,
            // downloaded themes absent from the JSON, then four built-in 3D themes.
            ClipEffect effect = new ClipEffect();
            effect.iconResId = EditorSizeConfig.getThemeValue(0, 1);
            effect.name = getResources().getString(
                    EditorSizeConfig.getThemeValue(0, 2));
            list.add(effect);
                List<ClipEffect> downloadedEffects = new ArrayList<ClipEffect>();
                // Type 5 materials are the downloaded themes. They are keyed by id so that
                // matching JSON entries reuse them.
                List<Material> listMaterial = VideoEditorApplication.getInstance()
                .getDatabaseHelper().materialDao.getMaterialsByType(5);
                Map<Integer, ClipEffect> materialMap = new HashMap<Integer, ClipEffect>();
                ArrayList<Material> arrayMaterial = new ArrayList<Material>();
                int sizeMaterial = listMaterial.size();
                if (sizeMaterial > 0) {
                    for (int i = 0; i < sizeMaterial; i++) {
                        Material mate = listMaterial.get(i);
                        ClipEffect inf = new ClipEffect();
                        inf.id = mate.getId();
                        inf.musicId = mate.getMusic_id();
                        inf.iconResId = 0;
                        inf.path = mate.getSave_path();
                        // A trailing separator is enforced so file names can be appended to the
                        // path directly.
                        if(!inf.path.endsWith(File.separator))
                        {
                            inf.path = inf.path+File.separator;
                        }
                        inf.name = mate.getMaterial_name();
                        inf.verCode = mate.getVer_code();
                        downloadedEffects.add(inf);
                        materialMap.put(inf.id, inf);
                        LogUtil.debug("DownMaterial",
                                "material: " + mate.getMaterial_name()
                                        + " | inf.verCode: " + inf.verCode);
                    }
                }
                Set<Integer> themeSet = new HashSet<Integer>();

                String jsonStr = PreferenceUtil
                        .getThemeListJson(appContext);
                // JSON themes without a local copy get downloadState 1. A parse error ends the
                // loop, and the entries already added stay in the list.
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        JSONArray jsArray = new JSONArray(jsonStr);
                        for (int i = 0; i < jsArray.length(); i++) {
                            JSONObject jsonObject = jsArray.getJSONObject(i);
                            ClipEffect inf = null;
                            int id = jsonObject.getInt("id");
                            if (materialMap.containsKey(id)) {
                                inf = materialMap.get(id);
                            } else {
                                inf = new ClipEffect();
                                inf.id = id;
                                inf.musicId = jsonObject.getInt("music_id");
                                inf.iconResId = 0;
                                inf.path = jsonObject
                                        .getString("material_icon");
                                inf.name = jsonObject
                                        .getString("material_name");
                                inf.verCode = jsonObject.getInt("ver_code");
                                inf.downloadState = 1;
                            }

                            // Entries still to be downloaded get a type 5 Material and are queued.
                            if (inf.downloadState == 1) {
                                Material material = new Material();
                                material.setId(inf.id);
                                material.setMaterial_name(inf.name);
                                material.setMaterial_icon(inf.path);
                                material.setMaterial_type(5);
                                material.setMusic_id(inf.musicId);
                                arrayMaterial.add(material);
                                inf.setMaterial(material);
                            }

                            list.add(inf);
                            // themeSet records the JSON ids so those downloaded themes are not
                            // added a second time below.
                            themeSet.add(inf.id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 添加第一个默认主题
                ClipEffect effectNoTheme = new ClipEffect();
                effectNoTheme.id = 1;
                effectNoTheme.iconResId = EditorSizeConfig.getThemeValue(1, 1);
                effectNoTheme.name = getResources().getString(
                        EditorSizeConfig.getThemeValue(1, 2));
                effectNoTheme.downloadState = 0;
                list.add(effectNoTheme);

                if (sizeMaterial > 0) {
                    Iterator<ClipEffect> it = downloadedEffects.iterator();
                    while (it.hasNext()) {
                        ClipEffect info = it.next();
                        if (!themeSet.contains(info.id)) {
                            list.add(info);
                        }
                    }
                    downloadedEffects.clear();
                }

                
                // 设置不同转场类型的状态
                for (int i = 1; i <= 4; i++) {
                    ClipEffect inf2 = new ClipEffect();
                    int fx_theme_u3dId = EditorSizeConfig.getThemeIdAt(i);
                    inf2.id = fx_theme_u3dId;
                    inf2.musicId = EditorSizeConfig.getThemeValue(fx_theme_u3dId, 7);
                    inf2.iconResId = EditorSizeConfig.getThemeValue(fx_theme_u3dId, 1);
                    inf2.name = getResources()
                            .getString(
                                    EditorSizeConfig.getThemeValue(fx_theme_u3dId, 2));
                    String themeU3DPath = EditorSizeConfig.getThemeString(fx_theme_u3dId, 6);
                    int themeU3DState = EditorSizeConfig.getThemeValue(fx_theme_u3dId,
                            5);
                    if (themeU3DState == 1) {
                        boolean configExist = FileUtil.isFileExist(themeU3DPath
                                + "config.json");
                        if (configExist) {
                            themeU3DState = 0;
                        }
                    }

                    if (themeU3DState == 1) {
                        Material material = new Material();
                        material.setId(inf2.id);
                        material.setMaterial_name(inf2.name);
                        material.setMaterial_type(6);
                        material.setMusic_id(inf2.musicId);
                        arrayMaterial.add(material);
                        inf2.setMaterial(material);
                    }

                    inf2.downloadProgress = 0;
                    inf2.downloadState = themeU3DState;
                    inf2.path = themeU3DPath;
                    list.add(inf2);
                }

                // Every entry still in state 1 goes to the downloader in one call.
                MaterialDownloadUtil.downloadMaterials(appContext, arrayMaterial);
                return list;
            }
        case MUSIC:
            iconIds = iconResIds;
            labelIds = labelResIds;
            break;
        case TOOL:
            iconIds = toolIconResIds;
            labelIds = toolLabelResIds;
            break;
        }

        // iconIds and labelIds must have the same length, because labelIds[i] is read for each
        // icon.
        for (int i = 0; i < iconIds.length; i++) {
            ClipEffect effect = new ClipEffect();
            effect.iconResId = iconIds[i];
            effect.name = getResources().getString(labelIds[i]);
            list.add(effect);
        }

        return list;
    }

    /**
     * Pauses the player, stops rendering and pauses the services, then shows the play button.
     */
    private void startPlayback() {
        player.pause();
        player.stopRender();
        pauseAllServices();
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only when the save toggle is enabled. The save button's selected state follows state,
     * and the project is saved when nextOrTempSave is true.
     */
    private void updateToggleState(boolean state, boolean nextOrTempSave) {

        if (VideoEditorApplication.isSaveToggleEnabled) {
            mediaDatabase.getCurrentClip();
            if (state) {
                mSaveButton.setSelected(true);
            } else {
                mSaveButton.setSelected(false);
            }
            if (nextOrTempSave) {
                saveProject();
            }
        }
    }

    /**
     * Applies a filter to one clip or to all clips, depending on the operation. Theme calls never
     * restart the preview or save the project, while non-theme calls always do.
     */
    public void applyFilterMode(int index,EditorSizeConfig.FxOperation operation,boolean isTheme,boolean mIsOverWriteCurrentStorage) {
        if (operation == EditorSizeConfig.FxOperation.SET_ONE_SELECT_VALUES) {
            FxFilterEntity fxf = new FxFilterEntity();
            fxf.index = index;
            fxf.startTime = 0;
            // An end time of 1E10 seconds keeps the filter active for the entire clip.
            fxf.endTime = 1E10F;
            fxf.filterId = EditorSizeConfig.getFilterId(index);
            fxf.isTheme = isTheme;
            // Falls back to the database's current clip. With no clip at all it returns before the
            // filter mode or the player is touched.
            if (currentClip == null) {
                currentClip = mediaDatabase.getCurrentClip();
                if (currentClip == null) {
                    return;
                }
            }
            currentClip.setFxFilter(fxf);
            // Suppresses the next automatic start in onPlaybackState, which sets this flag back to
            // true.
            canAutoPlay = false;
            mediaDatabase.setFX_CURRENT_VALUES(fxf.filterId);
        } else if (operation == EditorSizeConfig.FxOperation.SET_ALL_AUTO_VALUES) {
            // The array holds one value per clip, indexed the same as the clip array.
            int[] autoValues = EditorSizeConfig.getAutoValues(mediaDatabase.getClipArray().size(),
                    EditorSizeConfig.AutoType.FX_AUTO, isTheme);
            for (int i = 0; i < mediaDatabase.getClipArray().size(); i++) {
                MediaClip clip = mediaDatabase.getClipArray().get(i);
                // A theme does not replace a clip's existing filter (index above -1) unless
                // overwriting is requested.
                if(!isTheme || mIsOverWriteCurrentStorage || clip.fxFilterEntity == null || clip.fxFilterEntity.index <= -1) {
                    LogUtil.debug("autoValues by FX", autoValues[i] + "");
                    FxFilterEntity fxf = new FxFilterEntity();
                    fxf.index = autoValues[i];
                    // Integer division truncates milliseconds to whole seconds. Example: with
                    // earlier clips of 2500 and 1200 ms, the third clip starts at 3700 / 1000 = 3.
                    fxf.startTime = getClipOffset(i) / 1000;
                    fxf.endTime = fxf.startTime + mediaDatabase.getCurrentClip().duration / 1000;
                    fxf.filterId = EditorSizeConfig.getFilterId(autoValues[i]);
                    fxf.isTheme = isTheme;
                    clip.setFxFilter(fxf);
                }
            }
        } else if (operation == EditorSizeConfig.FxOperation.SET_ALL_SELECT_VALUES) {
            FxFilterEntity fxf = new FxFilterEntity();
            fxf.index = index;
            fxf.startTime = 0;
            fxf.endTime = 1E10F;
            fxf.isTheme = isTheme;
            if(isTheme) {
                // For themes the given index is stored directly as the filter id instead of being
                // mapped.
                fxf.filterId = index;
            } else {
                fxf.filterId = EditorSizeConfig.getFilterId(index);
            }
            ArrayList<MediaClip> clip_a = mediaDatabase.getClipArray();
            if (clip_a != null) {
                for (int i = 0; i < clip_a.size(); i++) {
                    MediaClip clip = mediaDatabase.getClipArray().get(i);
                    if(!isTheme || mIsOverWriteCurrentStorage || clip.fxFilterEntity == null || clip.fxFilterEntity.index <= -1) {
                        clip.setFxFilter(fxf);
                    }
                }
            }
        } else if (operation == EditorSizeConfig.FxOperation.SET_ALL_NULL) {
            FxFilterEntity fxf = new FxFilterEntity();
            fxf.index = 0;
            fxf.filterId = EditorSizeConfig.getFilterId(0);
            fxf.startTime = 0;
            fxf.endTime = 1E10F;
            fxf.isTheme = isTheme;
            for (int i = 0; i < mediaDatabase.getClipArray().size(); i++) {
                MediaClip clip = mediaDatabase.getClipArray().get(i);
                clip.setFxFilter(fxf);
            }
            // Clips get filter index 0, while the database's current value is set to -1.
            mediaDatabase.setFX_CURRENT_VALUES(-1);
        }
        // Runs for every operation, storing the passed index even for SET_ALL_NULL.
        mediaDatabase.setmFilterMode(index);
        if (isTheme == false) {
            if (player.isPlaying()) {
                player.pause();
                player.release();
                pauseAllServices();
            }
            player.seekTo(0.0f);
            // Requires at least one clip, since clip 0 is read unconditionally.
            player.setTrimStart(mediaDatabase.getClip(0).getTrimStartTime());
            autoPlayPending = true;
            Message msg = uiHandler2.obtainMessage(10);
            uiHandler2.sendMessage(msg);
            saveProject();
        }
    }

    /**
     * Sum of the durations of all clips before the given index.
     */
    private int getClipOffset(int index) {
        // Example: with clip durations 2000, 3000 and 4000, index 2 gives 5000, and index 0 gives
        // 0.
        int offset = 0;
        if (index != 0) {
            for (int i = 0; i < index; i++) {
                offset = mediaDatabase.getClip(i).duration + offset;
            }
        }
        return offset;
    }

    /**
     * isInSdCard 1 switches export to the SD card, 0 away from it; the tip is shown for 6000 ms.
     */
    public static void showStorageTip(Context context,int stringId,int isInSdCard) {
        VideoEditorApplication.setExportToSdCard(isInSdCard == 1);
        ToastUtil.show(stringId, -1,6000);
    }

    private void showExportDialog2() {
        LogUtil.info("showExportDialog", "showExportDialog---44444");
        Tools.checkStorage();
        if(mediaDatabase.isVideosMute){
            MobclickAgent.onEvent(appContext, "EXPORT_VIDEO_REMOVE_ORIGINAL_VOICE");
        }else{
            MobclickAgent.onEvent(appContext, "EXPORT_VIDEO_REMAIN_ORIGINAL_VOICE");
        }
        // Export only goes ahead when a convert type is set or the first clip has a speed or
        // reverse setting. Otherwise only the export_info toast at the end is shown.
        if (mediaDatabase.getConvertType() != -1 || mediaDatabase.getClipArray().get(0).ffVideoRate != 0 || mediaDatabase.getClipArray().get(0).isVideoReverse) {
            if (ShareActivity.currentInstance != null && ShareActivity.currentInstance.isFinished == false) {
                ShareActivity.currentInstance.finish();
            }
            // The quick path is tried only for a project holding a single video clip. That clip
            // must not be a camera clip unless voice or sound has been added.
            if (mediaDatabase.getClipArray().size() == 1
                    && mediaDatabase.getCurrentClip().mediaType == VideoEditData.VIDEO_TYPE
                    && (!mediaDatabase.getCurrentClip().isCameraClip
                            || (mediaDatabase.getVoiceList() != null && mediaDatabase.getVoiceList().size() > 0)
                            || (mediaDatabase.getSoundList() != null && mediaDatabase.getSoundList().size() > 0))) {
                ArrayList<TextEntity> textList = mediaDatabase.getTextList();
                ArrayList<FxStickerEntity> stickerList = mediaDatabase.getStickerList();
                ArrayList<FxStickerEntity> drawStickerList = mediaDatabase.getDrawStickerList();
                ArrayList<FxStickerEntity> waterMarkStickerList = mediaDatabase.getWaterMarkStickerList();
                FxTitleEntity titleEntity = mediaDatabase.getTitleEntity();
                MediaDataHelper fxThemeU3DEntity = mediaDatabase.getFxThemeU3DEntity();
                ArrayList<FxSoundEntity> fxU3DEntityList = mediaDatabase.getFxSoundEntityList();
                MediaClip clip = mediaDatabase.getClipArray().get(0);
                // a single untouched video can be exported without re-rendering
                if (!mediaDatabase.squareModeEnabled
                        && (mediaDatabase.videoMode != 1 || clip.getWidthReal() == clip.getHeightReal())
                        && !mediaDatabase.isEditorClip
                        && (fxThemeU3DEntity == null || fxThemeU3DEntity.fxThemeId == 0)
                        && (titleEntity == null || titleEntity.fxThemeId == 0)
                        && (fxU3DEntityList == null || fxU3DEntityList.size() == 0)
                        && (textList == null || textList.size() == 0)
                        && (stickerList == null || stickerList.size() == 0)
                        && (mediaDatabase.getGifStickerList() == null || mediaDatabase.getGifStickerList().size() == 0)
                        && (drawStickerList == null || drawStickerList.size() == 0)
                        && !FxStateManager.getInstance().hasEffect()
                        && (waterMarkStickerList == null || waterMarkStickerList.size() == 0)
                        && (clip.fxFilterEntity == null || clip.fxFilterEntity.filterId == -1)
                        && mediaDatabase.getOutputQuality() == 1) {
                    long fileSize = FileUtil.getFileSize(clip.path);
                    boolean noExtraAudio = (mediaDatabase.getSoundList() == null || mediaDatabase.getSoundList().size() <= 0)
                            && (mediaDatabase.getVoiceList() == null || mediaDatabase.getVoiceList().size() <= 0);
                    // An endTime of 0 counts as the clip's duration. Example: duration 8000, start
                    // 0, end 0 gives 8000 - 0 == 8000, so the whole clip is kept.
                    boolean isWholeClip = (clip.endTime == 0 ? clip.duration : clip.endTime) - clip.startTime == clip.duration;
                    // Speed-only applies just when the whole clip is kept, there is no added music
                    // or voice, and the original sound is kept. Reverse-only is checked only when
                    // speed-only is false.
                    boolean isSpeedOnly = clip.ffVideoRate != 0 && noExtraAudio && isWholeClip && !mediaDatabase.isVideosMute;
                    boolean isReverseOnly = !isSpeedOnly && clip.isVideoReverse && noExtraAudio && isWholeClip;
                    long needSize;
                    if (!isSpeedOnly && !isReverseOnly) {
                        // reserve twice the size of the trimmed part
                        needSize = (long) ((float) (clip.endTime - clip.startTime) * (2L * fileSize) / clip.duration);
                        // An end time of 0 stands for the clip end (see isWholeClip), so an
                        // untrimmed clip can give 0 here; fall back to the full doubled size.
                        if (needSize == 0L) {
                            needSize = 2L * fileSize;
                        }
                    } else {
                        // Speed-only and reverse-only exports reserve a single file size instead
                        // of double.
                        needSize = fileSize;
                    }
                    long needKb = needSize / 1024L;
                    int storageType;
                    if (VideoEditorApplication.useSecondStorage()) {
                        storageType = 2;
                    } else {
                        storageType = 1;
                    }
                    long freeKb = Tools.getFreeStorageKB(storageType);
                    Tools.logSpaceCheck(freeKb, needKb, 0, 0, fileSize / 1024L);
                    if (needKb > freeKb) {
                        // With only one card there is nothing to switch to, so the export stops
                        // here.
                        if (!VideoEditorApplication.hasTwoStorages) {
                            String tip = "Only one sd card~"
                                    + getResources().getString(R.string.noenough_space_ex)
                                    + ", " + getResources().getString(R.string.noenough_space_ex_need) + " " + needKb
                                    + " KB, " + getResources().getString(R.string.noenough_space_ex_cur) + " " + freeKb
                                    + " KB ";
                            MobclickAgent.onEvent(appContext, "NOT_ENOUGHSPACE_EX", "model:" + Build.MODEL + ":" + tip);
                            ToastUtil.show(tip, -1, 5000);
                            return;
                        }
                        long otherFreeKb;
                        int tipId;
                        int isInSdCard;
                        // storageType 2 is used when exporting to the SD card, so the check moves
                        // to the other storage and the reverse.
                        if (storageType == 1) {
                            otherFreeKb = Tools.getFreeStorageKB(2);
                            tipId = R.string.export_not_enough_space_change_config_tip_sd_udisk;
                            isInSdCard = 1;
                        } else {
                            otherFreeKb = Tools.getFreeStorageKB(1);
                            tipId = R.string.export_not_enough_space_change_config_tip_udisk_sd;
                            isInSdCard = 0;
                        }
                        // The other card must also have more free space than needed, or the export
                        // is abandoned.
                        if (needKb >= otherFreeKb) {
                            String tip = "Have two sd card~"
                                    + getResources().getString(R.string.noenough_space_ex)
                                    + ", " + getResources().getString(R.string.noenough_space_ex_need) + " " + needKb
                                    + " KB, " + getResources().getString(R.string.noenough_space_ex_cur) + " " + otherFreeKb
                                    + " KB ";
                            MobclickAgent.onEvent(appContext, "NOT_ENOUGHSPACE_EX", "model:" + Build.MODEL + ":" + tip);
                            ToastUtil.show(tip, -1, 5000);
                            return;
                        }
                        // Switches the export target to the other card, then falls through and
                        // continues the export rather than returning.
                        showStorageTip(this, tipId, isInSdCard);
                    }
                    if (!isSpeedOnly && !isReverseOnly) {
                        int soundCount;
                        if (mediaDatabase.getSoundList() != null) {
                            soundCount = mediaDatabase.getSoundList().size();
                        } else {
                            soundCount = 0;
                        }
                        int voiceCount;
                        if (mediaDatabase.getVoiceList() != null) {
                            voiceCount = mediaDatabase.getVoiceList().size();
                        } else {
                            voiceCount = 0;
                        }
                        if (soundCount > 0 && voiceCount == 0) {
                            MobclickAgent.onEvent(appContext, "OUTPUT_QUICK_ONE_VIDEO_ONE_MUSIC");
                        } else if (soundCount == 0 && voiceCount > 0) {
                            MobclickAgent.onEvent(appContext, "OUTPUT_QUICK_ONE_VIDEO_ONE_VOICE");
                        } else if (soundCount > 0 && voiceCount > 0) {
                            MobclickAgent.onEvent(appContext, "OUTPUT_QUICK_ONE_VIDEO_MUSIC_AND_VOICE");
                        } else if (soundCount == 0 && voiceCount == 0) {
                            MobclickAgent.onEvent(appContext, "OUTPUT_QUICK_ONLY_ONE_VIDEO");
                        }
                        mediaDatabase.setOutputWidthHeight(mediaDatabase.getClipArray().get(0).getWidthReal(),
                                mediaDatabase.getClipArray().get(0).getHeightReal());
                        ToastUtil.show(appContext.getResources().getString(R.string.quick_export_sigle_video), -1, 5000);
                        // Quick single-video export uses mode 0, speed or reverse-only uses mode
                        // 2, and the full render path uses mode 4.
                        ExportHelper.setExportMode(0);
                    } else {
                        ExportHelper.setExportMode(2);
                        switch (clip.ffVideoRate) {
                            case 1:
                                MobclickAgent.onEvent(appContext, "FF_EXPORT_1_4X");
                                break;
                            case 2:
                                MobclickAgent.onEvent(appContext, "FF_EXPORT_1_2X");
                                break;
                            case 3:
                                MobclickAgent.onEvent(appContext, "FF_EXPORT_2X");
                                break;
                            case 4:
                                MobclickAgent.onEvent(appContext, "FF_EXPORT_4X");
                                break;
                            default:
                                break;
                        }
                    }
                    // These output flags are set before message 20 is posted, on both export paths
                    // that reach it.
                    PreviewPlayer.outPutMode = true;
                    PreviewPlayer.outPutPending = true;
                    FxConfig.outputMode = true;
                    LogUtil.info("EditorActivity", "Set MyView.outPutMode----1 = " + PreviewPlayer.outPutMode);
                    Message msg = new Message();
                    msg.what = 20;
                    uiHandler2.sendMessage(msg);
                    return;
                }
            }
            ExportHelper.setExportMode(4);
            boolean isTooBigVideo = false;
            ArrayList<MediaClip> clips = mediaDatabase.getClipArray();
            int size = clips.size();
            // Stops at the first video whose pixel area exceeds the configured maximum. Example:
            // 3840*2160 = 8294400 exceeds 1920*1080 = 2073600.
            for (int i = 0; i < size; i++) {
                MediaClip clip = clips.get(i);
                if (clip.mediaType == VideoEditData.VIDEO_TYPE) {
                    int area = clip.getHeightReal() * clip.getWidthReal();
                    if (area > (FxConfig.maxHeight * FxConfig.maxWidth)) {
                        isTooBigVideo = true;
                        HashMap<String, String> clipMap = new HashMap<String, String>();
                        String videowh = clip.getWidthReal() + "*" + clip.getHeightReal();
                        String rotation = clip.getVideoRotation() + "";
                        clipMap.put("videowh", videowh);
                        clipMap.put("rotation", rotation);
                        String maxwh = FxConfig.maxWidth + "*" + FxConfig.maxHeight;
                        clipMap.put("maxwh", maxwh);
                        String appver = AppVersionUtil.getVersionName(appContext);
                        String os = DeviceInfo.getOsVersion();
                        String cpuname = DeviceInfo.getCpuName();
                        String model = DeviceInfo.getModel();
                        String androidid = DeviceInfo.getAndroidId(appContext);
                        clipMap.put("appver", appver);
                        clipMap.put("os:", os);
                        clipMap.put("cpuname", cpuname);
                        clipMap.put("model", model);
                        clipMap.put("androidid", androidid);
                        MobclickAgent.onEvent(appContext, "TOO_BIG_VIDEO_EXPORT", clipMap);
                        break;
                    }
                }
            }

            if (isTooBigVideo) {
                ToastUtil.show(getResources().getString(R.string.too_big_video),-1,1);
                return;
            }
            player.setExportChoice(exportChoice);
            LogUtil.info("EditorActivity", "showExportDialog---33333");
            Message msg = new Message();
            msg.what = 20;
            uiHandler2.sendMessage(msg);
            return;
        }
        ToastUtil.show(getResources().getString(R.string.export_info),-1,1);
    }

    /**
     * A null resource resets to mode 2 black unless the background is locked. Modes: 1 white, 2
     * black, 3 black and locked, 4 and above select background item bgMode - 4 (mode 5 gives item
     * 1).
     */
    private void applyThemeBackground(MediaDataHelper res) {
        if (res == null) {
            if(!FxConfig.bgBlur) {
                mediaDatabase.background_color = 2;
                FxConfig.bgMode = 2;
                FxConfig.bgColor = Color.BLACK;
                PreferenceUtil.setVideoBackground(appContext, FxConfig.bgMode);
            }
        } else {
            if(!FxConfig.bgBlur) {
                mediaDatabase.background_color = res.backgroundColor;
                FxConfig.bgMode = res.backgroundColor;
                FxConfig.bgBlur = false;
                if (FxConfig.bgMode == 1) {
                    FxConfig.bgColor = Color.WHITE;
                } else if (FxConfig.bgMode == 2) {
                    FxConfig.bgColor = Color.BLACK;
                } else if (FxConfig.bgMode == 3) {
                    FxConfig.bgColor = Color.BLACK;
                    FxConfig.bgBlur = true;
                    // When backgrounds are disabled, mode 3 falls back to unlocked black.
                    if(!FxConfig.bgEnabled) {
                        FxConfig.bgMode = 2;
                        FxConfig.bgColor = Color.BLACK;
                        FxConfig.bgBlur = false;
                    }
                } else {
                    FxConfig.bgBlur = false;
                    FxConfig.bgColor = getResources().getColor(
                            ((BackgroundItem) VideoEditorApplication.getInstance().getBgItems().get(FxConfig.bgMode - 4)).color);
                }
                PreferenceUtil.setVideoBackground(appContext, FxConfig.bgMode);
            } else {
                // A locked background stays as it is unless backgrounds are disabled. In that case
                // it reverts to unlocked black, and the preference is not saved.
                if(!FxConfig.bgEnabled) {
                    FxConfig.bgMode = 2;
                    FxConfig.bgColor = Color.BLACK;
                    FxConfig.bgBlur = false;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // While an export task exists, back cancels the export and closes the editor instead of
        // returning to the chooser.
        if (VideoEditorApplication.getInstance().callerInfo != null) {
            AppStateUtil.returnResult(EditorActivity.this,
                    null, 0, "video export cancel");
            finish();
            AppStateUtil.finishCaller(appContext);

        } else if (!isFinishing() && mediaDatabase != null) {

            // The draft is saved on a separate thread while the chooser is started with the same
            // database.
            new Thread() {
                @Override
                public void run() {
                    VideoEditorApplication.getInstance().getDraftBoxHandler().saveDraft(mediaDatabase, true);
                }
            }.start();

            if (MainActivity.currentTag != null && !MainActivity.currentTag.equals("image/video")) {
                MainActivity.firstLaunch = true;
            }
            Intent intent = new Intent();
            intent.setClass(EditorActivity.this, EditorChooseActivityTab.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("serializableImgData", mediaDatabase);
            intent.putExtra("type", "output");
            intent.putExtra("load_type", "image/video");
            intent.putExtra("bottom_show", "true");
            intent.putExtra("momentType", mediaDatabase.squareModeEnabled || mediaDatabase.videoMode == 1);
            intent.putExtra("editortype", "editor_video");
            intent.putExtras(bundle);
            // The chooser is started for result with request code 4.
            startActivityForResult(intent,4);

        } else if (mediaDatabase == null && !isFinishing()) {
            // With no project loaded, back leaves for the launcher.
            VideoEditorApplication.exitActivity(EditorActivity.this);
        }
    }

    /**
     * Returns false so touch events are never consumed here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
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

    /**
     * 根据当前状态更新播放视图
     */
    private void onPlaybackState(int newState) {
        // The engine and player receive every state, even when no clip is set.
        if (editorEngine != null) {
            editorEngine.setPlaybackState(newState);
        }
        if (player != null) {
            player.setPlaybackState(newState);
        }

        if (currentClip == null || player == null || editorEngine == null) {
            return;
        }

        switch (newState) {
            case 4: {
                bottomLayout2.setVisibility(View.VISIBLE);
                // Auto-start needs auto-play allowed, sharing not finished, focus received at
                // least once, and the player not already playing.
                if (canAutoPlay && !isShareFinished && hasFocusedOnce && player.isPlaying() == false) {
                    player.start();
                    player.seekTo(0.0f);
                    selectClip(0, false);
                    setPlayState(player.isPlaying(), false);
                }
                // Reset on every state 4, so a suppression lasts for one transition only.
                canAutoPlay = true;
                break;
            }
            default:
                break;
        }
    }

    private void applyThemeMusic(int id) {
        // 设置音乐
        int durationTemp = 0;
        if (mediaDatabase != null) {
            mediaDatabase.titleEntity = null;
            MediaDataHelper u3dEntity = EditorSizeConfig.getThemeEntity(id, 0);
            // A null loadType counts as not "image".
            boolean hasPhoto = (loadType == null ? false : loadType
                    .equals("image"));
            mediaDatabase.initThemeU3D(u3dEntity, true, hasPhoto, false);
            applyThemeBackground(u3dEntity);
            mediaDatabase.setThemeU3dEntity(u3dEntity);

            // 判断是否有自带的主题音乐
            ArrayList<SoundEntity> music_List = mediaDatabase.getSoundList();

            // Theme music is applied only when the sound list is empty or holds just one earlier
            // theme track, and the theme has a music config; user-added music is otherwise kept.
            if ((music_List == null || music_List.size() == 0
                    || (music_List.size() == 1 && music_List.get(0).isTheme))
                    && u3dEntity != null && !TextUtils.isEmpty(u3dEntity.musicConfig)) {
                // 初始化主题的默认音乐
                try {
                    // Volume starts at 50, keeps the old first track's volume unless that track
                    // was camera audio, and becomes 0 when videos are muted outside sound areas.
                    int musicVolume = 50; // 导入视频音乐音量
                    if (music_List != null) {
                        // 记录自带的音乐音量
                        if (music_List.size() >= 1
                                && !music_List.get(0).isCamera) {
                            musicVolume = music_List.get(0).musicset_video;
                        }

                        // 清空音频轨道音乐列表
                        music_List.clear();
                        mediaDatabase.upCameraClipAudio();
                    }
                    if (mediaDatabase.isVideosMuteExceptSoundArea) {
                        musicVolume = 0;
                    }
                    int videoDurationMax = mediaDatabase.getTotalDuration();
                    // A config wrapped in braces is parsed as JSON; any other value is a key into
                    // the app's theme music map.
                    boolean isJSOnObject = u3dEntity.musicConfig.startsWith("{") && u3dEntity.musicConfig.endsWith("}");
                    if (isJSOnObject) {
                        JSONObject jobj;
                        try {
                            jobj = new JSONObject(u3dEntity.musicConfig); //解析字符串中的json对象
                            String musicPath = u3dEntity.u3dThemePath+jobj.getString("path");
                            if (new File(musicPath).exists()) {
                                String languageTag = DeviceInfo.getLanguageCode(appContext);
                                String language = DeviceInfo.getLanguage();
                                String musicName = "";
                                // Name lookup order is full language tag, then language, then
                                // "en"; with none present the name stays empty.
                                if(!jobj.isNull(languageTag)){
                                    musicName = jobj.getString(languageTag);
                                }else if(!jobj.isNull(language)){
                                    musicName = jobj.getString(language);
                                }else if(!jobj.isNull("en")){
                                    musicName = jobj.getString("en");
                                }
                                // MediaPlayer.create returns null on failure, so getDuration then
                                // throws and the setDataSource/prepare path is tried instead.
                                try {
                                    MediaPlayer tmpMedia = MediaPlayer.create(appContext, Uri.parse(musicPath));
                                    durationTemp = tmpMedia.getDuration();
                                    tmpMedia.release();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    MediaPlayer tmpMedia = new MediaPlayer();
                                    try {
                                        tmpMedia.setDataSource(musicPath);
                                        tmpMedia.prepare();
                                        durationTemp = tmpMedia.getDuration();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    } finally {
                                        tmpMedia.release();
                                    }
                                }
                                // The track is added only when a positive duration was read;
                                // otherwise the cleared list stays empty.
                                if(durationTemp > 0) { //当获取到了音乐时长
                                    mediaDatabase.addClipAudio(musicName, musicPath,0, durationTemp,durationTemp, true,0, videoDurationMax,false, true);
                                    // The list was cleared above, so the new track is at index 0.
                                    mediaDatabase.getSoundList().get(0).musicset_video = musicVolume;
                                    if(audioClipService != null) {
                                        audioClipService.setSoundList(mediaDatabase.getSoundList());
                                    }
                                }
                            }
                        }catch(Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        Map musicInfo = (Map) VideoEditorApplication
                                .getMusicMap().get(
                                        u3dEntity.musicConfig);

                        if (musicInfo != null) {
                            String musicPath = AppPaths.getMusicDir()+ (String) musicInfo.get("fileName");

                            if (new File(musicPath).exists()) {
                                // A non-numeric duration throws here and is caught by the outer
                                // handler, so no track is added.
                                durationTemp = Integer
                                        .valueOf((String) musicInfo
                                                .get("duration"));
                                mediaDatabase.addClipAudio(
                                        (String) musicInfo
                                                .get("musicName"), musicPath,
                                        0, durationTemp, durationTemp, true, 0,
                                        videoDurationMax, false,
                                        true);

                                mediaDatabase.getSoundList().get(0).musicset_video = musicVolume;
                                // 通知声音轨道 新音乐已经加入
                                if (audioClipService != null) {
                                    audioClipService.setSoundList(mediaDatabase
                                            .getSoundList());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Lone theme track with no new theme music: removed. Lone non-camera track: its
                // end is stretched to the new total duration. Anything else: camera clip audio is
                // re-added.
                if (music_List != null && music_List.size() > 0) {
                    if (music_List.size() == 1 && music_List.get(0).isTheme) {
                        mediaDatabase.getSoundList().clear();
                    } else if (music_List.size() == 1
                            && !music_List.get(0).isCamera) {
                        mediaDatabase.getSoundList().get(0).gVideoEndTime = mediaDatabase
                                .getTotalDuration();
                    } else {
                        mediaDatabase.addCameraClipAudio();
                    }
                }
            }
        }
    }

    private void loadFxTheme(final int fxThemeId) {
        // Reloads when active or when the chosen theme differs from the current one; otherwise
        // only playback state is updated.
        if (isActive || mediaDatabase.getFxThemeU3DEntity() == null
                || mediaDatabase.getFxThemeU3DEntity().fxThemeId != fxThemeId) {
            themeAdapter.setSelectedId(fxThemeId);

            if (loadingDialog == null) {
                loadingDialog = LoadingDialog.create(EditorActivity.this);
            }
            loadingDialog.show();
            // Theme and music setup runs off the UI thread; results reach the UI only through
            // messages 47 and 45.
            Thread loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // 设置主题音乐
                    applyThemeMusic(fxThemeId);

                    if (player != null) {
                        int viewType = currentClipIndex;
                        int BarViewType = currentClipOffset;
                        int[] currentIndexValue = computeViewSize();
                        viewType = currentIndexValue[1];
                        BarViewType = currentIndexValue[2];
                        // Same clip position as computeViewSize reports: restart from the first
                        // clip's trim start; otherwise flag a reload.
                        if (currentClipIndex == viewType && currentClipOffset == BarViewType) {
                            // 片段位置未变，从头重新播放
                            if (player.isPlaying()) {
                                player.pause();
                                player.stop();
                                pauseAllServices();
                            }
                            autoPlayPending = true;
                            player.setTimelinePosition(0.000f);
                            player.seekTo(mediaDatabase.getClip(0)
                                    .getTrimStartTime());
                            uiHandler2
                                    .sendEmptyMessage(47);
                            VideoEditorApplication
                                    .getInstance().getDraftBoxHandler().saveDraft(mediaDatabase, true);
                        } else {
                            needsReload = true;
                            uiHandler2
                                    .sendEmptyMessage(45);
                            VideoEditorApplication
                                    .getInstance().getDraftBoxHandler().saveDraft(mediaDatabase, true);
                        }
                    }
                }
            });
            loadThread.start();
        } else {
            if (player != null && !player.isPlaying()) {
                // Reached only when the player is not playing, so the first argument is always
                // false.
                setPlayState(player.isPlaying(), true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.debug("EditorActivity", "onActivityResult===========");
        exportEnabled = false;
        invalidateOptionsMenu();
        // Export stays disabled for 2000 ms after any returning screen, then comes back; each
        // toggle calls invalidateOptionsMenu so the menu is rebuilt with the current state.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exportEnabled = true;
                invalidateOptionsMenu();
            }
        }, 2000);
        switch (requestCode) {
        case 2:
            if (resultCode == 2 || resultCode == 6 || resultCode == 7 || resultCode == 8 || resultCode == 9) {
                canAutoPlay = true;
                FxConfig.clipEditFlag = false;
                mediaDatabase = (MediaDatabase) data.getSerializableExtra("serializableImgData");
                // Playback state is reset only when the returned project has clips. An empty
                // project is stored but leaves the position, focus and seek bar unchanged.
                if (mediaDatabase.getClipArray().size() > 0) {
                    lastSelectedIndex = -1;
                    firstFocusPending = true;
                    isActivityLaunching = false;
                    currentClipIndex = 0;
                    currentClipOffset = 0;
                    mediaDatabase.setCurrentClip(0);
                    currentClip = mediaDatabase.getCurrentClip();
                    mediaDatabase.isExecution = true;
                    seekBar.setList(mediaDatabase);
                    // The seek bar works in seconds while the project total is in ms, so 12500 ms
                    // gives a max of 12.5.
                    seekBar.setMax(mediaDatabase.getTotalDuration() / 1000.0f);
                    saveProject();
                }
            }
            break;
        case 3:// 滤镜设置filter 单回应
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    int rgb = bundle.getInt("filtermode");
                    mediaDatabase.setmFilterMode(rgb);
                    if (mediaDatabase != null) {
                        for (MediaClip clip : mediaDatabase.getClipArray()) {
                            if (clip.mediaType == 0) {
                                clip.setFilterMode(rgb);
                            }
                        }
                    }
                    ToastUtil.show(R.string.editor_fx_info, -1, 1);
                }
            }
            break;
        case 4:
            if (data != null) {
                LogUtil.debug("cxs", "\u9009\u53d6\u56fe\u7247\u8fd4\u56de");
                // 合成视频时的时长
                int destDuration = 0;

                // The old video length must be read before mediaDatabase is replaced below,
                // because the theme-music check compares against it. totalDuration is in seconds,
                // so 12.5 becomes 12500 ms; when it is zero or less, the project's own total
                // (already in ms) is used.
                if (totalDuration > 0) {
                    destDuration = (int) (totalDuration * 1000);
                } else {
                    if (mediaDatabase != null) {
                        destDuration = mediaDatabase.getTotalDuration();
                    }
                }

                mediaDatabase = (MediaDatabase) data.getSerializableExtra("serializableImgData");
                // 先判断editorChoose相关的信息
                editorToChoose = data.getBooleanExtra("isEditorToChooseToEditor", false);

                LogUtil.debug("cxs", "list size = " + mediaDatabase.getClipArray().size());
                if (editorToChoose && !mediaDatabase.hasPicture() && TYPE == 1) {
                    selectFirstTab();
                }
                // The draft flag is a string. It only flips from "true" to "false", once the
                // project holds more than one clip, and nothing here ever sets it back.
                if (draftFlag.equals("true")) {
                    if (mediaDatabase.getClipArray().size() > 1) {
                        draftFlag = "false";
                    }
                }
                if (EditorChooseActivityTab.isFromEditor && mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 0) {
                    boolean isImageTheme = false;
                    if (loadType != null && loadType.equals("image")) {
                        isImageTheme = true;
                    }
                    mediaDatabase.initThemeU3D(mediaDatabase.getFxThemeU3DEntity(), false, isImageTheme, false);
                }
                if (mediaDatabase.getClipArray().size() > 0) {
                    // 合成视频时合成的时长
                    int newDuration = mediaDatabase.getTotalDuration();

                    if (destDuration == 0) {
                        destDuration = newDuration;
                    }

                    if (EditorChooseActivityTab.isFromEditor) {
                        loadType = "image/video";
                        mediaDatabase.load_type = loadType;
                        batchEditButton.setVisibility(View.GONE);
                        if (mediaDatabase.getFxThemeU3DEntity() != null
                                && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 0
                                && mediaDatabase.getSoundList() != null
                                && mediaDatabase.getSoundList().size() == 1
                                && !mediaDatabase.getSoundList().get(0).isCamera
                                && mediaDatabase.getSoundList().get(0).isTheme) {
                            int themeEndTime = mediaDatabase.getSoundList().get(0).gVideoEndTime;
                            // There is a 150 ms tolerance here. With an old length of 12500 ms, a
                            // theme track ending at 12350 ms or later counts as covering the whole
                            // video and is stretched to the new length; one ending at 12300 ms
                            // keeps its end time.
                            if (themeEndTime >= destDuration - 150) {// 如果音乐结束时间和视频时长相等，那么修改音乐结束时间
                                mediaDatabase.getSoundList().get(0).gVideoEndTime = newDuration;
                            }
                        }

                    }
                    mediaDatabase.setCurrentClip(0);
                    currentClip = mediaDatabase.getCurrentClip();
                    mediaDatabase.isExecution = true;
                    seekBar.setList(mediaDatabase);
                    seekBar.setMax(newDuration / 1000.0f);

                    saveProject();
                }

            }
            break;
        case 5:
            if (data != null) {
                LogUtil.debug("cxs", "\u624b\u7ed8\u56fe\u7247\u8fd4\u56de");
                // 合成视频时的时长
                int destDuration = 0;
                // The old length is taken before the merge below changes the total. The same
                // seconds-to-ms rule applies: 8.0 s becomes 8000 ms.
                if (totalDuration > 0) {
                    destDuration = (int) (totalDuration * 1000);
                } else {
                    if (mediaDatabase != null) {
                        destDuration = mediaDatabase.getTotalDuration();
                    }
                }
                // Unlike requests 4 and 10, the returned clips are merged into the current project
                // rather than replacing it. Only each clip's path and type are copied.
                MediaDatabase list = (MediaDatabase) data.getSerializableExtra("serializableImgData");
                LogUtil.debug("cxs", "list size = " + list.getClipArray().size());

                // 把MediaDatabase里面的图片附加在一起
                MediaClip mediaClip = mediaDatabase.getClipArray().get(mediaDatabase.getClipArray().size() - 1);
                if (mediaClip.isAppendClip) {
                    mediaDatabase.getClipArray().remove(mediaDatabase.getClipArray().size() - 1);
                } else {
                    mediaClip = null;
                }
                for (int i = 0; i < list.getClipArray().size(); i++) {
                    mediaDatabase.addClip(list.getClip(i).path, list.getClip(i).clipType, false);
                }
                if (mediaClip != null) {
                    mediaDatabase.getClipArray().add(mediaClip);
                }

                if (draftFlag.equals("true")) {
                    if (mediaDatabase.getClipArray().size() > 1) {
                        draftFlag = "false";
                    }
                }
                if (EditorChooseActivityTab.isFromEditor && mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 0) {
                    boolean isImageTheme = false;
                    if (loadType != null && loadType.equals("image")) {
                        isImageTheme = true;
                    }
                    mediaDatabase.initThemeU3D(mediaDatabase.getFxThemeU3DEntity(), false, isImageTheme, false);
                }
                if (mediaDatabase.getClipArray().size() > 0) {
                    mediaDatabase.setCurrentClip(0);
                    currentClip = mediaDatabase.getCurrentClip();
                    mediaDatabase.isExecution = true;
                    // 合成视频时合成的时长
                    int newDuration = mediaDatabase.getTotalDuration();
                    if (destDuration == 0) {
                        destDuration = newDuration;
                    }
                    seekBar.setList(mediaDatabase);
                    seekBar.setMax(newDuration / 1000.0f);

                    if (EditorChooseActivityTab.isFromEditor) {
                        if (mediaDatabase.getFxThemeU3DEntity() != null
                                && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 0
                                && mediaDatabase.getSoundList() != null
                                && mediaDatabase.getSoundList().size() == 1
                                && !mediaDatabase.getSoundList().get(0).isCamera
                                && mediaDatabase.getSoundList().get(0).isTheme
                                && mediaDatabase.getSoundList().get(0).gVideoEndTime >= destDuration - 150) {// 如果音乐结束时间和视频时长相等，那么修改音乐结束时间
                            mediaDatabase.getSoundList().get(0).gVideoEndTime = newDuration;
                        }
                    }
                    saveProject();

                }
            }
            break;
        case 10:
            if (data != null) {
                // 合成视频时的时长
                int destDuration = 0;

                if (totalDuration > 0) {
                    destDuration = (int) (totalDuration * 1000);
                } else {
                    if (mediaDatabase != null) {
                        destDuration = mediaDatabase.getTotalDuration();
                    }
                }

                mediaDatabase = (MediaDatabase) data.getSerializableExtra("serializableImgData");
                if (mediaDatabase != null) {
                    LogUtil.debug("EditorActivity", "FILE_RESULT_EDITOR_CLIP list size = " + mediaDatabase.getClipArray().size());
                    if (draftFlag.equals("true")) {
                        if (mediaDatabase.getClipArray().size() > 1) {
                            draftFlag = "false";
                        }
                    }
                    if (mediaDatabase.getClipArray().size() > 0) {
                        canAutoPlay = true;
                        lastSelectedIndex = -1;
                        firstFocusPending = true;
                        isActivityLaunching = false;
                        currentClipIndex = 0;
                        currentClipOffset = 0;
                        mediaDatabase.setCurrentClip(0);
                        currentClip = mediaDatabase.getCurrentClip();
                        mediaDatabase.isExecution = true;
                        seekBar.setList(mediaDatabase);
                        int newDuration = mediaDatabase.getTotalDuration();

                        if (destDuration == 0) {
                            destDuration = newDuration;
                        }
                        seekBar.setMax(newDuration / 1000.0f);

                        if (editorToChoose && !mediaDatabase.hasPicture() && TYPE == 1) {
                            selectFirstTab();
                        }

                        if (mediaDatabase.getFxThemeU3DEntity() != null
                                && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 0
                                && mediaDatabase.getSoundList() != null
                                && mediaDatabase.getSoundList().size() == 1
                                && !mediaDatabase.getSoundList().get(0).isCamera
                                && mediaDatabase.getSoundList().get(0).isTheme) {
                            int themeEndTime = mediaDatabase.getSoundList().get(0).gVideoEndTime;
                            if (themeEndTime >= destDuration - 150) {// 如果音乐结束时间和视频时长相等，那么修改音乐结束时间
                                mediaDatabase.getSoundList().get(0).gVideoEndTime = newDuration;
                            }
                        }
                        saveProject();
                    }
                }

            }
            break;
        case 11:// 转场效果单回应
            if (resultCode == 11) {
                canAutoPlay = true;
                mediaDatabase = (MediaDatabase) data
                        .getSerializableExtra("serializableImgData");
                saveProject();
                if (mediaDatabase.getClipArray().size() > 0) {
                    lastSelectedIndex = -1;
                    firstFocusPending = true;
                    isActivityLaunching = false;
                    currentClipIndex = 0;
                    currentClipOffset = 0;
                    mediaDatabase.setCurrentClip(0);
                    currentClip = mediaDatabase.getCurrentClip();
                    mediaDatabase.isExecution = true;
                    seekBar.setList(mediaDatabase);
                    seekBar.setMax(mediaDatabase.getTotalDuration() / 1000.0f);
                    saveProject();
                }
            }
            break;
        case 12:
            if (data != null
                    && data.getBooleanExtra("isVideosMuteFlag", false) == true) {
                mediaDatabase = (MediaDatabase) data
                        .getSerializableExtra("serializableImgData");
                mediaDatabase.isVideosMute = data.getBooleanExtra(
                        "isVideosMute", false);
            }

            // When the music screen is cancelled without data, a sound left in
            // MusicActivityNew.pendingSound is used instead. It is cleared here, so it is applied
            // at most once.
            SoundEntity soundEntity = null;
            if (data != null) {
                if (data.getBooleanExtra("isVideosMuteFlag", false) == false) {
                    soundEntity = (SoundEntity) data
                            .getSerializableExtra("item");
                    mediaDatabase = (MediaDatabase) data
                            .getSerializableExtra("serializableImgData");
                }
            } else if (resultCode == 0
                    && data == null
                    && null != MusicActivityNew.pendingSound) {
                soundEntity = MusicActivityNew.pendingSound;
                MusicActivityNew.pendingSound = null;
            }
            // 添加音乐之前已经添加了音乐清空所有音乐添加最新音乐
            if (mediaDatabase != null && soundEntity != null) {
                if (mediaDatabase.getSoundList() != null) {
                    mediaDatabase.getSoundList().clear();
                    mediaDatabase.upCameraClipAudio();
                }
                // A new sound spans the whole video, from 0 to the project total in ms. If that
                // total is 0, the timeline duration (seconds, times 1000) is used, then
                // totalDuration; if all are unavailable the end time stays 0.
                soundEntity.gVideoStartTime = 0;
                soundEntity.gVideoEndTime = mediaDatabase.getTotalDuration();
                if (soundEntity.gVideoEndTime == 0) {
                    if (editorEngine != null && editorEngine.getTimeline() != null) {
                        soundEntity.gVideoEndTime = (int) (editorEngine.getTimeline().getTotalDuration() * 1000);
                    } else if (totalDuration > 0) {
                        soundEntity.gVideoEndTime = (int) (totalDuration * 1000);
                    }
                }
                mediaDatabase.addSoundEntity(soundEntity);
            }
            if (mediaDatabase != null && mediaDatabase.getClipArray().size() > 0) {
                canAutoPlay = true;
                lastSelectedIndex = -1;
                firstFocusPending = true;
                isActivityLaunching = false;
                currentClipIndex = 0;
                currentClipOffset = 0;
                mediaDatabase.setCurrentClip(0);
                currentClip = mediaDatabase.getCurrentClip();
                mediaDatabase.isExecution = true;
                seekBar.setList(mediaDatabase);
                seekBar.setMax(mediaDatabase.getTotalDuration() / 1000.0f);
                saveProject();
            }
            // The music panel always reflects the first sound in the project list, which is not
            // necessarily the entity returned by the screen.
            if (mediaDatabase != null && mediaDatabase.getSoundList() != null
                    && mediaDatabase.getSoundList().size() > 0) {
                soundEntity = mediaDatabase.getSoundList().get(0);
            } else {
                soundEntity = null;
            }
            // 更新音乐界面
            updateMusicVolumeView(soundEntity);

            if (mediaDatabase != null && mediaDatabase.getSoundList() != null
                    && mediaDatabase.getSoundList().size() > 0) {
                addMusicButton.setVisibility(View.GONE);
                mRightPanel.setVisibility(View.VISIBLE);
                musicDurationView.setVisibility(View.VISIBLE);
                deleteMusicButton.setVisibility(View.VISIBLE);
                SoundEntity currSoundEntity = mediaDatabase.getSoundList().get(0);
                musicNameView.setText(currSoundEntity.name);
                String musicTimeStr = SystemUtility.getTimeMinSecFormt(currSoundEntity.duration);
                musicDurationView.setText(musicTimeStr);
            } else {
                addMusicButton.setVisibility(View.VISIBLE);
                mRightPanel.setVisibility(View.GONE);
                musicDurationView.setVisibility(View.GONE);
                deleteMusicButton.setVisibility(View.GONE);
            }

            // Message 44 is posted only after the music views have been updated for the new sound
            // list.
            Message msg = new Message();
            msg.what = 44;
            uiHandler2.sendMessage(msg);
            break;

        case 13:
            if (data != null
                    && data.getBooleanExtra("is_complete_setting_video", false)) {
                currentClipIndex = 0;
                currentClipOffset = 0;
                firstFocusPending = true;
                needsReload = true;

                mediaDatabase.background_color = FxConfig.bgMode;
                mediaDatabase.setCurrentClip(0);

                // Mode 1 gives white, and modes 2 and 3 give black. Any other mode leaves the
                // global backgroundColor as it was. needRebuild is set afterwards so the preview
                // is rebuilt with the new background.
                if (FxConfig.bgMode == 1) {
                    FxConfig.bgColor = Color.WHITE;
                } else if (FxConfig.bgMode == 2) {
                    FxConfig.bgColor = Color.BLACK;
                } else if (FxConfig.bgMode == 3) {
                    FxConfig.bgColor = Color.BLACK;
                }
                FxConfig.needRebuild = true;
                saveProject();
            } else {
                needsReload = false;
                FxConfig.bgMode = mediaDatabase.background_color;
            }

            break;
        case 14:
            if (data != null) {
                int apply_new_theme_id = data.getIntExtra("apply_new_theme_id", 0);
                loadFxTheme(apply_new_theme_id);

            }
            // Launching is marked finished whether or not a theme came back.
            isActivityLaunching = false;
            break;

        case 15:
            // Unlike the other clip results, this branch does not call saveProject.
            if (resultCode == 15) {
                canAutoPlay = true;
                mediaDatabase = (MediaDatabase) data.getSerializableExtra("serializableImgData");
                if (mediaDatabase.getClipArray().size() > 0) {
                    lastSelectedIndex = -1;
                    firstFocusPending = true;
                    isActivityLaunching = false;
                    currentClipIndex = 0;
                    currentClipOffset = 0;
                    mediaDatabase.setCurrentClip(0);
                    currentClip = mediaDatabase.getCurrentClip();
                    mediaDatabase.isExecution = true;
                    seekBar.setList(mediaDatabase);
                    seekBar.setMax(mediaDatabase.getTotalDuration() / 1000.0f);
                }
            }
            break;
        case 16:
            // The "exportend" extra defaults to true, so a result without it closes the editor.
            // Only a null intent, or an explicit false, keeps the editor open and refreshes the
            // preview.
            if (data != null && data.getBooleanExtra("exportend", true)) {
                finish();
            } else {
                refreshGlView();
            }
            break;
        case 18:
            if (data!=null) {
                mediaDatabase = (MediaDatabase) data.getSerializableExtra("serializableImgData");
                firstFocusPending = true;
                isActivityLaunching = false;
                currentClipIndex = 0;
                currentClipOffset = 0;
                needsReload = true;
                mediaDatabase.setCurrentClip(0);
                FxConfig.needRebuild = true;
                saveProject();
            }
            break;
        default:
            break;
        }

    }

    /**
     * When the service is not bound yet, this call only binds it. The start and setPlayer calls
     * run on a later call, once audioClipService has been set.
     */
    private synchronized void startAudioService() {
        if (audioClipService != null) {
            audioClipService.startPlay();
            audioClipService.setPlayer(player);

        } else {
            Intent intent = new Intent(this, AudioClipService.class);
            bindService(intent, audioConnection, BIND_AUTO_CREATE);
        }
    }

    private synchronized void startVoiceService() {
        if (voiceClipService != null) {
            voiceClipService.startPlay();
            voiceClipService.setPlayer(player);
        } else {
            Intent intent = new Intent(this, VoiceClipService.class);
            bindService(intent, voiceConnection, BIND_AUTO_CREATE);
        }
    }

    private synchronized void startFxService() {
        if (fxSoundService != null) {
            fxSoundService.startPlay();
            fxSoundService.setPlayer(player);
        } else {
            Intent intent = new Intent(this, FxSoundService.class);
            bindService(intent, fxConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * The field is cleared before unbindService, so a failing unbind still leaves the service
     * treated as stopped. The exception is only printed.
     */
    private synchronized void stopAudioService() {
        if (audioClipService != null) {
            try {
                audioClipService.stop();
                audioClipService = null;
                unbindService(audioConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private synchronized void stopVoiceService() {
        if (voiceClipService != null) {
            try {
                voiceClipService.stop();
                voiceClipService = null;
                unbindService(voiceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private synchronized void stopFxService() {
        if (fxSoundService != null) {
            try {
                fxSoundService.stop();
                fxSoundService = null;
                unbindService(fxConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This and the other service helpers synchronize on the activity, so start, stop, pause and
     * sync of the three sound services never interleave.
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

    private synchronized void pauseAllServices() {
        if (audioClipService != null) {
            audioClipService.pause();
        }
        if (voiceClipService != null) {
            voiceClipService.pause();
        }
        if (fxSoundService != null) {
            fxSoundService.pause();
        }
    }

    /**
     * @param mPlayOpt
     *            0:播放,1:暂停
     */
    private synchronized void updateServices(int mPlayOpt) {
        if (audioClipService != null) {
            audioClipService.seekTo((int) (player.getRenderTime() * 1000),
                    player.isPlaying());
        }
        if (voiceClipService != null) {
            voiceClipService.seekTo((int) (player.getRenderTime() * 1000),
                    player.isPlaying());
        }
        if (fxSoundService != null) {
            fxSoundService.seekTo((int) (player.getRenderTime() * 1000),
                    player.isPlaying());
        }
        // 播放
        switch (mPlayOpt) {
        case 0:
            startAllServices();
            break;
        // 暂停
        case 1:
            pauseAllServices();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.debug("VIDEOEDIT", "EditorActivity onPause");

        active = false;

        mIsLandscape = true;
        LogUtil.print("EditorActivity onPause before:");
        MobclickAgent.onPause(this);

        // Nothing is done while the activity is being destroyed.
        if (!destroying) {
            // When pausing because another screen is launching, the player view is removed and the
            // player released and dropped. The play button is hidden in both cases.
            if (isActivityLaunching) {
                if (player != null) {
                    startPlayback();
                    playerContainer.removeView(player.getView());
                    player.release();
                    player = null;
                }
                playButton.setVisibility(View.GONE);
            } else if (player != null && player.isPlaying()) {
                isTrimming = true;
                player.pause();
                player.pauseRender();
                pauseAllServices();
            } else {
                isTrimming = false;
            }
            // Wake lock release errors are printed and otherwise ignored so the rest of onPause
            // still runs.
            try {
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (player != null) {
                player.setActive(false);
                // The player is released while finishing or exporting, but the reference is kept
                // here.
                if (isFinishing() || isExporting) {
                    player.release();
                }
            }
            LogUtil.print("EditorActivity onPause after:");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered on every start, for the "ad_install_watermark" action only.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ad_install_watermark");
        registerReceiver(installReceiver, filter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        FxConfig.renderPaused = false;
        surfaceDestroyed = false;

        VideoEditorApplication.getInstance().currentActivity = this;

        LogUtil.debug("TimeTag", "EditorActivity.onResume begin");
        LogUtil.debug("EditorActivity", "onResume=====");
        LogUtil.print("EditorActivity onResume before:");
        MobclickAgent.onResume(this);
        // The render flags and the current editor are set before this check, so they apply even
        // while destroying.
        if (destroying) {
            return;
        }
        if (wakeLock != null) {
            wakeLock.acquire();
        }

        // Auto-play is considered only once both view dimensions are known.
        if ((currentClipIndex != 0 && currentClipOffset != 0)) {
            // Auto-play is skipped while launching, after a modification, when returning from the
            // camera, or while the export dialog is showing.
            if (!isActivityLaunching && !mIsModified && !EditorChooseActivityTab.isFromCamera && (exportDialog == null || !exportDialog.isShowing())) {
                if (editorEngine == null && player != null) {
                    player.setClipRange(0, mediaDatabase
                        .getClipArray().size() - 1);
                    editorEngine = new EditorEngine(this, player, uiHandler2);
                    isPlayerReady = true;
                }
                // A showing loading dialog blocks auto-play.
                if (loadingDialog2 != null && loadingDialog2.isShowing()) {
                    canAutoPlay = false;
                } else {
                    canAutoPlay = true;
                }
                if (!destroying) {
                    // The sizes are static: a new editor without a player yet may see an old one's.
                    if (canAutoPlay && player != null && !player.isPlaying()) {
                        setPlayState(player.isPlaying(), true);
                    }
                }
            }
        }
        if (player != null) {
            player.setRenderEnabled(true);
        }
        // After a modification, playback restarts once and the flag is cleared.
        if (mIsModified) {
            if (player != null && !player.isPlaying()) {
                setPlayState(player.isPlaying(), true);
            }
            mIsModified = false;
        }

        LogUtil.print("EditorActivity onResume after:");
        LogUtil.debug("TimeTag", "EditorActivity.onResume end");
    }

    private void handleWatermarkRemoved() {
        // The watermark is hidden only for VIP users. The success toast appears once, and that
        // fact is persisted.
        if (AdConfigPrefs.isVip(appContext)) {
            watermarkButton.setVisibility(View.GONE);
            if (loadingDialog2 != null) {
                if (loadingDialog2.isShowing()) {
                    loadingDialog2.dismiss();
                }
                loadingDialog2 = null;
            }
            if (!AdConfigPrefs.isWatermarkToastShown(appContext)) {
                ToastUtil.show(com.gallery.slideshows.music.R.string.remove_watermark_success);
                AdConfigPrefs.setWatermarkToastShown(appContext, true);
            }
        }
    }

    @Override
    public void onStop() {
        LogUtil.debug("TimeTag", "EditorActivity.onStop begin");
        super.onStop();
        // Once destroying, rendering is left as is and services are not stopped here.
        if (destroying) {
            return;
        }
        if (player != null) {
            player.setRenderEnabled(false);
            // The render thread is paused only in render-thread mode with an existing surface.
            if (true == FxConfig.renderThreadEnabled && player.getSurfaceView() != null) {
                HLRenderThread.pauseRender();
            }
        }
        LogUtil.print("EditorActivity onStop before:");
        LogUtil.debug("VIDEOEDIT", "EditorActivity onStop");
        stopAllServices();
        LogUtil.debug("ClearVideoPath", "EditorActivity.onStop");
        LogUtil.print("EditorActivity onStop after:");
        LogUtil.debug("TimeTag", "EditorActivity.onStop end");
    }

    // Returns true when called again within one second of the last accepted click.
    public boolean isRapidClick() {
        long now = System.currentTimeMillis();
        long timeDelta = now - lastClickTime;
        // A zero or negative delta, such as after a clock change, counts as a new click. Only
        // accepted clicks update lastClickTime: with clicks at 0, 500 and 1200 ms, the second is
        // rejected and the third is measured from 0.
        if (0 < timeDelta && timeDelta < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    // Returns {clip type, view width, view height} for the current media.
    private int[] computeViewSize() {
        // Without clip data, the current view size is returned unchanged with type 0.
        if (mediaDatabase == null) {
            return new int[]{0, currentClipIndex, currentClipOffset};
        }
        ArrayList<MediaClip> clipList = mediaDatabase.getClipArray();
        if (clipList == null) {
            return new int[]{0, currentClipIndex, currentClipOffset};
        }

        int outWidth = currentClipIndex;
        int outHeight = currentClipOffset;

        Object[] clipInfo = mediaDatabase.getClipType();
        int clipType = (Integer) clipInfo[0];
        ArrayList<MediaClipBean> mediaClipBeans = (ArrayList<MediaClipBean>) clipInfo[1];

        hasAudioOnlyClip = (Boolean) clipInfo[2];

        int outMode = mediaDatabase.videoMode;
        // The mode is derived from the clip type when none is set, or when a theme with an id
        // above 1 does not support size 3.
        if (outMode == -1 || mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1 && !mediaDatabase.getIsThemeSupportSize(3)) {
            switch (clipType) {
                case 0 :
                    outMode = 0;
                    break;
                case 1 :
                    outMode = 0;
                    break;
                case 2 :
                    outMode = 2;
                    break;
                case 3 :
                    outMode = 1;
                    break;
                default :
                    break;
            }
        }

        // The derived mode is saved back only when no theme with a positive id is applied.
        if (mediaDatabase.getFxThemeU3DEntity() == null || mediaDatabase.getFxThemeU3DEntity().fxThemeId <= 0) {
            mediaDatabase.videoMode = outMode;
        }
        System.out.println("videoMode:" + mediaDatabase.videoMode);

        clipList.size();
        switch (outMode) {
            case 0 :
                if (clipType == 2) {
                    outWidth = screenWidth;
                    outHeight = screenWidth * 9 / 16;
                } else {
                    FxConfig.autoSize = true;
                    outWidth = glOriginWidth;
                    int imageCount = mediaClipBeans.size();
                    if (imageCount == 0) {
                        break;
                    }
                    float maxRatio = 0f;
                    int imagePosition = 0;
                    // Picks the widest landscape image. Images with zero width or another
                    // orientation are skipped, and index 0 is used if none qualifies.
                    for (int i = 0; i < imageCount; i++) {
                        MediaClipBean bean = mediaClipBeans.get(i);
                        if (bean.width != 0 && bean.orientationType == 0) {
                            float curRatio = (float) bean.width / bean.height;
                            if (curRatio > maxRatio) {
                                maxRatio = curRatio;
                                imagePosition = i;
                            }
                        }
                    }
                    MediaClipBean bean = mediaClipBeans.get(imagePosition);
                    float widthRatio = 0f;
                    if (0 == widthRatio) {
                        widthRatio = (float) bean.width / bean.height;
                        // Setting lastSelectedIndex to -1 makes changeGlViewSizeDynamic see a
                        // changed type and rebuild the player.
                        lastSelectedIndex = -1;
                    } else if (0 != maxRatio) {
                        widthRatio = (float) bean.width / bean.height;
                        lastSelectedIndex = -1;
                    }
                    if (bean.width != 0) {
                        // The height follows the chosen image's aspect ratio using integer
                        // division: width 1080 with a 4000x3000 image gives 810.
                        outHeight = outWidth * bean.height / bean.width;
                    }
                    // Anything wider than 16:9 gets a 16:9 height instead: 1080 wide gives 607.
                    if ((float) outHeight / (float) outWidth < 0.5625f) {
                        outHeight = screenWidth * 9 / 16;
                    }
                }
                break;
            case 1 :
                outWidth = screenWidth;
                outHeight = screenWidth;
                FxConfig.autoSize = false;
                FxConfig.fixedCanvas = true;
                break;
            case 2 : {
                FxConfig.autoSize = true;
                outHeight = glOriginHeight;
                int videoCount = mediaClipBeans.size();
                if (videoCount == 0) {
                    break;
                }
                float maxRatio = 0f;
                int videoPosition = 0;
                // Picks the widest clip with a nonzero height, or index 0 if there is none.
                for (int i = 0; i < videoCount; i++) {
                    MediaClipBean bean = mediaClipBeans.get(i);
                    if (bean.height != 0) {
                        float curRatio = (float) bean.width / bean.height;
                        if (curRatio > maxRatio) {
                            maxRatio = curRatio;
                            videoPosition = i;
                        }
                    }
                }
                MediaClipBean bean = mediaClipBeans.get(videoPosition);
                float widthRatio = 0f;
                if (0 == widthRatio) {
                    widthRatio = (float) bean.width / bean.height;
                    lastSelectedIndex = -1;
                } else if (0 != maxRatio) {
                    widthRatio = (float) bean.width / bean.height;
                    lastSelectedIndex = -1;
                }
                if (bean.width == 0) {
                    break;
                } else {
                    // The width follows the clip's ratio: height 1920 with a 1920x1080 clip gives
                    // 3413, which is then capped to screenWidth below.
                    outWidth = outHeight * bean.width / bean.height;
                    break;
                }
            }
            default :
                break;

        }
        // Both sides are capped at the screen size.
        if (outWidth > screenWidth) {
            outWidth = screenWidth;
        }
        if (outHeight > screenHeight) {
            outHeight = screenHeight;
        }
        // Themes with an id above 1 snap to a fixed canvas at full screen width. Up to 10:9
        // becomes square (4:3 if the theme lacks size 3), up to 14:9 becomes 4:3, and anything
        // wider becomes 16:9. With width 1080 that gives 1080, 810 or 607.
        if (mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1) {
            float ratio = (float) outWidth / (float) outHeight;
            outWidth = screenWidth;
            if (ratio <= 10.0 / 9.0) {
                if (mediaDatabase.getIsThemeSupportSize(3)) {
                    FxConfig.fixedCanvas = true;
                    outHeight = outWidth;
                } else {
                    outHeight = (int) ((double) outWidth * 3.0 / 4.0);
                    FxConfig.fixedCanvas = true;
                }
            } else if (ratio <= 14.0 / 9.0) {
                outHeight = (int) ((double) outWidth * 3.0 / 4.0);
                FxConfig.fixedCanvas = true;
            } else {
                outHeight = (int) ((double) outWidth * 9.0 / 16.0);
                FxConfig.fixedCanvas = true;
            }
        } else if (mediaDatabase.squareModeEnabled || mediaDatabase.videoMode == 1 || mediaDatabase.titleEntity == null || mediaDatabase.titleEntity.foldSize <= 0) {
            // With U3D effects, screenWidth is the base and the canvas becomes square, 4:3 or 16:9
            // using the same ratio limits.
            if (mediaDatabase.getFxSoundEntityList().size() > 0) {
                float ratio = (float) outWidth / (float) outHeight;
                outHeight = screenWidth;
                if (ratio <= 10.0 / 9.0) {
                    FxConfig.fixedCanvas = true;
                    outWidth = outHeight;
                } else if (ratio <= 14.0 / 9.0) {
                    FxConfig.fixedCanvas = true;
                    outWidth = outHeight;
                    outHeight = (int) ((double) outHeight * 3.0 / 4.0);
                } else {
                    FxConfig.fixedCanvas = true;
                    outWidth = outHeight;
                    outHeight = (int) ((double) outHeight * 9.0 / 16.0);
                }
            }
        } else {
            float ratio = (float) outWidth / (float) outHeight;
            outWidth = screenWidth;
            // foldSize 1 always gives a square canvas. The 4:3 and 16:9 canvases need a directory
            // at themeFilePath plus "4" or "16"; otherwise they fall back to square.
            if (mediaDatabase.titleEntity.foldSize == 1 && outWidth != outHeight) {
                FxConfig.fixedCanvas = true;
                outHeight = outWidth;
            } else if (ratio <= 10.0 / 9.0) {
                FxConfig.fixedCanvas = true;
                outHeight = outWidth;
            } else if (ratio <= 14.0 / 9.0) {
                outHeight = (int) ((double) outWidth * 3.0 / 4.0);
                FxConfig.fixedCanvas = true;
                if (!new File(mediaDatabase.titleEntity.themeFilePath + "4").isDirectory()) {
                    outHeight = outWidth;
                }
            } else {
                outHeight = (int) ((double) outWidth * 9.0 / 16.0);
                FxConfig.fixedCanvas = true;
                if (!new File(mediaDatabase.titleEntity.themeFilePath + "16").isDirectory()) {
                    outHeight = outWidth;
                }
            }
        }
        System.out.println("after videoMode:" + mediaDatabase.videoMode);
        return new int[]{clipType, outWidth, outHeight};
    }

    private void refreshGlView() {
        changeGlViewSizeDynamic(false);
    }

    private void changeGlViewSizeDynamic(boolean forceRefresh) {
        int[] result = computeViewSize();
        int outMode = result[0];
        currentClipIndex = result[1];
        currentClipOffset = result[2];
        // When the clip type is unchanged, the effect cache is cleared before deciding whether to
        // rebuild.
        if (lastSelectedIndex == outMode) {
            FxEngine.clearCache();
        }
        // The player is rebuilt when a reload is requested, when the clip type differs from the
        // one last built, or when no player exists. The old surface is removed and released before
        // the new player is created.
        if (needsReload || lastSelectedIndex != outMode || player == null) {
            needsReload = false;
            if (player != null) {
                startPlayback();
                playerContainer.removeView(player.getSurfaceView());
                player.release();
                player = null;
            }
            LogUtil.debug("ClearVideoPath", "EditorActivity.changeGlViewSizeDynamic");
            EditorSizeConfig.resetGlSize();
            editorEngine = null;
            player = new PreviewPlayer(this, uiHandler2);
            LogUtil.debug("EditorActivity",
                "changeGlViewSizeDynamic myViewWidth2:"
                    + currentClipIndex + " myViewHeight2:"
                    + currentClipOffset);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(currentClipIndex, currentClipOffset);
            player.getSurfaceView().setLayoutParams(params);
            EditorSizeConfig.setGlSize(currentClipIndex, currentClipOffset);
            player.getSurfaceView().setVisibility(View.VISIBLE);
            if (VideoEditorApplication.getScreenWidth(appContext, true) * VideoEditorApplication.screenHeight >= 384000) {
                RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(
                    appContext,
                    28), DensityUtil.dip2px(appContext, 28));
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                buttonParams.setMargins(
                    (screenWidth - currentClipIndex)
                        / 2 + DensityUtil.dip2px(appContext, 7), 0,
                    0,
                    (screenWidth - currentClipOffset)
                        / 2 + DensityUtil.dip2px(appContext, 6));
                cornerButton.setLayoutParams(buttonParams);
            }


            if (RegionUtils.isIncentiveRegion(appContext)) {
                RelativeLayout.LayoutParams buttonParams;
                if (VideoEditorApplication.isCompactMode()) {
                    buttonParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(appContext, 51), DensityUtil.dip2px(appContext, 28));
                } else {
                    buttonParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(appContext, 92), DensityUtil.dip2px(appContext, 38));
                }
                if (VideoEditorApplication.getScreenWidth(appContext, true) * VideoEditorApplication.screenHeight == 153600) {
                    buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    buttonParams.setMargins(0, (screenWidth - currentClipOffset) / 2 + DensityUtil.dip2px(appContext, 6), (screenWidth - currentClipIndex) / 2 + DensityUtil.dip2px(appContext, 7), 0);
                } else {
                    buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    buttonParams.setMargins(
                        0, 0,
                        (screenWidth - currentClipIndex)
                            / 2 + DensityUtil.dip2px(appContext, 7),
                        (screenWidth - currentClipOffset)
                            / 2 + DensityUtil.dip2px(appContext, 6));
                }
                watermarkButton.setLayoutParams(buttonParams);
                watermarkButton.setVisibility(View.VISIBLE);
            }

            // Zoom values are cleared only after a real size change: the width lands on a
            // different multiple of 16, the height shifts by at least 125, or the old or new size
            // is square. For example, widths 1080 and 1075 both round down to 1072, so only the
            // height test can clear them.
            if (lastViewWidth != 0 && mediaDatabase != null && (lastViewWidth != currentClipIndex || lastViewHeight != currentClipOffset)
                    && (lastViewWidth - lastViewWidth % 16 != currentClipIndex - currentClipIndex % 16
                        || lastViewHeight != currentClipOffset && Math.abs(lastViewHeight - currentClipOffset) >= 125
                        || currentClipIndex == currentClipOffset || lastViewWidth == lastViewHeight)) {
                mediaDatabase.clearClipZoomValue();
            }
            playerContainer.removeAllViews();
            playerContainer.addView(player.getSurfaceView());
            bottomLayout.bringToFront();
            mToolContainer.bringToFront();
            lastSelectedIndex = outMode;
        } else {
            // Both paths leave editorEngine null, so every call builds a new engine and posts
            // message 8 or 9 below.
            editorEngine = null;
        }
        LogUtil.debug("OpenGL", "changeGlViewSizeDynamic width:" + currentClipIndex + " height:" + currentClipOffset);
        lastViewWidth = currentClipIndex;
        lastViewHeight = currentClipOffset;
        // Before layout the surface reports 0, so the requested size is used instead.
        glWidth = player.getSurfaceView().getWidth() == 0 ? currentClipIndex : player.getSurfaceView().getWidth();
        glHeight = player.getSurfaceView().getHeight() == 0 ? currentClipOffset : player.getSurfaceView().getHeight();

        if (editorEngine == null) {
            player.setClipRange(0, mediaDatabase.getClipArray().size() - 1);
            editorEngine = new EditorEngine(this, player, uiHandler2);
            isPlayerReady = true;
            LogUtil.debug("FX_STATE_PLAY_RESET_MEDIABASE", "changeGlViewSizeDynamic");
            Message message = new Message();
            message.what = forceRefresh ? 9 : 8;
            uiHandler2.sendMessage(message);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.debug("TimeTag", "onWindowFocusChanged begin");
        LogUtil.debug("EditorActivity", "onWindowFocusChanged==============" + hasFocus);
        // active is set on focus loss as well as gain.
        active = true;
        if (hasFocus) {
            if (firstFocusPending) {
                firstFocusPending = false;
                // The container size becomes the origin size here, once layout has given it
                // nonzero dimensions. If a player exists, its surface size replaces the working
                // size.
                currentClipIndex = playerContainer.getWidth();
                currentClipOffset = playerContainer.getHeight();
                glOriginHeight = currentClipOffset;
                glOriginWidth = currentClipIndex;
                if (player != null) {
                    currentClipIndex = player.getSurfaceView().getWidth();
                    currentClipOffset = player.getSurfaceView().getHeight();
                }
                hasFocusedOnce = true;

                LogUtil.debug("EditorActivity", "onWindowFocusChanged glOriginWidth:" + glOriginWidth + " glOriginHeight:" + glOriginHeight);
                // Themes with an id above 1 force a refresh.
                if (mediaDatabase.getFxThemeU3DEntity() != null && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1) {
                    changeGlViewSizeDynamic(true);
                } else {
                    changeGlViewSizeDynamic(false);
                }
                if (VideoEditorApplication.autoTestMode) {
                    lastPlayIndex = 0;
                    if (mediaDatabase.getClipArray().size() > 0) {
                        selectClip(0, false);
                        seekBar.setMax(mediaDatabase.getTotalDuration() / 1000f);
                    }
                    // In auto-test mode, playback starts after 3 s and is stopped after the total
                    // duration plus 5 s. The export dialog then opens with choice 1.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (player.isPlaying() != true) {
                                setPlayState(player.isPlaying(), true);
                            }
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (player.isPlaying() == true) {
                                        setPlayState(player.isPlaying(), true);
                                    }
                                    exportChoice = 1;
                                    LogUtil.debug("showExportDialog", "showExportDialog---99999");
                                    showExportDialog2();
                                }
                            }, mediaDatabase.getTotalDuration() + 5000);
                        }
                    }, 3000);
                }

                // The event listener is registered only once.
                if (eventListener == null) {
                    eventListener = new EditorEventListener();
                    registerEventListeners();
                }

                if (clipDeleted) {
                    clipDeleted = false;
                    DialogUtil.showTipDialog(EditorActivity.appContext, getString(com.gallery.slideshows.music.R.string.draftbox_is_null_tip_revert),
                        new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog,
                                                    int keyCode, KeyEvent event) {
                                dialog.dismiss();
                                return false;
                            }
                        });
                }
            } else {
                if (EditorChooseActivityTab.isFromCamera) {
                    EditorChooseActivityTab.isFromCamera = false;
                    mediaDatabase.addCameraClipAudio();
                    refreshGlView();
                }
            }

            // The camera flag is cleared on every focus gain.
            EditorChooseActivityTab.isFromCamera = false;
            LogUtil.debug("TimeTag", "onWindowFocusChanged end");

            if (effectListView != null && effectListView.getVisibility() == View.VISIBLE) {
                themeAdapter.setHasU3dEffect(hasU3dEffect);
                if (hasU3dEffect && showPopupPending) {
                    // The popup waits 300 ms and appears at most once, since isAdWatched is never
                    // reset here.
                    uiHandler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdWatched == false) {
                                isAdWatched = true;
                                showEditorPopup();
                            }
                        }
                    }, 300);
                }
                themeAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.debug("TimeTag", "EditorActivity.onDestroy begin");
        stopAllServices();
        FxEngine.release();
        // The shared static bitmap is recycled and cleared, so the next instance starts without
        // one.
        if (sCachedBitmap != null && !sCachedBitmap.isRecycled()) {
            sCachedBitmap.recycle();
            sCachedBitmap = null;
        }
        dismissLoadingDialog();
        super.onDestroy();
        LogUtil.debug("ClearVideoPath", "EditorActivity.onDestroy");
        // The effect cache is kept while the export state is 4.
        if (ExportHelper.getExportState() != 4) {
            FxEngine.clearCache();
        }
        LogUtil.debug("TimeTag", "EditorActivity.onDestroy end");
        unregisterEventListeners();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the failure is caught.
        try {
            unregisterReceiver(installReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Incentive ads are preloaded only when ads are enabled, the Baidu dialog has loaded, the
        // user is not VIP, the incentive state is not 1, and compact mode is off.
        if (FxConfig.adsEnabled && BaiDuNativeAdShareDialog.getInstance().isLoaded() && !AdConfigPrefs.isVip(appContext) && PreferenceUtil.getIncentiveAdState(appContext) != 1 && !VideoEditorApplication.isCompactMode()) {
            MobclickAgent.onEvent(appContext, "ADS_INCENTIVE_EDITOR_INIT_BAIDU");
            BaiDuNativeAdShareDialog.getInstance().initAds(appContext, null);
        }
    }

    /**
     * 显示片段选择弹出框
     */
    private void showClipSelectPopup() {
        LinearLayout linearLayoutClip = (LinearLayout) LayoutInflater.from(
                appContext).inflate(R.layout.popup_select_clips_editor, null);

        RelativeLayout addLayoutClip = (RelativeLayout) linearLayoutClip
                .findViewById(R.id.rl_paint_clips_editor);
        RelativeLayout selectClipLayout = (RelativeLayout) linearLayoutClip
                .findViewById(R.id.rl_select_clips_editor);

        int width = getResources().getDimensionPixelSize(
                R.dimen.select_clips_popup_width);
        int height = getResources().getDimensionPixelSize(
                R.dimen.select_clips_popup_height);
        clipSelectPopup = new PopupWindow(linearLayoutClip, width, height, true);
        // to make sure you can cancel
        clipSelectPopup
                .setAnimationStyle(R.style.select_clips_menu_animation);
        clipSelectPopup.setFocusable(true);
        clipSelectPopup.setTouchable(true);
        clipSelectPopup.setOutsideTouchable(true);
        // A non-null background lets the popup be dismissed by outside touches and Back on older
        // platform versions.
        clipSelectPopup.setBackgroundDrawable(new ColorDrawable(0));

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.rl_paint_clips_editor:
                    MobclickAgent.onEvent(appContext,
                            "CLICK_EDITOR_ADD_NEW_BLANK_CLIPS");
                    Intent intent = new Intent();
                    intent.setClass(appContext, PaintNewClipActivity.class);
                    intent.putExtra("type", "isFromEditorActivity");
                    intent.putExtra("glWidthEditor", glWidth);
                    intent.putExtra("glHeightEditor", glHeight);
                    intent.putExtra("clips_number", mediaDatabase.getClipArray()
                            .size());
                    startActivityForResult(intent, 5);
                    break;
                case R.id.rl_select_clips_editor:
                    // A tag other than "image/video" marks the picker's next launch as a first
                    // launch.
                    if (MainActivity.currentTag != null
                            && !MainActivity.currentTag.equals("image/video")) {
                        MainActivity.firstLaunch = true;
                    }
                    Intent photoPickerIntent = new Intent();
                    photoPickerIntent.setClass(EditorActivity.this,
                            EditorChooseActivityTab.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("serializableImgData", mediaDatabase);
                    photoPickerIntent.putExtra("type", "output");
                    photoPickerIntent.putExtra("load_type", "image/video");
                    photoPickerIntent.putExtra("bottom_show", "true");
                    boolean option = false;
                    // Square mode or video mode 1 is passed to the picker as momentType true.
                    if (mediaDatabase.squareModeEnabled
                            || mediaDatabase.videoMode == 1) {
                        option = true;
                    }
                    photoPickerIntent.putExtra("momentType", option);
                    photoPickerIntent.putExtra("isEditorAddClip", true);
                    photoPickerIntent.putExtra("editortype", "editor_video");
                    photoPickerIntent.putExtras(bundle);
                    startActivityForResult(photoPickerIntent, 4);
                    break;
                default:
                    break;
                }
                clipSelectPopup.dismiss();
            }
        };
        // 添加空白片段
        addLayoutClip.setOnClickListener(onClickListener);
        // 选择新片段
        selectClipLayout.setOnClickListener(onClickListener);
    }

    public void selectClip(int index, boolean offsetTime) {

        // Only the upper bound is checked; if the database returns no current clip, clip 0 is
        // selected instead.
        if (mediaDatabase != null && index < mediaDatabase.getClipArray().size()) {
            mediaDatabase.setCurrentClip(index);

            currentClip = mediaDatabase.getCurrentClip();
            if (currentClip == null) {
                mediaDatabase.setCurrentClip(0);
                currentClip = mediaDatabase.getCurrentClip();
            }
            // Without a time offset, services are refreshed with -1.
            if (!offsetTime) {
                updateServices(-1);
            }
            mediaDatabase.isExecution = true;

        }
    }

    /**
     * Only an export already flagged as running is aborted; otherwise the first call just shows a
     * hint and opens the confirmation window.
     */
    private void stopExporting() {
        if (isExporting) {
            // State 1 aborts the muxer's transcoding, state 0 aborts encoding: the software
            // encoder directly, or on the hardware path by clearing encodeFrameNotEnded and also
            // aborting the muxer when hwMuxing is on.
            if (1 == this.exportState) {
                VideoMuxer.nativeAbortTranscodingRunningInfo();
            }else if(this.exportState == 0 ){
                if(!FxConfig.hardwareEncodeEnabled){
                    LogUtil.debug("JNIMsg","VideoEncoder.AbortEncode called");
                    VideoEncoder.AbortEncode();
                }else{
                    LogUtil.debug("JNIMsg","hw VideoEncoder.AbortEncode called");
                    PreviewPlayer.encodeFrameNotEnded = false;
                    LogUtil.debug("EditorActivity","Set encodeFrameIsNotEnded----1 = "+PreviewPlayer.encodeFrameNotEnded);
                    if(FxConfig.hwMuxing){
                        VideoMuxer.nativeAbortTranscodingRunningInfo();
                    }
                }
            }
            isExportCompleted = true;

            MobclickAgent.onEvent(appContext, "OUTPUT_STOP_EXPORTING");
            if (true == FxConfig.renderThreadEnabled) {
                // The render thread is paused before it is released.
                HLRenderThread.pauseRender();
                HLRenderThread.releaseRender();
            }
            ExportProgressManager.getInstance().finish();

            // Only export mode 2 resets the player output flags and dismisses the export dialog
            // here.
            if (ExportHelper.getExportMode() == 2) {
                PreviewPlayer.outPutMode = false;
                PreviewPlayer.outPutMode2 = false;
                FxConfig.sbShareSingle = false;
                LogUtil.debug("EditorActivity","Set MyView.outPutMode----2 = "+PreviewPlayer.outPutMode);
                destroying = false;
                if (exportDialog != null && exportDialog.isShowing()) {
                    exportDialog.dismiss();
                }
                exportDialog = null;
            }
        } else {
            ToastUtil.show(
                    appContext.getResources().getString(
                            R.string.stop_exporting_video_tip), -1, 1);
            // a second stop request within two seconds aborts the export
            new Thread() {
                public void run() {
                    isExporting = true;
                    try {
                        sleep(2000);
                        isExporting = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                };
            }.start();
        }
    }

    private void showExportDialog() {
        // A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
        if (exportDialog == null || !exportDialog.isShowing()) {
            // 设置自定义导出时的视图
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View myView = inflater.inflate(R.layout.dialog_export, null);
            exportDialog = null;
            exportDialog = new ChangelogDialog(this,
                    R.style.fade_dialog_style);
            exportDialog.setContentView(myView);
            exportProgressBar = (SeekBar) myView
                    .findViewById(R.id.progressBar1);
            // The bar is disabled so the user cannot drag the export progress.
            exportProgressBar.setClickable(false);
            exportProgressBar.setEnabled(false);
            exportDialog.setCanceledOnTouchOutside(false);
            exportProgressBar.setFocusableInTouchMode(false);
            exportProgressText = (TextView) myView
                    .findViewById(R.id.textView1);
            // 设置属性
            exportProgressBar.setMax(100);
            exportProgressBar.setProgress(0);
            Button btdialogok = (Button) myView
                    .findViewById(R.id.bt_dialog_ok);
            btdialogok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopExporting();
                }
            });
            exportDialog
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog,
                                int keyCode, KeyEvent event) {
                            // 如果是后退，取消操作
                            if (keyCode == KeyEvent.KEYCODE_BACK
                                    && event.getRepeatCount() == 0&& event.getAction() == KeyEvent.ACTION_UP) {
                                stopExporting();
                            }
                            return false;
                        }
                    });
            exportDialog.setCancelable(false);
            exportDialog.show();
        }
    }

    public void saveProject() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The database is saved on a new background thread so the UI thread is not
                // blocked.
                VideoEditorApplication.getInstance().getDraftBoxHandler()
                        .saveDraft(mediaDatabase, true);
            }
        };
        thread.start();
    }

    /**
     * 显示持续时长批量菜单
     */
    private void showDurationBatchDialog() {
        if (player != null && editorEngine != null && mediaDatabase != null) {
            View contentView = LayoutInflater.from(appContext).inflate(
                    R.layout.dialog_duration_batch_editor, null);
            final Dialog dialog = new ChangelogDialog(
                    appContext, R.style.fade_dialog_style);
            dialog.setContentView(contentView);
            durationBatchType = mediaDatabase.durationBatchType;
            totalTransDuration = mediaDatabase.getTotalTransDuration();
            int clipSize = mediaDatabase.getClipArray().size();
            int appendTotalTime = 0;

            // Assumes at least one clip, since get(0) is called unguarded. Append clips at the
            // first and last positions are left out of the count, and their durations are kept
            // aside from the per-clip split.
            MediaClip mediaClip_ = mediaDatabase.getClipArray().get(0);
            if (mediaClip_.isAppendClip) {
                clipSize = clipSize - 1;
                appendTotalTime += mediaClip_.duration;
            }

            MediaClip mediaClip = mediaDatabase.getClipArray().get(
                    mediaDatabase.getClipArray().size() - 1);
            if (mediaClip.isAppendClip) {
                clipSize = clipSize - 1;
                appendTotalTime += mediaClip.duration;
            }
            final int clipSizeFinal = clipSize;
            final int appendTotalTimeFinal = appendTotalTime;
            final String videoTmp = appContext
                    .getString(R.string.duration_batch_video_char) + ": ";
            final String clipTmp = "s "
                    + appContext.getString(R.string.duration_batch_clip_char);
            int totalDuration = mediaDatabase.getTotalDuration();
            // The average length of an ordinary clip in ms, with transitions and append clips
            // excluded, e.g. total 20000, transitions 2000, append 3000, 5 clips: round(15000 / 5)
            // = 3000.
            batchClipDuration = Math.round((totalDuration - totalTransDuration - appendTotalTime)
                    / (float) clipSize);
            final TextView tvDialogDurationTitle_ = (TextView) dialog
                    .findViewById(R.id.tv_dialog_duration_title);
            tvDialogDurationTitle_.setText(videoTmp
                    + SystemUtility.getTimeMinSecFormt(totalDuration)
                    + " / "
                    + StringUtil.formatSeconds(batchClipDuration / 1000f)
                    + clipTmp);
            final SeekBar seekbarDurationBatch = (SeekBar) dialog
                    .findViewById(R.id.seekbar_duration_batch);
            final RadioGroup group = (RadioGroup) dialog
                    .findViewById(R.id.rg_group);
            // Only types 0 and 1 map to a radio button; any other value leaves both unchecked.
            switch (mediaDatabase.durationBatchType) {
            case 0:
                group.check(R.id.rb_0);
                break;
            case 1:
                group.check(R.id.rb_1);
                break;
            }
            RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                    case R.id.rb_0:
                        durationBatchType = 0;

                        int totalTmp = clipSizeFinal * batchClipDuration
                                + totalTransDuration + appendTotalTimeFinal;
                        tvDialogDurationTitle_.setText(videoTmp
                                + SystemUtility
                                        .getTimeMinSecFormt(totalTmp)
                                + " / "
                                + StringUtil
                                        .formatSeconds(batchClipDuration / 1000f)
                                + clipTmp);
                        // The seek bar counts tenths of a second, so 3000 ms shows as 30 and the
                        // maximum of 100 is 10 s.
                        seekbarDurationBatch
                                .setProgress((int) (batchClipDuration / 1000f * 10f));
                        break;
                    case R.id.rb_1:
                        durationBatchType = 1;
                        // Type 1 fixes the whole video at 15000 ms and splits what transitions and
                        // append clips leave, e.g. (15000 - 3000 - 0) / 4 = 3000 ms per clip.
                        totalTmp = 15000;
                        batchClipDuration = (totalTmp - totalTransDuration - appendTotalTimeFinal)
                                / clipSizeFinal;
                        // With transitions present and under 1000 ms left per clip, transitions
                        // are ignored and 15000 is split evenly, e.g. transitions 12000 with 4
                        // clips gives 750, replaced by 3750.
                        if(totalTransDuration > 0){
                            if(batchClipDuration < 1000){
                                batchClipDuration = totalTmp/clipSizeFinal;
                            }
                        }
                        tvDialogDurationTitle_.setText(videoTmp
                                + SystemUtility
                                        .getTimeMinSecFormt(totalTmp)
                                + " / "
                                + StringUtil
                                        .formatSeconds(batchClipDuration / 1000f)
                                + clipTmp);
                        seekbarDurationBatch
                                .setProgress((int) (batchClipDuration / 1000f * 10f));
                        break;
                    }
                }
            };
            seekbarDurationBatch.setMax(100);
            seekbarDurationBatch
                    .setProgress((int) (batchClipDuration / 1000f * 10f));
            seekbarDurationBatch
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            // Dragging the bar switches to the custom type, so OK uses the dragged
                            // value.
                            group.check(R.id.rb_0);
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                int progress, boolean fromUser) {
                            // Progress 0 is raised to 1, so the shortest clip is 100 ms.
                            if (progress == 0) {
                                progress = 1;
                            }
                            batchPercent = progress;
                            // Progress to ms, e.g. 25 gives 2500.
                            batchClipDuration = (batchPercent * 1000) / 10;

                            int totalTmp = clipSizeFinal * batchClipDuration
                                    + totalTransDuration + appendTotalTimeFinal;
                            tvDialogDurationTitle_.setText(videoTmp
                                    + SystemUtility
                                            .getTimeMinSecFormt(totalTmp)
                                    + " / "
                                    + StringUtil
                                            .formatSeconds(batchClipDuration / 1000f)
                                    + clipTmp);
                        }
                    });
            group.setOnCheckedChangeListener(onCheckedChangeListener);
            Button btnOk = (Button) dialog.findViewById(R.id.bt_dialog_ok);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int totalTmp = 0;
                    boolean isMax15s = false;
                    // Reads the type chosen last, by a radio button or by touching the bar, not
                    // the value stored in mediaDatabase.
                    if (durationBatchType == 0) {
                        totalTmp = clipSizeFinal * batchClipDuration
                                + totalTransDuration + appendTotalTimeFinal;
                        MobclickAgent.onEvent(appContext,
                                "EDITOR_ACTIVITY_CLICK_TIME_BATCH_DEFINED");
                    } else {
                        totalTmp = 15000;
                        batchClipDuration = (totalTmp - totalTransDuration - appendTotalTimeFinal)
                                / clipSizeFinal;
                        if(totalTransDuration > 0 ){
                            if(batchClipDuration < 1000){
                                batchClipDuration = totalTmp/clipSizeFinal;
                                // Only this fallback sets isMax15s, which makes applyBatchDuration
                                // replace the clips' transitions.
                                isMax15s = true;
                            }
                        }
                        MobclickAgent.onEvent(appContext,
                                "EDITOR_ACTIVITY_CLICK_TIME_BATCH_INSTAGRAM");
                    }
                    applyBatchDuration(batchClipDuration, totalTmp,
                            durationBatchType,isMax15s);

                    // The chosen type is stored only on OK; Cancel leaves the project unchanged.
                    mediaDatabase.durationBatchType = durationBatchType;
                    dialog.dismiss();
                }
            });
            Button btnCancel = (Button) dialog
                    .findViewById(R.id.bt_dialog_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void openClipEditor() {
        if (player != null && editorEngine != null) {
            isActivityLaunching = true;
            canAutoPlay = false;
            Intent intent = new Intent(appContext, EditorClipActivity.class);
            Bundle bundle0 = new Bundle();
            bundle0.putSerializable("serializableImgData", mediaDatabase);
            // The clip index sent along is derived from the current playback time.
            float time = player.getPlaybackTime();
            intent.putExtra("editorRenderTime", time);
            intent.putExtra("editorClipIndex",
                    editorEngine.getClipIndex(time));
            intent.putExtra("glWidthEditor", glWidth);
            intent.putExtra("glHeightEditor", glHeight);
            intent.putExtra("load_type", loadType);
            intent.putExtra("startType", "tab_duration");
            intent.putExtras(bundle0);
            startActivityForResult(intent, 10);
        }
    }

    private void applyBatchDuration(int batchClipDuration, int totalTimeTmp,
            int durationBatchType,boolean isMax15s) {
        if (editorEngine != null && player != null) {
            // Timeline length in ms before the new durations, used below to tell whether the theme
            // sound ran to the end.
            int totalTime = (int) (editorEngine.getTimeline().getTotalDuration() * 1000);
            if (totalTime == 0) {
                mediaDatabase.getTotalDuration();
            }
            ArrayList<MediaClip> mL = mediaDatabase.getClipArray();
            if (mL != null) {
                FxTransEntityNew fxTransEntity = null;
                if(isMax15s){
                    // One transition entity, index 0, is shared by every image clip it is assigned
                    // to.
                    fxTransEntity = new FxTransEntityNew();
                    int transitionType = EditorSizeConfig.getTransitionId(0);
                    fxTransEntity.index = 0;
                    fxTransEntity.transId = transitionType;
                    mediaDatabase.setTR_CURRENT_VALUES(transitionType);
                }
                for (MediaClip mediaClip : mL) {
                    // Only ordinary image clips are resized; video clips and append clips keep
                    // their durations.
                    if (!mediaClip.isAppendClip && mediaClip.mediaType == VideoEditData.IMAGE_TYPE) {
                        mediaClip.duration = batchClipDuration;
                        mediaClip.durationTmp = 0;
                        mediaDatabase.isUpDurtion = true;
                        if(isMax15s){
                            mediaClip.fxTransEntityNew = fxTransEntity;
                        }
                    }
                }
            }
            if (mediaDatabase.getFxThemeU3DEntity() != null
                    && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 0
                    && mediaDatabase.getSoundList() != null
                    && mediaDatabase.getSoundList().size() == 1
                    && !mediaDatabase.getSoundList().get(0).isCamera
                    && mediaDatabase.getSoundList().get(0).isTheme) {
                // A single theme sound that ended within 150 ms of the old end is stretched to the
                // new total.
                if (mediaDatabase.getSoundList().get(0).gVideoEndTime >= totalTime - 150) {
                    mediaDatabase.getSoundList().get(0).gVideoEndTime = totalTimeTmp;
                }
            }
            // Playback restarts from 0 at the first clip's trim start before message 8 is posted
            // to the UI handler.
            canAutoPlay = false;
            player.seekTo(0);
            player.setTrimStart(mediaDatabase.getClip(0).getTrimStartTime());
            LogUtil.debug("FX_STATE_PLAY_RESET_MEDIABASE", "updateBathDuration");
            Message msg = new Message();
            msg.what = 8;
            uiHandler2.sendMessage(msg);
            saveProject();
        }
    }

    public void show4kPurchaseDialog(){
        MobclickAgent
        .onEvent(appContext, "EDITOR_ACTIVITY_ACTION_4KVIDEO_PRO_SHOW");
        String button_value2 = getString(R.string.setting_purchase);
        final Dialog adDialog = DialogUtil
                .showConfirmDialog(
                        EditorActivity.this,
                        getString(R.string.choose_4k_buypro_title),
                        getString(R.string.choose_4k_buypro_content),
                        true,
                        false,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MobclickAgent
                                        .onEvent(
                                                appContext,
                                                "EDITOR_ACTIVITY_ACTION_4KVIDEO_PRO_BUY");
                                VideoEditorApplication
                                        .openPurchasePage(
                                                appContext,
                                                "utm_source%3Deditor4kbanner%26utm_medium%3Deditorbanner");
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                VideoEditorApplication
                                        .openPurchasePage(EditorActivity.this, "utm_source%3Deditor4kbanner%26utm_medium%3Deditorbanner");
                            }
                        }, new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog,
                                    int keyCode, KeyEvent event) {
                                VideoEditorApplication
                                        .openPurchasePage(EditorActivity.this, "utm_source%3Deditor4kbanner%26utm_medium%3Deditorbanner");
                                return false;
                            }
                        }, false);
        Button ad_btOK_view_edit = (Button) adDialog
                .findViewById(R.id.bt_dialog_ok);
        ad_btOK_view_edit.setText(button_value2);
        Button btnCancel = (Button) adDialog
                .findViewById(R.id.bt_dialog_cancel);
        btnCancel.setTextColor(this.getResources().getColor(
                R.color.bt_dialog_cancel_color));

    }

    @Override
    public void onDownloadProgress(Object obj) {
        SiteInfoBean site_ = (SiteInfoBean) obj;
        if (site_ != null) {
            int process_ = site_.getProgress();
            // Integer division, so 557 becomes 55.
            process_ = process_/10;
            Message msg = materialHandler.obtainMessage();
            // materialID must be a decimal integer, or parseInt throws NumberFormatException.
            msg.getData().putInt("materialID", Integer.parseInt(site_.materialID));
            msg.getData().putInt("process", process_);
            msg.what = 5;
            materialHandler.sendMessage(msg);
        }
    }

    @Override
    public synchronized void onDownloadFailed(Exception ex, String name, Object obj) {
        SiteInfoBean siteInfoBean = (SiteInfoBean) obj;
        if (siteInfoBean != null) {
            // State 6 and message 3 carry the failed item and its name to the handler.
            siteInfoBean.state = 6;
            Bundle bundle = new Bundle();
            bundle.putString("msg", name);
            bundle.putSerializable("item", siteInfoBean);
            Message msg = Message.obtain();
            msg.setData(bundle);
            msg.what = 3;
            materialHandler.sendMessage(msg);
        }
    }

    @Override
    public void onDownloadStart(Object obj) {
        SiteInfoBean siteInfoBean = (SiteInfoBean) obj;
        String sFileName = siteInfoBean.sFileName;
        String sFilePath = siteInfoBean.sFilePath + File.separator + sFileName;
        String tempPath = sFilePath + ".size";
        // The download length is reset before start is reported as message 4 with the material id;
        // obj must not be null.
        siteInfoBean.downloadLength = 0;
        Bundle bundle = new Bundle();
        bundle.putInt("materialID", Integer.parseInt(siteInfoBean.materialID));
        Message msg = Message.obtain();
        msg.setData(bundle);
        msg.what = 4;
        materialHandler.sendMessage(msg);
    }

    /** Shows the play button while the preview is paused and hides it while it plays. */
    private void updatePlayButton() {
        playButton.setVisibility(player != null && player.isPlaying() ? View.GONE : View.VISIBLE);
    }

    /** After a rebuild from the start: the time bar and label go back to 0. */
    private void resetEditUI() {
        curPlayTime = 0.0F;
        seekBar.setProgress(0.0F);
        curTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(0));
    }

    /** After a rebuild: the time bar takes the new clips and length, the spinner goes. */
    private void refreshEditUI() {
        isRebuilding = false;
        totalDuration = editorEngine.getTimeline().getTotalDuration();
        seekBar.setList(mediaDatabase);
        seekBar.setMax(totalDuration);
        mTotalTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt((int) (totalDuration * 1000.0F)));
        dismissLoadingDialog();
    }

    private void dismissLoadingDialog() {
        try {
            // Skip when the activity is finishing, so no dialog is shown or dismissed on a dying
            // window. Any exception is only logged.
            if (this != null && !isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoadingDialog() {
        try {
            if (this != null && !isFinishing() && loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasU3dThemeEffect() {
        hasU3dEffect = false;
        // Only themes with an id above 1 are checked. The flag is reset on each call and the loop
        // stops at the first title (type 3) or tail (type 4) effect.
        if (mediaDatabase.getFxThemeU3DEntity() != null
                && mediaDatabase.getFxThemeU3DEntity().fxThemeId > 1) {
            for (ThemeU3dEffect themeU3dEffect : mediaDatabase.getFxThemeU3DEntity().u3dThemeEffectArr) {
                //标题
                if (themeU3dEffect.type == 3) {
                    hasU3dEffect = true;
                }
                //片尾
                else if (themeU3dEffect.type == 4) {
                    hasU3dEffect = true;
                }
                if (hasU3dEffect) {
                    break;
                }
            }
        }
        return hasU3dEffect;
    }

    private void initMusicViews(){
        mTimelineLayout = (RelativeLayout) findViewById(R.id.ln_editor_music_new);
        addMusicButton = (LinearLayout) findViewById(R.id.ln_click_add_music);
        mRightPanel = (LinearLayout) findViewById(R.id.ln_click_replace_music);
        deleteMusicButton = (RelativeLayout) findViewById(R.id.rl_delete_music);
        musicNameView = (TextView) findViewById(R.id.tv_music_name);
        musicDurationView = (TextView) findViewById(R.id.tv_music_duration);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.ln_click_add_music : {
                        openMusicPicker();
                        break;
                    }
                    case R.id.ln_click_replace_music : {
                        openMusicPicker();
                        break;
                    }
                    case R.id.rl_delete_music : {
                        AnalyticsUtil.trackEvent("点击删除已添加配乐",new JSONObject());
                        if(editorEngine == null || player == null){
                            break;
                        }
                        // Pause playback before editing the sound list so the player does not keep
                        // rendering the removed track.
                        if(player.isPlaying()){
                            setPlayState(player.isPlaying(), true);
                        }
                        if(mediaDatabase.getSoundList()!=null){
                            // The first sound entry is the one removed. The camera clip audio is
                            // updated, and the engine gets the changed database before the project
                            // is saved.
                            mediaDatabase.getSoundList().remove(0);
                            mediaDatabase.upCameraClipAudio();
                            editorEngine.setMediaDatabase(mediaDatabase);
                        }

                        // Return the panel to its "add music" state now that no background track
                        // remains.
                        addMusicButton.setVisibility(View.VISIBLE);
                        mRightPanel.setVisibility(View.GONE);
                        musicDurationView.setVisibility(View.GONE);
                        deleteMusicButton.setVisibility(View.GONE);
                        if(mMenuLayout.getVisibility()==View.VISIBLE){
                            mMenuLayout.setVisibility(View.GONE);
                        }
                        saveProject();
                        break;
                    }
                    default:
                        break;
                }
            }
        };


        addMusicButton.setOnClickListener(clickListener);
        mRightPanel.setOnClickListener(clickListener);
        deleteMusicButton.setOnClickListener(clickListener);
    }

    private void openMusicPicker() {
        AnalyticsUtil.trackEvent("点击添加配乐",new JSONObject());
        Intent intent =null;
        MobclickAgent.onEvent(appContext, "CLICK_EDITOR_SCREEN_MUSIC");
        // Flag the outgoing launch and stop auto play while the picker is open. The sound
        // selection is cleared first.
        isActivityLaunching = true;
        canAutoPlay = false;
        updateMusicVolumeView((SoundEntity) null);
        intent = new Intent(appContext, MusicActivityNew.class);
        // Request code 12 is used both as the extras and as the actual request code, so
        // onActivityResult can match the result.
        intent.putExtra("REQUEST_CODE", 12);
        intent.putExtra("RESULT_CODE", 12);
        intent.putExtra("serializableImgData", mediaDatabase);
        startActivityForResult(intent, 12);
    }

    public void showThemeTitleDialog() {


        if (null == player) {
            return;
        }

        if (mediaDatabase.getFxThemeU3DEntity() != null && (mScaleX >= 0 || endOffset >= 0)) {

            if (player.isPlaying()) {
                startPlayback();
            }

            View.OnClickListener listener = null;
            String titleStr = null;
            String footerStr = null;
            ThemeU3dEffect startEffect = null;
            ThemeU3dEffect endEffect = null;
            // If several effects share a type, the last one wins as start or end title.
            for (ThemeU3dEffect themeU3dEffect : mediaDatabase.getFxThemeU3DEntity().u3dThemeEffectArr) {
                if (themeU3dEffect.type == 3) {
                    startEffect = themeU3dEffect;
                } else if (themeU3dEffect.type == 4) {
                    endEffect = themeU3dEffect;
                }
            }
            final boolean startFlag = mediaDatabase.getFxThemeU3DEntity().clipStartFlag;
            final boolean endFlag = mediaDatabase.getFxThemeU3DEntity().clipEndFlag;

            final ThemeU3dEffect startTitle = startEffect;
            final ThemeU3dEffect endTitle = endEffect;
            listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolean titleFlag = false;
                    boolean thumbFlag = false;

                    boolean isCrop = false;
                    // The dialog tag array holds [start title, end title, start trim flag, end
                    // trim flag]. Indices 2 and 3 must be Booleans.
                    Object[] tagArr = (Object[]) v.getTag();
                    if (startTitle != null) {
                        boolean startTrimInFlag = (Boolean) tagArr[2];
                        // Compare against the flags captured when the dialog opened. A change in
                        // either trim flag means the theme clips must be rebuilt.
                        if (startFlag != startTrimInFlag) {
                            isCrop = true;
                            mediaDatabase.getFxThemeU3DEntity().clipStartFlag = startTrimInFlag;
                        }
                        String startStr = tagArr[0].toString();
                        if (!startStr.equals(startTitle.textTitle)) {
                            titleFlag = true;
                            startTitle.textTitle = startStr;
                            SubtitleHelper.saveTitle(mediaDatabase.getFxThemeU3DEntity().u3dThemePath, startTitle);
                            mediaDatabase.themeTitle = startStr;

                        }

                    }
                    if (endTitle != null) {
                        boolean endTrimInFlag = (Boolean) tagArr[3];
                        if (endFlag != endTrimInFlag) {
                            isCrop = true;
                            mediaDatabase.getFxThemeU3DEntity().clipEndFlag = endTrimInFlag;
                        }

                        String footerStr = tagArr[1].toString();
                        if (!footerStr.equals(endTitle.textTitle)) {
                            thumbFlag = true;
                            endTitle.textTitle = footerStr;
                            SubtitleHelper.saveTitle(mediaDatabase.getFxThemeU3DEntity().u3dThemePath, endTitle);
                            mediaDatabase.themeTail = footerStr;

                        }
                    }

                    // Only rebuild and restart when something actually changed. The preview then
                    // rewinds to the first clip's trim start, and autoPlayPending with message 47
                    // resumes playback.
                    if (titleFlag || thumbFlag||isCrop) {
                        if(isCrop){
                            // The second argument tells the rebuild whether title text also
                            // changed, not just the trim flags.
                            mediaDatabase.initThemeU3DClipTitle(mediaDatabase.getFxThemeU3DEntity(),
                                    titleFlag || thumbFlag);
                        }
                        autoPlayPending = true;
                        player.setRenderTime(0f);
                        MediaClip clip = mediaDatabase.getClip(0);
                        player.seekTo(clip.getTrimStartTime());
                        uiHandler2.sendEmptyMessage(47);

                        MobclickAgent.onEvent(appContext, "THEME_TITLE_CHANGED");
                    }
                }
            };

            // A title is passed to the dialog only when its effect has a positive text ratio.
            // Otherwise null is passed, and a null title text becomes an empty string.
            if (startEffect != null) {
                if (startEffect.textWhRatio > 0) {
                    titleStr = startEffect.textTitle;
                    if (titleStr == null) {
                        titleStr = "";
                    }
                }

            }
            if (endEffect != null) {
                if (endEffect.textWhRatio > 0) {
                    footerStr = endEffect.textTitle;
                    if (footerStr == null) {
                        footerStr = "";
                    }
                }
            }
            MobclickAgent.onEvent(appContext, "CLICK_THEME_TITLE");
            DialogUtil.showThemeTitleDialog(appContext, listener, null, titleStr, footerStr, startFlag, endFlag);
        }

    }

    public void showEditorPopup(){
        if(PreferenceUtil.isShowEditorPopup(appContext)){
            // Pause playback before the popup covers the editor. Nothing is shown unless the
            // preference allows it.
            if(player!=null&&player.isPlaying()){
                setPlayState(player.isPlaying(), true);
            }
            BottomPopupWindow bottomPopupWindow = new BottomPopupWindow(appContext);
            bottomPopupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 批量设置图片时长的拖动条
     */
    private void initDurationSeekBar() {
        int startIndex = 1;
        int videoDuration = 0;
        if (player != null && editorEngine != null && mediaDatabase != null) {
            durationBatchType = mediaDatabase.durationBatchType;
            totalTransDuration = mediaDatabase.getTotalTransDuration();
            int size = mediaDatabase.getClipArray().size();
            MediaClip firstClip = (MediaClip) mediaDatabase.getClipArray().get(0);
            int headDuration;
            int hasHead;
            // An appended first clip is a head. It is left out of the count and its length is held
            // apart, so the loop below starts at index 1 instead of 0.
            if (firstClip.isAppendClip) {
                headDuration = firstClip.duration;
                size--;
                hasHead = 1;
            } else {
                headDuration = 0;
                hasHead = 0;
            }
            MediaClip lastClip = (MediaClip) mediaDatabase.getClipArray().get(mediaDatabase.getClipArray().size() - 1);
            int tailDuration;
            if (lastClip.isAppendClip) {
                tailDuration = lastClip.duration;
                size--;
            } else {
                tailDuration = 0;
            }
            if (hasHead == 0) {
                startIndex = 0;
            }
            int videoCount = 0;
            for (int index = startIndex; index < size + startIndex; index++) {
                MediaClip clip = (MediaClip) mediaDatabase.getClipArray().get(index);
                if (clip.mediaType == 0) {
                    int trimDuration = clip.getTrimEndTime() - clip.getTrimStartTime();
                    // Use the trimmed length only when it is positive and shorter than the clip.
                    // Otherwise the full clip duration counts.
                    videoDuration = trimDuration > 0 && trimDuration < clip.duration
                            ? videoDuration + trimDuration : clip.duration + videoDuration;
                    videoCount++;
                }
            }
            // Only non-video clips are batch clips. Video clips and any head or tail clip keep
            // their own length, which goes into fixedDurationTotal.
            batchClipCount = size - videoCount;
            fixedDurationTotal = headDuration + tailDuration + videoDuration;
            int totalDuration = mediaDatabase.getTotalDuration();
            int engineDurationMs = (int) (editorEngine.getTimeline().getTotalDuration() * 1000.0F);
            // Split the time left after transitions and fixed parts evenly over the batch clips.
            // For example, 20000 ms total, 2000 ms of transitions, 6000 ms fixed and 4 batch clips
            // give 12000 / 4 = 3000 ms each.
            batchClipDuration = Math.round((float) (totalDuration - totalTransDuration - fixedDurationTotal) / batchClipCount);
            int indicatorWidth = screenWidth * 119 / 1080;
            int indicatorHeight = screenWidth * 76 / 1080;
            int indicatorTopMargin = screenWidth * 30 / 1080;
            final int leftOffset = screenWidth * 96 / 1080;
            float seekBarWidth = screenWidth * 786 / 1080;
            indicatorLayoutParams = new RelativeLayout.LayoutParams(indicatorWidth, indicatorHeight);
            indicatorLayoutParams.topMargin = indicatorTopMargin;
            moveLayout = (LinearLayout) findViewById(R.id.move_layout);
            selectDurationText = (TextView) findViewById(R.id.select_duration_textview);
            selectDurationText.setText(StringUtil.formatSeconds(batchClipDuration / 1000.0F) + "s");
            progressStepWidth = seekBarWidth / 100.0F;
            // Seekbar units are tenths of a second, capped at 100 (10 s). For example, 2500 ms
            // gives progress 25.
            int progress = (int) (batchClipDuration / 1000.0F * 10.0F);
            if (progress >= 100) {
                progress = 100;
            }
            // On a 1080 px wide screen the bar is 786 px, so each step is 7.86 px after a 96 px
            // offset. Progress 25 puts the indicator at 196 + 96 = 292 px.
            indicatorLayoutParams.leftMargin = (int) (progress * progressStepWidth) + leftOffset;
            moveLayout.setLayoutParams(indicatorLayoutParams);
            durationSeekBar = (SeekBar) findViewById(R.id.seekbar_duration_bottom);
            TextView seekText = (TextView) findViewById(R.id.seek_text_2);
            durationSeekBar.setMax(100);
            durationSeekBar.setProgress(progress);
            durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("时长", StringUtil.formatSeconds(batchClipDuration / 1000.0F) + "s");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsUtil.trackEvent("确认时长", object);
                    boolean shortClips = false;
                    int newTotalDuration;
                    if (durationBatchType == 0) {
                        // Releasing the thumb on the custom slot first applies 10 s per clip (100
                        // * 1000 / 10 ms). It then opens the dialog where an exact value can be
                        // entered.
                        if (durationProgress >= 101) {
                            // beyond the seekbar range: let the user type the duration
                            durationProgress = 100;
                            int total = durationProgress * 1000 / 10 * batchClipCount
                                    + totalTransDuration + fixedDurationTotal;
                            applyBatchDuration(batchClipDuration, total, durationBatchType, false);
                            mediaDatabase.durationBatchType = durationBatchType;
                            showDurationInputDialog();
                            return;
                        }
                        newTotalDuration = batchClipCount * batchClipDuration + totalTransDuration + fixedDurationTotal;
                        MobclickAgent.onEvent(appContext, "EDITOR_ACTIVITY_CLICK_TIME_BATCH_DEFINED");
                    } else {
                        // Any other batch type targets a fixed 15 s total. For example, 4 clips
                        // with 12000 ms of transitions leave 750 ms each. That is under 1 s, so
                        // transitions are ignored and each clip gets 15000 / 4 = 3750 ms, flagged
                        // as short clips.
                        newTotalDuration = 15000;
                        batchClipDuration = (15000 - totalTransDuration - fixedDurationTotal) / batchClipCount;
                        if (totalTransDuration > 0 && batchClipDuration < 1000) {
                            batchClipDuration = 15000 / batchClipCount;
                            shortClips = true;
                        }
                        MobclickAgent.onEvent(appContext, "EDITOR_ACTIVITY_CLICK_TIME_BATCH_INSTAGRAM");
                    }
                    applyBatchDuration(batchClipDuration, newTotalDuration, durationBatchType, shortClips);
                    // Store the batch type only after the durations are applied, so the project
                    // records the mode that produced them.
                    mediaDatabase.durationBatchType = durationBatchType;
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {}

                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    seekBar.setProgress(0.0F);
                    // Progress 0..99 maps to durationProgress 1..100, which is 0.1 s to 10 s per
                    // clip. Progress 100 is kept apart as the custom-input slot.
                    if (progress <= 99) {
                        durationProgress = progress + 1;
                        batchClipDuration = durationProgress * 1000 / 10;
                        int total = batchClipCount * batchClipDuration + totalTransDuration + fixedDurationTotal;
                        mTotalTimeText.setText(SystemUtility.getTimeMinSecFormt(total));
                        indicatorLayoutParams.leftMargin = (int) (progress * progressStepWidth) + leftOffset;
                        moveLayout.setLayoutParams(indicatorLayoutParams);
                        selectDurationText.setText(StringUtil.formatSeconds(batchClipDuration / 1000.0F) + "s");
                    } else {
                        // durationProgress 101 marks the custom slot. The indicator does not move,
                        // and the shown value stays at 10 s until the user types a duration.
                        durationProgress = 101;
                        batchClipDuration = 10000;
                        int total = batchClipCount * batchClipDuration + totalTransDuration + fixedDurationTotal;
                        mTotalTimeText.setText(SystemUtility.getTimeMinSecFormt(total));
                        selectDurationText.setText(StringUtil.formatSeconds(batchClipDuration / 1000.0F) + "s");
                    }
                }
            });
        }
    }

    protected void showDurationInputDialog() {
        final Dialog dialog = DialogUtil.showDurationDialog(this, null, null);
        final EditText durationEdit = (EditText) dialog.findViewById(R.id.dialog_edit);
        ImageView minusView = (ImageView) dialog.findViewById(R.id.iv_minus);
        ImageView plusView = (ImageView) dialog.findViewById(R.id.iv_plus);
        Button okButton = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        durationProgress = 100;
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float seconds;
                // An empty field or a lone "." falls back to 10 seconds.
                if (!TextUtils.isEmpty(durationEdit.getText().toString())
                        && !durationEdit.getText().toString().trim().equals(".")) {
                    seconds = Float.parseFloat(durationEdit.getText().toString());
                } else {
                    seconds = 10.0F;
                }
                LogUtil.debug("EditorActivity", "onClick duration为" + seconds);
                // Only values from 0.1 s to 3600 s inclusive are applied. Anything else shows a
                // toast and leaves the dialog open.
                if (!(seconds > 3600.0F) && !(seconds < 0.1F)) {
                    // The value is truncated to tenths of a second. For example, 2.57 s becomes
                    // 25, which is 2500 ms.
                    durationProgress = (int) (seconds * 10.0F);
                    batchClipDuration = durationProgress * 1000 / 10;
                    int total = batchClipCount * batchClipDuration + totalTransDuration + fixedDurationTotal;
                    applyBatchDuration(batchClipDuration, total, durationBatchType, false);
                    mediaDatabase.durationBatchType = durationBatchType;
                    mTotalTimeText.setText(SystemUtility.getTimeMinSecFormt(total));
                    selectDurationText.setText(StringUtil.formatSeconds(batchClipDuration / 1000.0F) + "s");
                    // Setting progress to durationProgress - 1 undoes the +1 in onProgressChanged,
                    // so the seekbar and the indicator line up with the typed value. Longer
                    // durations leave the bar where it is.
                    if (durationProgress <= 101) {
                        durationSeekBar.setProgress(durationProgress - 1);
                    }
                    dialog.dismiss();
                } else {
                    ToastUtil.show(R.string.duration_out_of_range);
                }
            }
        });
        minusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                float seconds;
                if (!TextUtils.isEmpty(durationEdit.getText().toString())) {
                    seconds = Float.parseFloat(durationEdit.getText().toString());
                } else {
                    seconds = 10.0F;
                }
                // Decrease only from 1.2 s up, so one step never goes below 0.2 s and stays above
                // the 0.1 s floor.
                if (seconds >= 1.2F) {
                    float decreased = seconds - 1.0F;
                    durationEdit.setText(String.valueOf(decreased));
                }
            }
        });
        plusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No upper limit is applied here. The OK button enforces the 3600 s ceiling.
                float increased = (!TextUtils.isEmpty(durationEdit.getText().toString())
                        ? Float.parseFloat(durationEdit.getText().toString()) : 10.0F) + 1.0F;
                durationEdit.setText(String.valueOf(increased));
            }
        });
    }

    private void selectFirstTab() {
        tabChanged = true;
        selectedTab = 0;
        firstTabButton.setTextColor(appContext.getResources().getColor(R.color.theme_color));
        mRadioCrop.setTextColor(appContext.getResources().getColor(R.color.toolbox_edit_text_color));
        mRadioRotate.setTextColor(appContext.getResources().getColor(R.color.toolbox_edit_text_color));
        editRadio.setTextColor(appContext.getResources().getColor(R.color.toolbox_edit_text_color));
        showBottomPanel(0, true);
        firstTabButton.setChecked(true);
        // slide the tab indicator under the first tab
        TranslateAnimation animation = new TranslateAnimation(mSelectedIndex, mModeGroup.getChildAt(0).getLeft(), 0.0F, 0.0F);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(getResources().getInteger(R.integer.slider_anim_duration));
        // Keep the indicator at its end position after the animation finishes.
        animation.setFillAfter(true);
        mPreviewImage.startAnimation(animation);
        mSelectedIndex = mModeGroup.getChildAt(0).getLeft();
    }

    private void releaseResources(){
    }
}
