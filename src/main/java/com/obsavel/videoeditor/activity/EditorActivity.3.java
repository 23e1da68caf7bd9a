package com.obsavel.videoeditor.activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdsInitUtil;
import com.obsavel.videoeditor.entity.BgItem;
import com.obsavel.videoeditor.ExportHelper;
import com.obsavel.videoeditor.manager.AppPaths;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadListener;
import com.obsavel.videoeditor.tool.MSeekbarNew;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.PermissionUtil;
import com.obsavel.videoeditor.util.RegionUtils;
import hl.productor.fxlib.FxConfig;

import java.io.File;
import org.xvideo.videoeditor.database.FxTitleEntity;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.draft.DraftBoxEntity;

public class EditorActivity extends BaseActivity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
        MaterialDownloadListener {

    public static Context appContext;

    public static EditorActivity instance;

    public static int[] labelResIds = {R.string.music_preload_loacal,
            R.string.effectnone};

    public static Intent launchIntent = null;

    public static int currentClipIndex = 0;
    public static int currentClipOffset = 0;

    private String loadType;
    private MSeekbarNew seekBar;
    private Button watermarkButton;
    private Handler uiHandler;
    private View mOverlayView;
    private int contestId;
    private MediaDatabase mediaDatabase;
    private MediaClip currentClip;
    private String draftFlag;
    private PowerManager.WakeLock wakeLock;
    private boolean initialized;
    private boolean fromEditorChoose;
    private String exportName;
    private int ordinal;
    private int applyThemeId;
    private boolean clipDeleted;

    float playbackSpeed;

    SeekBar exportProgressBar;

    private class EditorEventListener implements
            EventListener {
        @Override
        public void onEvent(EventMessage message) {
            int event = message.getType();
            switch (event) {
                // Event types 6 to 9 refresh the theme adapter, and all other types are ignored.
                case 6:
                case 7:
                case 8:
                case 9:
                    refreshThemeAdapter();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // pendingData is cleared before the permission check, so it is cleared even when this
        // instance finishes at once.
        VideoEditorApplication.getInstance().pendingData = null;

        if (!PermissionUtil.checkPermission(EditorActivity.this,
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // storage permission is missing: go through the splash screen first
            EditorActivity.launchIntent = getIntent();
            startActivity(new Intent(EditorActivity.this, SplashActivity.class));
            finish();
        } else {
            LogUtil.log("TimeTag", "EditorActivity.onCreate begin");
            EditorActivity.instance = this;
            VideoEditorApplication.getInstance().prepareEditor();
            VideoEditorApplication.getInstance().prepareResources();
            VideoEditorApplication.getInstance();
            VideoEditorApplication.prepareStaticResources();

            com.obsavel.videoeditor.util.LogUtil
                    .print("EditorActivity onCreate before:");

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

            Tools.prepare();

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
            ordinal = getIntent().getIntExtra("ordinal", 0);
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
                FxConfig.bgColorMode = 2;
                FxConfig.bgColor = Color.BLACK; // 背景设为黑色
            } else {
                // When coming from the editor chooser, the current global mode is written into the
                // project instead of being read from it.
                if (fromEditorChoose)
                    mediaDatabase.background_color = FxConfig.bgColorMode;
                else if (mediaDatabase.background_color == 0) {
                    mediaDatabase.background_color = 2;
                    FxConfig.bgColorMode = 2;
                } else
                    FxConfig.bgColorMode = mediaDatabase.background_color;

                if (FxConfig.bgColorMode == 1) {
                    FxConfig.bgColor = Color.WHITE; // 背景设为白色
                    FxConfig.bgBlur = false;
                } else if (FxConfig.bgColorMode == 2) {
                    FxConfig.bgColor = Color.BLACK; // 背景设为黑色
                    FxConfig.bgBlur = false;
                } else if (FxConfig.bgColorMode == 3) {
                    FxConfig.bgColor = Color.BLACK; // 背景设为模糊
                    FxConfig.bgBlur = true;
                } else {
                    // Modes 4 and above index the background colour list at mode minus 4, so mode
                    // 4 takes entry 0 and mode 6 takes entry 2. A mode beyond the list's end
                    // throws here.
                    FxConfig.bgColor = getResources().getColor(
                            ((BgItem) VideoEditorApplication.getInstance().getBgColorList()
                                    .get(FxConfig.bgColorMode - 4)).colorResId); // 设置背景颜色
                    FxConfig.bgBlur = false;
                }
            }
            if (applyThemeId > 0) {
                applyThemeMusic(applyThemeId);
            }
            initView();
            showClipSelectPopup();
            String exportTempPath = AppPaths.getDirPath(3);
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

            com.obsavel.videoeditor.util.LogUtil
                    .print("EditorActivity onCreate after:");
            // The other panels are hidden first so that panel 0 is the only one shown.
            showBottomPanel(2, false);
            showBottomPanel(1, false);
            showBottomPanel(3, false);
            showBottomPanel(0, true);
            // When the region check fails, both watermark flags are cleared and the button is
            // hidden, whatever watermarkMode holds.
            if (!RegionUtils.isEnabled(appContext)) {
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

}
