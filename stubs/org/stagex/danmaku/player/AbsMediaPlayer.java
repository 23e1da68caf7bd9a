/*
 * Stand-in for the VLC-based player library's player (org.stagex.danmaku.player.AbsMediaPlayer).
 * It decodes and shows nothing: it reads the file's length and frame size, keeps the position,
 * moves it while playing, and reports prepared, size, progress and completion to the listeners
 * the screen registers.
 */
package org.stagex.danmaku.player;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public abstract class AbsMediaPlayer {
    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(AbsMediaPlayer player, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(AbsMediaPlayer player);
    }

    public interface OnErrorListener {
        boolean onError(AbsMediaPlayer player, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(AbsMediaPlayer player, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(AbsMediaPlayer player);
    }

    public interface OnProgressUpdateListener {
        void onProgressUpdate(AbsMediaPlayer player, int time, int length);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChangedListener(AbsMediaPlayer player, int width, int height);
    }

    /** How often the position moves while playing (ms). */
    public static final int TICK_MS = 100;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnBufferingUpdateListener bufferingListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnPreparedListener preparedListener;
    private OnProgressUpdateListener progressListener;
    private OnVideoSizeChangedListener sizeListener;
    private String path;
    private int duration;
    private int width;
    private int height;
    private int position;
    private boolean playing;
    private boolean timerStopped;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            position = Math.min(duration, position + TICK_MS);
            if (progressListener != null && !timerStopped) {
                progressListener.onProgressUpdate(AbsMediaPlayer.this, position, duration);
            }
            if (position >= duration) {
                playing = false;
                if (completionListener != null) {
                    completionListener.onCompletion(AbsMediaPlayer.this);
                }
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    /** The default player for true, the VLC-based one for false. */
    public static AbsMediaPlayer getMediaPlayer(boolean useDefault) {
        return useDefault ? new DefMediaPlayer() : new VlcMediaPlayer();
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnProgressUpdateListener(OnProgressUpdateListener listener) {
        progressListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        sizeListener = listener;
    }

    public void reset() {
        pause();
        path = null;
        position = 0;
        duration = 0;
    }

    /**
     * No frames reach the surface in this stub, while the library's players draw the video onto
     * the given holder.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    /** Reads the file's length and size, then reports prepared (or an error) on the main thread. */
    public void prepareAsync() {
        // Unlike the library's asynchronous prepare, the file is read on the calling thread before
        // this returns, and only the size, prepared or error callback is posted to the main
        // thread.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            duration = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (duration <= 0) {
                    if (errorListener != null) {
                        errorListener.onError(AbsMediaPlayer.this, 1, 0);
                    }
                    return;
                }
                if (sizeListener != null) {
                    sizeListener.onVideoSizeChangedListener(AbsMediaPlayer.this, width, height);
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(AbsMediaPlayer.this);
                }
            }
        });
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setFrameGrabMode(int mode) {
    }

    /**
     * Volume is ignored here because no sound is played, unlike the library's players.
     */
    public void setVolume(float left, float right) {
    }

    /**
     * Playing here only moves the position by TICK_MS on each main-thread tick, with nothing
     * decoded or heard, and a file whose length could not be read never starts.
     */
    public void start() {
        if (!playing && duration > 0) {
            playing = true;
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public void pause() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    public void stop() {
        pause();
    }

    public void release() {
        pause();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(int ms) {
        position = Math.max(0, Math.min(duration, ms));
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getDuration() {
        return duration;
    }

    public int getVideoWidth() {
        return width;
    }

    public int getVideoHeight() {
        return height;
    }

    /** Stops the progress reports (the position still moves). */
    public void setTimerStop(boolean stop) {
        timerStopped = stop;
    }
}
