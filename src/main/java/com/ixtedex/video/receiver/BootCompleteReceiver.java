package com.ixtedex.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixtedex.video.service.BadgesService;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.FileLogger;

/**
 *      开机自启动  启动服务
 * */
public class BootCompleteReceiver extends BroadcastReceiver {
	private final String tag = "BootCompleteReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		FileLogger.getInstance().write("bgDaemon.txt", "BootCompleteReceiver onReceived~ "+intent.getAction());
		MobclickAgent.onEvent(context, "BGS_RECEIVE_SYS_BROADCAST");
		if(Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(intent.getAction())){
			MobclickAgent.onEvent(context, "BGS_RECEIVE_SYS_BROADCAST_BOOT_COMPLETED");
		}else if(Intent.ACTION_USER_PRESENT.equalsIgnoreCase(intent.getAction())){
			MobclickAgent.onEvent(context, "BGS_RECEIVE_SYS_BROADCAST_USER_PRESENT");
		}
		//检测徽章上报进程是否被杀
		if(!VideoEditorApplication.isServiceRunning(context, BadgesService.class.getName())){
			Intent chatIntent = new Intent(context,BadgesService.class);
			chatIntent.setAction(intent.getAction());
			context.startService(chatIntent);
			MobclickAgent.onEvent(context, "BGS_RESTART_BADGE_SERVICE");
			if(Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(intent.getAction())){
				MobclickAgent.onEvent(context, "BGS_RECEIVE_SYS_BROADCAST_BOOT_COMPLETED_RESTART");
			}else if(Intent.ACTION_USER_PRESENT.equalsIgnoreCase(intent.getAction())){
				MobclickAgent.onEvent(context, "BGS_RECEIVE_SYS_BROADCAST_USER_PRESENT_RESTART");
			}
			LogUtil.info(tag,tag+" ---> BadgesService is starting！");
			FileLogger.getInstance().write("bgDaemon.txt", tag+" ---> BadgesService is starting！" + intent.getAction());
		}else{
			MobclickAgent.onEvent(context, "BGS_NOT_RESTART_BADGE_SERVICE");
			if(Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(intent.getAction())){
				MobclickAgent.onEvent(context, "BGS_RECEIVE_SYS_BROADCAST_BOOT_COMPLETED_NOT_RESTART");
			}else if(Intent.ACTION_USER_PRESENT.equalsIgnoreCase(intent.getAction())){
				MobclickAgent.onEvent(context, "BGS_RECEIVE_SYS_BROADCAST_USER_PRESENT_NOT_RESTART");
			}
			LogUtil.info(tag,tag+" ---> BadgesService has started！");
			FileLogger.getInstance().write("bgDaemon.txt", tag+" ---> BadgesService has started！" + intent.getAction());
		}
	}
}
