package com.obsavel.videoeditor.activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtedex.video.service.AudioClipService;
import com.ixtedex.video.service.FxSoundService;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.EditorEngine;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.EffectAdapter2;
import com.obsavel.videoeditor.manager.AppPaths;
import com.obsavel.videoeditor.manager.EditorSizeConfig;
import com.obsavel.videoeditor.entity.ClipEffect;
import com.obsavel.videoeditor.entity.MediaDataHelper;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.event.EventMessage;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadListener;
import com.obsavel.videoeditor.tool.LoadingDialog;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.util.AnalyticsUtil;
import com.obsavel.videoeditor.util.DeviceInfo;
import hl.productor.player.PreviewPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;

/**
 * Editor screen that applies a theme or a background music track to the project and restarts the
 * preview afterwards.
 */
public class EditorActivity extends BaseActivity implements
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
        MaterialDownloadListener {

    public static int screenWidth;
    public static int screenHeight;
    public static Context appContext;
    public static int[] musicNameIds = {com.gallery.slideshows.music.R.string.music_preload_loacal,
            com.gallery.slideshows.music.R.string.effectnone};
    /**
     * Indexed by music list position; an empty entry means no track, so choosing it only clears
     * the current sounds.
     */
    public static String[] musicPaths = {"", ""};
    public static int currentClipIndex = 0;
    public static int currentClipOffset = 0;
    public static boolean canAutoPlay = true;
    private String loadType;
    private boolean isActivityLaunching;
    private EffectAdapter2 themeAdapter;
    private Button actionButton;
    private EffectAdapter2 musicAdapter;
    private LinearLayout mMenuLayout;
    private TextView mTitleText;
    private TextView mSubtitleText;
    private SeekBar volumeSeekBar;
    private LoadingDialog loadingDialog;
    int glHeight;
    private final String logTag;
    private AudioClipService audioClipService;
    private FxSoundService fxSoundService;
    private PreviewPlayer player;
    private int mProgressIndex;
    private boolean isActive;
    private String[] musicEventLabels;
    private EditorEngine editorEngine;
    private MediaDatabase mediaDatabase;
    private boolean fullscreenLocked;
    private int clickCount;
    float playbackSpeed;
    private boolean needsReload;
    final Handler uiHandler2;
    private boolean autoPlayPending;
    int previewWidth;
    int previewHeight;
    int previewOffset;
    boolean hasU3dEffect;
    boolean themeItemClicked;

    private class EditorEventListener implements EventListener {
        @Override
        public void onEvent(EventMessage message) {
            // Only event types 6 to 9 refresh the theme list; every other type is ignored.
            switch (message.getType()) {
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
        VideoEditorApplication.getInstance();
        if (!VideoEditorApplication.isPaid()) {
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
                    int currentV = EditorSizeConfig.getThemeFlag(effectId, 1).intValue();
                    // 友盟统计点击编辑页3D特效的使用
                    if (currentV != 0) {
                        MobclickAgent.onEvent(EditorActivity.this, EditorSizeConfig.getThemeEventName(effectId, 3));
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
                    AnalyticsUtil.onEvent("使用主题", jsonObject);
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
                        themeAdapter.setU3dMode(hasU3dEffect);
                        themeAdapter.setSelectedEffect(effectId);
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

                                MediaDataHelper item = EditorSizeConfig.getThemeItem(effectId,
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
                                                            DeviceInfo.getFullLanguage();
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
                                                        try {
                                                            MediaPlayer mp = new MediaPlayer();
                                                            mp.setDataSource(musicPath);
                                                            mp.prepare();
                                                            miDuring = mp.getDuration();
                                                            mp.release();
                                                        } catch (Exception e2) {
                                                            e2.printStackTrace();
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
                                                            audioClipService.updateSounds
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
                                                        audioClipService.updateSounds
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
                                            .getDataManager().saveMediaDatabase(mediaDatabase);
                                } else {
                                    needsReload = true;
                                    uiHandler2.sendEmptyMessage(45);
                                    VideoEditorApplication.getInstance()
                                            .getDataManager().saveMediaDatabase(mediaDatabase);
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
        // musicEventLabels needs one entry per list position.
        MobclickAgent.onEvent(EditorActivity.this, musicEventLabels[position]);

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
            musicAdapter.setSelected(position);
            String musicName = musicPaths[position];
            // Existing sounds are always cleared first, so a preset replaces any previous music.
            if (mediaDatabase.getSoundList() != null) {
                mediaDatabase.getSoundList().clear();
                mediaDatabase.upCameraClipAudio();
            }
            // An empty name only leaves the cleared list, i.e. no music.
            if (!"".equals(musicName)) {
                String musicPath = AppPaths.musicRoot + musicName;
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
                editorEngine.refreshMedia(mediaDatabase);
            }
            if (audioClipService != null) {
                audioClipService.updateSounds(mediaDatabase.getSoundList());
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
}
