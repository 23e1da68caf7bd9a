package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import com.gallery.slideshows.music.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.EditorEngine;
import com.obsavel.videoeditor.adapter.EffectItemAdapter;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadListener;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.util.AnalyticsUtil;
import hl.productor.player.PreviewPlayer;
import org.json.JSONException;
import org.json.JSONObject;
import org.xvideo.videoeditor.database.MediaDatabase;

public class EditorActivity extends BaseActivity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
        MaterialDownloadListener {
    private MediaDatabase mediaDatabase;
    private String loadType;
    private int unusedInt;
    private EffectItemAdapter effectAdapter;
    private EditorEngine editorEngine;
    private String[] advanceClickEvents;
    private boolean active;
    private PreviewPlayer player;
    int glWidth;
    int glHeight;
    float playbackTime;
    public static Context appContext;
    public static boolean canAutoPlay = true;
    private boolean fullscreenLocked;
    private int clickCount;
    private boolean isActivityLaunching;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    Dialog loadingDialog2;

    /**
     * Reacts only to event codes 6 to 9, which all rebuild the theme list; codes 0 to 5 and any
     * other code are ignored on purpose.
     */
    private class EditorEventListener implements EventListener {

        @Override
        public void onEvent(EventMessage paramEventMessage) {
            switch (paramEventMessage.getCode()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                break;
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
}
