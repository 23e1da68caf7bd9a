package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.obsavel.videoeditor.ExportHelper;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.media.MediaInfoHelper;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.HandlerManager;

import org.stagex.danmaku.player.VideoMuxer;
import org.xvideo.videoeditor.database.MediaClipTrim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Build facts, and the calls into the transcoder behind the trim, MP3, compress, multi-trim and
 * reverse tools: storage space, video facts, frame snapping and the exports themselves.
 */
public class Tools {
    /** Whether this is a debuggable build. */
    public static boolean isDebugBuild(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** How a time snaps to a frame. */
    public enum SnapMode {
        mode_closer
    }

    /** False while the transcoder works on a file. */
    public static boolean isTranscodeIdle = true;
    private static final int FRAME_MS = 40;

    /** Sets the transcoder up for a new tool screen: nothing is being transcoded. */
    public static void initialize() {
        isTranscodeIdle = true;
    }

    /** Free space in KB on the main storage (1) or the second one (2; the main one when absent). */
    public static long getFreeStorageKB(int storage) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        if (storage == 2) {
            File[] dirs = VideoEditorApplication.appContext.getExternalFilesDirs(null);
            if (dirs.length > 1 && dirs[1] != null) {
                stat = new StatFs(dirs[1].getPath());
            }
        }
        return stat.getAvailableBytes() / 1024;
    }

    /** The size of the storage in bytes. */
    public static long getTotalStorageSize(int storage) {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    }

    public static void logSpaceCheck(long availableKB, long neededKB, int width, int height, long fileKB) {
        LogUtil.debug("Tools", "space free " + availableKB + " KB, need " + neededKB + " KB, "
                + width + "x" + height + ", file " + fileKB + " KB");
    }

    /** The time of the frame closest to ms, frames being FRAME_MS apart. */
    public static int snapToFrame(String path, int ms, SnapMode mode) {
        return Math.round(ms / (float) FRAME_MS) * FRAME_MS;
    }

