package org.xvideo.videoeditor.database;

import com.obsavel.videoeditor.entity.FxFilterEntity;

import java.io.Serializable;

/**
 * One photo or video of a project. For a video, duration is the file's length and
 * startTime/endTime the trim in the file (ms, an endTime of 0 means the file's end); for a photo,
 * duration is how long it shows.
 */
public class MediaClip implements Serializable {
    private static final long serialVersionUID = 1L;
    public String path;
    /** "image" or "video". */
    public String clipType;
    public int mediaType;
    public int index;
    public int duration;
    public int durationTmp;
    public int startTime;
    public int endTime;
    /** Speed: 0 normal, 1 quarter, 2 half, 3 double, 4 four times. */
    public int ffVideoRate;
    public boolean isVideoReverse;
    public boolean isAppendClip;
    public boolean isCameraClip;
    public FxFilterEntity fxFilterEntity;
    public FxTransEntityNew fxTransEntityNew = new FxTransEntityNew();
    /** The music that played while a camera clip was recorded. */
    public SoundEntity videoSound;
    public int filterMode;
    public float zoomValue = 1f;
    int width;
    int height;
    int rotation;

    public int getTrimStartTime() {
        return startTime;
    }

    public int getTrimEndTime() {
        return endTime == 0 ? duration : endTime;
    }

    /** The width as shown, after the video's rotation. */
    public int getWidthReal() {
        return rotation % 180 == 0 ? width : height;
    }

    public int getHeightReal() {
        return rotation % 180 == 0 ? height : width;
    }

    public int getVideoRotation() {
        return rotation;
    }

    public void setFxFilter(FxFilterEntity filter) {
        fxFilterEntity = filter;
    }

    public void setFilterMode(int mode) {
        filterMode = mode;
    }

    /** The clip's length on the project's time line: the trimmed part at the clip's speed. */
    public int getTimelineDuration() {
        if (mediaType != VideoEditData.VIDEO_TYPE) {
            return duration;
        }
        int length = getTrimEndTime() - getTrimStartTime();
        switch (ffVideoRate) {
            case 1:
                return length * 4;
            case 2:
                return length * 2;
            case 3:
                return length / 2;
            case 4:
                return length / 4;
            default:
                return length;
        }
    }
}
