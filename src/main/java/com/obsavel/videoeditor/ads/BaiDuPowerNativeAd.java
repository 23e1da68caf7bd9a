/*
 * Singleton for a power-type native ad on the DU ad SDK. initAds stores the context and fixes the
 * placement id once. loadAd then builds a DuNativeAd with that id and records success in isLoaded.
 * An error hands over to PowerAdHandle, and a tap sets isOnClicked and notifies the PageActions
 * given to setListener. Call initAds before loadAd, since loadAd reads mContext and mBaiduAdPid.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.PowerAdHandle;
import com.obsavel.videoeditor.listener.PageActions;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.RegionUtils;
import com.obsavel.videoeditor.util.StringUtil;

/**
 * 百度力量型广告管理类，负责初始化百度力量型广告
 */
public class BaiDuPowerNativeAd {

	private int UNIT_ID_MAIN = 137549;
	private int UNIT_ID_LITE = 137547;

	private static final String TAG = "PowerAd";

	private static BaiDuPowerNativeAd    sBaiDuAds      = new BaiDuPowerNativeAd();

	private Context mContext;
	private boolean isLoaded = false;

	private PageActions mPowerAdclick;

	public int mBaiduAdPid = -1;

	/**
	 * boolean值，判断baidu广告是否点击过
	 */
	public boolean isOnClicked = false;

	private BaiDuPowerNativeAd() {

	}

	public static BaiDuPowerNativeAd getInstance() {
		return sBaiDuAds;
	}

	/**
	 * 函数功能说明 : 注意该函数只初始化，并不显示广告
	 *
	 * @param context
	 * @param adId
	 *            替换默认百度广告id
	 */
	public void initAds(Context context, String adId) {
		try {
			int unitId = 0;
			if (VideoEditorApplication.isNormalVersion() ) {
				unitId = UNIT_ID_MAIN;
			} else if (VideoEditorApplication.isLiteVersion()) {
				unitId = UNIT_ID_LITE;
			}
			// This must be set before getAdId below, which may reach getdefId and pass mContext to
			// RegionUtils.
			mContext = context;
			LogUtil.log("video_show_ad_log", "baidu=power广告初始化并加载物料");
			// Only a call made while the pid is still -1 resolves it; later adId values are
			// ignored.
			mBaiduAdPid = mBaiduAdPid == -1 ? getAdId(adId) : mBaiduAdPid;
			LogUtil.debug(TAG, "baidu id="+mBaiduAdPid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks the DU platform; with no ad the next provider is asked, and a tap on the ad closes the
	 * screen that listens.
	 */
	public void loadAd () {
		DuNativeAd nativeAd = new DuNativeAd(mContext, mBaiduAdPid);
		nativeAd.setMobulaAdListener(new DuAdListener() {
			@Override
			public void onError(DuNativeAd ad, AdError error) {
				setIsLoaded(false);
				PowerAdHandle.getInstance().initAd();
			}

			@Override
			public void onAdLoaded(DuNativeAd ad) {
				setIsLoaded(true);
			}

			@Override
			public void onClick(DuNativeAd ad) {
				isOnClicked = true;
				if (mPowerAdclick != null) {
					mPowerAdclick.onDismiss();
				}
			}
		});
		nativeAd.load();
	}

	public void setListener(PageActions exitHomeAdclick) {
		mPowerAdclick = exitHomeAdclick;
	}


	public boolean isLoaded() {
		return isLoaded;
	}

	public void setIsLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	/**
	 * Falls back to getdefId on empty or non-numeric input. For example, "12ab" throws, and the
	 * region-based default is used instead.
	 */
	private int getAdId(String adId) {
		int ad;
		try {
			if (StringUtil.isNotEmpty(adId)) {
				ad = Integer.valueOf(adId);
			}
			else {
				ad = getdefId();
			}
		} catch (Exception e) {
			ad = getdefId();
		}
		return ad;
	}

	/**
	 * 获取默认id
	 * @return
	 */
	private int getdefId() {
		// Normal builds get 137549 outside the incentive region and 137548 inside it. Every other
		// build gets 137547 or 137546, chosen the same way.
		int adId = 0;
		
		if (VideoEditorApplication.isNormalVersion() ) {
			if (!RegionUtils.isIncentiveRegion(mContext)) {
				adId = 137549;
			}else {
				adId = 137548;
			}
		} else {
			if (!RegionUtils.isIncentiveRegion(mContext)) {
				adId = 137547;
			}else {
				adId = 137546;
			}
		}
		return adId;
	}
	

	/**
	 * 是否激励
	 * @return
	 */
	public boolean isIncebtiveAd() {
		// Returns true only when the pid equals this build's incentive-region default. For
		// example, a normal build with pid 137548 gives true and one with 137549 gives false. An
		// adId passed to initAds with that same value also counts.
		boolean isIn = true;
		if (VideoEditorApplication.isNormalVersion() ) {
			if (mBaiduAdPid!=137548) {
				isIn = false;
			}
		} else {
			if (mBaiduAdPid!=137546) {
				isIn = false;
			}
		}
		return isIn;
	}
}
