package com.ixtedex.video.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.ixtedex.video.receiver.BadgesTaskReceiver;
import com.ixtedex.video.receiver.BusinessTimeTaskReceiver;
import com.obsavel.videoeditor.AdConfigPrefs;

/**
 * The badge process: sets the hourly alarms of the badge check and the evening sign-in report.
 */
public class BadgesService extends Service {
    public static final long INTERVAL = AlarmManager.INTERVAL_HOUR;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        repeat(this, BadgesTaskReceiver.class);
        repeat(this, BusinessTimeTaskReceiver.class);
        AdConfigPrefs.setBadgesTaskTime(this, System.currentTimeMillis());
        return START_STICKY;
    }

    /** Sends the receiver a broadcast every INTERVAL, the first one INTERVAL from now. */
    static void repeat(Context context, Class<?> receiver) {
        PendingIntent pending = PendingIntent.getBroadcast(context, 0,
                new Intent(context, receiver), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVAL,
                INTERVAL, pending);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
