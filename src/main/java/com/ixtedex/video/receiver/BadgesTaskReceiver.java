package com.ixtedex.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtedex.video.service.BadgesService;
import com.ixtedex.video.service.BadgesServiceProt;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.manager.BadgeTaskManager;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadUtil;
import com.obsavel.videoeditor.util.FileLogger;

/**
 * 定时上报徽章接收器
 */

public class BadgesTaskReceiver extends BroadcastReceiver {
    private final String tag = "BadgesTaskReceiver";
    Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        checkAndRestartServices();
        if(AdConfigPrefs.getBadgesTaskTime(context)!=0L){
            if(AdConfigPrefs.isBadgesTaskEnabled(context)){
                BadgeTaskManager bm=new BadgeTaskManager();
                bm.scheduleBadgeCheck(context,intent);
            }
        }
    }
    private void checkAndRestartServices() {
        //检查两个徽章上报进程是否存活，如果不存活立即启动
        boolean isServiceBadgesAlive = MaterialDownloadUtil.isProcessRunning(this.context, this.context.getPackageName() + ":servicebadges");
        if (isServiceBadgesAlive) {
            MobclickAgent.onEvent(this.context, "BGS_BADGESTASKRECEIVER_BGS_ALIVE");
            FileLogger.getInstance().write("bgDaemon.txt", "BadgesTaskReceiver onReceive---> servicebadges is alive");
        } else {
            MobclickAgent.onEvent(this.context,
                    "BGS_BADGESTASKRECEIVER_BGS_NO_ALIVE");
            Intent reportIntent = new Intent(this.context, BadgesService.class);
            reportIntent.setAction("com.ixtedex.video.receiver.BadgesTaskReceiver.servicebadges");
            this.context.startService(reportIntent);
            FileLogger.getInstance().write("bgDaemon.txt", "BadgesTaskReceiver onReceive---> servicebadges is not alive and restart");
        }

        boolean isServiceBadgesProtAlive = MaterialDownloadUtil.isProcessRunning(this.context, this.context.getPackageName() + ":servicebadgesprot");
        if (isServiceBadgesProtAlive) {
            MobclickAgent.onEvent(this.context, "BGS_BADGESTASKRECEIVER_BGSPROT_ALIVE");
            FileLogger.getInstance().write("bgDaemon.txt", "BadgesTaskReceiver onReceive---> servicebadgesprot is alive");
        } else {
            MobclickAgent.onEvent(this.context,
                    "BGS_BADGESTASKRECEIVER_BGSPROT_NO_ALIVE");
            Intent reportProtIntent = new Intent(this.context, BadgesServiceProt.class);
            reportProtIntent.setAction("com.ixtedex.video.receiver.BadgesTaskReceiver.servicebadgesprot");
            this.context.startService(reportProtIntent);
            FileLogger.getInstance().write("bgDaemon.txt", "BadgesTaskReceiver onReceive---> servicebadgesprot is not alive and restart");
        }
    }
}
