package com.obsavel.videoeditor.activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.gallery.slideshows.music.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.EditorEngine;
import com.obsavel.videoeditor.ExportHelper;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.entity.AppStateUtil;
import com.obsavel.videoeditor.entity.BgItem;
import com.obsavel.videoeditor.entity.FxFilterEntity;
import com.obsavel.videoeditor.entity.FxSoundEntity;
import com.obsavel.videoeditor.entity.MediaDataHelper;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.manager.EditorSizeConfig;
import com.obsavel.videoeditor.fx.FxStateManager;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadListener;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.DeviceInfo;
import com.obsavel.videoeditor.util.FileUtil;
import hl.productor.fxlib.FxConfig;
import hl.productor.view.PreviewPlayer;
import java.util.ArrayList;
import java.util.HashMap;
import org.xvideo.videoeditor.database.FxStickerEntity;
import org.xvideo.videoeditor.database.FxTitleEntity;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.TextEntity;
import org.xvideo.videoeditor.database.VideoEditData;

public class EditorActivity  extends BaseActivity implements
		View.OnTouchListener, SeekBar.OnSeekBarChangeListener,MaterialDownloadListener {

    public static int[] labelResIds = {R.string.music_preload_loacal, R.string.effectnone};

    public static Intent launchIntent = null;
    public static int currentClipIndex = 0;

    public static boolean canAutoPlay = true;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    private RelativeLayout bottomLayout2;

    private PreviewPlayer player;
    private MediaClip currentClip;
    private MediaDatabase mediaDatabase;
    private EditorEngine editorEngine;
    public static Context appContext;

    private boolean autoPlayPending;
    private int exportChoice = 0;

    private boolean hasFocusedOnce = false;

    float playbackSpeed;

    final Handler uiHandler2;

    int startPosition;
    int endPosition;
    boolean isPrepared;

    private boolean isShareFinished = false;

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
            int[] autoValues = EditorSizeConfig.buildAutoValues(mediaDatabase.getClipArray().size(),
                    EditorSizeConfig.FxType.FX_AUTO, isTheme);
            for (int i = 0; i < mediaDatabase.getClipArray().size(); i++) {
                MediaClip clip = mediaDatabase.getClipArray().get(i);
                // A theme does not replace a clip's existing filter (index above -1) unless
                // overwriting is requested.
                if(!isTheme || mIsOverWriteCurrentStorage || clip.fxFilterEntity == null || clip.fxFilterEntity.index <= -1) {
                    LogUtil.logDebug("autoValues by FX", autoValues[i] + "");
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
     * isInSdCard 1 switches export to the SD card, 0 away from it. The editor is released before
     * the tip is shown for 6000 ms.
     */
    public static void showStorageTip(Context context,int stringId,int isInSdCard) {
        VideoEditorApplication.setExportToSdCard(isInSdCard == 1);
        VideoEditorApplication.getInstance().releaseEditor();
        ToastUtil.show(stringId, -1,6000);
    }

	private class EditorEventListener implements EventListener {
		@Override
		public void onEvent(EventMessage msg) {
			// Only event types 6 to 9 refresh the theme list. All other types are ignored.
			switch (msg.getType()) {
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

    private void showExportDialog2() {
        LogUtil.logInfo("showExportDialog", "showExportDialog---44444");
        Tools.checkStorage();
        if(mediaDatabase.isVideosMute){
            MobclickAgent.onEvent(appContext, "EXPORT_VIDEO_REMOVE_ORIGINAL_VOICE");
        }else{
            MobclickAgent.onEvent(appContext, "EXPORT_VIDEO_REMAIN_ORIGINAL_VOICE");
        }
        // Export only goes ahead when a convert type is set or the first clip has a speed or
        // reverse setting. Otherwise only the export_info toast at the end is shown.
        if (mediaDatabase.getConvertType() != -1 || mediaDatabase.getClipArray().get(0).ffVideoRate != 0 || mediaDatabase.getClipArray().get(0).isVideoReverse) {
            if (ShareActivity.currentInstance != null && ShareActivity.currentInstance.closed == false) {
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
                ArrayList<FxSoundEntity> fxU3DEntityList = mediaDatabase.getFxU3DEntityList();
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
                    if (VideoEditorApplication.isExportToSdCard()) {
                        storageType = 2;
                    } else {
                        storageType = 1;
                    }
                    long freeKb = Tools.getAvailableSpace(storageType);
                    Tools.recordSpaceInfo(freeKb, needKb, 0, 0, fileSize / 1024L);
                    if (needKb > freeKb) {
                        // With only one card there is nothing to switch to, so the export stops
                        // here.
                        if (!VideoEditorApplication.hasTwoSdCards) {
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
                            otherFreeKb = Tools.getAvailableSpace(2);
                            tipId = R.string.export_not_enough_space_change_config_tip_sd_udisk;
                            isInSdCard = 1;
                        } else {
                            otherFreeKb = Tools.getAvailableSpace(1);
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
                        if (mediaDatabase.getClipArray().get(0).getVoiceList() != null) {
                            voiceCount = mediaDatabase.getClipArray().get(0).getVoiceList().size();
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
                    LogUtil.logInfo("EditorActivity", "Set MyView.outPutMode----1 = " + PreviewPlayer.outPutMode);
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
                        String appver = DeviceInfo.getAppVersion(appContext);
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
            LogUtil.logInfo("EditorActivity", "showExportDialog---33333");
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
            if(!FxConfig.bgLocked) {
                mediaDatabase.background_color = 2;
                FxConfig.bgMode = 2;
                FxConfig.bgColor = Color.BLACK;
                PreferenceUtil.saveBackgroundColor(appContext, FxConfig.bgMode);
            }
        } else {
            if(!FxConfig.bgLocked) {
                mediaDatabase.background_color = res.backgroundColor;
                FxConfig.bgMode = res.backgroundColor;
                FxConfig.bgLocked = false;
                if (FxConfig.bgMode == 1) {
                    FxConfig.bgColor = Color.WHITE;
                } else if (FxConfig.bgMode == 2) {
                    FxConfig.bgColor = Color.BLACK;
                } else if (FxConfig.bgMode == 3) {
                    FxConfig.bgColor = Color.BLACK;
                    FxConfig.bgLocked = true;
                    // When backgrounds are disabled, mode 3 falls back to unlocked black.
                    if(!FxConfig.bgEnabled) {
                        FxConfig.bgMode = 2;
                        FxConfig.bgColor = Color.BLACK;
                        FxConfig.bgLocked = false;
                    }
                } else {
                    FxConfig.bgLocked = false;
                    FxConfig.bgColor = getResources().getColor(
                            ((BgItem) VideoEditorApplication.getInstance().getBgItems().get(FxConfig.bgMode - 4)).color);
                }
                PreferenceUtil.saveBackgroundColor(appContext, FxConfig.bgMode);
            } else {
                // A locked background stays as it is unless backgrounds are disabled. In that case
                // it reverts to unlocked black, and the preference is not saved.
                if(!FxConfig.bgEnabled) {
                    FxConfig.bgMode = 2;
                    FxConfig.bgColor = Color.BLACK;
                    FxConfig.bgLocked = false;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // While an export task exists, back cancels the export and closes the editor instead of
        // returning to the chooser.
        if (VideoEditorApplication.getInstance().exportTask != null) {
            AppStateUtil.recordStateChange(EditorActivity.this,
                    null, 0, "video export cancel");
            finish();
            AppStateUtil.clearAppState(appContext);

        } else if (!isFinishing() && mediaDatabase != null) {

            // The draft is saved on a separate thread while the chooser is started with the same
            // database.
            new Thread() {
                @Override
                public void run() {
                    VideoEditorApplication.getInstance().getProjectManager().saveDraft(mediaDatabase, true);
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
            VideoEditorApplication.exitToLauncher(EditorActivity.this);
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
                    refreshTimeline(0, false);
                    updatePlayState(player.isPlaying(), false);
                }
                // Reset on every state 4, so a suppression lasts for one transition only.
                canAutoPlay = true;
                break;
            }
            default:
                break;
        }
    }

}
