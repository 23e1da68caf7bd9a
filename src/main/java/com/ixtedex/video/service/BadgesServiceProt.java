package com.ixtedex.video.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixtedex.video.receiver.UmengReportReceiver;

/**
 * The badge watchdog process: sets the hourly alarm of the receiver that restarts both badge
 * processes when one is gone.
 */
public class BadgesServiceProt extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BadgesService.repeat(this, UmengReportReceiver.class);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
