package com.ixtedex.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;

public class LocalPushDeleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        MobclickAgent.onEvent(context, "NEWPUSH_LOCAL_MSG_IGNORE");
    }

}
