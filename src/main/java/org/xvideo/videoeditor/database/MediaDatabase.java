package org.xvideo.videoeditor.database;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.obsavel.videoeditor.bean.MediaClipBean;
import com.obsavel.videoeditor.entity.FxSoundEntity;
import com.obsavel.videoeditor.entity.MediaDataHelper;
import com.obsavel.videoeditor.entity.ThemeU3dEffect;

import hl.productor.fxlib.FxConfig;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

/**
 * A project: its clips in order, the music, voice and sound-effect tracks on its time line, and
 * the settings the editor keeps with it. It travels between the screens as "serializableImgData".
 */
public class MediaDatabase implements Serializable {
    private static final long serialVersionUID = 1L;
    /** How long a photo shows when added (ms). */
    public static final int IMAGE_DURATION = 2000;
    /** How long a transition takes (ms). */
    public static final int TRANS_DURATION = 1000;
    public static final int MAX_CLIPS = 100;
    private static final String[] IMAGE_TYPES = {"jpg", "jpeg", "png", "bmp", "webp", "gif"};
    private static final String[] VIDEO_TYPES = {"mp4", "3gp", "mov", "mkv", "avi", "m4v", "webm", "ts", "flv", "wmv", "mpg", "mpeg"};

    public final String projectDir;
    public final String projectName;
    public int background_color;
    public int durationBatchType;
    /** -1 until derived from the clips; 0 landscape, 1 square, 2 portrait. */
    public int videoMode = -1;
    public float f_music = 0.5f;
    public boolean isCameraAudio;
    public boolean isEditorClip;
    public boolean isExecution;
    public boolean isUpDurtion;
    public boolean isVideosMute;
    public boolean isVideosMuteAdjustVolume;
    public boolean isVideosMuteExceptSoundArea;
    public boolean squareModeEnabled;
    public String load_type;
    public String themeTitle;
    public String themeTail;
    public FxTitleEntity titleEntity;
    private final ArrayList<MediaClip> clips = new ArrayList<MediaClip>();
    private ArrayList<SoundEntity> soundList = new ArrayList<SoundEntity>();
    private ArrayList<SoundEntity> voiceList = new ArrayList<SoundEntity>();
    private final ArrayList<FxSoundEntity> fxSoundList = new ArrayList<FxSoundEntity>();
    private final ArrayList<TextEntity> textList = new ArrayList<TextEntity>();
    private final ArrayList<FxStickerEntity> stickerList = new ArrayList<FxStickerEntity>();
    private final ArrayList<FxStickerEntity> drawStickerList = new ArrayList<FxStickerEntity>();
    private final ArrayList<FxStickerEntity> waterMarkStickerList = new ArrayList<FxStickerEntity>();
    private final ArrayList<FxStickerEntity> gifStickerList = new ArrayList<FxStickerEntity>();
    private MediaDataHelper fxThemeU3DEntity;
    private int currentClip;
    private int fxCurrentValues = -1;
    private int trCurrentValues;
    private int filterMode;
    private int outputQuality = 1;
    private int outputWidth;
    private int outputHeight;

    public MediaDatabase(String projectDir, String projectName) {
        this.projectDir = projectDir;
        this.projectName = projectName;
    }

    /**
     * Adds a photo or video at the end. Returns 0 when added, 1 a video larger than the engine
     * takes (when checkSize), 2 an unreadable video, 3 an unreadable photo, 4 the clip limit, 5 a
     * file type the load type does not take, 6 a 4K video.
     */
    public int addClip(String path, String loadType, boolean checkSize) {
        if (clips.size() >= MAX_CLIPS) {
            return 4;
        }
        String type = mediaKind(path);
        if (type == null || loadType != null && !loadType.contains(type)) {
            return 5;
        }
        MediaClip clip = new MediaClip();
        clip.path = path;
        clip.clipType = type;
        if (type.equals("image")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (!new File(path).isFile() || options.outWidth <= 0 || options.outHeight <= 0) {
                return 3;
            }
            clip.mediaType = VideoEditData.IMAGE_TYPE;
            clip.width = options.outWidth;
            clip.height = options.outHeight;
            clip.duration = IMAGE_DURATION;
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                clip.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                clip.width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                clip.height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                clip.rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            } catch (RuntimeException e) {
                return 2;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            if (clip.duration <= 0) {
                return 2;
            }
            int area = clip.width * clip.height;
            if (area >= 3840 * 2160) {
                return 6;
            }
            if (checkSize && area > FxConfig.maxWidth * FxConfig.maxHeight) {
                return 1;
            }
            clip.mediaType = VideoEditData.VIDEO_TYPE;
        }
        clips.add(clip);
        updateIndex();
        return 0;
    }

