package com.ixtedex.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.LogUtil;

/***谷歌统计  安装来源的广播*/
public class VideoTrackingReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.info("GAV3", "[xxw]com.android.vending.INSTALL_REFERRER");
		if (VideoEditorApplication.isLiteVersion()) {//lite版本
			String referrer = intent.getStringExtra("referrer");
			if(referrer !=null){
				
				MobclickAgent.onEvent(context, "LITE_UNLOCK_PRO_TIME_INSTALL_REFERRER_BEFOR", referrer);
				if(referrer.startsWith("utm_source=lite&")
						||referrer.startsWith("utm_source%3Dlite%26")){
					MobclickAgent.onEvent(context,"LITE_UNLOCK_PRO_TIME_INSTALL_REFERRER" );
					
					((VideoEditorApplication) context.getApplicationContext()).unlockProTime(0);
				}
			}

		}
	}
	
}
