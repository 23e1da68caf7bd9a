package com.ixtedex.video.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started after a tap on an incentive ad (before Android 6.0) so the process, which holds the
 * unlock flags in memory, stays alive while the user is in the store.
 */
public class AdsService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