    /** Adds a photo or video and returns it, or null when it cannot be added. */
    public MediaClip addClipEntity(String path) {
        return addClip(path, "image/video", false) == 0 ? clips.get(clips.size() - 1) : null;
    }

    private static String mediaKind(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        String ext = dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
        for (String image : IMAGE_TYPES) {
            if (image.equals(ext)) {
                return "image";
            }
        }
        for (String video : VIDEO_TYPES) {
            if (video.equals(ext)) {
                return "video";
            }
        }
        return null;
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public MediaClip getClip(int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    public ArrayList<MediaClip> getClipArray() {
        return clips;
    }

    public void setClipArray(ArrayList<MediaClip> list) {
        ArrayList<MediaClip> copy = new ArrayList<MediaClip>(list);
        clips.clear();
        clips.addAll(copy);
        updateIndex();
    }

    /** Numbers the clips in their order, after a move or a removal. */
    public void updateIndex() {
        for (int i = 0; i < clips.size(); i++) {
            clips.get(i).index = i;
        }
        if (currentClip >= clips.size()) {
            currentClip = Math.max(0, clips.size() - 1);
        }
    }

    public MediaClip getCurrentClip() {
        return getClip(currentClip);
    }

    public void setCurrentClip(int index) {
        currentClip = index;
    }

    /** The project's length (ms): the clips' lengths on the time line. */
    public int getTotalDuration() {
        int total = 0;
        for (MediaClip clip : clips) {
            total += clip.getTimelineDuration();
        }
        return total;
    }

    /** The time taken by transitions (ms): one for each clip after the first that has one. */
    public int getTotalTransDuration() {
        int total = 0;
        for (int i = 1; i < clips.size(); i++) {
            FxTransEntityNew trans = clips.get(i).fxTransEntityNew;
            if (trans != null && trans.transId > 0) {
                total += TRANS_DURATION;
            }
        }
        return total;
    }

    /**
     * Returns {kind, frame sizes, has a photo}: kind 0 all landscape, 1 landscape and portrait
     * mixed, 2 all portrait, 3 all square.
     */
    public Object[] getClipType() {
        ArrayList<MediaClipBean> beans = new ArrayList<MediaClipBean>();
        boolean landscape = false;
        boolean portrait = false;
        boolean square = false;
        for (MediaClip clip : clips) {
            MediaClipBean bean = new MediaClipBean();
            bean.width = clip.getWidthReal();
            bean.height = clip.getHeightReal();
            bean.orientationType = bean.width > bean.height ? 0 : bean.width < bean.height ? 1 : 2;
            landscape |= bean.orientationType == 0;
            portrait |= bean.orientationType == 1;
            square |= bean.orientationType == 2;
            beans.add(bean);
        }
        int kind = landscape && portrait ? 1 : portrait ? 2 : square && !landscape ? 3 : 0;
        return new Object[]{kind, beans, hasPicture()};
    }

    /** -1 for a project with nothing to export, else 0. */
    public int getConvertType() {
        return clips.isEmpty() ? -1 : 0;
    }

    public boolean hasPicture() {
        for (MediaClip clip : clips) {
            if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
                return true;
            }
        }
        return false;
    }

    /** Whether the project sounds: added music or voice, or an unmuted video. */
    public boolean hasAudio() {
        if (!soundList.isEmpty() || !voiceList.isEmpty()) {
            return true;
        }
        for (MediaClip clip : clips) {
            if (clip.mediaType == VideoEditData.VIDEO_TYPE && !isVideosMute) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<SoundEntity> getSoundList() {
        return soundList;
    }

    public ArrayList<SoundEntity> getVoiceList() {
        return voiceList;
    }

    public void setVoiceList(ArrayList<SoundEntity> list) {
        voiceList = list;
    }

    /** Adds a music track, keeping the tracks in the order they start. */
    public void addSoundEntity(SoundEntity sound) {
        soundList.add(sound);
        Collections.sort(soundList, new Comparator<SoundEntity>() {
            @Override
            public int compare(SoundEntity a, SoundEntity b) {
                return a.gVideoStartTime - b.gVideoStartTime;
            }
        });
    }

    /** Adds a music track cut from start to end of the file, playing from videoStart to videoEnd. */
    public void addClipAudio(String name, String path, int start, int end, int duration, boolean isLoop,
            int videoStart, int videoEnd, boolean isCamera, boolean isTheme) {
        SoundEntity sound = SoundEntity.createSoundEntity(name, path, start, end, duration, duration, isLoop, 50);
        sound.gVideoStartTime = videoStart;
        sound.gVideoEndTime = videoEnd;
        sound.isCamera = isCamera;
        sound.isTheme = isTheme;
        addSoundEntity(sound);
    }

    /** Puts each camera clip's recorded music on the time line under that clip. */
    public void addCameraClipAudio() {
        for (Iterator<SoundEntity> it = soundList.iterator(); it.hasNext(); ) {
            if (it.next().isCamera) {
                it.remove();
            }
        }
        int position = 0;
        for (MediaClip clip : clips) {
            int length = clip.getTimelineDuration();
            if (clip.videoSound != null) {
                clip.videoSound.gVideoStartTime = position;
                clip.videoSound.gVideoEndTime = position + length;
                clip.videoSound.isCamera = true;
                addSoundEntity(clip.videoSound);
            }
            position += length;
        }
    }

    /** Drops the camera clips' music, when other music replaces it. */
    public void upCameraClipAudio() {
        for (MediaClip clip : clips) {
            clip.videoSound = null;
        }
        isCameraAudio = false;
    }

    public ArrayList<FxSoundEntity> getFxSoundEntityList() {
        return fxSoundList;
    }

    public ArrayList<TextEntity> getTextList() {
        return textList;
    }

    public ArrayList<FxStickerEntity> getStickerList() {
        return stickerList;
    }

    public ArrayList<FxStickerEntity> getDrawStickerList() {
        return drawStickerList;
    }

    public ArrayList<FxStickerEntity> getWaterMarkStickerList() {
        return waterMarkStickerList;
    }

    public ArrayList<FxStickerEntity> getGifStickerList() {
        return gifStickerList;
    }

    public void deleteWaterMarkSticker(String name) {
        for (Iterator<FxStickerEntity> it = waterMarkStickerList.iterator(); it.hasNext(); ) {
            if (name.equals(it.next().name)) {
                it.remove();
            }
        }
    }

    public void clearClipZoomValue() {
        for (MediaClip clip : clips) {
            clip.zoomValue = 1f;
        }
    }

    public FxTitleEntity getTitleEntity() {
        return titleEntity;
    }

    public MediaDataHelper getFxThemeU3DEntity() {
        return fxThemeU3DEntity;
    }

    /** Whether the theme (a 3D one has an id above 1) can be shown in output size sizeMode. */
    public boolean getIsThemeSupportSize(int sizeMode) {
        return fxThemeU3DEntity == null || fxThemeU3DEntity.fxThemeId <= 1 || sizeMode != 3;
    }

    public int getOutputQuality() {
        return outputQuality;
    }

    public int getFX_CURRENT_VALUES() {
        return fxCurrentValues;
    }

    public void setFX_CURRENT_VALUES(int value) {
        fxCurrentValues = value;
    }

    public int getTR_CURRENT_VALUES() {
        return trCurrentValues;
    }

    public void setTR_CURRENT_VALUES(int value) {
        trCurrentValues = value;
    }

    public void setmFilterMode(int mode) {
        filterMode = mode;
    }

    public void setThemeU3dEntity(MediaDataHelper theme) {
        fxThemeU3DEntity = theme;
    }

    /**
     * Prepares the project for a theme: a 3D theme (id above 1) gets the title entity of its
     * folder, and a newly chosen one brings its opening and ending titles.
     */
    public void initThemeU3D(MediaDataHelper theme, boolean isNewTheme, boolean isImage, boolean fromList) {
        titleEntity = null;
        if (theme == null || theme.fxThemeId <= 1) {
            return;
        }
        titleEntity = new FxTitleEntity();
        titleEntity.fxThemeId = theme.fxThemeId;
        titleEntity.themeFilePath = theme.u3dThemePath;
        initThemeU3DClipTitle(theme, isNewTheme);
    }

    /** Takes the theme's opening (type 3) and ending (type 4) titles when they changed. */
    public void initThemeU3DClipTitle(MediaDataHelper theme, boolean titleChanged) {
        if (!titleChanged) {
            return;
        }
        for (ThemeU3dEffect effect : theme.u3dThemeEffectArr) {
            if (effect.type == 3) {
                themeTitle = effect.textTitle;
            } else if (effect.type == 4) {
                themeTail = effect.textTitle;
            }
        }
    }

    /** The size of the output video (px), for an export that keeps a clip's own size. */
    public void setOutputWidthHeight(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /** Whether a voice track can start at startMs: before the end (totalMs) and on no other voice. */
    public boolean requestAudioSpace(int startMs, int totalMs) {
        if (startMs >= totalMs) {
            return false;
        }
        for (SoundEntity voice : voiceList) {
            if (startMs >= voice.gVideoStartTime && startMs < voice.gVideoEndTime) {
                return false;
            }
        }
        return true;
    }
}
