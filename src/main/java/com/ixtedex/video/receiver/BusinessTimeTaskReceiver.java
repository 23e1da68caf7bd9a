package com.ixtedex.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.util.DateUtil;

import java.util.Calendar;

/**
 * 签到奖励定时任务接收器
 */
public class BusinessTimeTaskReceiver extends BroadcastReceiver {
	private final String tag = "BusinessTimeTaskReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		LogUtil.info(tag,"LoginRewardsReceiver Action:"+intent.getAction()+" | hours:"+hours);
		String dateSign = DateUtil.getCurrentDate("yyyy-MM-dd");
		if(hours>=20){
			try {
				String lastDate=PreferenceUtil.getBusinessTaskDate(context,"");
				if(!lastDate.equals(dateSign)){
					PreferenceUtil.setBusinessTaskDate(context,dateSign);//记录上报日期
					new LoginRewardTask().execute(context,intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
