/*
 * Singleton that holds the ad unit id for this share dialog ad. initAds resolves the id once, from
 * the build type or from a numeric adId string. The loaded flag changes only through setIsLoaded.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.StringUtil;

/**
 * 百度广告管理类，负责初始化百度广告
 */
public class BaiDuNativeAdShareDialog {


	private static final String TAG = "ShareDialog";

	private static BaiDuNativeAdShareDialog sBaiDuAds = new BaiDuNativeAdShareDialog();

	private Context mContext;
	private boolean isLoaded = false;

	public int mBaiduAdPid = -1;

	public boolean isErrorBaidu = false;

	/**
	 * boolean值，判断baidu广告是否点击过
	 */
	public boolean isOnClicked = false;

	private int UNIT_ID_MAIN = 11446;
	private int UNIT_ID_LITE = 11448;

	private BaiDuNativeAdShareDialog() {

	}

	public static BaiDuNativeAdShareDialog getInstance() {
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
			// Here the fallback is 0, and labs builds are not matched. So a labs build with an
			// empty adId stores 0, and because 0 is not -1, later calls keep that 0 and ignore any
			// new adId.
			int unitId = 0;
			if (VideoEditorApplication.isNormalVersion()) {
				unitId = UNIT_ID_MAIN;
			} else if (VideoEditorApplication.isLiteVersion()) {
				unitId = UNIT_ID_LITE;
			}
			mContext = context;
			LogUtil.log("video_show_ad_log", "baidu去水印激励广告初始化并加载物料");
			mBaiduAdPid = mBaiduAdPid == -1 ? getAdId(adId, unitId) : mBaiduAdPid;
			LogUtil.debug(TAG, "baidu id="+mBaiduAdPid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public boolean isLoaded() {
		return isLoaded;
	}

	public void setIsLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	/**
	 * A non-numeric adId such as "x1" throws inside the try, so defaultId is kept.
	 */
	private int getAdId(String adId, int defaultId) {
		int ad = defaultId;
		try {
			if (StringUtil.isNotEmpty(adId)) {
				ad = Integer.valueOf(adId);
			}
		} catch (Exception e) {

		}
		return ad;
	}

	public void loadAd () {
	}
}
