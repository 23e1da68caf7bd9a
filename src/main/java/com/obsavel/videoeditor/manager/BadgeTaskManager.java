/*
 * Decides when to ask a server whether the app icon should carry a badge, then shows or clears the
 * badge from the answer. runFirstCheck stores the current time and fetches the first wait.
 * scheduleBadgeCheck compares the time since the last stored check with that first wait once, then
 * with the repeat wait, and calls fetchBadgeInfo when enough time has passed. runRepeatCheck
 * fetches without any time check. The server's interval_time, counted in hours, becomes the next
 * repeat wait, and AdConfigPrefs holds all state between calls, including whether the badge is
 * already shown.
 */
package com.obsavel.videoeditor.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.control.callback.BadgeCallback;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.AppVersionUtil;
import com.obsavel.videoeditor.util.BadgeIconUtil;
import com.obsavel.videoeditor.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.xvideo.videoeditor.database.ConfigServer;

public class BadgeTaskManager {
	private Context context;
	private final int mode = 1;
	private Handler handler;

	// one hour, multiplied by the interval_time returned by the server
	public long intervalMillis=60 * 60 * 1000;
	
	/**
	 * Sets only the connection-establishment timeout used by both fetch methods; being static, it
	 * is shared by every instance.
	 */
	public static int connectTimeout = 5000;//超时の限時間はミリ秒です

	/**
	 * Returns without a request while the wait has not passed. For example, with a first wait of
	 * 86,400,000 ms and a last check 3,600,000 ms ago, 3,600,000 < 86,400,000, so nothing happens.
	 * Both build branches apply the same test; the debug branch only adds a toast.
	 */
	public void scheduleBadgeCheck(final Context context,
								   final Intent intent) {
		long nowTimeMillis = System.currentTimeMillis();
		this.context = context;

		handler = new Handler();
		long firsttimeintervalMillis = AdConfigPrefs.getFirstIntervalMillis(context);
		long repeattimeintervalMillis = AdConfigPrefs.getRepeatIntervalMillis(context);
		if (AdConfigPrefs.isFirstBadgeCheck(context)) {
			if(Tools.isDebugBuild(context)){
				if (nowTimeMillis - AdConfigPrefs.getLastBadgeCheckTime(context) < firsttimeintervalMillis) {
					return;
				}else{
					//第一次任务
					ToastUtil.show("------第一次标记----1--"+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), -1, 0);
				}
			}else{
				if (nowTimeMillis - AdConfigPrefs.getLastBadgeCheckTime(context) < firsttimeintervalMillis) {
					return;
				}
			}
			// The first-check flag is cleared only after the first wait has passed, so every later
			// call switches to the repeat wait.
			AdConfigPrefs.setFirstBadgeCheck(context, false);
		} else {
			if (Tools.isDebugBuild(context)) {
				long localTimeinterval = nowTimeMillis - AdConfigPrefs.getLastBadgeCheckTime(context);
				if (localTimeinterval < repeattimeintervalMillis) {
					return;
				}
			} else {
				if (nowTimeMillis - AdConfigPrefs.getLastBadgeCheckTime(context) < repeattimeintervalMillis) {
					return;
				}
			}
		}

