/*
 * Broadcasts an icon badge count with the package name and the launch activity's class name, for
 * launchers that listen to this action.
 */
package com.obsavel.videoeditor.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the count shown on the app icon through the launchers' badge broadcast.
 */
public class BadgeIconUtil {
    public static final String ACTION_BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setBadgeCount(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // When the package has no launch intent, the class name extra is sent as an empty string.
        ComponentName component = launch == null ? null : launch.getComponent();
        Intent intent = new Intent(ACTION_BADGE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", component == null ? "" : component.getClassName());
        context.sendBroadcast(intent);
    }

    public static void clearBadge(Context context) {
        // A count of 0 is what clears the badge.
        setBadgeCount(context, 0);
    }
}
