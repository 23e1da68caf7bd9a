/*
 * Keeps an eagerly created single instance that resolves a numeric ad ID for the export result
 * page, plus a load flag set from outside. initAds stores the context. While mBaiduID is still 0,
 * it replaces the ID with the placement parsed as a number, or else with a default chosen by the
 * normal, labs or lite build check; if no build matches, that default is 0. Because the instance
 * is built at class load, getInstance needs no null check.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.StringUtil;

public class BaiduNativeAdForShare{

	private boolean isLoaded = false;

	private Context mContext;
	/**
	 * 单例对象
	 */
	private static BaiduNativeAdForShare sBaiDuAds = new BaiduNativeAdForShare();
	public int mBaiduID = 0;

	private final static String TAG = "ShareAd";

	private final int UNIT_ID_MAIN = 11421;
	private final int UNIT_ID_LAB = 11426;
	private final int UNIT_ID_LITE = 11431;

	private BaiduNativeAdForShare() {

	}

	/**
	 * @return the isLoaded
	 */
	public boolean isLoaded() {
		return isLoaded;
	}

	/**
	 * @param isLoaded
	 *            the isLoaded to set
	 */
	public void setIsLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	public static BaiduNativeAdForShare getInstance() {
		return sBaiDuAds;
	}

	/**
	 * 初始化广告ID
	 * 
	 * @param context
	 */
	public void initAds(Context context, String mPlace) {
		try {
			mContext = context;
			int defaultAdId = 0;
			if (VideoEditorApplication.isNormalVersion()) {
				defaultAdId = UNIT_ID_MAIN;
			} else if (VideoEditorApplication.isLabsVersion()) {
				defaultAdId = UNIT_ID_LAB;
			} else if (VideoEditorApplication.isLiteVersion()) {
				defaultAdId = UNIT_ID_LITE;
			}
			LogUtil.log("video_show_ad_log", "baidu导出结果页广告初始化并加载物料");
			// 0 is the unset marker, so an ID that resolves to 0 is looked up again on the next
			// call.
			if(mBaiduID == 0){
				//广告ID赋值
				mBaiduID = getAdId(mPlace,defaultAdId);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 匀速加载百度广告to be done
	 */
	public void loadAd() {

	}

	/**
	 * 校验并获得广告ID
	 * 
	 * @param strAd
	 * @param defaultId
	 * @return
	 */
	private int getAdId(String strAd, int defaultId) {
		// For example, placement "55" gives 55, while a non-numeric placement keeps the
		// build-based default.
		int ad_id = defaultId;
		try {
			Integer integer = null;
			if (StringUtil.isNotEmpty(strAd)) {
				integer = Integer.valueOf(strAd);
				ad_id = integer.intValue();
			}
		} catch (Exception e) {

		}
		return ad_id;
	}
}