		// Stored before the request, so a failed or slow request still starts a new wait.
		AdConfigPrefs.setLastBadgeCheckTime(context, nowTimeMillis);
		// These callbacks run on fetchBadgeInfo's worker thread, or on the calling thread when
		// there is no context or no network.
		fetchBadgeInfo(context,new BadgeCallback() {
			
			@Override
			public void onSuccess(Object result) {
				try {
					long nowTimeMillis = System.currentTimeMillis();
					AdConfigPrefs.setLastBadgeCheckTime(context, nowTimeMillis);
					
					JSONObject jsonObject = (JSONObject)result;
					// A missing key throws and the empty catch swallows it, leaving the repeat
					// wait and the badge unchanged while the request still counts as successful
					// below.
					int interval_time=jsonObject.getInt("interval_time");
					LogUtil.debug("BadgesTaskManager","====正常重复====interval_time=="+interval_time);
					
					// interval_time counts hours, so 24 gives 24 × 3,600,000 = 86,400,000 ms.
					long tempintervalMillis=interval_time*intervalMillis;
					AdConfigPrefs.setRepeatIntervalMillis(context, tempintervalMillis);
					int status = jsonObject.getInt("status");
					if (status == 1) {// 需要显示红点
						// The shown flag keeps the analytics event and the badge set to once per
						// display, until the badge is cleared again.
						if (!AdConfigPrefs.isBadgeShown(context)) {
							//表示第一次显示红点
							MobclickAgent.onEvent(context, "BGS_BADGE_APP_ICON");
							// 显示红点
							BadgeIconUtil.setBadgeCount(context, 1);
							AdConfigPrefs.setBadgeShown(context,true);
						}
					} else {
						if (AdConfigPrefs.isBadgeShown(context)) {
							// 已经显示，则清除红点
							BadgeIconUtil.clearBadge(context);
							AdConfigPrefs.setBadgeShown(context,false);
						}

					}
				} catch (Exception e) {
				}
				// Reached even when parsing above threw.
				AdConfigPrefs.setLastBadgeRequestSuccess(context, true);

			}
			
			@Override
			public void onFailed(String msg) {
				// 已经显示，则清除红点
				if (AdConfigPrefs.isBadgeShown(context)) {
					BadgeIconUtil.clearBadge(context);
					AdConfigPrefs.setBadgeShown(context,false);
				}
				// Every failure path, including no network, ends here with the request marked as
				// failed.
				AdConfigPrefs.setLastBadgeRequestSuccess(context, false);
			}
		});
		
	}
	
	
	
	/**
	 * Resets the check time to now and asks for the first wait. If the request fails, nothing else
	 * changes, because fetchBadgeInterval gives no failure callback.
	 */
	public void runFirstCheck(final Context context) {

		this.context = context;

		handler = new Handler();
		long nowTimeMillis = System.currentTimeMillis();
		AdConfigPrefs.setLastBadgeCheckTime(context, nowTimeMillis);
		// 获取其他信息
		fetchBadgeInterval(context, new BadgeCallback() {

			@Override
			public void onSuccess(Object result) {
				long nowTimeMillis = System.currentTimeMillis();
				AdConfigPrefs.setLastBadgeCheckTime(context, nowTimeMillis);
				// fetchBadgeInterval delivers interval_time boxed as an Integer.
				int interval_time 	=  (Integer)result;
				LogUtil.debug("BadgesTaskManager","====第一次====interval_time=="+interval_time);
				// Hours become milliseconds here too, so 2 gives 7,200,000 ms as the first wait.
				long tempintervalMillis=interval_time*intervalMillis;
				AdConfigPrefs.setFirstIntervalMillis(context, tempintervalMillis);
			}

			@Override
			public void onFailed(String msg) {

			}
		});
	}

	/**
	 * Handles the answer the same way as scheduleBadgeCheck, but skips the time check and stores
	 * the check time only when an answer arrives.
	 */
	public void runRepeatCheck(final Context context) {

		this.context = context;

		handler = new Handler();
		
		fetchBadgeInfo(context, new BadgeCallback() {

			@Override
			public void onSuccess(Object result) {
				try {
					long nowTimeMillis = System.currentTimeMillis();
					AdConfigPrefs.setLastBadgeCheckTime(context, nowTimeMillis);
					
					JSONObject jsonObject = (JSONObject)result;
					int interval_time=jsonObject.getInt("interval_time");
					LogUtil.debug("BadgesTaskManager","====重复====interval_time=="+interval_time);
					
					long tempintervalMillis=interval_time*intervalMillis;
					AdConfigPrefs.setRepeatIntervalMillis(context, tempintervalMillis);
					int status = jsonObject.getInt("status");
					if (status == 1) {// 需要显示红点
						if (!AdConfigPrefs.isBadgeShown(context)) {
							//表示第一次显示红点
							MobclickAgent.onEvent(context, "BGS_BADGE_APP_ICON");
							// 显示红点
							BadgeIconUtil.setBadgeCount(context, 1);
							AdConfigPrefs.setBadgeShown(context,true);
						}
					} else {
						if (AdConfigPrefs.isBadgeShown(context)) {
							// 已经显示，则清除红点
							BadgeIconUtil.clearBadge(context);
							AdConfigPrefs.setBadgeShown(context,false);
						}

					}
				} catch (Exception e) {
					
				}
				AdConfigPrefs.setLastBadgeRequestSuccess(context, true);

			}

			@Override
			public void onFailed(String msg) {
				// 已经显示，则清除红点
				if (AdConfigPrefs.isBadgeShown(context)) {
					BadgeIconUtil.clearBadge(context);
					AdConfigPrefs.setBadgeShown(context,false);
				}
				AdConfigPrefs.setLastBadgeRequestSuccess(context, false);
			}
		});
	}

	// 从服务器上获取
	public static void fetchBadgeInfo(final Context context,
			final BadgeCallback callback) {
		// 判断是否有网络
		if (context == null) {
			// With no context or no network, the failure is reported at once on the caller's
			// thread.
			callback.onFailed("不标记app");
			return;
		} else if (!NetworkUtil.isNetworkAvailable(context)) {
			callback.onFailed("不标记app");
			return;
		}
		// The request runs on a new thread, so callbacks from this point arrive off the calling
		// thread.
		new Thread(new Runnable() {
			@SuppressWarnings("resource")
			public void run() {
				HttpClient client = null;
				try {
					VideoEditorApplication.getInstance().initAppInfo();
					String serverUrlString = ConfigServer.getBadgeAppIconUrl()+ "getAppVerRedDot"
								+"&lang="+VideoEditorApplication.language
								+"&osTpye=1&pkgName="+VideoEditorApplication.appPackageName
								+"&versionName="+AppVersionUtil.getVersionName(VideoEditorApplication.appContext)
								+"&versionCode="+VideoEditorApplication.versionCode;

					client = new DefaultHttpClient();
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,
							connectTimeout);
					HttpGet httpGet = new HttpGet(serverUrlString);
					HttpResponse httpResponse = client.execute(httpGet);
					// Only HTTP 200 with a body and ret equal to 1 counts as success; every other
					// outcome calls onFailed.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity httpEntity = httpResponse.getEntity();
						if (httpEntity != null) {
							String json = (String) EntityUtils.toString(httpEntity);
							JSONObject jsonObject = new JSONObject(json);
							// Reading status here throws when the key is missing, which sends the
							// request to onFailed through the catch.
							LogUtil.debug("BadgesTaskManager","status========"+jsonObject.getInt("status"));
							if (jsonObject.getInt("ret")==1) {
								callback.onSuccess(jsonObject);
							} else {
								callback.onFailed("不标记app");
								return;
							}
						} else {
							callback.onFailed("不标记app");
							return;
						}
					} else {
						callback.onFailed("不标记app");
						return;
					}
				} catch (Exception e) {
					LogUtil.debug("BadgesTaskManager","e===="+e.getMessage());
					// Exceptions from the request, the JSON parse or the success callback itself
					// all end in onFailed.
					callback.onFailed("不标记app");
					return;
				} finally {
					if (client != null) {
						// Runs on every path, including the early returns, so the client's
						// connections are released.
						client.getConnectionManager().shutdown();
					}
				}
			}
		}).start();
	}
	
	
	
	
	
	/**
	 * Sends the same request as fetchBadgeInfo but reports only success, passing interval_time. A
	 * missing context, no network, a non-200 status, an empty body, ret other than 1, or any
	 * exception end without a callback.
	 */
	public static void fetchBadgeInterval(final Context context,
			final BadgeCallback callback) {
		// 判断是否有网络
		if (context == null) {
			return;
		}else if(!NetworkUtil.isNetworkAvailable(context)){
			return;
		}
		new Thread(new Runnable() {
			@SuppressWarnings("resource")
			public void run() {
				HttpClient client = null;
				try {
					VideoEditorApplication.getInstance().initAppInfo();
					String serverUrlString = ConfigServer.getBadgeAppIconUrl()+ "getAppVerRedDot"
							+"&lang="+VideoEditorApplication.language
							+"&osTpye=1&pkgName="+VideoEditorApplication.appPackageName
							+"&versionName="+AppVersionUtil.getVersionName(VideoEditorApplication.appContext)
							+"&versionCode="+VideoEditorApplication.versionCode;
					client = new DefaultHttpClient();
					client.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,
							connectTimeout);
					HttpGet httpGet = new HttpGet(serverUrlString);
					HttpResponse httpResponse = client.execute(httpGet);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						HttpEntity httpEntity = httpResponse.getEntity();
						if (httpEntity != null) {
							String json = (String) EntityUtils.toString(httpEntity);
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.getInt("ret")==1) {
								// The int is autoboxed to Integer, which runFirstCheck casts back.
								callback.onSuccess(jsonObject.getInt("interval_time"));
							}
						}
					}
				} catch (Exception e) {
					LogUtil.debug("BadgesTaskManager","e===="+e.getMessage());
				} finally {
					if (client != null) {
						client.getConnectionManager().shutdown();
					}
				}
			}
		}).start();
	}

}
