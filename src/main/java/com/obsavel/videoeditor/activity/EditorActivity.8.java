package com.obsavel.videoeditor.activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.gallery.slideshows.music.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.EditorEngine;
import com.obsavel.videoeditor.adapter.EffectAdapter2;
import com.obsavel.videoeditor.adapter.EffectItemAdapter;
import com.obsavel.videoeditor.manager.EditorSizeConfig;
import com.obsavel.videoeditor.entity.ClipEffect;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadListener;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadUtil;
import com.obsavel.videoeditor.tool.ChangelogDialog;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.util.AnalyticsUtil;
import com.obsavel.videoeditor.util.FileUtil;
import com.obsavel.videoeditor.view.HorizontalListView;
import hl.productor.fxlib.FxConfig;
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
import org.json.JSONObject;
import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;

/**
 * Editor screen. It hosts the preview player, the bottom panels for themes, filters, music, tools
 * and duration, and the options menu for settings and export.
 */
public class EditorActivity extends BaseActivity implements View.OnTouchListener,
		SeekBar.OnSeekBarChangeListener, MaterialDownloadListener {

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

    private final String logTag;

    private HorizontalListView effectListView;
    private HorizontalListView filterListView;

    private EffectAdapter2 themeAdapter;
    private EffectAdapter2 filterAdapter;
    private EffectItemAdapter effectAdapter;
    private HorizontalListView mStickerList;

    private HorizontalListView advanceList;
    private RelativeLayout mTimelineLayout;
    private boolean isBusy = false;
    private Button playButton;

    private PreviewPlayer player;
    private MediaDatabase mediaDatabase;
    private MediaClip currentClip;
    private EditorEngine editorEngine;
    private RelativeLayout durationContainer;

    private LinearLayout addMusicButton;
    private RelativeLayout deleteMusicButton;
    private LinearLayout mRightPanel;
    private int exportChoice;

    private EditorEventListener eventListener;

    public static int sEditorLaunchMode;
    public static int sEditorSourceType;
    public static int currentClipIndex = 0;
    public static int currentClipOffset = 0;

    public static Context appContext;
    public static Bitmap sCachedBitmap = null;
    public static int[] iconResIds = { R.drawable.icon_music_local,
            R.drawable.icon_effect_none };
    public static int[] labelResIds = { R.string.music_preload_loacal,
            R.string.effectnone };
    private TextView musicNameView;
    private TextView musicDurationView;

    public static Intent launchIntent = null;
    private Button mSaveButton;
    private Button mVideoSettingButton;

    private int selectedItemIndex;
    private float totalDuration;
    private boolean autoPlayPending;
    private boolean exportEnabled;

    private boolean autoPlaySkipped;

    /**
     * 底部面板的显隐模式
     */
    private int bottomPanelMode;

    int seekStartPosition;
    int seekEndPosition;
    boolean hasU3dEffect;
    private View.OnClickListener effectClickListener;
    private View.OnTouchListener effectTouchListener;

    /**
     * Events 6 to 9 all rebuild the theme list so the theme panel picks up changed materials. The
     * same four ids are added and removed by the register and unregister methods.
     */
    private class EditorEventListener implements EventListener {
        @Override
        public void onEvent(EventMessage message) {
            switch (message.getEventId()) {
            case 8:
            case 6:
            case 9:
            case 7:
                refreshThemeAdapter();
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.facebook.ads.R.id.action_menu_divider, menu);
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
                if (!AdConfigPrefs.isHolidayThemeUnlocked(appContext) && !VideoEditorApplication.isAllThemeUnlocked()) {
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
                    exportChoice = PreferenceUtil.getExportChoice(appContext, 0);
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

            exportChoice = PreferenceUtil.getExportChoice(appContext, 0);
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

    float dragStartX;
    float playbackTime;
    float playbackSpeed;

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
                updateSoundInfo(soundEntity);
            } else {
                addMusicButton.setVisibility(View.VISIBLE);
                mRightPanel.setVisibility(View.GONE);
                musicDurationView.setVisibility(View.GONE);
                deleteMusicButton.setVisibility(View.GONE);
                updateSoundInfo((SoundEntity)null);
            }
        } else {
            updateSoundInfo((SoundEntity)null);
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
                effectAdapter.setEditable(false);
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
            refreshDurationPanel();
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
                int fxFilterId = EditorSizeConfig.getFilterIdAt(i);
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
                .getMaterialManager().materialDao.getMaterialsByType(5);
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
            iconIds = sToolIconIds;
            labelIds = sToolLabelIds;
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
}
