package com.ixtedex.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.activity.PowerContScreenStatusAdActivity;
import com.obsavel.videoeditor.tool.LogUtil;

public class ScreenStatisReceiver extends BroadcastReceiver {
	private String screenOnAction="android.intent.action.SCREEN_ON";
	private String screenOffAction= Intent.ACTION_SCREEN_OFF;
	private int statusCharging= BatteryManager.BATTERY_STATUS_CHARGING;
	private int statusDischarging= BatteryManager.BATTERY_STATUS_DISCHARGING;//正在放电
	private int statusNotCharging=BatteryManager.BATTERY_STATUS_NOT_CHARGING;
	private int statusFull= BatteryManager.BATTERY_STATUS_FULL;
	private int statusUnknown= BatteryManager.BATTERY_STATUS_UNKNOWN;
	private boolean adPending= true;//广告要展示　true

	@Override
	public void onReceive(Context context, Intent intent) {
		//判断是否开启广告
		if(!AdConfigPrefs.isFastChargeEnabled(context)){
			return;
		}
		if(intent==null){
			return;
		}
		LogUtil.debug("PowerAdasd",intent.getAction());
		if(intent.getAction().equals(screenOffAction))//关屏
        {
            LogUtil.debug("ScreenStatisReceiver","变亮");
			/*获取当前电池状态*/
			Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			if(batteryStatus!=null){
				int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, 1);
				LogUtil.debug("ScreenStatisReceiver","status=="+status);
				if(status==statusCharging||status==statusFull){
					LogUtil.debug("ScreenStatisReceiver","打开界面");
					Intent intent1 = new Intent(context,PowerContScreenStatusAdActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					intent1.putExtra("current", batteryStatus.getExtras().getInt("level"));
					context.startActivity(intent1);
					if(adPending){
						adPending=false;
					}
				}
			}
        }else if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED")){
			LogUtil.debug("ScreenStatisReceiver","安装应用成功广告");
		}
	}
}
