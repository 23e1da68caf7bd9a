package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.ixtedex.video.service.AudioClipService;
import com.ixtedex.video.service.FxSoundService;
import com.ixtedex.video.service.VoiceClipService;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.EditorEngine;
import com.obsavel.videoeditor.entity.ThemeU3dEffect;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadListener;
import com.obsavel.videoeditor.subtitle.SubtitleHelper;
import com.obsavel.videoeditor.tool.BottomPopupWindow;
import com.obsavel.videoeditor.tool.LoadingDialog;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.MSeekbarNew;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.AnalyticsUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.StringUtil;
import com.obsavel.videoeditor.view.popup.DialogHelper;
import hl.productor.player.PreviewPlayer;
import org.json.JSONException;
import org.json.JSONObject;
import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;

// Music controls, the theme title dialog, the batch duration settings,
// the bottom tab selection and the event listener of EditorActivity.
public class EditorActivity extends BaseActivity implements View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener, MaterialDownloadListener {

    public static       int              screenWidth;
    public static       int              screenHeight;
    public static       Context          appContext;
    public static       int[]            labelResIds          = {R.string.music_preload_loacal, R.string.effectnone};
    public static       Intent           launchIntent         = null;
    public static       boolean          canAutoPlay          = true;

    private int panelState;
    private RelativeLayout bottomBar;
    private RadioGroup mModeGroup;
    private ImageView tabIndicatorView;
    private SeekBar durationSeekBar;
    private RelativeLayout musicPanelLayout;
    private LinearLayout addMusicButton;
    private LinearLayout mRightPanel;
    private RelativeLayout deleteMusicButton;
    private TextView mMusicNameView;
    private TextView mMusicDurationView;
    private MSeekbarNew mIndicatorSeekbarNew;
    private TextView mTotalTimeText;
    private boolean isActivityLaunching;
    private RelativeLayout.LayoutParams indicatorLayoutParams;
    private LinearLayout moveLayout;
    private TextView selectDurationText;
    private DialogHelper editorPanel;
    private LinearLayout mMenuLayout;
    private LoadingDialog mLoadingDialog;
    private RadioButton firstTabButton;
    private RadioButton secondTabButton;
    private RadioButton thirdTabButton;
    private RadioButton fourthTabButton;
    private int durationProgress;
    private int durationBatchType;
    private int batchClipDuration;
    private int totalTransDuration;
    int editMode;
    private final String logTag;
    private AudioClipService audioClipService;
    private VoiceClipService voiceClipService;
    private FxSoundService fxSoundService;
    private int indicatorLeft;
    private PreviewPlayer player;
    private float progressStepWidth;
    /**
     * 编辑器引擎
     */
    private EditorEngine editorEngine;
    /**
     * 工程配置实体类
     */
    private MediaDatabase mediaDatabase;
    private int selectedTab;
    private boolean tabChanged;
    private float mScaleX;
    private float endOffset;
    float dragStartX;
    float dragStartY;
    final Handler uiHandler2;
    private boolean autoPlayPending;
    boolean hasU3dEffect;
    boolean stateChanged;
    private int batchClipCount;
    private int fixedDurationTotal;

