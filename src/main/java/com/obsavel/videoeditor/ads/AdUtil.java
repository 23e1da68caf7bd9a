package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.obsavel.videoeditor.activity.Tools;

/**
 * Ad text helpers.
 */
public class AdUtil {
    /** The ad's name; debug builds add the channel and ad unit so testers can tell them apart. */
    public static String showAdNametitle(Context context, String name, String channel, String adUnitId) {
        if (Tools.isDebugBuild(context)) {
            return name + " [" + channel + " " + adUnitId + "]";
        }
        return name;
    }
}
