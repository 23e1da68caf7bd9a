package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.content.Intent;

import com.obsavel.videoeditor.util.FileUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;

/**
 * Shares a video to WeChat friends and tells the caller once it was handed over.
 */
public class DialogHelper {
    private static final DialogHelper INSTANCE = new DialogHelper();
    public final IWXAPI api = new IWXAPI();

    public interface DialogCallback {
        void onShareFinished();
    }

    public static DialogHelper getInstance() {
        return INSTANCE;
    }

    /** Sends the video to WeChat when it is installed; the callback hears of it afterwards. */
    public static void shareVideo(Context context, DialogCallback callback, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm").setType("video/*")
                .putExtra(Intent.EXTRA_STREAM, FileUtil.getShareUri(context, new File(path)));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            callback.onShareFinished();
        }
    }
}
