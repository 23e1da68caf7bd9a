package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.ixtedex.video.service.AudioClipService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.helper.AppInstallUtil;
import com.obsavel.videoeditor.helper.AppStateUtil;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadListener;
import com.obsavel.videoeditor.manager.AppPaths;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.AnalyticsUtil;
import com.obsavel.videoeditor.util.FileUtil;
import hl.productor.fxlib.FxConfig;
import hl.productor.player.PreviewPlayer;

import java.io.File;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;

public class EditorActivity extends BaseActivity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener, MaterialDownloadListener {
    public static Context appContext;
    public static int screenWidth = 0;
    public static int[] labelResIds = {
            R.string.music_preload_loacal,
            R.string.effectnone
    };
    public static Intent launchIntent = null;
    Dialog loadingDialog2 = null;
    float playbackSpeed;
    float playbackTime;
    private MediaDatabase mediaDatabase = null;
    private AudioClipService audioClipService;
    private TextView mTitleText;
    private TextView mSubtitleText;
    private SeekBar volumeSeekBar;
    private LinearLayout mMenuLayout;
    private String loadType;
    private PreviewPlayer player;
    private int mLayoutFlag;
    final Handler uiHandler2;
    int glHeight;
    /** 背景音乐音量百分比 */
    private int clipStartOffset;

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
                                outputDirPath = AppPaths.getOutputDir(3);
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
                                tempDirPath = AppPaths.getTempDir();
                            }
                            FileUtil.makeDirs(tempDirPath);
                            mediaDatabase = new MediaDatabase(outputDirPath, tempDirPath);
                            VideoEditorApplication.getInstance().actionSourceBundle = bundle;
                            loadType = "image/video";
                            String errorMsg = "video export ok";
                            int resut_code = 1;
                            for (String inputFilePath : inputFilesPath) {
                                LogUtil.debug("EditorActivity", "inputPath:" + inputFilePath);
                                if (inputFilePath == null) {
                                    continue;
                                }
                                if (!FileUtil.exists(inputFilePath)) {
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

                                        VideoEditorApplication.getInstance().openUrl(appContext, "https://short.example/compress");
                                    }
                                    return false;
                                }
                                if (FxConfig.engineInitFlag == 0) {
                                    ((VideoEditorApplication) getApplicationContext()).initEngine();
                                }

                                boolean hasSdCard = FileUtil.isSdCardPath(appContext, inputFilePath, false);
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
                                AppStateUtil.sendResult(this,
                                        outputDirPath + File.separator + outputFileName,
                                        resut_code,
                                        errorMsg);
                                finish();

                                AppStateUtil.clear(appContext);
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

                            String outputPath = AppPaths.getOutputDir(3);
                            String tempPath = VideoEditorApplication.getTempDirPath();
                            File mediaDatabaseDir = new File(outputPath);
                            if (!mediaDatabaseDir.exists()) {
                                mediaDatabaseDir.mkdirs();
                            }
                            mediaDatabase = new MediaDatabase(outputPath, tempPath);

                            for (Uri uri : uriList) {
                                String path = FileUtil.getStreamPath(appContext, uri);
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
                                        VideoEditorApplication.getInstance().openUrl(appContext, "https://short.example/compress");
                                    }
                                    return false;
                                }

                                boolean hasSdCard = FileUtil.isSdCardPath(appContext, path, false);
                                if (hasSdCard) {
                                    return abortLaunch();
                                }

                                if (FxConfig.engineInitFlag == 0) {
                                    ((VideoEditorApplication) getApplicationContext()).initEngine();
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
                        String outputPath = AppPaths.getOutputDir(3);
                        String tempPath = VideoEditorApplication.getTempDirPath();
                        File mediaDatabaseDir = new File(outputPath);
                        if (!mediaDatabaseDir.exists()) {
                            mediaDatabaseDir.mkdirs();
                        }
                        mediaDatabase = new MediaDatabase(outputPath, tempPath);
                        boolean hasSdCard = FileUtil.isSdCardPath(appContext, path, false);
                        if (hasSdCard) {
                            return abortLaunch();
                        }
                        if (FxConfig.engineInitFlag == 0) {
                            ((VideoEditorApplication) getApplicationContext()).initEngine();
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
                            VideoEditorApplication.getInstance().openUrl(appContext, "https://short.example/compress");
                        }
                        return false;
                    }
                    String outputPath = AppPaths.getOutputDir(3);
                    String tempPath = VideoEditorApplication.getTempDirPath();
                    File mediaDatabaseDir = new File(outputPath);
                    if (!mediaDatabaseDir.exists()) {
                        mediaDatabaseDir.mkdirs();
                    }
                    mediaDatabase = new MediaDatabase(outputPath, tempPath);
                    boolean hasSdCard = FileUtil.isSdCardPath(appContext, path, false);
                    if (hasSdCard) {
                        return abortLaunch();
                    }
                    if (FxConfig.engineInitFlag == 0) {
                        ((VideoEditorApplication) getApplicationContext()).initEngine();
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
        VideoEditorApplication.closeActivity(this);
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

    private class EditorEventListener implements EventListener {
        @Override
        public void onEvent(EventMessage message) {
            int what = message.getId();
            switch (what) {
                case 6:
                case 7:
                case 8:
                case 9:
                    EditorActivity.this.refreshThemeAdapter();
                    break;
                default:
                    break;
            }
        }
    }
}
