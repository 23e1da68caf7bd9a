package com.obsavel.videoeditor.tool;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import com.obsavel.videoeditor.manager.AppPaths;
import com.obsavel.videoeditor.util.PermissionUtil;

/**
 * Where a voice-over take is recorded, and whether recording can start.
 */
public class RecordPathUtil {
    /** The file the take being recorded goes to; a saved take is moved away from it. */
    public static String getRecordPath(Context context) {
        return AppPaths.getWorkDir(3) + "voice_record.aac";
    }

    /** 0 no storage, 2 no microphone permission, 4 ready. */
    public static int checkRecordEnvironment(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        if (!PermissionUtil.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
            return 2;
        }
        return 4;
    }
}
