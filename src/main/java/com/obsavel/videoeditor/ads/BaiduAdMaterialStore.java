/*
 * Keeps one lazily created instance that resolves a numeric ad ID for the material store, plus a
 * load flag set from outside. initAds stores the context and picks a default ID by checking the
 * normal, then labs, then lite build flags, in that order. While mBaiduID is still -1, it replaces
 * the ID with the placement parsed as a number or, failing that, with the default. The first
 * resolved ID is kept for all later calls.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.StringUtil;

public class BaiduAdMaterialStore{

	/**
	 * 单例
	 */
	private static BaiduAdMaterialStore sBaiduAdExitHome;

	/**
	 * 是否加载成功
	 */
	private boolean isLoaded = false;

	/**
	 * 百度广告ID
	 */
	public int mBaiduID = -1;

	private Context mContext;

	private static final String TAG = "MaterialStore";
	/**
	 * 普通版百度广告ID
	 */
	public static final int ID_NORMAL = 11762;
	/**
	 * 实验版百度广告ID
	 */
	public static final int ID_LABS = 11763;
	/**
	 * Lite版百度广告ID
	 */
	public static final int ID_LITE = 11764;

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

	/**
	 * 单例模式
	 * 
	 * @return
	 */
	public static BaiduAdMaterialStore getInstance() {
		if (sBaiduAdExitHome == null) {
			sBaiduAdExitHome = new BaiduAdMaterialStore();
		}
		return sBaiduAdExitHome;
	}

	/**
	 * 构造
	 */
	private BaiduAdMaterialStore() {

	}

	/**
	 * 初始化广告ID
	 * 
	 * @param context
	 */
	public void initAds(Context context, String mPlace) {
		try {
			mContext = context;
			// Remains 0 if none of the three build checks match, so getAdId then returns 0 unless
			// the placement is numeric.
			int defaultAdId = 0;
			if (VideoEditorApplication.isNormalVersion()) {
				defaultAdId = ID_NORMAL;
			}else if(VideoEditorApplication.isLabsVersion()){
				defaultAdId = ID_LABS;
			}else if(VideoEditorApplication.isLiteVersion()){
				defaultAdId = ID_LITE;
			}
			LogUtil.log("video_show_ad_log", "baidu素材商店广告初始化并加载物料");
			// -1 is the unset marker; a placement that itself parses to -1 leaves the ID open to
			// be resolved again on the next call.
			if (mBaiduID == -1) {
				// 广告ID赋值
				mBaiduID = getAdId(mPlace, defaultAdId);
			}
			LogUtil.debug(TAG, mPlace + "== baiduMaterial init = " + mBaiduID);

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
		// Falls back to defaultId when the placement is empty or not a valid int; for example,
		// placement "abc" in a normal build yields ID_NORMAL.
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
