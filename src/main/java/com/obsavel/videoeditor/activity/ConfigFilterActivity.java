/*
 * Lets the user pick a colour filter for one clip or for all clips of a MediaDatabase taken from
 * the launching Intent, previews the result, and returns the database as the activity result.
 * onCreate reads the data and builds the views. The first window focus sizes the preview and
 * creates the player and EditorEngine. From then on PlaybackHandler drives rebuilds, clip
 * selection, seeking and playback from numbered messages. Filter edits go through
 * applyFxOperation, which queues a rebuild, and three bound sound services follow the player's
 * time. exitEditor keeps the edits or restores a backup, puts back the appended head and tail
 * clips, releases the player and finishes.
 */
package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.ixtedex.video.service.AudioClipService;
import com.ixtedex.video.service.FxSoundService;
import com.ixtedex.video.service.VoiceClipService;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.EditorEngine;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.EffectAdapter2;
import com.obsavel.videoeditor.manager.EditorSizeConfig;
import com.obsavel.videoeditor.entity.ClipEffect;
import com.obsavel.videoeditor.entity.ClipItem;
import com.obsavel.videoeditor.entity.FxFilterEntity;
import com.obsavel.videoeditor.tool.ChangelogDialog;
import com.obsavel.videoeditor.tool.GuidePopup;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.ClipUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.TraceUtil;
import com.obsavel.videoeditor.view.HorizontalListView;
import com.obsavel.videoeditor.view.StoryBoardView;

import hl.productor.fxlib.FxEngine;
import hl.productor.fxlib.MediaType;
import hl.productor.player.PreviewPlayer;

import java.util.ArrayList;
import java.util.List;

import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.VideoEditData;

/**
 * Serves as the click listener for the storyboard grid and as its clip and move listener; of those
 * callbacks, only onItemClick and onMove do any work here.
 */
public class ConfigFilterActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        StoryBoardView.ClipListener, StoryBoardView.MoveListener {