    private void dismissLoadingDialog() {
        try {
            // Skip when the activity is finishing, so no dialog is shown or dismissed on a dying
            // window. Any exception is only logged.
            if (this != null && !isFinishing() && mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoadingDialog() {
        try {
            if (this != null && !isFinishing() && mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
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
        musicPanelLayout = (RelativeLayout) findViewById(R.id.ln_editor_music_new);
        addMusicButton = (LinearLayout) findViewById(R.id.ln_click_add_music);
        mRightPanel = (LinearLayout) findViewById(R.id.ln_click_replace_music);
        deleteMusicButton = (RelativeLayout) findViewById(R.id.rl_delete_music);
        mMusicNameView = (TextView) findViewById(R.id.tv_music_name);
        mMusicDurationView = (TextView) findViewById(R.id.tv_music_duration);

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
                        AnalyticsUtil.logEvent("点击删除已添加配乐",new JSONObject());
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
                            editorEngine.refreshMediaDatabase(mediaDatabase);
                        }

                        // Return the panel to its "add music" state now that no background track
                        // remains.
                        addMusicButton.setVisibility(View.VISIBLE);
                        mRightPanel.setVisibility(View.GONE);
                        mMusicDurationView.setVisibility(View.GONE);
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
        AnalyticsUtil.logEvent("点击添加配乐",new JSONObject());
        Intent intent =null;
        MobclickAgent.onEvent(appContext, "CLICK_EDITOR_SCREEN_MUSIC");
        // Flag the outgoing launch and stop auto play while the picker is open. The sound
        // selection is cleared first.
        isActivityLaunching = true;
        canAutoPlay = false;
        selectSoundEntity((SoundEntity) null);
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

    public void remove(View v){
        if(editorPanel!=null){
            editorPanel.hide();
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
            int engineDurationMs = (int) (editorEngine.getRenderer().getDurationSeconds() * 1000.0F);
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
            selectDurationText.setText(StringUtil.formatFloat(batchClipDuration / 1000.0F) + "s");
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
                        object.put("时长", StringUtil.formatFloat(batchClipDuration / 1000.0F) + "s");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AnalyticsUtil.logEvent("确认时长", object);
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
                    mIndicatorSeekbarNew.setProgress(0.0F);
                    // Progress 0..99 maps to durationProgress 1..100, which is 0.1 s to 10 s per
                    // clip. Progress 100 is kept apart as the custom-input slot.
                    if (progress <= 99) {
                        durationProgress = progress + 1;
                        batchClipDuration = durationProgress * 1000 / 10;
                        int total = batchClipCount * batchClipDuration + totalTransDuration + fixedDurationTotal;
                        mTotalTimeText.setText(SystemUtility.getTimeMinSecFormt(total));
                        indicatorLayoutParams.leftMargin = (int) (progress * progressStepWidth) + leftOffset;
                        moveLayout.setLayoutParams(indicatorLayoutParams);
                        selectDurationText.setText(StringUtil.formatFloat(batchClipDuration / 1000.0F) + "s");
                    } else {
                        // durationProgress 101 marks the custom slot. The indicator does not move,
                        // and the shown value stays at 10 s until the user types a duration.
                        durationProgress = 101;
                        batchClipDuration = 10000;
                        int total = batchClipCount * batchClipDuration + totalTransDuration + fixedDurationTotal;
                        mTotalTimeText.setText(SystemUtility.getTimeMinSecFormt(total));
                        selectDurationText.setText(StringUtil.formatFloat(batchClipDuration / 1000.0F) + "s");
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
                    selectDurationText.setText(StringUtil.formatFloat(batchClipDuration / 1000.0F) + "s");
                    // Setting progress to durationProgress - 1 undoes the +1 in onProgressChanged,
                    // so the seekbar and the indicator line up with the typed value. Longer
                    // durations leave the bar where it is.
                    if (durationProgress <= 101) {
                        durationSeekBar.setProgress(durationProgress - 1);
                    }
                    dialog.dismiss();
                } else {
                    ToastUtil.showToast(com.facebook.ads.R.string.abc_font_family_display_4_material);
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
        secondTabButton.setTextColor(appContext.getResources().getColor(R.color.toolbox_edit_text_color));
        thirdTabButton.setTextColor(appContext.getResources().getColor(R.color.toolbox_edit_text_color));
        fourthTabButton.setTextColor(appContext.getResources().getColor(R.color.toolbox_edit_text_color));
        showBottomPanel(0, true);
        firstTabButton.setChecked(true);
        // slide the tab indicator under the first tab
        TranslateAnimation animation = new TranslateAnimation(indicatorLeft, mModeGroup.getChildAt(0).getLeft(), 0.0F, 0.0F);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(getResources().getInteger(R.integer.slider_anim_duration));
        // Keep the indicator at its end position after the animation finishes.
        animation.setFillAfter(true);
        tabIndicatorView.startAnimation(animation);
        indicatorLeft = mModeGroup.getChildAt(0).getLeft();
    }

    private void releaseResources(){
    }

    private class EditorEventListener implements EventListener{

        @Override
        public void onEvent(EventMessage event) {
            switch (event.getType()) {
                // Event types 6 to 9 all refresh the theme list.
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
}
