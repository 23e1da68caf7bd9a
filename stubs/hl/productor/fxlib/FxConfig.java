/*
 * Stand-in for the native video engine's settings (hl.productor.fxlib.FxConfig): the static
 * values the app sets for the engine and reads back.
 */
package hl.productor.fxlib;

import android.content.Context;
import android.graphics.Color;

public class FxConfig {
    /** Background: 1 white, 2 black, 3 blurred, 4 and up a colour of the app's list. */
    public static int bgMode = 2;
    public static int bgColor = Color.BLACK;
    public static boolean bgBlur;
    public static boolean bgEnabled = true;
    /** 0 the watermark shows and can be removed, 1 it is off, others it shows. */
    public static int watermarkMode;
    public static boolean watermarkDisabled;
    public static boolean watermarkRemovable;
    public static boolean showWatermark;
    public static boolean showWatermarkAd;
    public static boolean renderPaused;
    public static boolean renderThreadEnabled;
    public static boolean backgroundExport;
    public static boolean isExportRunning;
    public static boolean outputMode;
    public static boolean hardwareEncodeEnabled;
    public static boolean hwDecodeEnabled;
    public static boolean hwAccelConfigured;
    public static boolean hwMuxing;
    public static boolean sbShareSingle;
    public static boolean isTransparencyEnabled;
    public static boolean adsEnabled;
    public static boolean multiMusicMode;
    public static boolean clipEditFlag;
    public static boolean needRebuild;
    public static boolean autoSize;
    public static boolean fixedCanvas;
    public static boolean exportNotifyEnabled;
    public static boolean encodeRateHigh;
    public static boolean export1080pSupported = true;
    public static boolean exportModeEnabled;
    public static boolean perSoundVolume;
    public static int engineInitFlag;
    public static int ffmpegState;
    public static int maxWidth = 1920;
    public static int maxHeight = 1088;
    public static int maxVideoSize = 1920 * 1088;

    /** Whether the export speed is reported (nothing reports it here). */
    public static boolean isSpeedReportEnabled(Context context) {
        return false;
    }

    /** Whether the device takes the fast export mode (no encoder here to ask). */
    public static boolean isExportModeSupported(Context context) {
        return false;
    }
}