    /**
     * Written in onCreate from the display metrics. Being static, they hold the values of
     * whichever instance wrote them last.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Copied in onCreate from the editor GL size passed in the intent; onWindowFocusChanged scales
     * the preview from these two values.
     */
    public static int glWidth = 0;
    public static int glHeight = 0;
    private final String logTag = "ConfigFilterActivity";
    /**
     * Size given to the player view by initPreview. onWindowFocusChanged sets them just before
     * calling initPreview, so they are zero until the first window focus.
     */
    public int previewWidth;
    public int previewHeight;
    /**
     * Y position of the player container, recorded on the first window focus.
     */
    float playerY;
    /**
     * Null until initPreview runs; PlaybackHandler drops every message while this or previewPlayer
     * is null.
     */
    private EditorEngine editorEngine;
    private PreviewPlayer previewPlayer;
    private StoryBoardView storyBoardView;
    private RelativeLayout playerContainer;
    private FrameLayout previewContainer;
    private HorizontalListView fxListView;
    private EffectAdapter2 effectAdapter;
    private Handler playbackHandler;
    private Toolbar toolbar;
    private Button previewButton;
    /**
     * Project being edited. It arrives through the intent, has its appended head and tail clips
     * taken off while this screen is open, and is sent back by exitEditor.
     */
    private MediaDatabase mediaDatabase;
    private Context context;
    /**
     * Index of the selected clip in the list without appended clips; starts from the intent value
     * and follows taps on the storyboard grid.
     */
    private int editorClipIndex;
    /**
     * Preview start time in seconds; moved back by the head clip's length when that clip is
     * removed, and used by initPreview and the first-focus seek.
     */
    private float renderTime;
    /**
     * Hold the appended clips removed in readIntentData, or null when the list had none at that
     * end; exitEditor adds them back.
     */
    private MediaClip headClip;
    private MediaClip tailClip;
    private int editorGlWidth;
    private int editorGlHeight;
    private AudioClipService pendingAudioService = null;
    private AudioClipService audioClipService;
    private VoiceClipService voiceClipService;
    private FxSoundService fxSoundService;
    /**
     * Clip that a single filter choice is applied to. When null, applyFxOperation and
     * updateFxListSelection fall back to the database's current clip.
     */
    private MediaClip currentClip;
    private int clipPosition;
    /**
     * Copy of the clip list taken before any edit; exitEditor(false) puts it back into the
     * database to discard the edits.
     */
    private ArrayList<MediaClip> clipBackup = new ArrayList<>();
    /**
     * Set by every filter edit on this screen; onBackPressed asks whether to save only when it is
     * true.
     */
    private Boolean hasChanges = false;
    private int storyBoardHeight = 0;
    /**
     * Lets the first tap in the filter list apply even when it matches the filter the clip already
     * has.
     */
    private boolean isInitialSelection = true;
    /**
     * Mode passed to buildFxList and the adapter; buildFxList fills its list only for mode 1.
     */
    private final int fxListMode = 1;
    float lastSeekTime = 0;
    float lastRenderTime = 0;
    private float renderOffset = 0;
    int lastClipIndex = -1;
    private final int stateNone = -1;
    private final int stateBind = 0;
    private final int statePause = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // readIntentData must run before initView, which reads the clip array and selected index,
        // and before glWidth and glHeight are copied from the editor GL size it reads.
        setContentView(R.layout.activity_conf_filter);
        readIntentData();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        initView();
        glWidth = editorGlWidth;
        glHeight = editorGlHeight;
        // Delay used for the guide popups, read from an integer resource.
        popupDelayTime = getResources().getInteger(R.integer.popup_delay_time);
    }

    /**
     * Reads the database, start time and selected clip index from the intent and fits them to the
     * clip list with appended clips removed. Without an extras bundle, every field read here keeps
     * its default value.
     */
    private void readIntentData() {
        Bundle bundle = getIntent().getExtras();
        LogUtil.debug(logTag, "getIntentData....bundle:" + bundle);
        if (bundle != null) {
            Intent intent = getIntent();
            mediaDatabase = (MediaDatabase) intent.getSerializableExtra("serializableImgData");
            renderTime = intent.getFloatExtra("editorRenderTime", 0);
            editorClipIndex = intent.getIntExtra("editorClipIndex", 0);
            ArrayList<MediaClip> clipArray = mediaDatabase.getClipArray();

            // 去掉附加的首尾片段
            tailClip = clipArray.get(clipArray.size() - 1);
            // Only a last clip flagged isAppendClip is taken off; otherwise tailClip is cleared so
            // exitEditor adds nothing back at the end.
            if (tailClip.isAppendClip) {
                clipArray.remove(clipArray.size() - 1);
            } else {
                tailClip = null;
            }

            // At least one clip must remain after the tail has been removed, since get(0) is
            // called here without a check.
            headClip = clipArray.get(0);
            if (headClip.isAppendClip) {
                clipArray.remove(0);
                // With an appended head clip removed, every clip moves one place earlier, so the
                // selected index moves back by one and the render time by the head clip's length.
                if (editorClipIndex > 0) {
                    editorClipIndex--;
                }
                // Example: renderTime 5.0 s with a head timeline duration of 2000 gives 3.0 s;
                // with renderTime 1.5 s the result is clamped to 0.
                renderTime = Math.max(0, renderTime - headClip.getTimelineDuration() / 1000f);
            } else {
                headClip = null;
            }

            // An index at or past the end, such as one that pointed at the removed tail, is
            // clamped to the last clip, with the time set 100 ms before the database's total
            // duration. Example: four clips left and index 4 become index 3.
            if (editorClipIndex >= clipArray.size()) {
                editorClipIndex = clipArray.size() - 1;
                renderTime = (float) (mediaDatabase.getTotalDuration() - 100) / 1000;
            }

            // The backup is filled here, after the head and tail clips have been
            // taken off. exitEditor(false) restores it and then re-adds the head and tail.
            new Thread() {
                @Override
                public void run() {
                    // run() is called directly instead of start(), so the copy is made on this
                    // thread and is complete before readIntentData continues.
                    clipBackup.addAll(ClipUtil.copyClipList(mediaDatabase.getClipArray()));
                }
            }.run();

            // Editor GL size; both default to 0 when the extras are missing.
            editorGlWidth = intent.getIntExtra("glWidthEditor", 0);
            editorGlHeight = intent.getIntExtra("glHeightEditor", 0);
            clipPosition = editorClipIndex;
            LogUtil.debug(logTag, "getIntentData....clipPosition:" + clipPosition);
            // The clip at the selected index becomes the one that a single filter choice edits.
            currentClip = mediaDatabase.getClip(clipPosition);
        }
    }

    // 初始化视图
    private void initView() {
        // Builds the storyboard, preview controls, toolbar and filter list, wires their listeners
        // and creates the handler. It runs before any player exists; the player is created later
        // in onWindowFocusChanged.
        storyBoardView = (StoryBoardView) findViewById(R.id.choose_storyboard_view_fx);
        // Storyboard height is 225 px on a 480-pixel-wide screen, otherwise 494/1080 of the width.
        // Example: 1080 gives 494, and 720 gives 329 after integer division.
        if (VideoEditorApplication.screenWidth == 480) {
            storyBoardHeight = 225;
        } else {
            storyBoardHeight = (VideoEditorApplication.screenWidth * 494) / 1080;
        }
        RelativeLayout.LayoutParams storyBoardParam =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, storyBoardHeight);
        storyBoardParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        storyBoardView.setAllowLayout(true);
        storyBoardView.setLayoutParams(storyBoardParam);
        storyBoardView.setVisibility(View.VISIBLE);
        isInitialSelection = true;
        previewContainer = (FrameLayout) findViewById(R.id.conf_preview_container);
        previewButton = (Button) findViewById(R.id.conf_btn_preview);
        playerContainer = (RelativeLayout) findViewById(R.id.conf_rl_fx_openglview);
        // One listener serves both the preview area and the play button and tells them apart by
        // view id.
        PreviewClickListener previewClick = new PreviewClickListener();
        //设置toolbar样式
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.toolbox_fx));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_cross_white);
        previewContainer.setOnClickListener(previewClick);
        previewButton.setOnClickListener(previewClick);
        //设置图片列表
        storyBoardView.setBtnExpandVisible(View.VISIBLE);
        // The storyboard shows the list without appended clips, so its positions match the indices
        // used everywhere else on this screen.
        storyBoardView.setData(mediaDatabase.getClipArray());
        storyBoardView.getSortClipGridView().smoothScrollToPosition(0);
        // Taps on the grid go to this activity's onItemClick, which matches them by the grid's
        // view id.
        storyBoardView.getSortClipGridView().setOnItemClickListener(this);
        storyBoardView.setMoveListener(this);
        storyBoardView.getSortClipAdapter().setSelectable(true);
        storyBoardView.getSortClipAdapter().setSelectedBackground(R.drawable.edit_clip_select_bg);
        storyBoardView.getSortClipAdapter().setDeletable(false);

        //设置图片列表当前选中项
        storyBoardView.getSortClipAdapter().setSelectedPosition(editorClipIndex);
        storyBoardView.setTextBeforeVisible(View.GONE);

        fxListView = (HorizontalListView) findViewById(R.id.hlv_fx);
        // Position i in this list stands for filter index i, which is why a tapped position can go
        // straight to EditorSizeConfig.getFilterId.
        List<ClipEffect> filterList = buildFxList(fxListMode);
        effectAdapter = new EffectAdapter2(context, filterList, true, fxListMode);
        fxListView.setAdapter(effectAdapter);
        fxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the filter the current clip already has is ignored, unless it is the
                // first tap or the clip has no filter yet. Example: a clip at index 3 with a tap
                // on 3 does nothing after the first tap, while a tap on 5 applies filter 5.
                if (isInitialSelection || currentClip == null || currentClip.fxFilterEntity == null || currentClip.fxFilterEntity.index != position) {
                    hasChanges = true;
                    isInitialSelection = false;
                    effectAdapter.setSelectedIndex(position);
                    // Sends an analytics event for the tapped filter id.
                    MobclickAgent.onEvent(context, EditorSizeConfig.getFilterEventId(EditorSizeConfig.getFilterId(position), 3));
                    // ignoreNoneFilter is false, so the preview rebuild message is sent after the
                    // clip's filter is set.
                    applyFxOperation(position, EditorSizeConfig.FxOperation.SET_ONE_SELECT_VALUES, false, true);
                }
            }
        });
        // Opens the apply-to-all popup for the current clip's filter.
        autoFxButton = (Button) findViewById(R.id.bt_autofx_editor_activity);
        autoFxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current clip must already carry a filter here, because its filter id picks
                // the name shown in the popup.
                // A clip with no filter yet counts as having the first entry ("none").
                int filterId = currentClip.fxFilterEntity == null ? EditorSizeConfig.getFilterId(0)
                        : currentClip.fxFilterEntity.filterId;
                // Value slot 2 of a filter is its name string resource, as buildFxList reads it
                // too. The popup shows that name and hides its apply-to-all row when the name is
                // the "none" string.
                int fxOpera = EditorSizeConfig.getFilterValue(filterId, 2);
                // Stored so that SET_ALL_SELECT_VALUES can read this filter id back through
                // getFX_CURRENT_VALUES.
                mediaDatabase.setFX_CURRENT_VALUES(filterId);//保存当前fx编号
                showAutoPopup(EditorSizeConfig.AutoType.FX_AUTO, new AutoOperaClickListener(EditorSizeConfig.AutoType.FX_AUTO), fxOpera);
            }
        });
        // 用于处理msg事件
        playbackHandler = new PlaybackHandler();
        // Makes the first onWindowFocusChanged size the preview and create the player.
        needsLayout = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_config_tick, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returns true for the two handled items and otherwise defers to the superclass.
        boolean consumed = true;
        int itemId = menuItem.getItemId();

        if (itemId == android.R.id.home) {
            // Back goes through onBackPressed, which asks about saving when there are changes.
            onBackPressed();
        } else if (itemId == R.id.action_next_tick) {
            // The tick keeps the edits.
            exitEditor(true);
        } else {
            consumed = super.onOptionsItemSelected(menuItem);
        }

        return consumed;
    }

    /**
     * Makes one ClipEffect for each filter position from 0 to 31, taking the icon from value slot
     * 1 and the name resource from value slot 2 of that filter's id. Only mode 1 is handled.
     */
    private List<ClipEffect> buildFxList(int mode) {
        List<ClipEffect> filterList = new ArrayList<>();
        int[] effects = null;
        int[] names = null;

        switch (mode) {
            case 1: // 类型
                effects = new int[32];
                names = new int[32];
                for (int i = 0; i < effects.length; i++) {
                    int id = EditorSizeConfig.getFilterId(i);
                    effects[i] = EditorSizeConfig.getFilterValue(id, 1);
                    names[i] = EditorSizeConfig.getFilterValue(id, 2);
                }
                break;
        }

        for (int i = 0; i < effects.length; i++) {
            ClipEffect effect = new ClipEffect();
            effect.iconResId = effects[i];
            effect.name = getResources().getString(names[i]);
            filterList.add(effect);
        }
        return filterList;
    }

    /**
     * Applies a filter operation to the current clip or to all clips.
     *
     * @param index            id to use in the operation.
     * @param operation        the filter operation.
     * @param ignoreNoneFilter true to only set clips without a filter and to skip refreshing the preview.
     * @param isPlay           true to also overwrite filters already set on clips.
     */
    public void applyFxOperation(int index, EditorSizeConfig.FxOperation operation, boolean ignoreNoneFilter, boolean isPlay) {
        // Single-clip case: the entity keeps the list position as index, covers the window from 0
        // to a very large end time, and gets the filter id for that position.
        if (operation == EditorSizeConfig.FxOperation.SET_ONE_SELECT_VALUES) { //单个特效设置
            FxFilterEntity fxFilterEntity = new FxFilterEntity();
            fxFilterEntity.index = index;
            fxFilterEntity.startTime = 0;
            fxFilterEntity.endTime = 10000000000f;
            fxFilterEntity.filterId = EditorSizeConfig.getFilterId(index);

            // With no current clip of its own or in the database, the method returns before
            // recording the mode or sending any rebuild.
            if (currentClip == null) {
                currentClip = mediaDatabase.getCurrentClip();
                if (currentClip == null) {
                    return;
                }
            }
            currentClip.setFxFilter(fxFilterEntity);

            // Remembers the last single choice so that the apply-to-all row can copy it.
            mediaDatabase.setFX_CURRENT_VALUES(fxFilterEntity.filterId);

        } else if (operation == EditorSizeConfig.FxOperation.SET_ALL_AUTO_VALUES) {//所有特效设置自动
            // getAutoValues returns one filter index for each clip, so autoValues[i] belongs to
            // clip i.
            int[] autoValues = EditorSizeConfig.getAutoValues(mediaDatabase.getClipArray().size(), EditorSizeConfig.AutoType.FX_AUTO, ignoreNoneFilter);
            for (int i = 0; i < mediaDatabase.getClipArray().size(); i++) {
                MediaClip currentClip = mediaDatabase.getClipArray().get(i);
                // With ignoreNoneFilter false, which is what every call in this class passes, or
                // with isPlay true, each clip is overwritten. Otherwise only clips with no filter,
                // or with index -1 or lower, get one.
                if (!ignoreNoneFilter || isPlay || currentClip.fxFilterEntity == null || currentClip.fxFilterEntity.index <= -1) {
                    LogUtil.debug("autoValues by FX", "" + autoValues[i]);
                    FxFilterEntity fxFilterEntity = new FxFilterEntity();
                    fxFilterEntity.index = autoValues[i];
                    // The window is this clip's own, in seconds with their fractions.
                    fxFilterEntity.startTime = clipStartTime(i) / 1000f;//当前素材开始时间
                    fxFilterEntity.endTime = fxFilterEntity.startTime + currentClip.duration / 1000f;
                    fxFilterEntity.filterId = EditorSizeConfig.getFilterId(autoValues[i]);
                    currentClip.setFxFilter(fxFilterEntity);
                    // The argument is not read. The list selection is refreshed from the field
                    // currentClip, not from the loop variable of the same name that hides it here.
                    updateFxListSelection(-1);
                }
            }
        } else if (operation == EditorSizeConfig.FxOperation.SET_ALL_SELECT_VALUES) {
            FxFilterEntity value = new FxFilterEntity();
            // With ignoreNoneFilter true, index is taken as a filter id; otherwise the filter id
            // stored by the last single choice or by the auto button is used. Value slot 0 of that
            // id is its list position.
            int start_value = ignoreNoneFilter ? index : mediaDatabase.getFX_CURRENT_VALUES();
            value.index = EditorSizeConfig.getFilterValue(start_value, 0);
            value.startTime = 0;
            value.endTime = 10000000000f;
            if (ignoreNoneFilter) {
                value.filterId = index;
            } else {
                value.filterId = mediaDatabase.getFX_CURRENT_VALUES();
            }

            ArrayList<MediaClip> mediaClips = mediaDatabase.getClipArray();
            if (mediaClips != null) {
                for (int i = 0; i < mediaClips.size(); i++) {
                    MediaClip currentClip = mediaDatabase.getClipArray().get(i);
                    if (!ignoreNoneFilter || isPlay || currentClip.fxFilterEntity == null || currentClip.fxFilterEntity.index <= -1) {
                        // The one entity built above is passed to setFxFilter of every matching
                        // clip.
                        currentClip.setFxFilter(value);
                    }
                }
            }
        } else if (operation == EditorSizeConfig.FxOperation.SET_ALL_NULL) {
            // Clearing gives every clip the filter at list position 0, resets the stored choice to
            // -1 and selects position 0 in the list.
            FxFilterEntity none = new FxFilterEntity();
            none.index = 0;
            none.filterId = EditorSizeConfig.getFilterId(0);
            none.startTime = 0;
            none.endTime = 10000000000f;
            for (int i = 0; i < mediaDatabase.getClipArray().size(); i++) {
                MediaClip currentClip = mediaDatabase.getClipArray().get(i);
                currentClip.setFxFilter(none);
            }
            mediaDatabase.setFX_CURRENT_VALUES(-1);
            effectAdapter.setSelectedIndex(0);
        }

        // Records index as the filter mode; the popup operations pass -1 here.
        mediaDatabase.setmFilterMode(index);
        // Unless ignoreNoneFilter is set, message 10 queues the preview rebuild. arg1 carries the
        // current clip's transition id, or 0 when it has none, and a positive value makes the
        // handler also set play state 1 after the rebuild.
        if (!ignoreNoneFilter) {
            Message msg = new Message();
            msg.arg1 = currentClip.fxTransEntityNew == null ? 0 : currentClip.fxTransEntityNew.transId;
            msg.what = 10;
            playbackHandler.sendMessage(msg);
        }
    }

    /**
     * Sums the durations of the clips before position p. Example: durations 2000, 3000 and 1500
     * with p = 2 give 5000, and p = 0 gives 0. The result is in the same unit as
     * MediaClip.duration.
     */
    private int clipStartTime(int p) {
        int len = 0;
        if (p != 0) {
            for (int i = 0; i < p; i++) {
                len += mediaDatabase.getClip(i).duration;
            }
        }
        return len;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.clipgridview:
                if (previewPlayer != null && previewPlayer.isPlaying()) {
                    ToastUtil.show(R.string.voice_info1);
                } else {
                    currentClip = storyBoardView.getSortClipAdapter().getClip(position);
                    if (currentClip != null) {
                        editorClipIndex = position;
                        storyBoardView.getSortClipAdapter().setSelectedPosition(position);
                        Message msg = new Message();
                        msg.what = 6;
                        msg.obj = position;
                        msg.arg1 = 0;
                        playbackHandler.sendMessage(msg);
                        // While the player is still preparing, seekPending lets a later message 40
                        // set the render time.
                        if (previewPlayer.isPreparing()) {
                            seekPending = true;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClipAdded(MediaClip clip) {
    }

    @Override
    public void onClipRemoved(MediaClip clip) {
    }

    @Override
    public void onMove(int moveFromPosition, int moveEndPosition) {
        if (mediaDatabase != null) {
            mediaDatabase.updateIndex();
        }
        LogUtil.debug("11111", "1111111111fromPosition  " + moveFromPosition + " toPosition  " + moveEndPosition);
        Message msg = new Message();
        Bundle data = new Bundle();
        msg.what = 18;
        data.putInt("fromPosition", moveFromPosition);
        data.putInt("toPosition", moveEndPosition);
        msg.setData(data);
        playbackHandler.sendMessage(msg);
    }

    @Override
    public void onMoveEnd() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (previewPlayer != null && previewPlayer.isPlaying()) {
            needResumePlay = true;
            previewPlayer.pause();
            previewPlayer.pauseVideo();
            pauseServices();
        } else {
            needResumePlay = false;
        }
    }

    @Override
    public void onResume() {
        // When playback was running at pause time, restarts the player, its video and the services
        // 800 ms later and hides the play button.
        super.onResume();
        MobclickAgent.onResume(this);
        if (needResumePlay) {
            needResumePlay = false;
            playbackHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    previewPlayer.play();
                    previewPlayer.playVideo();
                    bindAllServices();
                    previewButton.setVisibility(View.GONE);
                }
            }, 800);
        }
    }

    /**
     * 关联audio service
     */
    private ServiceConnection audioConnection = new ServiceConnection() {
        /**
         * 失去链接
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes the next bindAudio bind again instead of reusing the lost
            // service.
            audioClipService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //得到Service实例
            audioClipService = ((AudioClipService.LocalBinder) service).getService();
            // The service gets its volume and sound list from the database before it starts, and
            // is then given the player to follow.
            if (audioClipService != null) {
                //初始化Audio列表
                audioClipService.setVolume(mediaDatabase.f_music,
                        mediaDatabase.f_music);
                audioClipService.setSoundList(mediaDatabase.getSoundList());
                //启动Audio设置任务
                audioClipService.startPlay();
                //传递给Audio service播放对象
                audioClipService.setPlayer(previewPlayer);
            }
        }
    };

    private ServiceConnection voiceConnection = new ServiceConnection() {
        /**
         * 失去链接
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes the next bindVoice bind again.
            voiceClipService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            voiceClipService = ((VoiceClipService.LocalBinder) service).getService();
            // Same setup as the audio service, using the voice list and the same music volume.
            if (voiceClipService != null) {
                voiceClipService.setVolume(mediaDatabase.f_music,
                        mediaDatabase.f_music);
                voiceClipService.setVoiceList(mediaDatabase.getVoiceList());
                voiceClipService.startPlay();
                voiceClipService.setPlayer(previewPlayer);
            }
        }
    };

    private ServiceConnection fxConnection = new ServiceConnection() {
        /**
         * 失去链接
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes the next bindFx bind again.
            fxSoundService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            fxSoundService = ((FxSoundService.LocalBinder) service).getService();
            if (fxSoundService != null) {
                fxSoundService.setFxSoundList(mediaDatabase.getFxSoundEntityList());
                if (previewPlayer != null) {
                    // Starts the sound effects at the player's current time in milliseconds, for
                    // example 2.5 s becomes 2500.
                    fxSoundService.setCurrentTime((int) (previewPlayer.getRenderTime() * 1000));
                }
                fxSoundService.startPlay();
                fxSoundService.setPlayer(previewPlayer);
            }
        }
    };

    /**
     * Handles the three popup rows by view id; each row marks the screen as changed and runs an
     * operation on all clips. FX_AUTO and TR_AUTO lead to the same filter call here.
     */
    public class AutoOperaClickListener implements View.OnClickListener {
        private EditorSizeConfig.AutoType type;

        public AutoOperaClickListener(EditorSizeConfig.AutoType type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.opera_current_values:
                    hasChanges = true;
                    applySelectAll();
                    break;

                case R.id.opera_auto_values:
                    hasChanges = true;
                    applyAuto();
                    break;

                case R.id.opera_all_clear:
                    hasChanges = true;
                    clearAll();
                    break;
            }
        }

        private void applyAuto() {
            if (type == EditorSizeConfig.AutoType.FX_AUTO) {
                MobclickAgent.onEvent(context, "CLICK_EDITOR_SCREEN_FX_SET_ALL_RANDOM");
                // Passing -1 with ignoreNoneFilter false gives every clip its own auto-chosen
                // filter and rebuilds the preview.
                applyFxOperation(-1, EditorSizeConfig.FxOperation.SET_ALL_AUTO_VALUES, false, true);
            } else if (type == EditorSizeConfig.AutoType.TR_AUTO) {
                MobclickAgent.onEvent(context, "CLICK_EDITOR_SCREEN_TRANS_SET_ALL_RANDOM");
                applyFxOperation(-1, EditorSizeConfig.FxOperation.SET_ALL_AUTO_VALUES, false, true);
            }
        }

        private void applySelectAll() {
            if (type == EditorSizeConfig.AutoType.FX_AUTO) {
                MobclickAgent.onEvent(context, "CLICK_EDITOR_SCREEN_FX_SOMEONE_SET_ALL");
                // Copies the filter id stored when the popup was opened onto every clip and
                // rebuilds the preview.
                applyFxOperation(-1, EditorSizeConfig.FxOperation.SET_ALL_SELECT_VALUES, false, true);
            } else if (type == EditorSizeConfig.AutoType.TR_AUTO) {
                MobclickAgent.onEvent(context, "CLICK_EDITOR_SCREEN_TRANS_SOMEONE_SET_ALL");
                applyFxOperation(-1, EditorSizeConfig.FxOperation.SET_ALL_SELECT_VALUES, false, true);
            }
        }

        private void clearAll() {
            if (type == EditorSizeConfig.AutoType.FX_AUTO) {
                // Puts the filter at list position 0 on every clip and rebuilds the preview.
                applyFxOperation(-1, EditorSizeConfig.FxOperation.SET_ALL_NULL, false, true);
            } else if (type == EditorSizeConfig.AutoType.TR_AUTO) {
                applyFxOperation(-1, EditorSizeConfig.FxOperation.SET_ALL_NULL, false, true);
            }
        }
    }

    /**
     * Moves each bound sound service to the player's time in milliseconds and tells it whether the
     * player is playing. Option 0 then binds all services and option 1 pauses them; any other
     * value, such as -1, only syncs them.
     */
    private synchronized void updatePlayState(int option) {
        if (audioClipService != null) {
            //更新播放进度
            int curTime = (int) (previewPlayer.getRenderTime() * 1000);
            audioClipService.seekTo(curTime, previewPlayer.isPlaying());
        }

        if (voiceClipService != null) {
            int curTime = (int) (previewPlayer.getRenderTime() * 1000);
            voiceClipService.seekTo(curTime, previewPlayer.isPlaying());
        }

        if (fxSoundService != null) {
            int curTime = (int) (previewPlayer.getRenderTime() * 1000);
            fxSoundService.seekTo(curTime, previewPlayer.isPlaying());
        }

        // 0：绑定service，1：暂停service
        switch (option) {
            case 0:
                bindAllServices();
                break;
            case 1:
                pauseServices();
                break;
            default:
                break;
        }
    }

    /**
     * Makes index the database's current clip and falls back to clip 0 when that gives null. With
     * smooth false the services are also synced, without binding or pausing them. isExecution is
     * set on every call.
     */
    public void selectClip(int index, boolean smooth) {
        mediaDatabase.setCurrentClip(index);
        currentClip = mediaDatabase.getCurrentClip();
        if (currentClip == null) {
            mediaDatabase.setCurrentClip(0);
            currentClip = mediaDatabase.getCurrentClip();
        }
        if (!smooth) {
            updatePlayState(-1);
        }
        mediaDatabase.isExecution = true;
    }

    private void pausePlayback() {

        // Pauses the player, its video and the services, and shows the play button so playback can
        // be restarted.
        previewPlayer.pause();
        previewPlayer.pauseVideo();
        pauseServices();
        previewButton.setVisibility(View.VISIBLE);

    }

    @Override
    public void onStop() {
        // Only writes trace and log entries; playback is paused in onPause and released in
        // onDestroy.
        super.onStop();
        TraceUtil.trace("EditorActivity onStop before:");
        LogUtil.log("VIDEOEDIT", "EditorActivity onStop");
        LogUtil.log("ClearVideoPath", "EditorActivity.onStop");
        TraceUtil.trace("EditorActivity onStop after:");
    }


    /**
     * 绑定Audio Service
     */
    private synchronized void bindAudio() {
        // A connected service is reused by restarting it with the current player. Otherwise a bind
        // is requested, and setup happens later in audioConnection, so the field stays null until
        // then.
        if (audioClipService != null) {
            audioClipService.startPlay();
            audioClipService.setPlayer(previewPlayer);
        } else {
            Intent bindIntent = new Intent(ConfigFilterActivity.this,
                    AudioClipService.class);
            bindService(bindIntent, audioConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 绑定Voice Service
     */
    private synchronized void bindVoice() {
        // Same pattern as bindAudio, for the voice service.
        if (voiceClipService != null) {
            voiceClipService.startPlay();
            voiceClipService.setPlayer(previewPlayer);
        } else {
            Intent bindIntent = new Intent(ConfigFilterActivity.this,
                    VoiceClipService.class);
            bindService(bindIntent, voiceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 绑定fx Service
     */
    private synchronized void bindFx() {
        // Same pattern as bindAudio, for the sound-effect service.
        if (fxSoundService != null) {
            fxSoundService.startPlay();
            fxSoundService.setPlayer(previewPlayer);
        } else {
            Intent bindIntent = new Intent(ConfigFilterActivity.this,
                    FxSoundService.class);
            bindService(bindIntent, fxConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 取消绑定Audio Service
     */
    private synchronized void unbindAudio() {
        // The field is cleared before unbindService is called. Exceptions from stop or unbind are
        // printed and then ignored.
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

    /**
     * 取消绑定Voice Service.
     */
    private synchronized void unbindVoice() {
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

    /**
     * 取消绑定fx Service.
     */
    private synchronized void unbindFx() {
        // Here unbindService runs before the field is cleared, so if stop or unbind throws,
        // fxSoundService keeps its value.
        try {
            if (fxSoundService != null) {
                fxSoundService.stop();
                unbindService(fxConnection);
                fxSoundService = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定所有service
     */
    private synchronized void bindAllServices() {
        //关联Audio设置对象
        bindAudio();
        //关联Voice设置对象
        bindVoice();
        //关联fx设置对象
        bindFx();
    }

    /**
     * 解绑定所有service.
     */
    private synchronized void unbindAllServices() {
        // Calls the three unbind steps in turn; each skips a service that is not connected.
        unbindAudio();
        unbindVoice();
        unbindFx();
    }

    /**
     * 暂停正在播放的service.
     */
    private synchronized void pauseServices() {
        // Each service that is connected is paused; a service that is not connected is skipped.
        if (audioClipService != null) {
            //停止Audio播放任务
            audioClipService.pause();
        }


        if (voiceClipService != null) {
            //暂停voice播放任务
            voiceClipService.pause();
        }

        if (fxSoundService != null) {
            fxSoundService.pause();
        }
    }

    /**
     * Leaves the screen. apply false puts the backup clip list back, while true keeps the edits
     * and calls addCameraClipAudio. In both cases the head and tail clips are restored, the player
     * is released, services are unbound and the database is returned with result code 11.
     */
    private void exitEditor(boolean apply) {
        storyBoardView.removeAllViews();
        if (apply == false) {
            mediaDatabase.setClipArray(clipBackup);
        } else {
            mediaDatabase.addCameraClipAudio();
        }

        // 恢复附加的首尾片段
        if (headClip != null) {
            // The head clip goes back to position 0 and the tail clip to the end, which restores
            // the order read in readIntentData.
            mediaDatabase.getClipArray().add(0, headClip);
        }

        if (tailClip != null) {
            mediaDatabase.getClipArray().add(mediaDatabase.getClipArray().size(), tailClip);
        }

        if (this.previewPlayer != null) {
            this.previewPlayer.stopVideo();
            this.previewPlayer.release();
            this.previewPlayer = null;
        }
        // Queued Runnables call the player directly, so they are dropped once the player is
        // released.
        playbackHandler.removeCallbacksAndMessages(null);

        playerContainer.removeAllViews();
        unbindAllServices();
        // 预览完成后，返回编辑页面
        Intent intent = new Intent(ConfigFilterActivity.this, EditorActivity.class);    //返回一级页面
        intent.putExtra("serializableImgData", mediaDatabase);
        setResult(11, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Without changes the screen exits at once and puts the backup back; with changes the user
        // is asked first.
        if (hasChanges) {
            showSaveDialog();
        } else {
            exitEditor(false);
        }
    }

    /**
     * Confirming keeps the edits and cancelling discards them. The key listener dismisses the
     * dialog and returns false, so the key event is not consumed.
     */
    private void showSaveDialog() {
        DialogUtil.showConfirmDialog(this, "", getString(R.string.save_operation), false, false,
                new View.OnClickListener() {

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
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        dialog.dismiss();
                        return false;
                    }
                }, true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending handler work is removed first so that no queued Runnable touches the player
        // after it is released.
        playbackHandler.removeCallbacksAndMessages(null);
        if (previewPlayer != null) {
            previewPlayer.stopVideo();
            previewPlayer.release();
            previewPlayer = null;
        }
        unbindAllServices();
    }

    /**
     * Runs on the thread that created it in initView and handles the numbered messages sent by
     * this class and by the player and engine it was handed to. Times are in seconds unless a name
     * says milliseconds.
     */
    private class PlaybackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Every message is dropped until initPreview has created both the player and the
            // engine.
            if (previewPlayer == null || editorEngine == null) {
                return;
            }

            switch (msg.what) {
                //重置到第一个片段
                case 0:
                    // Message 0 resets to the first clip: pauses playback, sets the time to 0,
                    // marks the clip index unknown, selects clip 0, rewinds every service and
                    // resets the player.
                    pausePlayback();
                    fxPlayTime = 0;
                    currentClipIndex = -1;
                    storyBoardView.getSortClipAdapter().setSelectedPosition(0);    //设置第一个图片选中状态
                    selectClip(0, true);    //设置第一个图片为当前播放的图片
                    if (audioClipService != null) {
                        audioClipService.seekTo(0, false);
                    }
                    if (voiceClipService != null) {
                        voiceClipService.seekTo(0, false);
                    }
                    if (fxSoundService != null) {
                        fxSoundService.seekTo(0, false);
                    }
                    previewPlayer.resetPlay();
                    break;
                //拖动 FX_STATE_PLAY_DRAG_PROGRESS
                case 5:

                    // Message 5 is a drag of the progress bar. obj holds the new time in seconds,
                    // and the bundle's "state" says which phase of the drag this is.
                    Bundle dragBundle = msg.getData();
                    previewPlayer.setPlayState(-1);
                    fxPlayTime = (Float) msg.obj;
                    int mag = 0;
                    int totalTimeInt = (int) (totalTime * 1000);
                    int currentTimeInt = (int) (fxPlayTime * 1000);
                    LogUtil.log("Seek", "mag: curTime==0");
                    // A time that is tiny compared with the total goes back to 0. Example: total
                    // 100 s and time 1.5 s give 100000 / 1500 = 66, which is at least 50, so the
                    // time becomes 0.
                    if (currentTimeInt != 0) {
                        mag = totalTimeInt / currentTimeInt;
                        LogUtil.log("Seek", "mag:" + mag);
                        if (mag >= 50) {
                            fxPlayTime = (float) 0;
                        }
                    } else {
                        LogUtil.log("Seek", "mag: curTime==0");
                    }
                    float last_play_time = previewPlayer.getRenderTime();
                    previewPlayer.setRenderTime(fxPlayTime);
                    updatePlayState(-1);
                    LogUtil.log("EDITORACTIVITY", "last_play_time:" + last_play_time + ",fx_play_cur_time:" + fxPlayTime);
                    // During a "move" phase only the render time changes; the clip switch and
                    // video handling below run only for the other phases.
                    if (!dragBundle.getString("state").equals("move")) {
                        currentIndex = editorEngine.getClipIndex(fxPlayTime);
                        updateFxListSelection(currentIndex);
                        ArrayList<ClipItem> clipList = editorEngine.getTimeline().getClipList();
                        if (clipList != null) {
                            if (currentClipIndex < 0) {
                                currentClipIndex = editorEngine.getClipIndex(previewPlayer.getRenderTime());
                            }
                            int maxIndex = clipList.size();
                            // Both indices must fall inside the engine's clip list before the clip
                            // items are read.
                            if (currentClipIndex < maxIndex && currentIndex < maxIndex) {
                                ClipItem clipCur = clipList.get(currentClipIndex);
                                ClipItem clipNext = clipList.get(currentIndex);
                                // State 2 keeps the player in dragging mode; for any other state,
                                // dragging mode is turned off 200 ms later.
                                if (dragBundle.getInt("state") == 2) {    //此处离开触摸状态快一些
                                    previewPlayer.setDragging(true);
                                } else {
                                    playbackHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            previewPlayer.setDragging(false);
                                        }
                                    }, 200);
                                }
                                LogUtil.log("EDITORACTIVITY", "cur_clip_index:" + currentClipIndex + ",index:" + String.valueOf(currentIndex) + "clipCur.type=" + clipCur.type.toString());
                                // Going from a video to an image stops the video. Staying inside
                                // one video seeks its source to play time minus the clip's
                                // timeline start plus the trim start. Example: 12.0 − 10.0 + 1.5 =
                                // 3.5 s, which is sent as 3500.
                                if (currentClipIndex != currentIndex && clipCur.type == MediaType.Video && clipNext.type == MediaType.Image) {
                                    previewPlayer.stopVideo();
                                } else if (currentClipIndex == currentIndex && clipCur.type == MediaType.Video) {

                                    float cur_trimStartTime = clipCur.trimStartTime;
                                    float seek_time = fxPlayTime - clipCur.gVideoClipStartTime + cur_trimStartTime;
                                    LogUtil.log("Seek", "seek FX_STATE_PLAY_DRAG_PROGRESS seekTime=" + seek_time);
                                    previewPlayer.seekVideo((int) (seek_time * 1000));
                                }
                                // On a clip change the engine's video path is reset. A next clip
                                // that is a video is reloaded only in the "up" phase, with
                                // needSeekVideo set so that message 26 seeks it once prepared; a
                                // next clip that is an image is redrawn.
                                if (currentClipIndex != currentIndex) {

                                    LogUtil.log("ClearVideoPath", "FX_STATE_PLAY_DRAG_PROGRESS cur_clip_index:" + currentClipIndex + " index" + String.valueOf(currentIndex));
                                    FxEngine.resetVideoPath();
                                    if (clipNext.type == MediaType.Video) {
                                        if (dragBundle.getString("state").equals("up")) {
                                            needSeekVideo = true;
                                            LogUtil.log("ClearVideoPath", "FX_STATE_PLAY_DRAG_PROGRESS MyView.resetVideoFilePath");
                                            previewPlayer.resetVideoFilePath();
                                        }
                                    } else {
                                        previewPlayer.refreshImage();
                                    }
                                    currentClipIndex = currentIndex;
                                    storyBoardView.getSortClipAdapter().setSelectedPosition(currentIndex);
                                    selectClip(currentIndex, true);
                                }
                                LogUtil.log("handler", "index:" + String.valueOf(currentIndex));
                            }
                        }
                    }
                    break;
                // FX_STATE_PLAY_SET_TOTAL_DURATION
                case 4:

                    // Message 4 stores the total duration in seconds, which message 5 uses for its
                    // ratio check.
                    totalTime = (Float) msg.obj;
                    break;
                // FX_STATE_PLAY_CLICK_CLIPS
                case 6:

                    // Message 6 selects a clip. arg1 0 is a user tap: it jumps to the clip start,
                    // reloads a different video and refreshes the filter list. arg1 1 re-syncs
                    // after a rebuild and keeps the current time.
                    int clickMode = msg.arg1;

                    currentIndex = (Integer) msg.obj;    //点击的视频片段编号
                    ArrayList<ClipItem> clipList = editorEngine.getTimeline().getClipList();
                    if (clipList != null && clipList.size() > 0) {
                        // An index past the engine's list falls back to clip 0.
                        if (currentIndex >= clipList.size()) {
                            currentIndex = 0;
                        }
                        LogUtil.log("ClearVideoPath", "FX_STATE_PLAY_CLICK_CLIPS cur_clip_index:" + currentClipIndex + " index:" + String.valueOf(currentIndex) + " auto:" + clickMode);
                        // Tapping the clip that is already current does not reload its video file.
                        boolean sameClip = currentClipIndex == currentIndex;
                        currentClipIndex = currentIndex;
                        ClipItem clipCur = clipList.get(currentClipIndex);
                        if (clickMode == 0) {
                            previewPlayer.setPlayState(1);
                        }
                        if (clipCur.type == MediaType.Video) {
                            if (clickMode == 0) {
                                needSeekVideo = true;
                                LogUtil.log("ClearVideoPath", "FX_STATE_PLAY_CLICK_CLIPS MyView.resetVideoFilePath");
                                if (!sameClip) {
                                    previewPlayer.resetVideoFilePath();
                                }
                            }
                            float cur_trimStartTime = clipCur.trimStartTime;
                            // Without a trim, gVideoClipStartTime is passed as it is. With a trim,
                            // the seek is clip start minus timeline start plus trim. Example: tap
                            // mode, clip start 8.0, timeline start 8.0 and trim 2.0 give 2.0 s,
                            // sent as 2000.
                            if (cur_trimStartTime == 0) {
                                previewPlayer.seekVideo((int) (clipCur.gVideoClipStartTime));
                            } else {
                                float seek_time = (clickMode == 0 ? editorEngine.getClipStartTime(currentIndex) : fxPlayTime) - clipCur.gVideoClipStartTime + cur_trimStartTime;
                                previewPlayer.seekVideo((int) (seek_time * 1000));
                            }
                        } else {
                            previewPlayer.stopVideo();
                            if (clickMode == 0) {
                                previewPlayer.resetVideoFilePath();
                            }
                            previewPlayer.refreshImage();
                        }
                        storyBoardView.getSortClipAdapter().setSelectedPosition(currentIndex);
                        if (clickMode == 0) {
                            // Only a tap moves the render time to the clip start; a re-sync keeps
                            // the time the player already has.
                            previewPlayer.setRenderTime(editorEngine.getClipStartTime(currentIndex));
                        }
                        // The play time is read back from the player, so it matches whichever case
                        // ran above.
                        fxPlayTime = previewPlayer.getRenderTime();
                        // A tap is a non-smooth selection, so the services are synced; a re-sync
                        // after a rebuild leaves them alone.
                        selectClip(currentIndex, clickMode == 1);
                        editorEngine.setClipChanged(true);
                        if (clickMode == 0) {
                            updateFxListSelection(-1);
                        }
                    }
                    break;
                case 7: {
                    // Message 7 updates one clip in the engine. initPreview then replaces the
                    // engine, because the player already exists, and the new engine's message 8
                    // rebuilds the preview.
                    Bundle clipBundle = msg.getData();
                    currentIndex = clipBundle.getInt("position");
                    clipBundle.getString("path");
                    editorEngine.updateClip(currentIndex, true);
                    initPreview();
                    break;
                }
                // FX_STATE_PLAY_SET_FILTER_EFFECT
                case 10:
                    // Message 10 follows every filter change. Message 8 is queued first, and the
                    // play-state Runnable posted after it runs only once the rebuild is done.
                    LogUtil.log("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_SET_FILTER_EFFECT");
                    playbackHandler.sendEmptyMessage(8);
                    if (msg.arg1 > 0) {
                        playbackHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                previewPlayer.setPlayState(1);
                            }
                        });
                    }
                    break;
                // FX_STATE_PLAY_RESET_MEDIABASE
                case 8:
                    // Message 8 hands the database to the engine and rebuilds it. 200 ms later it
                    // sends message 6 with arg1 1 for the clip at the current play time, which
                    // completes the chain from a filter tap to message 10, message 8 and message
                    // 6.
                    editorEngine.setMediaDatabase(mediaDatabase);
                    editorEngine.rebuild(true, 0);
                    previewPlayer.setPlayState(1);
                    playbackHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 6;
                            msg.obj = editorEngine.getClipIndex(fxPlayTime);
                            msg.arg1 = 1;
                            playbackHandler.sendMessage(msg);
                        }
                    }, 200);
                    break;
                // FX_STATE_PLAY_UPDATE_CURRENT_TIME
                case 3:

                    // Message 3 is the player's time update. It pushes the time in milliseconds to
                    // each service and handles the change of clip when the time crosses into
                    // another one.
                    Bundle bundle2 = msg.getData();
                    fxPlayTime = bundle2.getFloat("cur_time");
                    totalTime = bundle2.getFloat("total_time");
                    if (previewPlayer != null) {
                        playTimeMs = (int) (previewPlayer.getRenderTime() * 1000);
                        if (audioClipService != null)
                            audioClipService.setCurrentTime(playTimeMs);
                        if (voiceClipService != null)
                            voiceClipService.setCurrentTime(playTimeMs);
                        if (fxSoundService != null)
                            fxSoundService.setCurrentTime(playTimeMs);
                        currentIndex = editorEngine.getClipIndex(fxPlayTime);
                        editorEngine.setClipChanged(false);
                        if (currentClipIndex != currentIndex) {
                            LogUtil.log("ClearVideoPath", "EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_UPDATE_CURRENT_TIME" + " cur_clip_index:" + currentClipIndex + "index:" + String.valueOf(currentIndex) + "fx_play_cur_time:" + fxPlayTime);
                            storyBoardView.getSortClipAdapter().setSelectedPosition(currentIndex);
                            // The first selection, while the clip index is still unknown, is
                            // non-smooth so that the services get synced.
                            if (currentClipIndex == -1)
                                selectClip(currentIndex, false);
                            else
                                selectClip(currentIndex, true);
                            previewPlayer.setPlayState(-1);
                            updateFxListSelection(-1);

                            ArrayList<ClipItem> clip_list = editorEngine.getTimeline().getClipList();
                            // Both indices must fall inside the engine's clip list; going from a
                            // video to an image stops the video and clears its file path.
                            if (currentClipIndex >= 0 && clip_list != null && clip_list.size() - 1 >= currentClipIndex && currentIndex >= 0 && clip_list.size() - 1 >= currentIndex) {
                                ClipItem clipCur = clip_list.get(currentClipIndex);
                                ClipItem clipNext = clip_list.get(currentIndex);
                                if (clipCur.type == MediaType.Video && clipNext.type == MediaType.Image) {
                                    previewPlayer.stopVideo();
                                    previewPlayer.resetVideoFilePath();
                                } else if (clipCur.type == MediaType.Image && clipNext.type == MediaType.Video) {

                                }
                            }
                            currentClipIndex = currentIndex;
                        }

                        LogUtil.log("handler", "index:" + String.valueOf(currentIndex));
                    }
                    break;
                // FX_STATE_PLAY_VIDEO_PREPARED
                case 26:

                    // Message 26 reports a prepared video. It acts only when a seek is pending,
                    // when the time has moved since the last prepare, or when the "state" flag is
                    // set.
                    boolean isPause = msg.getData().getBoolean("state");
                    if (needSeekVideo || lastPreparedTime != fxPlayTime || isPause) {
                        lastPreparedTime = fxPlayTime;

                        int tmp_cur_clip_index = editorEngine.getClipIndex(previewPlayer.getRenderTime());
                        ArrayList<ClipItem> clipList2 = editorEngine.getTimeline().getClipList();
                        LogUtil.log("ClearVideoPath", "EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED" + " tmp_cur_clip_index:" + tmp_cur_clip_index);
                        if (clipList2 != null) {
                            // The index is taken from the player's current render time, not from
                            // currentClipIndex.
                            ClipItem clipCur1 = clipList2.get(tmp_cur_clip_index);

                            if (clipCur1.type != MediaType.Image) {
                                float local_time1 = fxPlayTime - clipCur1.gVideoClipStartTime + clipCur1.trimStartTime;
                                LogUtil.log("Seek", "prepared: fx_play_cur_time:" + fxPlayTime + " clipCur1.gVideoClipStartTime:" + clipCur1.gVideoClipStartTime + " clipCur1.trimStartTime:" + clipCur1.trimStartTime);
                                LogUtil.log("Seek", "prepared: local_time:" + local_time1 + " needSeekVideo:" + needSeekVideo);
                                // Seeks when the clip has a trim or a seek is pending, and, unless
                                // a seek is pending, only when the local time is over 0.1 s.
                                // Example: play 12.0, start 10.0, trim 1.5 give 3.5 s, sent as
                                // 3510 with the 10 ms added.
                                if (clipCur1.trimStartTime > 0 || needSeekVideo) {
                                    final float local_time = local_time1;
                                    if (local_time > 0.1 || needSeekVideo) {

                                        playbackHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                LogUtil.log("Seek", "seekVideo EditorActivity.EditorActivityStatesEntity.FX_STATE_PLAY_VIDEO_PREPARED 2: ~");
                                                if (previewPlayer != null) {
                                                    previewPlayer.seekVideo((int) (local_time * 1000) + 10);
                                                }
                                            }
                                        }, 0);
                                    }
                                    needSeekVideo = false;
                                }

                                // Both Runnables are posted with no delay, so the seek runs before
                                // playVideo and both run after this message.
                                playbackHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (previewPlayer != null) {
                                            previewPlayer.playVideo();
                                        }
                                    }
                                }, 0);
                            }
                        }
                    } else {
                        LogUtil.log("Seek", "prepared: break; fx_play_cur_time:" + fxPlayTime);
                    }
                    break;
                // 跳转到指定时间
                case 40:
                    // Message 40 does nothing unless onItemClick set seekPending while the player
                    // was preparing.
                    if (!seekPending) {
                        break;
                    }
                    // A time of 0 or more is in milliseconds, for example 4200 gives 4.2 s; a
                    // negative value means the start of the current clip.
                    int time_ms = msg.arg1;
                    float seek_time;
                    if (time_ms >= 0) {
                        seek_time = time_ms / 1000f;
                    } else {
                        seek_time = editorEngine.getClipStartTime(currentClipIndex);
                    }
                    previewPlayer.setRenderTime(seek_time);
                    seekPending = false;
                    break;
                // FX_STATE_PLAY_VIDEO_SEEK_COMPLETE
                case 27:
                    // Message 27 reports a finished video seek. An unknown or out-of-range clip
                    // index is first recomputed from the render time.
                    if (currentClipIndex < 0) {
                        currentClipIndex = editorEngine.getClipIndex(previewPlayer.getRenderTime());
                    }

                    int seek_complete = msg.getData().getInt("cur_time_seek_complete");
                    ArrayList<ClipItem> clipList3 = editorEngine.getTimeline().getClipList();
                    if (clipList3 != null) {
                        if (currentClipIndex >= clipList3.size()) {
                            currentClipIndex = editorEngine.getClipIndex(previewPlayer.getRenderTime());
                        }
                        float trimStartTime = clipList3.get(currentClipIndex).trimStartTime;
                        // Converts the reported source position to timeline time for the log.
                        // Example: 3500 ms with trim 1.5 and clip start 10.0 give 12.0.
                        float new_time_float = (seek_complete / 1000f - trimStartTime) + editorEngine.getClipStartTime(currentClipIndex);
                        LogUtil.log("Seek", "seek FX_STATE_PLAY_VIDEO_SEEK_COMPLETE seek_complete=" + seek_complete + " trimStartTime=" + trimStartTime + " new_time_float=" + new_time_float);
                    }
                    break;
                // FX_STATE_PLAY_INSERT_OLD_CLIP
                case 18:

                    // Message 18 follows a reorder: the database runs addCameraClipAudio and
                    // message 8 rebuilds the preview.
                    mediaDatabase.addCameraClipAudio();
                    Message msg_op = new Message();
                    LogUtil.log("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_PLAY_INSERT_OLD_CLIP");
                    msg_op.what = 8;
                    playbackHandler.sendMessage(msg_op);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Render time in milliseconds last pushed to the services by message 3.
     */
    private int playTimeMs;
    /**
     * Clip index computed by the latest handler message; it is an Integer and is unboxed wherever
     * it is compared or used as an index.
     */
    private Integer currentIndex;
    /**
     * Clip the player was last known to be in; -1 means unknown and makes several handler cases
     * recompute it.
     */
    int currentClipIndex = -1;
    float lastPlayTime;
    /**
     * Current play time in seconds as last reported or set in the handler.
     */
    float fxPlayTime;
    /**
     * Total duration in seconds from messages 3 and 4, used by the ratio check in message 5.
     */
    float totalTime = 0;
    Button autoFxButton;
    private int popupDelayTime = 0;
    /**
     * Makes showTips run once per instance.
     */
    private boolean popupsShown = false;
    /**
     * Set in onPause when the preview was playing, and cleared once onResume has acted on it.
     */
    boolean needResumePlay;
    /**
     * Set when a video is reloaded, so that message 26 seeks it once it is prepared.
     */
    private boolean needSeekVideo = false;
    /**
     * Set by a grid tap while the player prepares, and cleared when message 40 applies the seek.
     */
    private boolean seekPending = false;
    /**
     * Play time at the last prepared video message; message 26 compares against it to skip
     * repeated prepares.
     */
    float lastPreparedTime;

    /**
     * Creates the player once, sized to previewWidth by previewHeight, and creates a new
     * EditorEngine on every call. The render time and a one-clip range are set before the engine
     * is created, and message 8 then loads the database into it.
     */
    private void initPreview() {

        if (previewPlayer == null) {
            if (previewPlayer != null) {
                pausePlayback();
                playerContainer.removeView(previewPlayer.getView());
                previewPlayer.release();
                previewPlayer = null;
            }

            // The GL size is reset and then set to the preview size before the player view is
            // added.
            EditorSizeConfig.resetGlSize();
            editorEngine = null;
            //创建播放view
            previewPlayer = new PreviewPlayer(this, playbackHandler);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
            previewPlayer.getView().setLayoutParams(lp);
            EditorSizeConfig.setGlSize(previewWidth, previewHeight);
            previewPlayer.getView().setVisibility(View.VISIBLE);
            playerContainer.removeAllViews();
            playerContainer.addView(previewPlayer.getView());
        } else {
            editorEngine = null;
        }
        LogUtil.log("OpenGL", "changeGlViewSizeDynamic width:" + previewWidth + " height:" + glHeight);

        if (editorEngine == null) {
            previewPlayer.setRenderTime(renderTime);
            // Limits the player to the selected clip, from editorClipIndex up to the next index.
            previewPlayer.setClipRange(editorClipIndex, editorClipIndex + 1);
            editorEngine = new EditorEngine(this, previewPlayer, playbackHandler);
            LogUtil.log("FX_STATE_PLAY_RESET_MEDIABASE", "changeGlViewSizeDynamic");
            Message msg = new Message();
            msg.what = 8;
            playbackHandler.sendMessage(msg);
        }

    }

    boolean needsLayout;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (needsLayout) {
            needsLayout = false;
            playerY = playerContainer.getY();

            int titleHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_title_height);
            LinearLayout actionBar = (LinearLayout) findViewById(R.id.lb_clip_tools);
            // Height left for the preview is the screen height minus the title bar, the storyboard
            // and the filter list.
            int availableHeight = VideoEditorApplication.screenHeight - titleHeight - storyBoardHeight - fxListView.getHeight();
            previewWidth = glWidth;
            previewHeight = glHeight;
            // A GL height taller than the space left is scaled down while keeping its aspect
            // ratio. Example: GL 1080×1920 with 1200 px free gives 1200 high and 1200 / 1920 ×
            // 1080 = 675 wide.
            if (glHeight > availableHeight) {
                previewHeight = availableHeight;
                previewWidth = (int) ((float) previewHeight / glHeight * glWidth);
            }

            FrameLayout.LayoutParams playerLayoutParams = null;
            // The container spans the full screen width and the free height and is centred
            // horizontally; the player view inside keeps the scaled size.
            playerLayoutParams = new FrameLayout.LayoutParams(screenWidth, availableHeight);
            playerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            playerContainer.setLayoutParams(playerLayoutParams);

            // Must run after previewWidth and previewHeight are set, since the player view takes
            // its size from them.
            initPreview();
            //设置预览前片段入点
            playbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Queued after the message 8 sent by initPreview, so it runs after that
                    // rebuild. A video clip is sought to its trim start plus the offset into the
                    // clip. Example: trim 1500, renderTime 12.0 and clip start 10.0 give 3500.
                    MediaClip editor_clip0 = mediaDatabase.getClip(editorClipIndex);

                    if (editor_clip0 != null && editor_clip0.mediaType == VideoEditData.VIDEO_TYPE) {
                        float clipStartTime = editorEngine.getClipStartTime(editorClipIndex);
                        previewPlayer.seekVideo(
                                editor_clip0.getTrimStartTime() + (int) ((renderTime - clipStartTime) * 1000));
                    }
                }
            });

            // Guide popups are scheduled only after the preview exists.
            showTips();
        }
    }

    private class PreviewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The preview area pauses only while playing and the button starts only while stopped.
            // Both disable the controls for delay_response_time so that repeated taps are not
            // taken in the meantime.
            switch (v.getId()) {
                case R.id.conf_preview_container:
                    if (previewPlayer.isPlaying()) {
                        previewButton.setVisibility(View.VISIBLE);
                        previewButton.setEnabled(false);
                        previewContainer.setEnabled(false);
                        previewPlayer.pauseVideo();
                        previewPlayer.pause();
                        pauseServices();
                        playbackHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                previewButton.setEnabled(true);
                                previewContainer.setEnabled(true);
                            }
                        }, getResources().getInteger(R.integer.delay_response_time));
                    }
                    break;
                case R.id.conf_btn_preview:
                    if (!previewPlayer.isPlaying()) {
                        previewButton.setVisibility(View.GONE);
                        previewButton.setEnabled(false);
                        previewContainer.setEnabled(false);
                        previewPlayer.play();
                        previewPlayer.playVideo();
                        bindAllServices();
                        // Play state 1 is set after the player, its video and the services have
                        // been started.
                        previewPlayer.setPlayState(1);
                        playbackHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                previewButton.setEnabled(true);
                                previewContainer.setEnabled(true);
                            }
                        }, getResources().getInteger(R.integer.delay_response_time));
                    }
                    break;
            }
        }
    }

    /**
     * The argument is not read. The list selects the current clip filter's value slot 0, its list
     * position, or position 0 when the clip has no filter; nothing changes while the list is
     * hidden.
     */
    private void updateFxListSelection(int fxId) {
        if (currentClip == null) {
            currentClip = mediaDatabase.getCurrentClip();
            if (currentClip == null) {
                return;
            }
        }
        if (fxListView == null) {
            return;
        }
        if (fxListView.getVisibility() == View.VISIBLE) {
            effectAdapter.setSelectedIndex(currentClip.fxFilterEntity == null ? 0
                    : EditorSizeConfig.getFilterValue(currentClip.fxFilterEntity.filterId, 0));
        }
    }

    /**
     * Show a popup for auto mode about what the user has selected.
     *
     * @param type         FX or transition auto mode.
     * @param listener     handles clicks on the popup items.
     * @param nameResource resource id for the name of the operation.
     */
    private void showAutoPopup(EditorSizeConfig.AutoType type, View.OnClickListener listener, int nameResource) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.popup_auto_select, null);
        Dialog dialog = new ChangelogDialog(this, R.style.fade_dialog_style);
        dialog.setContentView(inflate);

        TextView selected = (TextView) dialog.findViewById(R.id.opera_current_values);
        TextView auto = (TextView) dialog.findViewById(R.id.opera_auto_values);
        TextView clear = (TextView) dialog.findViewById(R.id.opera_all_clear);
        if (type == EditorSizeConfig.AutoType.FX_AUTO) {
            auto.setText(R.string.use_auto_fx_values);
            // The apply-to-all row is hidden for the "none" filter; otherwise its text is prefixed
            // with the quoted name, for example a name N and row text T give "N":T.
            if (nameResource == R.string.editor_fx_type_none) {
                selected.setVisibility(View.GONE);
            } else {
                selected.setText(new StringBuffer().append("\"")
                        .append(context.getResources().getString(nameResource)).append("\":")
                        .append(selected.getText()));
            }
        } else if (type == EditorSizeConfig.AutoType.TR_AUTO) {
            // Same labelling for the transition type, checked against the transition "none"
            // string.
            auto.setText(R.string.use_auto_tr_values);
            if (nameResource == R.string.editor_trans_type_none) {
                selected.setVisibility(View.GONE);
            } else {
                selected.setText(new StringBuffer().append("\"")
                        .append(context.getResources().getString(nameResource)).append("\":")
                        .append(selected.getText()));
            }
        }

        selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                if (context != null && !isFinishing() && dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                if (context != null && !isFinishing() && dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                if (context != null && !isFinishing() && dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Schedules each guide popup after popup_delay_time if its preference is enabled, and skips
     * showing it if the activity is finishing by then.
     */
    private void showTips() {
        if (!popupsShown) {
            popupsShown = true;
            // This guide points at the auto button and is posted on the playback handler.
            if (PreferenceUtil.isAutoFxGuideEnabled(this)) {
                int delayTime = getResources().getInteger(R.integer.popup_delay_time);
                playbackHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing())
                            GuidePopup.show(ConfigFilterActivity.this, autoFxButton, R.string.global_settings, 0, 5, 3);
                    }
                }, delayTime);
            }
            // This guide points at the storyboard and is posted on the storyboard view.
            if (PreferenceUtil.isSelectClipGuideEnabled(this)) {
                storyBoardView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing())
                            GuidePopup.show(ConfigFilterActivity.this, storyBoardView, R.string.select_a_clip_to_edit, 0, 0, 0);
                    }
                }, getResources().getInteger(R.integer.popup_delay_time));
            }
        }
    }
}
