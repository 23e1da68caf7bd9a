/*
 * Keeps one lazily created instance that resolves a numeric ad ID for sticker selection, plus a
 * load flag set from outside. initAds takes no placement: it picks the default by the normal or
 * lite build check and, while mBaiduID is still -1, passes that default to getAdId both as text
 * and as the fallback. The result is therefore the default itself, and any build that is neither
 * normal nor lite gets an ID of 0.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.StringUtil;

public class BaiduAdStickerSelect{

	/**
	 * 单例
	 */
	private static BaiduAdStickerSelect sBaiduAdExitHome;

	/**
	 * 是否加载成功
	 */
	private boolean isLoaded = false;

	/**
	 * 百度广告ID
	 */
	public int mBaiduID = -1;

	private Context mContext;

	private static final String TAG = "StickerAd";
	/**
	 * 普通版百度广告ID
	 */
	public static final int ID_NORMAL = 18731;
	/**
	 * Lite版百度广告ID
	 */
	public static final int ID_LITE = 18732;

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
	public static BaiduAdStickerSelect getInstance() {
		if (sBaiduAdExitHome == null) {
			sBaiduAdExitHome = new BaiduAdStickerSelect();
		}
		return sBaiduAdExitHome;
	}

	/**
	 * 构造
	 */
	private BaiduAdStickerSelect() {

	}

	/**
	 * 初始化广告ID
	 * 
	 * @param context
	 */
	public void initAds(Context context) {
		try {
			mContext = context;
			int defaultAdId = 0;
			if (VideoEditorApplication.isNormalVersion()) {
				defaultAdId = ID_NORMAL;
			}else if(VideoEditorApplication.isLiteVersion()){
				defaultAdId = ID_LITE;
			}
			LogUtil.log("video_show_ad_log", "baidu主编辑Sticker广告初始化并加载物料");
			if (mBaiduID == -1) {
				// 广告ID赋值
				mBaiduID = getAdId("" + defaultAdId, defaultAdId);
			}
			LogUtil.debug(TAG, "baiduSticker init = " + mBaiduID);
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
		// Used here only with a numeric string, so the parse branch returns the same value as the
		// default.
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