    /** {width, height, rotation, duration ms, 1 with sound / 0 without}; zeros when unreadable. */
    public static int[] getVideoRealWidthHeight(String path) {
        int[] facts = new int[5];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            facts[0] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            facts[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            facts[2] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            facts[3] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            facts[4] = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)) ? 1 : 0;
        } catch (RuntimeException e) {
            LogUtil.error("Tools", "can't read " + path + ": " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to release
            }
        }
        return facts;
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A video the transcoder can't read: it has no frame size. Pictures are not its business. */
    public static boolean isUnsupportedFormat(String path) {
        int[] facts = getVideoRealWidthHeight(path);
        return MediaInfoHelper.getImageDuration(path) < 0 && (facts[0] == 0 || facts[1] == 0);
    }

    /** Opens the export screen for a tool job; the keys are those of the "trim_bundle". */
    public static void startExport(Activity activity, int editType, ArrayList<String> inputs, String output,
            String output2, int startTime, int endTime, int width, int height, int duration, String editorType) {
        Bundle bundle = new Bundle();
        bundle.putInt("editType", editType);
        bundle.putStringArrayList("inputPathList", inputs);
        bundle.putString("outputPath", output);
        bundle.putString("outputPath2", output2);
        bundle.putInt("startTime", startTime);
        bundle.putInt("endTime", endTime);
        bundle.putInt("compressWidth", width);
        bundle.putInt("compressHeight", height);
        bundle.putInt("duration", duration);
        bundle.putString("oldPath", inputs.get(0));
        Intent intent = new Intent(activity, FullScreenExportToolsActivity.class);
        intent.putExtra("editor_type", editorType);
        intent.putExtra("trim_bundle", bundle);
        activity.startActivity(intent);
    }

    /**
     * The parts of the source a tool job keeps, as {start, end} pairs in ms: the range (edit type
     * 0), the video around it (3) or the multi-trim clips (5). An end of 0 means the video's end.
     */
    static int[] keptRanges(int editType, int start, int end, int duration) {
        if (end == 0) {
            end = duration;
        }
        if (editType == 3) {
            return new int[]{0, start, end, duration};
        }
        if (editType == 5 && VideoEditorApplication.trimClipList != null) {
            ArrayList<MediaClipTrim> clips = VideoEditorApplication.trimClipList;
            int[] ranges = new int[clips.size() * 2];
            for (int i = 0; i < clips.size(); i++) {
                ranges[2 * i] = clips.get(i).startTime;
                ranges[2 * i + 1] = clips.get(i).endTime;
            }
            return ranges;
        }
        return new int[]{start, end};
    }

    /**
     * Runs a tool job of the export screen through the transcoder. The handler registered with
     * HandlerManager hears 21 (prepared), 22 (the whole job's progress 0-100 in the data's
     * "progress", state -1: neither encoding nor muxing, so the screen shows it unscaled) and 23
     * (done, with ExportHelper.exportPath set) or -1 (failed).
     */
    public static void transcode(Bundle bundle, int duration) {
        Handler handler = HandlerManager.getInstance().getHandler();
        String output = bundle.getString("outputPath");
        int[] ranges = keptRanges(bundle.getInt("editType"), bundle.getInt("startTime"),
                bundle.getInt("endTime"), duration);
        handler.sendEmptyMessage(21);
        isTranscodeIdle = false;
        boolean done = VideoMuxer.nativeTranscode(bundle.getStringArrayList("inputPathList"), output, ranges,
                bundle.getInt("compressWidth"), bundle.getInt("compressHeight"), false);
        isTranscodeIdle = true;
        if (!done) {
            handler.sendMessage(handler.obtainMessage(-1, "transcode failed: " + output));
            return;
        }
        Message progress = handler.obtainMessage(22);
        progress.getData().putInt("progress", 100);
        progress.getData().putInt("state", -1);
        handler.sendMessage(progress);
        ExportHelper.exportPath = output;
        handler.sendEmptyMessage(23);
    }

    /**
     * Reverses start..end (0..0: the whole video) of the input into output at width x height and
     * posts 5 to the handler: arg1 done, arg2 total, obj whether the file is complete.
     */
    public static void reverseVideo(Activity activity, Handler handler, ArrayList<String> inputs, String output,
            int startTime, int endTime, int speed, int width, int height, String tempDir, boolean withAudio) {
        isTranscodeIdle = false;
        boolean done = VideoMuxer.nativeTranscode(inputs, output, new int[]{startTime, endTime}, width, height, true);
        isTranscodeIdle = true;
        handler.sendMessage(handler.obtainMessage(5, 100, 100, done));
    }

    public static void nativeAbortTranscoding() {
        VideoMuxer.nativeAbortTranscodingRunningInfo();
        isTranscodeIdle = true;
    }

    /**
     * The folder of the changelogs: the one shipped with the app (builtin) or the one the app
     * downloads newer ones to.
     */
    public static String getLangDir(Context context, boolean builtin) {
        return context.getFilesDir() + (builtin ? "/changelog/" : "/changelog_download/");
    }

    /** The changelog in the device's language in that folder, else the English one, else "". */
    public static String getLangFilePath(Context context, String dir) {
        String[] names = {context.getResources().getConfiguration().locale.getLanguage(), "en"};
        for (String name : names) {
            if (new File(dir, name + ".txt").isFile()) {
                return dir + name + ".txt";
            }
        }
        return "";
    }

    /** The changelog's lines, one entry each, blank lines left out; empty for no file. */
    public static ArrayList<String> parseChangelog(String path) {
        ArrayList<String> entries = new ArrayList<String>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    entries.add(line.trim());
                }
            }
        } catch (IOException e) {
            LogUtil.info("Tools", "no changelog at " + path);
        }
        return entries;
    }

    /** Notes whether the device has a second storage that exports can go to. */
    public static void checkStorage() {
        VideoEditorApplication.hasTwoStorages = VideoEditorApplication.appContext.getExternalFilesDirs(null).length > 1;
    }
}
