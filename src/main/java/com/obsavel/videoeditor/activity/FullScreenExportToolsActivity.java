/*
 * Runs a full-screen progress screen for tool exports. It reads a trim bundle from the launching
 * intent and waits for the window's first focus gain. Then it starts a transcode for every edit
 * type except video_reverse, or a reverse encode for that type, and shows progress until the
 * result is routed by shareChannel. Two main-thread handlers drive it: handler takes tip ticks and
 * reverse-encode progress, success, stop and no-room messages, and exportHandler, given to
 * HandlerManager in onCreate, takes transcode error, progress and completion messages. Both
 * success paths record the file and either open ShareActivity at once or launch an external target
 * and leave exportSuccess set, so onResume opens ShareActivity when the user returns. Static state
 * shared with other activities (EditorClipActivity.reverseStopped and reverseProgress,
 * ExportHelper.exportPath, ShareActivity.currentInstance, TrimActivity.instance) is read and
 * written along the way.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ExportHelper;
import com.obsavel.videoeditor.bean.ExportNotifyBean;
import com.obsavel.videoeditor.helper.AppStateUtil;
import com.obsavel.videoeditor.control.MediaScanHelper;
import com.obsavel.videoeditor.manager.AppPaths;
import com.obsavel.videoeditor.manager.ExportNotifyManager;
import com.obsavel.videoeditor.tool.DialogHelper;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.AnalyticsUtil;
import com.obsavel.videoeditor.util.DateUtil;
import com.obsavel.videoeditor.util.DeviceInfo;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.ExportProgressManager;
import com.obsavel.videoeditor.util.FileUtil;
import com.obsavel.videoeditor.util.HandlerManager;
import com.obsavel.videoeditor.util.ScreenObserver;
import hl.productor.fxlib.FxConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenExportToolsActivity extends BaseActivity {
    private  String logTag = "FullScreenExportToolsActivity";
    /**
     * Static handle to the latest instance, assigned in onCreate and not cleared anywhere in this
     * class.
     */
    public static FullScreenExportToolsActivity instance =null;
    /**
     * Tip strings cycled by message 1000. Only video_reverse fills them; for every other edit type
     * the array stays null and the rotation case skips the update.
     */
    private String[] fullContextTexts;
    private TextView fullContextText;
    /**
     * Index of the next tip. It wraps to 0 on reaching the array length, so four tips show in the
     * order 0, 1, 2, 3, 0, and so on.
     */
    private int textIndex = 0;
    private RelativeLayout exportLayout;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView exportTipsText;
    private Button cancelButton;
    private Button backstageButton;
    private int screenWidth;
    private int screenHeight;
    /**
     * Path of the finished file used by the share dispatch and by onResume. onExportSuccess sets
     * it from the reverse output path, and message 24 sets it from ExportHelper.exportPath.
     */
    private String exportPath;

    private Context context = null;
    /**
     * Set by initViews and cleared on the first focus gain, so the export is started at most once
     * per activity instance even though focus can change many times.
     */
    private boolean layoutPending = false;
    /**
     * Created lazily by the first progress message that arrives while notifications are enabled,
     * then also stored in VideoEditorApplication.exportNotifyManager.
     */
    private ExportNotifyManager exportNotifyManager = null;
    private boolean exportFinished = false;
    /**
     * True while a job this screen started is in progress. Progress message 22 is ignored while it
     * is false, and the success, completion and stop paths clear it.
     */
    private boolean exporting = false;
    /**
     * Last state value read from a progress bundle; 0 and 1 select the two ways raw progress is
     * scaled onto the bar.
     */
    private int exportState = 0;
    private int exportQuality = 1;
    /**
     * True for about two seconds after a first cancel request; a second request inside that window
     * actually stops the job.
     */
    private boolean backPressPending = false;
    private boolean screenOn = true;
    private boolean focusLost = false;
    private boolean windowFocused = true;
    /**
     * Selects where the finished file goes in the dispatch blocks of onExportSuccess and message
     * 24. It is read once in onCreate and defaults to 0.
     */
    private int shareChannel = 0;
    private int exportType = -1;
    private String editorType="";
    private String extraText = "";
    private int exportMode = 0;
    private int reserved = 0;
    private ArrayList<String> inputPathList = null;
    private String editType = null;
    private int editTypeNew = 0;
    private int startTime = 0;//开始时间
    private int endTime = 0;//结束时间
    /**
     * Source length in milliseconds. It stands in for endTime when endTime is 0 ("to the end"),
     * and it feeds the generated output name, the size estimate and the duration buckets.
     */
    private int duration = 0;
    private String oldPath = "";
    boolean exportRunning = false;
    /**
     * Set once a file is ready. The next onResume, or the channel 16 dialog callback, checks it
     * and clears it before opening ShareActivity, so the hand-off runs once.
     */
    private boolean exportSuccess = false;
    private PackageManager packageManager;
    /**
     * Screen-bright wake lock, held only between onResume and onPause.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Final reverse output file. It comes from the trim bundle, or prepareReverseOutput builds it
     * when the bundle leaves it empty.
     */
    String outputPath;
    /**
     * Timestamped file the reverse engine writes into. Message 5 copies it to outputPath on
     * success, and the stop path in message 8 deletes it.
     */
    String tempFilePath;
    String reverseTempDir;
    /**
     * After prepareReverseOutput, maxSide holds the width-side value and minSide the height-side
     * value in every branch. Both are passed to Tools.reverseVideo as the encode size.
     */
    int maxSide;
    int minSide;


    final int statusIdle = 0;
    final int statusWorking = 1;
    final int statusPending = 2;
    final int statusMuxing =3;
    final int statusDone=4;
    boolean needsScale = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.info(logTag, "onCreate begin");
        super.onCreate(savedInstanceState);
        // context is this activity itself; later code casts it back to Activity in order to finish
        // it.
        context = this;
        instance = this;
        // Keeps the display on while this window is visible, alongside the wake lock taken in
        // onResume.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Hands exportHandler to HandlerManager before any job is started. The transcode itself
        // begins only on the first focus gain.
        HandlerManager.getInstance().setHandler(exportHandler);
        packageManager = getPackageManager();
        Intent intent = getIntent();
        editType = intent.getStringExtra("editor_type");
        // Defaulted to an empty string so the many editType.equals checks in this class never see
        // null.
        if (editType == null) {
            editType = "";
        }
        shareChannel = intent.getIntExtra("shareChannel", 0);

        // The trim bundle is required: it is dereferenced immediately. prepareRender and
        // prepareReverseOutput also fetch it again from the intent later.
        Bundle trimBundle = intent.getBundleExtra("trim_bundle");
        inputPathList = trimBundle.getStringArrayList("inputPathList");
        startTime = trimBundle.getInt("startTime", 0);
        endTime = trimBundle.getInt("endTime", 0);
        duration = trimBundle.getInt("duration", 0);
        oldPath = trimBundle.getString("oldPath", "");
        editTypeNew = trimBundle.getInt("editTypeNew", 0);
        // An empty value means prepareReverseOutput will build the reverse output name itself.
        outputPath=trimBundle.getString("outputPath","");

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        int compareResolution = VideoEditorApplication.getScreenWidth(context, true) * VideoEditorApplication.screenHeight;

        // 480x320 screens use the compact layout
        if (compareResolution == 153600) {
            setContentView(R.layout.activity_fullscreen_export_tools_480x320);
        } else {
            setContentView(R.layout.activity_fullscreen_export_tools);
        }
        // initViews must run after setContentView because it looks up views in the chosen layout.
        // It also arms layoutPending and starts the tip timer.
        initViews();
        // The screen observer's listener only flips screenOn. onDestroy stops the updates through
        // stopScreenStateUpdate.
        screenStateReceiver = new ScreenObserver(this);
        screenStateReceiver
                .requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
                    @Override
                    public void onScreenOn() {
                        LogUtil.info(logTag, "onScreenOn");
                        screenOn = true;
                    }

                    @Override
                    public void onScreenOff() {
                        LogUtil.info(logTag, "onScreenOff");
                        screenOn = false;
                    }
                });
    }


    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; it goes through the same two-press stop as
        // the cancel button.
        handleBackPress();
    }

    /**
     * 当窗口焦点改变时（hasFocus = true）加载相关资源
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.info(logTag, "onWindowFocusChanged begin  hasFocus:" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        windowFocused = hasFocus;
        if (!hasFocus) {
            LogUtil.info(logTag, "onWindowFocusChanged-wh hasFocus == false");
        } else {
            // Starts work on the first focus gain only. prepareRender starts a transcode for
            // non-reverse types, updateProgress(0, 0) shows 0%, and startReverseIfNeeded starts
            // the reverse encode; editType decides which of the two starters acts.
            if (layoutPending) {
                layoutPending = false;
                prepareRender();
                updateProgress(0, 0);
                startReverseIfNeeded();
                LogUtil.info(logTag, "onWindowFocusChanged glWidth:");
            }
            focusLost = false;
        }
    }


    private void initViews() {
        // Arms the one-time start that onWindowFocusChanged performs on the first focus gain.
        layoutPending = true;

        exportLayout = (RelativeLayout) findViewById(R.id.fm_export);
        progressBar = (ProgressBar) findViewById(R.id.ProgressBar_circular);
        progressBar.setProgress(0);
        progressText = (TextView) findViewById(R.id.ProgressBar_circular_text);
        progressText.setText("0%");

        exportTipsText = (TextView) findViewById(R.id.tv_export_tips);

        if (exportQuality == 3) {
            TextView export1080PTips = (TextView) findViewById(R.id.tv_export_1080p_tips);
            export1080PTips.setVisibility(View.VISIBLE);
        }

        cancelButton = (Button) findViewById(R.id.bt_export_cancel);
        backstageButton = (Button) findViewById(R.id.bt_export_backstage);
        backstageButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        backstageButton.getPaint().setAntiAlias(true);
        // The background button is hidden here. Its listener would send the user to the home
        // screen without finishing this activity.
        backstageButton.setVisibility(View.GONE);
        View.OnClickListener cancelButtonListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        };

        // Cancel shares the two-press stop logic with the back key.
        cancelButton.setOnClickListener(cancelButtonListener);

        backstageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        });

        fullContextText = (TextView) findViewById(R.id.tv_full_context);
        // Only reverse jobs get rotating tips; other types leave fullContextTexts null, so message
        // 1000 does nothing for them.
        if (editType.equals("video_reverse")) {
            fullContextTexts = new String[4];
            fullContextTexts[0] = getString(R.string.reverse_text_full_context_0);
            fullContextTexts[1] = getString(R.string.reverse_text_full_context_1);
            fullContextTexts[2] = getString(R.string.reverse_text_full_context_2);
            fullContextTexts[3] = getString(R.string.reverse_text_full_context_3);
        }
        // Starts the five-second tip loop. It keeps running for every edit type until onDestroy
        // removes the handler's callbacks.
        startTipRotation();
    }

    @Override
    protected void onRestart() {
        LogUtil.info(logTag, "onRestart begin");
        super.onRestart();
    }

    @Override
    protected void onStart() {
        LogUtil.info(logTag, "onStart begin");
        super.onStart();
    }

    @Override
    protected void onPause() {
        LogUtil.info(logTag, "onPause begin");
        // Releases the wake lock whenever the screen leaves the foreground; onResume takes a fresh
        // one.
        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogUtil.info(logTag, "onResume begin");
        super.onResume();

        // The lock is acquired without a timeout, so the release in onPause is what keeps acquire
        // and release paired.
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) this
                    .getSystemService(Context.POWER_SERVICE);
            this.wakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    "XYTEST");
            this.wakeLock.acquire();
        }
        // If exportSuccess is still set on resume, a finished export did not end the activity, for
        // instance after an external share target was launched. The flag is cleared first so the
        // ShareActivity hand-off happens once. Then this screen finishes and the shared
        // ExportHelper path is cleared.
        if (exportSuccess) {
            exportSuccess = false;
            Intent intent = new Intent();
            intent.setClass(context, ShareActivity.class);
            intent.putExtra("shareChannel", shareChannel);
            intent.putExtra("export2share", true);
            intent.putExtra("path", exportPath);
            intent.putExtra("trimOrCompress", false);
            intent.putExtra("exporttype", exportType);
            intent.putExtra("editorType", editorType);
            intent.putExtra("exportvideoquality", exportQuality);
            context.startActivity(intent);
            ((Activity) context).finish();
            ExportHelper.exportPath = null;
        }
    }

    @Override
    protected void onStop() {
        LogUtil.info(logTag, "onStop begin");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtil.info(logTag, "onDestroy begin");
        LogUtil.debug("WebViewURLAd", "onDestroy");
        // Removing all callbacks and messages on handler stops the self-reposting tip runnable. It
        // also drops pending reverse messages, so none of them reach a destroyed activity.
        exportRunning = false;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        screenStateReceiver.stopScreenStateUpdate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.info(logTag, "onConfigurationChanged begin");
        super.onConfigurationChanged(newConfig);
    }

    /** Every job but a reverse runs through the transcoder, which reports to exportHandler. */
    private void prepareRender() {
        if (!editType.equals("video_reverse")) {
            exporting = true;
            // exporting is set before the call so that progress message 22 from the transcode is
            // accepted. The whole trim bundle and the duration are passed on.
            Tools.transcode(getIntent().getBundleExtra("trim_bundle"), duration);
        }
    }

    /**
     * Shows progress as a whole-number percentage of max. Progress above max is clamped first, and
     * a max of 0 becomes 1. So (0, 0) shows 0% and (150, 100) shows 100%, and integer division
     * rounds down, so (37, 120) shows 30%.
     */
    private void updateProgress(int progress, int max) {
        if (progress > max) {
            progress = max;
        }
        if (max == 0) {
            max = 1;
        }
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        progressText.setText(progress * 100 / max + "%");
    }

    private void startReverseIfNeeded() {
        if (editType.equals("video_reverse")) {
            startReverseEncode();
        }
    }

    /**
     * Two-press stop. The first call shows a toast and starts a thread that holds backPressPending
     * true for 2000 ms. A call inside that window marks the export finished and sends message 8.
     * While a stop is already under way (EditorClipActivity.reverseStopped true), every call is
     * ignored.
     */
    private void handleBackPress() {
        if (!EditorClipActivity.reverseStopped) {
            if (backPressPending == true) {
                exportFinished = true;
                if (!EditorClipActivity.reverseStopped) {
                    handler.sendEmptyMessage(8);
                }
            } else {
                ToastUtil.show(context.getResources().getString(
                        R.string.pressagain_stopexport), -1, 1);
                // The pending window is opened and closed on this worker thread, so it starts just
                // after the toast rather than on the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        backPressPending = true;
                        try {
                            Thread.sleep(2000);
                            backPressPending = false;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
    }


    public void showAnimation(View v) {
        RotateAnimation rotate = new RotateAnimation   (
                0,270,RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f
        );
        rotate.setDuration(10);
        rotate.setFillAfter(true);
        v.startAnimation(rotate);
    }

    /**
     * Resets the shared reverse state, then acts on prepareReverseOutput's result. 1 starts
     * Tools.reverseVideo, writing into tempFilePath at maxSide by minSide with handler as its
     * message target. 0 reuses the existing output through success message 7. 2 closes the screen
     * through message 9. 4 only shows a toast because the transcoder is busy.
     */
    private void startReverseEncode() {
        // Cleared before the job so a stop left over from an earlier run does not suppress
        // progress or the final copy in message 5.
        EditorClipActivity.reverseProgress = 0;
        EditorClipActivity.reverseStopped = false;
        exporting = true;
        int r = prepareReverseOutput();
        if (r == 1) {
            if (startTime == 0 && endTime == 0) {
                Tools.reverseVideo((Activity) context, handler, inputPathList,
                        tempFilePath, 0, 0, 1, maxSide, minSide,
                        reverseTempDir, true);
            } else {
                Tools.reverseVideo((Activity) context, handler, inputPathList,
                        tempFilePath, startTime, endTime, 1, maxSide,
                        minSide, reverseTempDir, true);
            }
        } else if (r == 0) {
            // The output already exists, so no encode runs, and message 7 takes the normal success
            // path with the existing file.
            MobclickAgent.onEvent(context, "REVERSE_ENCODE_FILE_EXIST");
            Message msg = new Message();
            msg.what = 7;
            msg.obj = outputPath;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        } else if (r == 2) {
            // prepareReverseOutput has already shown the space toast; message 9 only closes this
            // screen and any open ShareActivity.
            MobclickAgent.onEvent(context, "REVERSE_ENCODE_NO_SPACE");
            Message msg = new Message();
            msg.what = 9;
            msg.obj = outputPath;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        } else if (r == 3) {
            MobclickAgent.onEvent(context, "REVERSE_ENCODE_TOO_SHORT");
        } else if (r == 4) {
            MobclickAgent.onEvent(context, "REVERSE_ENCODE_TRANSCOING");
            ToastUtil.show(R.string.loading_shuffle_ad_toast);
        }
    }

    /**
     * Chooses the output path, temp path, encode size and storage for a reverse job. It returns 4
     * when Tools reports the transcoder busy, 0 when outputPath already exists, 1 when the job can
     * start, and 2 when no storage has room. It must run before Tools.reverseVideo, because it
     * sets tempFilePath, reverseTempDir, maxSide and minSide, which that call reads.
     */
    private int prepareReverseOutput() {
        // Starts as the no-room result; only the branches that find space change it to 1.
        int retValue = 2;
        int tipStorageFlag = 0;
        if (!Tools.isTranscodeIdle) {
            return 4;
        }
        // The temp directory is created before any check, even when the method then returns 0 or
        // 2.
        reverseTempDir = AppPaths.getReverseTempDir(3);
        FileUtil.makeDirs(reverseTempDir);
        String fileName;
        // Without an output path from the bundle, the name is
        // <base>_reversevideo_<duration>_<startTime>_<endTime>_0.mp4, where <base> is what the two
        // FileUtil calls return for oldPath. The same source and range always give the same name,
        // which is what lets the existence check below reuse an earlier result.
        if (TextUtils.isEmpty(outputPath)) {
            String outDir = AppPaths.getReverseOutputDir(3);
            FileUtil.makeDirs(AppPaths.getAppDir());
            FileUtil.makeDirs(outDir);
            fileName = FileUtil.getFileName(oldPath);
            fileName = FileUtil.getFileNameNoExt(fileName);
            fileName = fileName + "_reversevideo_" + duration
                    + "_" + startTime + "_" + endTime + "_" + "0" + ".mp4";
            outputPath = outDir + fileName;
        } else {
            fileName = FileUtil.getFileName(outputPath);
        }
        // The temp name appends a second-resolution timestamp to the full output name. Repeated
        // runs therefore write to different temp files while the final name stays fixed.
        tempFilePath = reverseTempDir
                + fileName + "_"
                + DateUtil.getCurrentDate("yyyyMMddHHmmss") + ".mp4";
        LogUtil.info("REVERSE", "outFilePath:" + outputPath);
        LogUtil.info("REVERSE", "outFilePathTmp:" + tempFilePath);
        LogUtil.info("REVERSE", "reverseTempDir:" + reverseTempDir);
        // Checked before scaling and the space estimate, so an existing output skips all of them.
        if (FileUtil.isFileExist(outputPath)) {
            retValue = 0;
            return retValue;
        }
        needsScale = false;
        Intent mIntent = getIntent();
        Bundle trimBundle = mIntent.getBundleExtra("trim_bundle");
        int compressWidth = trimBundle.getInt(
                "compressWidth", 0);
        int compressHeight = trimBundle.getInt(
                "compressHeight", 0);

        // Caps the longer side at 1280, keeps the aspect ratio and rounds the other side down to a
        // multiple of 8. Landscape 1920 x 1080 gives 1280 and 720, and 1366 x 768 gives 1280 and
        // 719, rounded to 712. Portrait 1080 x 1920 takes the else branch, giving maxSide 720 and
        // minSide 1280. Sides under 1280, including 0 x 0, are passed through as width and height.
        maxSide = Math.max(compressHeight,
                compressWidth);
        minSide = Math.min(compressHeight,
                compressWidth);
        if (maxSide >= 1280) {
            if (maxSide == compressWidth) {
                maxSide = 1280;
                minSide = (maxSide * compressHeight / compressWidth);
                minSide = minSide - minSide % 8;
            } else {
                minSide = 1280;
                maxSide = (minSide * compressWidth / compressHeight);
                maxSide = maxSide - maxSide % 8;
            }
            needsScale = true;
        } else {
            maxSide = compressWidth;
            minSide = compressHeight;
        }

        // Clip length in milliseconds, with endTime 0 meaning to the end. Duration 45000,
        // startTime 5000 and endTime 0 give 40000 ms, which is 40 s.
        float durationMill = (float) ((endTime == 0 ? duration : endTime) - startTime);
        float durationS = durationMill * 1.0f / 1000f;
        // 估算倒放文件大小，单位KB
        long needKB = (long) (compressHeight * compressWidth * durationS * 2.0f / 3.0f) / 1024;
        int storageType;
        // storageType is 2 when useSecondStorage() is true and 1 otherwise; the other value is
        // tried as a fallback below.
        if(VideoEditorApplication.useSecondStorage()){
            storageType = 2;
        }else{
            storageType = 1;
        }
        long freeKB = Tools.getFreeStorageKB(storageType);
        // On too little room with two storages, the temp file moves to the other storage if that
        // one has room; otherwise a toast is shown and 2 is returned. With a single storage, a
        // toast is shown and the method falls through with 2.
        if (needKB > freeKB) {
            if (VideoEditorApplication.hasTwoStorages) {
                long otherFreeKB;
                int changeToastTip;

                if (storageType == 1) {
                    otherFreeKB = Tools.getFreeStorageKB(2);
                    changeToastTip = R.string.export_not_enough_space_change_config_tip_sd_udisk;
                    tipStorageFlag = 1;
                } else {
                    otherFreeKB = Tools.getFreeStorageKB(1);
                    changeToastTip = R.string.export_not_enough_space_change_config_tip_udisk_sd;
                }
                // Only the temp directory and temp path move to the other storage; outputPath
                // stays where it was. tipStorageFlag is 1 only when moving from storage 1 to
                // storage 2.
                if (needKB < otherFreeKB) {
                    reverseTempDir = AppPaths.getReverseTempDir(storageType == 1 ? 2 : 1);
                    FileUtil.makeDirs(reverseTempDir);
                    tempFilePath = reverseTempDir
                            + fileName + "_"
                            + DateUtil.getCurrentDate("yyyyMMddHHmmss") + ".mp4";
                    FileUtil.makeDirs(AppPaths.getAppDir());
                    EditorActivity.showStorageTip(context, changeToastTip, tipStorageFlag);
                    retValue = 1;
                } else {
                    // Neither storage has room: the toast compares the estimate with the other
                    // storage's free space, and an analytics event records the device model and
                    // the message.
                    String tipMessage = "Have two sd card~"
                            + getResources().getString(
                            R.string.noenough_space_ex)
                            + ", "
                            + getResources().getString(
                            R.string.noenough_space_ex_need)
                            + " "
                            + needKB
                            + " KB, "
                            + getResources().getString(
                            R.string.noenough_space_ex_cur)
                            + " "
                            + otherFreeKB
                            + " KB ";
                    MobclickAgent.onEvent(context, "NOT_ENOUGHSPACE_EX_REVERSE",
                            "model:" + android.os.Build.MODEL + ":" + tipMessage);
                    ToastUtil.show(tipMessage, -1, 5000);
                    return retValue;
                }
            } else {
                // Single storage: the same report, measured against the configured storage's free
                // space.
                String tipMessage = getResources().getString(
                        R.string.share_no_enough_space)
                        + getResources().getString(
                        R.string.noenough_space_ex)
                        + ", "
                        + getResources().getString(
                        R.string.noenough_space_ex_need)
                        + " "
                        + needKB
                        + " KB. "
                        + getResources().getString(
                        R.string.noenough_space_ex_cur)
                        + " "
                        + freeKB
                        + " KB. ";
                MobclickAgent.onEvent(context, "NOT_ENOUGHSPACE_EX_REVERSE",
                        "model:" + android.os.Build.MODEL + ":" + tipMessage);
                ToastUtil.show(tipMessage, -1, 5000);
            }
        } else {
            retValue = 1;
        }
        return retValue;
    }

    /**
     * Handles a finished reverse job, arriving from message 7 with the path to share. It reports
     * analytics and finishes any EditorActivity. It then either returns the path to an external
     * caller and ends, or records the file and routes it by shareChannel. Channels 0 and 1 open
     * ShareActivity and finish. Other channels start an external activity or do nothing, and leave
     * exportSuccess set for the onResume hand-off.
     */
    private void onExportSuccess(String path) {
        reportExportSuccess();
        MobclickAgent.onEvent(context, "EXPORT_VIDEO_SUCCESS");
        LogUtil.info(logTag, "EXPORT_VIDEO_SUCCESS---1");
        MobclickAgent.onEvent(context, "EXPORT_VIDEO_SUCCESS_NEW_NORMAL");
        LogUtil.info(logTag, "EXPORT_VIDEO_SUCCESS_NEW_NORMAL TOOLS");
        if (EditorActivity.instance != null) {
            EditorActivity.instance.finish();
            EditorActivity.instance = null;
        }
        exportPath = path;
        // A non-null callerInfo sends the path back through AppStateUtil.returnResult with code 1,
        // then finishes this screen and the caller. No share dispatch runs in that case.
        if (VideoEditorApplication.getInstance().callerInfo != null) {
            AppStateUtil.returnResult(this, exportPath, 1,
                    "video export ok");
            this.finish();
            AppStateUtil.finishCaller(context);
        } else {
            // Channels 3, 4, 5, 6, 7 and 11 below dereference info.activityInfo, so the launching
            // intent must carry paramResolveInfo for those channels.
            ResolveInfo info = (ResolveInfo) this.getIntent()
                    .getParcelableExtra("paramResolveInfo");
            VideoEditorApplication.getInstance().addExportedVideo(
                    exportPath, !TextUtils.isEmpty(extraText),
                    exportMode);
            @SuppressWarnings("unused")
            MediaScanHelper mScanHelper = new MediaScanHelper(
                    context, new File(exportPath));
            MainActivity.firstLaunch = true;

            // Set before the dispatch so that any channel which leaves this screen open hands off
            // to ShareActivity on the next onResume.
            exportSuccess = true;
            ExportHelper.exportPath = null;

            // These two channels pass trimOrCompress true plus editTypeNew and oldPath, unlike the
            // onResume hand-off, and finish at once.
            if (shareChannel == 1 || shareChannel == 0) {
                Intent intent = new Intent();
                intent.setClass(context, ShareActivity.class);
                intent.putExtra("shareChannel", shareChannel);
                intent.putExtra("export2share", true);
                intent.putExtra("trimOrCompress", true);
                intent.putExtra("path", exportPath);
                intent.putExtra("exporttype", exportType);
                intent.putExtra("editorType", editorType);
                intent.putExtra("editTypeNew", editTypeNew);
                intent.putExtra("oldPath", oldPath);
                context.startActivity(intent);
                this.finish();
            }
            else if (shareChannel == 15) {

            } else if (shareChannel == 2) {
                // Channels 2, 3 and 4 send only when the path is an existing regular file, wrapped
                // with FileUtil.getShareUri. If the file is missing, nothing is sent.
                if (exportPath != null) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.tencent.mm",
                            "com.tencent.mm.ui.tools.ShareImgUI"));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    File file = new File(exportPath);
                    if (file != null && file.exists() && file.isFile()) {
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_STREAM,
                                FileUtil.getShareUri(context, file));
                        startActivity(intent);
                    }
                }
            } else if (shareChannel == 16) {
                // Channel 16 routes through DialogHelper; shareListener's dialog then performs the
                // ShareActivity hand-off.
                DialogHelper.getInstance().api.handleIntent(getIntent(), null);
                DialogHelper.shareVideo(context, shareListener, exportPath);
            }
            else if (shareChannel == 3) {
                if (exportPath != null) {
                    ActivityInfo ai = info.activityInfo;
                    ComponentName comp = new ComponentName(
                            ai.applicationInfo.packageName, ai.name);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.setComponent(comp);
                    File file = new File(exportPath);
                    if (file != null && file.exists() && file.isFile()) {
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_STREAM,
                                FileUtil.getShareUri(context, file));
                        startActivity(intent);
                    }
                }
            } else if (shareChannel == 4) {
                if (exportPath != null) {
                    Intent intent = new Intent();
                    ActivityInfo ai = info.activityInfo;
                    intent.setComponent(new ComponentName(
                            ai.applicationInfo.packageName, ai.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    File file = new File(exportPath);
                    if (file != null && file.exists() && file.isFile()) {
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_STREAM,
                                FileUtil.getShareUri(context, file));
                        startActivity(intent);
                    }
                }
            } else if (shareChannel == 5) {
                // Channel 5, like 8 and 9, puts Uri.parse of the raw path into EXTRA_STREAM rather
                // than a FileUtil share URI.
                if (exportPath != null) {
                    Uri uri = Uri.parse(exportPath);
                    ActivityInfo ai = info.activityInfo;
                    ComponentName comp = new ComponentName(
                            ai.applicationInfo.packageName, ai.name);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.setComponent(comp);
                    intent.putExtra(android.content.Intent.EXTRA_TITLE, "Title");
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                            "Subject");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT,
                            "#exampleapp made with @exampleapp");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(intent);
                }
            } else if (shareChannel == 6) {
                // Channel 6 registers the file in MediaStore's external video table, with
                // DATE_ADDED as the current time in seconds (milliseconds divided by 1000), and
                // shares the resulting content URI. If insert returns null, queryVideoUri looks up
                // an existing row for the path.
                ContentValues values = new ContentValues(4);
                long current = System.currentTimeMillis();

                long modDate = current / 1000;
                values.put(MediaStore.Video.Media.DATE_ADDED, modDate);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");

                LogUtil.info("ShareDebug", "share path = " + exportPath);

                values.put("_data", exportPath);
                ContentResolver contentResolver = context
                        .getContentResolver();

                Uri uri = contentResolver.insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                if (uri == null) {
                    String videoUriStr = queryVideoUri(context, exportPath);
                    if (videoUriStr == null) {
                        ToastUtil
                                .show(context
                                        .getResources()
                                        .getString(
                                                R.string.share_info_error),
                                        -1, 1);
                        MobclickAgent.onEvent(context,
                                "SHARE_VIA_YOUTUBE_FAIL");
                        // Returns without sharing when neither the insert nor the lookup gives a
                        // URI; exportSuccess stays set.
                        return;
                    }
                    uri = Uri.parse(videoUriStr);
                }
                ActivityInfo ai = info.activityInfo;
                ComponentName comp = new ComponentName(
                        ai.applicationInfo.packageName, ai.name);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.setComponent(comp);
                intent.putExtra(android.content.Intent.EXTRA_TITLE, "Title");
                intent.putExtra(
                        android.content.Intent.EXTRA_SUBJECT,
                        "Created by Example App:"
                                + "https://store.example/apps/details?id=com.example.app");
                intent.putExtra(android.content.Intent.EXTRA_TEXT,
                        "#exampleapp made with @exampleapp");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(intent);

            } else if (shareChannel == 8) {
                Uri uri = Uri.parse(exportPath);
                ComponentName comp = new ComponentName(
                        "jp.naver.line.android",
                        "jp.naver.line.android.activity.selectchat.SelectChatActivity");
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.setComponent(comp);
                intent.putExtra(android.content.Intent.EXTRA_TITLE, "Title");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "Subject");
                intent.putExtra(android.content.Intent.EXTRA_TEXT,
                        "#exampleapp made with @exampleapp");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(intent);
            } else if (shareChannel == 9) {
                Uri uri = Uri.parse(exportPath);
                ComponentName comp = new ComponentName("com.whatsapp",
                        "com.whatsapp.ContactPicker");
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.setComponent(comp);
                intent.putExtra(android.content.Intent.EXTRA_TITLE, "Title");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "Subject");
                intent.putExtra(android.content.Intent.EXTRA_TEXT,
                        "#exampleapp made with @exampleapp");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(intent);
            } else if (shareChannel == 10) {
                File file = new File(exportPath);
                // Channel 10 uses the smsto: data with subject and body extras; channel 13 below
                // sends the same extras without that data.
                Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("smsto:"));
                intent.putExtra("subject", file.getName());
                intent.setType("video/*");
                intent.putExtra("body", context.getResources().getString(R.string.send_to_friend_sms));
                Uri fileUri = FileUtil.getShareUri(context, file);
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                startActivity(intent);
            } else if (shareChannel == 11) {

                ActivityInfo ai = info.activityInfo;
                Uri uri = FileUtil.getShareUri(context, new java.io.File(exportPath));
                ComponentName comp = new ComponentName(
                        ai.applicationInfo.packageName, ai.name);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.setComponent(comp);
                intent.putExtra(android.content.Intent.EXTRA_TEXT,
                        "#exampleapp made with @exampleapp");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(intent);

            } else if (shareChannel == 14) {
                parseFileUri();
            } else if (shareChannel == 13) {
                File file = new File(exportPath);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra("subject", file.getName());
                intent.setType("video/*");
                intent.putExtra("body", context.getResources().getString(R.string.send_to_friend_sms));
                Uri fileUri = FileUtil.getShareUri(context, file);
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                startActivity(intent);
            } else if (shareChannel == 7) {
                // Channel 7 sends the share URI straight to the chosen target unless the target's
                // package equals the hardcoded one. In that case it goes through the same
                // MediaStore insert-or-lookup as channel 6.
                Uri uri = FileUtil.getShareUri(context, new java.io.File(exportPath));
                if (!info.activityInfo.packageName
                        .equals("com.google.android.youtube")) {
                    LogUtil.debug("shareDefault",
                            "packageName" + info.activityInfo.packageName
                                    + "name" + info.activityInfo.name);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.putExtra(android.content.Intent.EXTRA_TEXT,
                            "#exampleapp made with @exampleapp");
                    intent.setComponent(new ComponentName(
                            info.activityInfo.packageName,
                            info.activityInfo.name));
                    startActivity(intent);
                } else {
                    ContentValues values = new ContentValues(4);
                    long current = System.currentTimeMillis();

                    long modDate = current / 1000;
                    values.put(MediaStore.Video.Media.DATE_ADDED, modDate);
                    values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");

                    LogUtil.info("ShareDebug", "share path = " + exportPath);

                    values.put("_data", exportPath);
                    ContentResolver contentResolver = context
                            .getContentResolver();

                    Uri uri2 = contentResolver.insert(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            values);

                    if (uri2 == null) {
                        String videoUriStr = queryVideoUri(context, exportPath);
                        if (videoUriStr == null) {
                            ToastUtil
                                    .show(context
                                            .getResources()
                                            .getString(
                                                    R.string.share_info_error),
                                            -1, 1);
                            MobclickAgent.onEvent(context,
                                    "SHARE_VIA_YOUTUBE_FAIL");
                            return;
                        }
                        uri2 = Uri.parse(videoUriStr);
                    }
                    ActivityInfo ai = info.activityInfo;
                    ComponentName comp = new ComponentName(
                            ai.applicationInfo.packageName, ai.name);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.setComponent(comp);
                    intent.putExtra(android.content.Intent.EXTRA_TITLE,
                            "Title");
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                            "Subject");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT,
                            "#exampleapp made with @exampleapp");
                    intent.putExtra(Intent.EXTRA_STREAM, uri2);
                    startActivity(intent);
                }
            }
        }

    }

    public static String queryVideoUri(Context contxt, String videoFile) {
        ContentResolver contentResolver = contxt.getContentResolver();
        String videoUriStr = null;

        Uri videoUri = null;
        Cursor videoCursor = null;
        try {
            videoUri = MediaStore.Video.Media
                    .getContentUri("external");

            String[] idProjection = {MediaStore.Video.Media._ID};
            videoCursor = contentResolver.query(
                    videoUri,
                    idProjection,
                    MediaStore.Video.Media.DATA + " LIKE ?",
                    new String[]{videoFile},
                    null);

            // moveToFirst on an empty cursor only returns false, so the row count check below
            // decides the result.
            videoCursor.moveToFirst();
            int idCol = videoCursor.getColumnIndex(idProjection[0]);
            LogUtil.debug("ShareDebug", "columnIndex=" + idCol);

            long videoId = -1;
            int rowCount = videoCursor.getCount();
            if (rowCount == 0) {
                videoUriStr = null;
            } else {
                videoId = videoCursor.getLong(idCol);
                videoCursor.close();
                if (videoId != -1L) {
                    videoUriStr = videoUri.toString() + "/"
                            + videoId;
                } else {
                    videoUriStr = null;
                }
                LogUtil.info("ShareDebug", "videoUriStr=" + videoUriStr);

            }
        } catch (Exception e) {
            ToastUtil.show(contxt
                            .getResources().getString(R.string.share_info_error), -1,
                    1);
            MobclickAgent.onEvent(contxt,
                    "SHARE_VIA_YOUTUBE_FAIL");
        } finally {
            if (videoCursor != null) {
                videoCursor.close();
            }
        }
        return videoUriStr;
    }

    /**
     * Self-reposting runnable. Each run sends message 1000 and schedules itself again 5000 ms
     * later, so the first tip appears at once and the next every five seconds. Only the
     * removeCallbacksAndMessages call in onDestroy stops it.
     */
    private void startTipRotation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1000;
                handler.sendMessage(msg);
                handler.postDelayed(this, 5000);
            }
        });
    }

    /**
     * Sends one analytics event holding a single flag entry keyed by edit type. An empty editType
     * sends nothing, and an unrecognised non-empty type sends the event with an empty object.
     */
    private void reportExportSuccess() {
        if (!editType.equals("")) {
            JSONObject paramsJSObject = new JSONObject();
            try {
                if (editType.equals("trim")) {
                    paramsJSObject.put("快速剪切导出成功", "是");
                } else if (editType.equals("mp3")) {
                    paramsJSObject.put("视频转MP3导出成功", "是");
                } else if (editType.equals("compress")
                        || editType.equals("compress_send")) {
                    paramsJSObject.put("视频压缩导出成功", "是");
                } else if (editType.equals("multi_trim")) {
                    paramsJSObject.put("多段剪切导出成功", "是");
                } else if (editType.equals("video_reverse")) {
                    paramsJSObject.put("倒放导出成功", "是");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsUtil.trackEvent("导出视频成功", paramsJSObject);
        }
    }

    private ScreenObserver screenStateReceiver;

    private void parseFileUri() {
        Uri.parse("file://" + exportPath);
    }

    /**
     * Handler for this screen's own messages: 1000 rotates tips, 5 carries reverse progress, 7
     * finishes a reverse job, 8 stops one and 9 closes the screen. It is built with the
     * no-argument Handler constructor while the activity is constructed, so it runs on the main
     * looper and its cases may touch views.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    // only the reverse mode has rotating tips
                    if (fullContextTexts == null) {
                        break;
                    }
                    // The wrap check runs before indexing, so textIndex never reads past the
                    // array.
                    if (textIndex >= fullContextTexts.length) {
                        textIndex = 0;
                    }
                    fullContextText.setText(fullContextTexts[textIndex]);
                    textIndex++;
                    break;
                // Success path for reverse jobs, reached from message 5 or from an existing
                // output. The clip length in milliseconds picks one duration-bucket event before
                // the hand-off. Upper bounds are inclusive: 30000 ms counts as 1S_30S, 30001 ms as
                // 31S_60S and 45000 ms also as 31S_60S. A length of 0 or less sends no bucket
                // event.
                case 7:
                    exporting = false;
                    String outPullPath = (String) msg.obj;

                    int durationMinute = (endTime == 0 ? duration : endTime)
                            - startTime;

                    if (durationMinute > 0 && durationMinute <= 30 * 1000) {
                        MobclickAgent.onEvent(context,
                                "OUTPUT_VIDEO_DURATION_1S_30S");
                    } else if (durationMinute > 30 * 1000
                            && durationMinute <= 60 * 1000) {
                        MobclickAgent.onEvent(context,
                                "OUTPUT_VIDEO_DURATION_31S_60S");
                    } else if (durationMinute > 60 * 1000
                            && durationMinute <= 90 * 1000) {
                        MobclickAgent.onEvent(context,
                                "OUTPUT_VIDEO_DURATION_61S_90S");
                    } else if (durationMinute > 90 * 1000
                            && durationMinute <= 120 * 1000) {
                        MobclickAgent.onEvent(context,
                                "OUTPUT_VIDEO_DURATION_91S_120S");
                    } else if (durationMinute > 120 * 1000
                            && durationMinute <= 180 * 1000) {
                        MobclickAgent.onEvent(context,
                                "OUTPUT_VIDEO_DURATION_121S_180S");
                    } else if (durationMinute > 180 * 1000) {
                        MobclickAgent.onEvent(context,
                                "OUTPUT_VIDEO_DURATION_ABOVE_180S");
                    }
                    // The hand-off runs before the cleanup of the other screens below.
                    onExportSuccess(outPullPath);

                    // Closes any still-open ShareActivity and TrimActivity and clears both static
                    // references, whether or not they were finishing.
                    if (ShareActivity.currentInstance != null && !ShareActivity.currentInstance.isFinished) {
                        ShareActivity.currentInstance.finish();
                    }
                    ShareActivity.currentInstance = null;

                    if (TrimActivity.instance != null && !TrimActivity.instance.isFinishing()) {
                        TrimActivity.instance.finish();
                    }
                    TrimActivity.instance = null;
                    break;
                // Stop path. Setting reverseStopped first makes message 5 ignore further progress
                // and skip the final copy, and makes handleBackPress ignore more presses.
                case 8:
                    EditorClipActivity.reverseStopped = true;
                    MobclickAgent.onEvent(context, "REVERSE_TOOLS_STOP_ENCODING");
                    exportTipsText.setText(getString(R.string.editor_clip_ff_stop_encode_tip) + "...");
                    // The wait runs off the main thread. It aborts native transcoding every 100 ms
                    // until Tools reports idle, then deletes the temp file and resets the flags.
                    // Finally it posts back to handler so that finish() and the ShareActivity
                    // cleanup run on the main thread.
                    Thread reverseDeleteThread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                while (!Tools.isTranscodeIdle) {
                                    LogUtil.info(null, "ReverseVideo nativeVideoReverse delete file waitting....");
                                    Tools.nativeAbortTranscoding();
                                    Thread.sleep(100);
                                }
                                boolean result = FileUtil.deleteFile(
                                        tempFilePath);
                                // Reset before finishing so a later reverse run is not blocked;
                                // startReverseEncode also resets it on its own.
                                EditorClipActivity.reverseStopped = false;
                                exporting = false;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ShareActivity.isSharing = true;
                                        finish();
                                        if (ShareActivity.currentInstance != null && !ShareActivity.currentInstance.isFinished) {
                                            ShareActivity.currentInstance.finish();
                                        }
                                        ShareActivity.currentInstance = null;
                                    }
                                });
                                LogUtil.info(null,
                                        "ReverseVideo delete file result:" + result);
                            } catch (Exception e) {
                            }
                        }
                    });
                    reverseDeleteThread.start();
                    break;
                // Closes this screen and any open ShareActivity without exporting.
                // startReverseEncode sends it when prepareReverseOutput finds no room.
                case 9:
                    ShareActivity.isSharing = true;
                    finish();
                    if (ShareActivity.currentInstance != null && !ShareActivity.currentInstance.isFinished) {
                        ShareActivity.currentInstance.finish();
                    }
                    ShareActivity.currentInstance = null;
                    break;
                // arg1 is the progress and arg2 the total, and obj must be a non-null Boolean
                // success flag for the cast and unboxing to work.
                case 5:
                    int time = msg.arg1;
                    int totaltime = msg.arg2;
                    boolean bSuccess = (Boolean) msg.obj;
                    // The progress value is published to EditorClipActivity even after a stop, but
                    // the bar only moves while no stop is under way.
                    EditorClipActivity.reverseProgress = time;
                    if (!EditorClipActivity.reverseStopped) {
                        updateProgress(time, totaltime);
                    }

                    // On success the temp file is copied to outputPath before message 7 is sent,
                    // so the success path shares outputPath rather than the timestamped temp file.
                    if (bSuccess && !EditorClipActivity.reverseStopped) {
                        FileUtil.copyFile(tempFilePath, outputPath);
                        Message msg2 = new Message();
                        msg2.what = 7;
                        msg2.obj = outputPath;
                        if (handler != null) {
                            handler.sendMessage(msg2);
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Callback for the channel 16 share. It shows a dialog whose button click and whose dismissal
     * run the same ShareActivity hand-off. Both check and clear exportSuccess, so whichever runs
     * first opens ShareActivity and finishes this screen, and the other does nothing.
     */
    private DialogHelper.DialogCallback shareListener = new DialogHelper.DialogCallback() {
        @Override
        public void onShareFinished() {
            DialogUtil
                    .showDialog(context,
                            context.getString(R.string.editor_text_dialog_title),
                            getString(R.string.share_wei_xin_friend_maseege),
                            true, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (exportSuccess) {
                                        exportSuccess = false;
                                        Intent intent = new Intent();
                                        intent.setClass(context, ShareActivity.class);
                                        intent.putExtra("shareChannel", shareChannel);
                                        intent.putExtra("export2share", true);
                                        intent.putExtra("path", exportPath);
                                        intent.putExtra("trimOrCompress", false);
                                        intent.putExtra("exporttype", exportType);
                                        intent.putExtra("editorType", editorType);
                                        intent.putExtra("exportvideoquality", exportQuality);
                                        context.startActivity(intent);
                                        ((Activity) context).finish();
                                        ExportHelper.exportPath = null;
                                    }
                                }
                            })
                    .setOnDismissListener(
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (exportSuccess) {
                                        exportSuccess = false;
                                        Intent intent = new Intent();
                                        intent.setClass(context, ShareActivity.class);
                                        intent.putExtra("shareChannel", shareChannel);
                                        intent.putExtra("export2share", true);
                                        intent.putExtra("path", exportPath);
                                        intent.putExtra("trimOrCompress", false);
                                        intent.putExtra("exporttype", exportType);
                                        intent.putExtra("editorType", editorType);
                                        intent.putExtra("exportvideoquality", exportQuality);
                                        context.startActivity(intent);
                                        ((Activity) context).finish();
                                        ExportHelper.exportPath = null;
                                    }
                                }
                            });
        }
    };

    /**
     * Handler given to HandlerManager in onCreate. -1 carries an error text, 21 shows the export
     * layout, 22 updates progress, 23 and 24 complete the export, and 52 only logs. Like handler,
     * it is bound to the main looper and may touch views.
     */
    final Handler exportHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    // obj, when present, must be a String; a null obj leaves the case without any
                    // action.
                    String exInfo = null;
                    if (msg.obj != null) {
                        exInfo = (String) msg.obj;
                        LogUtil.info(null, "FullScreenExportActivity exInfo:" + exInfo);
                        // Only error texts containing one of the two encoder class names are acted
                        // on. They produce a toast, an analytics event with OS, device, CPU,
                        // storage and screen details, and message 52.
                        if (exInfo != null
                                && (exInfo.contains("MediaCodecRecorder") || exInfo
                                .contains("EncodeThread"))) {
                            ToastUtil
                                    .show(R.string.export_hw_encoder_err_auto_change_to_sw);
                            MobclickAgent.onEvent(context, "HW_ENCODER_ERR");

                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("osVersion", DeviceInfo.getOsVersion() + " "
                                    + DeviceInfo.getOsApiLevel());
                            map.put("device", DeviceInfo.getModel());
                            map.put("cpuCommand",
                                    DeviceInfo.getCpuCommand());
                            map.put("cpuName",
                                    DeviceInfo.getCpuName());
                            map.put("cpuCoreNum", DeviceInfo.getCpuCoreNum()
                                    + "");
                            map.put("romMemory", FileUtil.formatSize(Tools.getTotalStorageSize(1),
                                    1073741824L) + "");
                            map.put("screenWH", DeviceInfo
                                    .getScreenWidth(context)
                                    + "*"
                                    + DeviceInfo
                                    .getScreenHeight(context));

                            MobclickAgent.onEvent(context,
                                    "HW_ENCODER_ERR_DEVICE_INFO",
                                    map.toString());

                            exportHandler
                                    .sendEmptyMessage(52);
                        }
                    }

                    break;
                case 21:
                    // Records export state 4 in ExportHelper and makes the progress layout
                    // visible.
                    ExportHelper.setExportState(4);
                    exportLayout.setVisibility(View.VISIBLE);
                    MobclickAgent.onEvent(context, "FG_EXPORT_PREPARED");
                    break;
                case 22:
                    // Progress that arrives when this screen has no job running, including after
                    // completion or a stop, is dropped.
                    if (!exporting) {
                        break;
                    }
                    // The bundle carries state and progress ints; missing keys read as 0, which
                    // means state 0 at 0%.
                    Bundle dataBundle = msg.getData();
                    exportState = dataBundle
                            .getInt("state");

                    int progress1 = dataBundle
                            .getInt("progress");
                    LogUtil.info(logTag,
                            "FullScreenExportActivity FX_STATE_VIDEO_EXPORT_UPDATE_PROGRESS progress1:"
                                    + progress1);
                    // rate is the share of the bar given to state 0. With the default 0.80, state
                    // 0 at 50 maps to 40 and at 100 to 80, and state 1 at 0 maps to 80, so the bar
                    // does not jump back when state 1 begins. FxConfig.encodeRateHigh raises the
                    // share to 0.95.
                    float rate = 0.80f;
                    if (FxConfig.encodeRateHigh) {
                        rate = 0.95f;
                    }
                    LogUtil.info(logTag, "FullScreenExportActivity rate:" + rate);
                    // state 1 is muxing, state 0 is encoding
                    if (1 == exportState) {
                        progress1 = (int) ((1.0f - rate) * progress1)
                                + (int) (100 * rate);
                    } else if (exportState == 0) {
                        progress1 = (int) (rate * progress1);
                    }
                    // The scaled value is also published as a string through
                    // ExportProgressManager.
                    ExportProgressManager.getInstance().setProgress("" + progress1);
                    updateProgress(progress1, 100);
                    LogUtil.info(null,
                            "FullScreenExportActivity FX_STATE_VIDEO_EXPORT_UPDATE_PROGRESS progress2:"
                                    + progress1);
                    if (1 == exportState) {
                    } else if (exportState == 0) {
                    }
                    // Notification updates happen only when background export or export
                    // notifications are enabled. The manager is created on the first such update
                    // and stored on VideoEditorApplication.
                    if (FxConfig.backgroundExport || FxConfig.exportNotifyEnabled) {
                        ExportNotifyBean exportNotifyBean = new ExportNotifyBean();
                        exportNotifyBean.title = getResources().getString(
                                R.string.app_name);
                        exportNotifyBean.progress = progress1;
                        exportNotifyBean.speedStr = "";
                        exportNotifyBean.exportInfo = "";
                        if (1 == exportState) {
                            exportNotifyBean.tip = getString(R.string.export_output_muxer_tip);
                        } else if (exportState == 0) {
                            exportNotifyBean.tip = context
                                    .getString(R.string.export_output_title);
                        }


                        if (exportNotifyManager == null) {
                            exportNotifyManager = new ExportNotifyManager(context);
                            VideoEditorApplication.exportNotifyManager = exportNotifyManager;
                        }
                        exportNotifyManager.showNotification(exportNotifyBean, false);
                    }
                    break;
                case 23:
                    // Clears the progress notification, then queues message 24 so the completion
                    // work runs as a separate message.
                    if (exportNotifyManager != null) {
                        exportNotifyManager.showNotification(null, true);
                    }
                    exportFinished = true;
                    exportHandler
                            .sendEmptyMessage(24);
                    break;
                case 24:
                    if (exportFinished == true) {
                    }
                    // The completion notification needs a manager created by an earlier progress
                    // message; without one, none is shown.
                    if (FxConfig.backgroundExport || FxConfig.exportNotifyEnabled) {
                        if (exportNotifyManager != null) {
                            ExportNotifyBean exportNotifyBean = new ExportNotifyBean();
                            exportNotifyBean.title = getResources().getString(
                                    R.string.app_name);
                            // The completion notification carries progress 100 and clsName
                            // activity.MyStudioActivity.
                            exportNotifyBean.progress = 100;
                            exportNotifyBean.speedStr = "";
                            exportNotifyBean.exportInfo = "";
                            exportNotifyBean.tip = getResources().getString(
                                    R.string.export_output_complete);
                            exportNotifyBean.clsName = "activity.MyStudioActivity";
                            exportNotifyManager.showNotification(exportNotifyBean, false);
                        }
                    }
                    // Clears the global running and background flags and this screen's exporting
                    // flag before the dispatch.
                    FxConfig.isExportRunning = false;
                    exporting = false;
                    FxConfig.backgroundExport = false;
                    MobclickAgent.onEvent(context,
                            "VIDEO_EXPORT_SUCCESS_FULLSCREEN");
                    // Set so that any channel which leaves this screen open hands off to
                    // ShareActivity on the next onResume.
                    exportSuccess = true;
                    // The path must be read from ExportHelper here, before the line below sets
                    // ExportHelper.exportPath to null.
                    exportPath = ExportHelper.exportPath;

                    VideoEditorApplication
                            .getInstance()
                            .addExportedVideo(
                                    exportPath,
                                    !TextUtils.isEmpty(extraText),
                                    exportMode);
                    // Handed to the media scanner as on the share-target path, so My MP3s lists it.
                    new MediaScanHelper(context, new File(exportPath));

                    ExportHelper.exportPath = null;

                    // Channel 1 opens ShareActivity with trimOrCompress false and the quality
                    // extra, then finishes.
                    if (shareChannel == 1) {
                        Intent intent = new Intent();
                        intent.setClass(context, ShareActivity.class);
                        intent.putExtra("shareChannel", shareChannel);
                        intent.putExtra("export2share", true);
                        intent.putExtra("path", exportPath);
                        intent.putExtra("trimOrCompress", false);
                        intent.putExtra("exporttype", exportType);
                        intent.putExtra("editorType", editorType);
                        intent.putExtra("exportvideoquality", exportQuality);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }
                    else if (shareChannel == 0) {
                        // Channel 0 differs from onExportSuccess: it passes exporttype as the
                        // string 4 with isDraft and enableads, and resets
                        // VideoEditorApplication.shareCount before finishing.
                        Intent intent = new Intent();
                        intent.setClass(context, ShareActivity.class);
                        intent.putExtra("path", exportPath);
                        intent.putExtra("exporttype", "4");
                        intent.putExtra("isDraft", true);
                        intent.putExtra("enableads", true);
                        intent.putExtra("export2share", true);
                        intent.putExtra("shareChannel", shareChannel);
                        VideoEditorApplication.shareCount = 0;
                        context.startActivity(intent);
                        ((Activity) context).finish();
                        ExportHelper.exportPath = null;
                    }
                    else if (shareChannel == 15) {

                    } else if (shareChannel == 2) {
                        // As in onExportSuccess, channel 2 sends only when the path is an existing
                        // regular file.
                        if (exportPath != null) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("video/*");
                            File file = new File(exportPath);
                            if (file != null && file.exists() && file.isFile()) {
                                intent.setType("video/*");
                                intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getShareUri(context, file));
                                startActivity(intent);
                            }
                        }
                    } else if (shareChannel == 16) {
                        // Channel 16 passes this activity explicitly; the share dialog's callback
                        // performs the later hand-off.
                        DialogHelper.getInstance().api.handleIntent(getIntent(), null);
                        DialogHelper.shareVideo(FullScreenExportToolsActivity.this, shareListener, exportPath);
                    } else if (shareChannel == 14) {
                        parseFileUri();
                    }
                    else if (shareChannel == 3) {
                        if (exportPath != null) {
                            // Channels 3, 4, 5, 6, 7, 8 and 11 dereference paramResolveInfo from
                            // the intent here, so the launching intent must carry it for those
                            // channels.
                            Intent i = FullScreenExportToolsActivity.this.getIntent();
                            ResolveInfo info = (ResolveInfo) i.getParcelableExtra("paramResolveInfo");
                            ActivityInfo ai = info.activityInfo;
                            ComponentName comp = new ComponentName(ai.applicationInfo.packageName, ai.name);
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("video/*");
                            intent.setComponent(comp);
                            File file = new File(exportPath);
                            if (file != null && file.exists() && file.isFile()) {
                                intent.setType("video/*");
                                intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getShareUri(context, file));
                                startActivity(intent);
                            }
                        }
                    } else if (shareChannel == 4) {
                        if (exportPath != null) {
                            Intent i = FullScreenExportToolsActivity.this.getIntent();
                            ResolveInfo info = (ResolveInfo) i.getParcelableExtra("paramResolveInfo");
                            Intent intent = new Intent();
                            ActivityInfo ai = info.activityInfo;
                            intent.setComponent(new ComponentName(ai.applicationInfo.packageName, ai.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("video/*");
                            File file = new File(exportPath);
                            if (file != null && file.exists() && file.isFile()) {
                                intent.setType("video/*");
                                intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getShareUri(context, file));
                                startActivity(intent);
                            }
                        }
                    } else if (shareChannel == 5) {
                        if (exportPath != null) {
                            Uri uri = Uri.parse(exportPath);
                            Intent i = FullScreenExportToolsActivity.this.getIntent();
                            ResolveInfo info = (ResolveInfo) i.getParcelableExtra("paramResolveInfo");
                            ActivityInfo ai = info.activityInfo;
                            ComponentName comp = new ComponentName(ai.applicationInfo.packageName, ai.name);
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("video/*");
                            intent.setComponent(comp);
                            intent.putExtra(android.content.Intent.EXTRA_TITLE, "Title");
                            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, "#exampleapp made with @exampleapp");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(intent);
                        }
                    } else if (shareChannel == 6) {
                        // Same MediaStore insert-or-lookup as channel 6 in onExportSuccess. A
                        // failed lookup returns from handleMessage without sharing, and
                        // exportSuccess stays set.
                        ContentValues values = new ContentValues(4);
                        long current = System.currentTimeMillis();

                        long modDate = current / 1000;
                        values.put(MediaStore.Video.Media.DATE_ADDED, modDate);
                        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");

                        LogUtil.info("ShareDebug", "share path = " + exportPath);

                        values.put("_data", exportPath);
                        ContentResolver contentResolver = context.getContentResolver();

                        Uri uri = contentResolver.insert( MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                        if (uri == null) {
                            String videoUriStr = queryVideoUri(context, exportPath);
                            if (videoUriStr == null) {
                                ToastUtil.show(context.getResources().getString(
                                        R.string.share_info_error), -1, 1);
                                MobclickAgent.onEvent(context, "SHARE_VIA_YOUTUBE_FAIL");
                                return;
                            }
                            uri = Uri.parse(videoUriStr);
                        }
                        Intent i = FullScreenExportToolsActivity.this.getIntent();
                        ResolveInfo info = (ResolveInfo) i.getParcelableExtra("paramResolveInfo");
                        ActivityInfo ai = info.activityInfo;
                        ComponentName comp = new ComponentName(ai.applicationInfo.packageName, ai.name);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("video/*");
                        intent.setComponent(comp);
                        intent.putExtra(android.content.Intent.EXTRA_TITLE, "Title");
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Created by Example App:"  + "https://store.example/apps/details?id=com.example.app");
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, "#exampleapp made with @exampleapp");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(intent);

                    } else if (shareChannel == 8) {

                        // Channel 8 still reads paramResolveInfo, but the component it sends to is
                        // hardcoded.
                        Uri uri = Uri.parse(exportPath);
                        Intent i = FullScreenExportToolsActivity.this.getIntent();
                        ResolveInfo info = (ResolveInfo) i.getParcelableExtra("paramResolveInfo");
                        ActivityInfo ai = info.activityInfo;
                        ComponentName comp = new ComponentName(
                                "jp.naver.line.android",
                                "jp.naver.line.android.activity.selectchat.SelectChatActivity");
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("video/*");
                        intent.setComponent(comp);
                        intent.putExtra(android.content.Intent.EXTRA_TITLE, "Title");
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, "#exampleapp made with @exampleapp");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(intent);
                    } else if (shareChannel == 9) {
                        Uri uri = Uri.parse(exportPath);
                        ComponentName comp = new ComponentName("com.whatsapp",
                                "com.whatsapp.ContactPicker");
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("video/*");
                        intent.setComponent(comp);
                        intent.putExtra(android.content.Intent.EXTRA_TITLE, "Title");
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                                "Subject");
                        intent.putExtra(android.content.Intent.EXTRA_TEXT,
                                "#exampleapp made with @exampleapp");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(intent);
                    } else if (shareChannel == 10) {
                        // Channel 10 uses smsto: data; channel 13 below sends the same subject,
                        // body and stream without it.
                        File file = new File(exportPath);
                        Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("smsto:"));
                        intent.putExtra("subject", file.getName());
                        intent.setType("video/*");
                        intent.putExtra("body", context.getResources().getString(R.string.send_to_friend_sms));
                        Uri uri = FileUtil.getShareUri(context, file);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(intent);
                    } else if (shareChannel == 11) {
                        Intent i = FullScreenExportToolsActivity.this.getIntent();
                        ResolveInfo info = (ResolveInfo) i.getParcelableExtra("paramResolveInfo");
                        ActivityInfo ai = info.activityInfo;
                        Uri uri = FileUtil.getShareUri(context, new java.io.File(exportPath));
                        ComponentName comp = new ComponentName(ai.applicationInfo.packageName, ai.name);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("video/*");
                        intent.setComponent(comp);
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, "#exampleapp made with @exampleapp");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(intent);
                    } else if (shareChannel == 13) {
                        File file = new File(exportPath);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra("subject", file.getName());
                        intent.setType("video/*");
                        intent.putExtra("body", context.getResources().getString(R.string.send_to_friend_sms));
                        Uri uri = FileUtil.getShareUri(context, file);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(intent);
                    } else if (shareChannel == 7) {
                        Intent i = FullScreenExportToolsActivity.this.getIntent();
                        ResolveInfo info = (ResolveInfo) i.getParcelableExtra("paramResolveInfo");
                        Uri uri = FileUtil.getShareUri(context, new java.io.File(exportPath));
                        // The package check splits channel 7: other packages get the FileUtil
                        // share URI directly, and the hardcoded package goes through MediaStore.
                        if (!info.activityInfo.packageName.equals("com.google.android.youtube")) {
                            LogUtil.debug("shareDefault", "packageName" + info.activityInfo.packageName + "name" + info.activityInfo.name);
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("video/*");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, "#exampleapp made with @exampleapp");
                            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                            startActivity(intent);
                        } else {
                            ContentValues values = new ContentValues(4);
                            long current = System.currentTimeMillis();

                            long modDate = current / 1000;
                            values.put(MediaStore.Video.Media.DATE_ADDED, modDate);
                            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");

                            LogUtil.info("ShareDebug", "share path = " + exportPath);

                            values.put("_data", exportPath);
                            ContentResolver contentResolver = context.getContentResolver();

                            Uri uri2 = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                            if (uri2 == null) {
                                String videoUriStr = queryVideoUri(context,exportPath);
                                if (videoUriStr == null) {
                                    ToastUtil.show(context.getResources().getString(R.string.share_info_error), -1, 1);
                                    MobclickAgent.onEvent(context, "SHARE_VIA_YOUTUBE_FAIL");
                                    return;
                                }
                                uri2 = Uri.parse(videoUriStr);
                            }
                            ActivityInfo ai = info.activityInfo;
                            ComponentName comp = new ComponentName(ai.applicationInfo.packageName, ai.name);
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("video/*");
                            intent.setComponent(comp);
                            intent.putExtra(android.content.Intent.EXTRA_TITLE, "Title");
                            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, "#exampleapp made with @exampleapp");
                            intent.putExtra(Intent.EXTRA_STREAM, uri2);
                            startActivity(intent);
                        }
                    }


                    break;
                // Follow-up sent by the encoder-error branch of -1; it only logs.
                case 52:
                    LogUtil.info(null, "Export FX_STATE_BACKGROUND_EXPORT_INIT_FINISHED received~");
                    break;

                default:
                    break;
            }
        }
    };


}
