package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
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
import com.umeng.socialize.UMShareListener;
import com.obsavel.videoeditor.EditorEngine;
import com.obsavel.videoeditor.adapter.BgSelectAdapter;
import com.obsavel.videoeditor.adapter.EffectAdapter2;
import com.obsavel.videoeditor.adapter.EffectItemAdapter;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.manager.ExportNotifyManager;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadListener;
import com.obsavel.videoeditor.tool.LoadingDialog;
import com.obsavel.videoeditor.tool.MSeekbarNew;
import com.obsavel.videoeditor.view.HorizontalListView;
import com.obsavel.videoeditor.view.dialog.DialogHelper;
import hl.productor.player.PreviewPlayer;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;

/**
 * The activity itself receives touch, seek bar and material download callbacks, so those handlers
 * read and change the same fields as the rest of the screen.
 */
public class EditorActivity extends BaseActivity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
        MaterialDownloadListener {

    // Refreshes the theme list when one of the material events 6 to 9 arrives
    private class EditorEventListener implements EventListener {

        @Override
        public void onEvent(EventMessage msg) {
            switch (msg.getType()) {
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
     * launchIntent, sharedIndex, sharedOffset and sEnabled are static. Their initial values are
     * set once per class load, so changes carry over from one EditorActivity to the next within
     * the process.
     */
    public static Intent launchIntent = null;
    public static int sharedIndex = 0;
    public static int sharedOffset = 0;
    public static boolean sEnabled = true;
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
    private boolean isSeeking;
    private boolean mIsFxMode;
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
    private DialogHelper editorPanel;
    private View mOverlayView;
    private EditorEventListener eventListener;
    private PopupWindow mPopupWindow;
    private LinearLayout mUndoButton;
    private TextView mSpeedText;
    private TextView mVolumeText;
    private SeekBar volumeSeekBar;
    private LoadingDialog loadingDialog;
    private int batchClipCount;
    private RadioButton firstOptionButton;
    private RadioButton secondOptionButton;
    private RadioButton thirdOptionButton;
    private RadioButton fourthOptionButton;
    private boolean canStartExport;
    private long lastClickTime;
    private boolean autoPlayPending;
    private int clipStartOffset;
    private int fixedDurationTotal;
    private int lastSelectedIndex;
    private int bottomPanelMode;
    int startPosition;
    int endPosition;
    /**
     * Declared final without an initializer, so each constructor path must assign it exactly once;
     * the same rule holds for mainHandler, stateIdle, stateActive and stateNone.
     */
    private final String logTag;
    private AudioClipService mAudioService;
    private VoiceClipService mVoiceService;
    private FxSoundService mBoundService;
    private int currentClipIndex;
    private PreviewPlayer previewPlayer;
    private int mPlayState;
    public boolean isEditing;
    private boolean isRestoring;
    private float lastVolume;
    private int selectedThemeIndex;
    private String[] themeNames;
    private String[] effectNames;
    private EditorEngine editorEngine;
    private boolean isEngineReady;
    private MediaDatabase mMediaDatabase;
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
    final Handler mainHandler;
    boolean isHandlerActive;
    private boolean hasAudio;
    private boolean hasVoice;
    private boolean hasFxSound;
    private int playTime;
    private float videoVolume;
    private ServiceConnection audioConnection;
    private ServiceConnection voiceConnection;
    private ServiceConnection fxConnection;
    private final int stateIdle;
    private final int stateActive;
    private final int stateNone;
    private BroadcastReceiver installReceiver;
    int viewWidth;
    int viewHeight;
    int videoWidth;
    int videoHeight;
    int displayWidth;
    int displayHeight;
    private boolean isExportStarted;
    private boolean isExportCanceled;
    Dialog progressDialog;
    SeekBar progressSeekBar;
    TextView progressText;
    boolean isProgressShowing;
    boolean isCanceled;
    private Handler exportHandler;
    boolean isResumed;
    boolean isStopped;
    private View.OnClickListener toolClickListener;
    private long startTime;
    private long endTime;
    private View.OnTouchListener previewTouchListener;
    private BgSelectAdapter bgAdapter;
    private Dialog speedDialog;
    private RadioGroup mSpeedGroup;
    private int speedIndex;
    private int lastSpeedIndex;
}
