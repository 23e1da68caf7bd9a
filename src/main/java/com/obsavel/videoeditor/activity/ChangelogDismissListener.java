/*
 * When a dialog closes, sends event 22 with no payload through the shared EventCenter, then logs
 * an analytics event tagged "changelog界面" only if the fast-charge preference is on for the owning
 * activity.
 */
package com.obsavel.videoeditor.activity;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.event.EventCenter;

class ChangelogDismissListener implements android.content.DialogInterface.OnDismissListener {
    final MainActivity activity;

    public void onDismiss(DialogInterface dialog) {
        EventCenter.getInstance().sendEvent(22, (Object) null);
        if (AdConfigPrefs.isFastChargeEnabled(activity.context)) {
            MobclickAgent.onEvent(activity, "FAST_CHARGE_ON", "changelog界面");
        }
    }

    ChangelogDismissListener(MainActivity main) {
        activity = main;
    }
}
