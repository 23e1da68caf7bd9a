/*
 * Stand-in for the native engine's GL preview player (hl.productor.player.PreviewPlayer). It
 * draws and decodes nothing: it keeps the preview time, moves it while playing, and reports
 * through the Handler the screen gives it: what 3 time update ("cur_time", "total_time" in
 * seconds), 4 the length (obj, a Float in seconds) when the engine gives it, 0 playback ended,
 * 22 export progress ("progress", "state"), 24 export done. In camera mode it gives the camera
 * screen a texture for the camera's preview.
 */
package hl.productor.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;

import com.obsavel.videoeditor.ExportHelper;
import com.obsavel.videoeditor.activity.CameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PreviewPlayer {
    /** How often the time moves while playing (ms). */
    public static final int FRAME_MS = 40;
    public static boolean outPutMode;
    public static boolean outPutMode2;
    public static boolean outPutPending;
    public static boolean outPutRunning;
    public static boolean encodeFrameNotEnded;
    public static float exportRate;
    public static long exportPassTime;
    public static int exportWidth;
    public static int exportHeight;
    private static PreviewPlayer exportSource;
    private final Context context;
    private final Handler handler;
    private final SurfaceView view;
    private float renderTime;
    private float totalTime;
    private boolean playing;
    private int seekTarget;
    private int playIndex;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            renderTime = Math.min(totalTime, renderTime + FRAME_MS / 1000f);
            report();
            if (renderTime >= totalTime) {
                playing = false;
                renderTime = 0;
                handler.sendEmptyMessage(0);
            } else {
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public PreviewPlayer(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.view = new SurfaceView(context);
    }

    /** In camera mode the renderer hands the camera screen the texture the camera draws into. */
    public PreviewPlayer(Context context, Handler handler, boolean cameraMode) {
        this(context, handler);
        if (cameraMode) {
            CameraActivity.setPreviewTexture(new SurfaceTexture(0));
        }
    }

    /** The engine gives the project's length (s) after each rebuild. */
    public void setTotalTime(float seconds) {
        totalTime = seconds;
        handler.sendMessage(handler.obtainMessage(4, seconds));
    }

    private void report() {
        Message message = handler.obtainMessage(3);
        Bundle data = new Bundle();
        data.putFloat("cur_time", renderTime);
        data.putFloat("total_time", totalTime);
        message.setData(data);
        handler.sendMessage(message);
    }

    public void play() {
        if (!playing && totalTime > 0) {
            playing = true;
            handler.postDelayed(tick, FRAME_MS);
        }
    }

    public void start() {
        play();
    }

    public void playVideo() {
        play();
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    public void pausePlayer() {
        pause();
    }

    public void stop() {
        pause();
    }

    public void stopPlayer() {
        pause();
    }

    public void stopPreview() {
        pause();
    }

    public void onPlayStop() {
        pause();
    }

    public void release() {
        pause();
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPreparing() {
        return false;
    }

    public float getRenderTime() {
        return renderTime;
    }

    public float getPlaybackTime() {
        return renderTime;
    }

    public float getCurrentTime() {
        return renderTime;
    }

    public void setRenderTime(float seconds) {
        renderTime = Math.max(0, seconds);
    }

    public void setTimelinePosition(float seconds) {
        setRenderTime(seconds);
    }

    public void seekTo(float seconds) {
        setRenderTime(seconds);
        report();
    }

    public void seekTo(int ms) {
        seekTo(ms / 1000f);
    }

    public void resetPlay() {
        pause();
        renderTime = 0;
    }

    public void resetToStart() {
        resetPlay();
    }

    public int getSeekTarget() {
        return seekTarget;
    }

    public void setSeekTarget(int target) {
        seekTarget = target;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public void setPlayIndex(int index) {
        playIndex = index;
    }

    public int getVideoPosition() {
        return (int) (renderTime * 1000);
    }

    public View getView() {
        return view;
    }

    public SurfaceView getSurfaceView() {
        return view;
    }

    /** The video decoder of the current clip: nothing is decoded here. */
    public void startVideo() {
    }

    public void pauseVideo() {
    }

    public void stopVideo() {
    }

    public void seekVideo(int ms) {
    }

    public void resetVideoFilePath() {
    }

    public void switchToImageClip() {
    }

    public void refreshImageFrame() {
    }

    public void refreshImage() {
    }

    public void refreshAudio() {
    }

    public void updateFrame() {
    }

    public void pauseRender() {
    }

    public void resumeRender() {
    }

    public void stopRender() {
    }

    public void onActivityPause() {
    }

    public void configure(int mode, int flag) {
    }

    public void setActive(boolean active) {
    }

    public void setClipRange(int start, int end) {
    }

    public void setDragging(boolean dragging) {
    }

    public void setSeeking(boolean seeking) {
    }

    public void setSeekState(boolean state) {
    }

    public void setResumed(boolean resumed) {
    }

    public void setExportChoice(int choice) {
    }

    public void setFlagContainerState(int state) {
    }

    public void setMode(int mode) {
    }

    public void setPlayState(int state) {
    }

    public void setPlaybackState(int state) {
    }

    public void setPlaybackSync(boolean sync) {
    }

    public void setRenderEnabled(boolean enabled) {
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRunning(boolean running) {
    }

    public void setVideoMute(boolean mute, boolean exceptSound) {
    }

    public void setVolume(float volume) {
    }

    public void setTrimStart(int ms) {
    }

    /** Marks this player as the one an export reports through. */
    public void prepareExport() {
        outPutMode = true;
        exportSource = this;
    }

    public Object getExportSource() {
        return exportSource;
    }

    /** Exports what the surface shows into the app's movies folder (ExportHelper.exportPath). */
    public void startExport(int quality, int width, int height) {
        exportWidth = width;
        exportHeight = height;
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        ExportHelper.startExport(context, (dir != null ? dir : context.getFilesDir()).getPath(), null, quality, null);
    }

    /**
     * Writes the export at path (an empty file: nothing is encoded) and reports progress and the
     * end through the handler of the player that prepared the export. Returns whether it wrote.
     */
    public static boolean exportTo(String path) {
        PreviewPlayer source = exportSource;
        if (source == null) {
            return false;
        }
        outPutRunning = true;
        for (int progress = 0; progress <= 100; progress += 50) {
            Message message = source.handler.obtainMessage(22);
            message.getData().putInt("progress", progress);
            message.getData().putInt("state", 0);
            source.handler.sendMessage(message);
        }
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            new FileOutputStream(file).close();
        } catch (IOException e) {
            source.handler.sendEmptyMessage(23);
            return false;
        }
        source.handler.sendEmptyMessage(24);
        return true;
    }
}
