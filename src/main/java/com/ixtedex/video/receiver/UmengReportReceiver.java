package com.ixtedex.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ixtedex.video.service.BadgesService;
import com.ixtedex.video.service.BadgesServiceProt;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.UADActivity;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadUtil;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.FileLogger;

import java.lang.ref.WeakReference;

/***检查徽章服务进程是否存活的广播接收器 */
public class UmengReportReceiver extends BroadcastReceiver {
	private final String tag = "UmengReportReceiver";
	public UmengReportReceiver() {
		super();
	}
	Context context=null;
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.info(this.tag, "UmengReportReceiver"+" onReceive is called!");
        this.context=context;
        //检查守护进程是否存活，死亡时，重新启动
        checkAndRestartServices();
	}


	private void checkAndRestartServices() {
		//检查徽章上报和唤醒的进程是否存活，如果不存活立即启动
		boolean isServiceBadgesAlive = MaterialDownloadUtil.isProcessRunning(this.context, this.context.getPackageName() + ":servicebadges");
		if (isServiceBadgesAlive) {
			MobclickAgent.onEvent(this.context, "BGS_UMENG_REPORTER_BGS_ALIVE");
			FileLogger.getInstance().write("bgDaemon.txt", "UmengReportReceiver onReceive---> servicebadges is alive");
		} else {
			MobclickAgent.onEvent(this.context,
					"BGS_UMENG_REPORTER_BGS_NO_ALIVE");
			Intent reportIntent = new Intent(this.context, BadgesService.class);
			reportIntent.setAction("com.ixtedex.video.receiver.UmengReportReceiver.servicebadges");
			this.context.startService(reportIntent);
			FileLogger.getInstance().write("bgDaemon.txt", "UmengReportReceiver onReceive---> servicebadges is not alive and restart");
		}

		boolean isServiceBadgesProtAlive = MaterialDownloadUtil.isProcessRunning(this.context, this.context.getPackageName() + ":servicebadgesprot");
		if (isServiceBadgesProtAlive) {
			MobclickAgent.onEvent(this.context, "BGS_UMENG_REPORTER_BGSPROT_ALIVE");
			FileLogger.getInstance().write("bgDaemon.txt", "UmengReportReceiver onReceive---> servicebadgesprot is alive");
		} else {
			MobclickAgent.onEvent(this.context,
					"BGS_UMENG_REPORTER_BGSPROT_NO_ALIVE");
			Intent reportProtIntent = new Intent(this.context, BadgesServiceProt.class);
			reportProtIntent.setAction("com.ixtedex.video.receiver.UmengReportReceiver.servicebadgesprot");
			this.context.startService(reportProtIntent);
			FileLogger.getInstance().write("bgDaemon.txt", "UmengReportReceiver onReceive---> servicebadgesprot is not alive and restart");
		}
        VideoEditorApplication.finishActivity(VideoEditorApplication.getInstance(), "UADActivity");
	}

	private final UadActivityHandler handler = new UadActivityHandler(context);

	private final Runnable idleRunnable = new Runnable() {
		@Override
		public void run() {
			new Thread(new Runnable() {
				@Override
				public void run() {
				}
			}).start();
		}
	};

	private static class UadActivityHandler extends Handler {

		private WeakReference<Context> contextRef;

		public UadActivityHandler(Context context) {
			this.contextRef = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			Context context = this.contextRef.get();
			if (context == null) {
				return;
			}
			
			Intent activityIntent = new Intent(context,UADActivity.class);
			activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			context.startActivity(activityIntent);
		}

	}



}
