/*
 * Keeps one lazily created instance that resolves a numeric ad ID for the video list, plus a load
 * flag set from outside. initAds stores the context. While mBaiduID is still 0, it sets the ID
 * from the placement parsed as a number, or else from a default picked by the normal, labs or lite
 * build check. It shares its log TAG and labs ID value with BaiduAdMyDraft, so log lines from the
 * two classes carry the same tag.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.StringUtil;

public class BaiduAdMyVideo{


	/**
	 * 单例
	 */
	private static BaiduAdMyVideo sBaiduAdExitHome;

	/**
	 * 是否已经完成了初始化，用于展示时判断
	 */
	private boolean isLoaded = false;
	/**
	 * 百度ID，用于初始化广告数据
	 */
	public int mBaiduID = 0;
	/**
	 * 百度广告的标签
	 */
	private static final String TAG = "MyStudioAd";
	private Context mContext;
	/**
	 * 各版本对应的百度广告ID
	 */
	private final int UNIT_ID_MAIN = 11423; // 普通
	private final int UNIT_ID_LAB = 11428; // Lab（test）
	private final int UNIT_ID_LITE = 11433; // Lite

	/**
	 * @return the isLoaded
	 */
	public boolean isLoaded() {
		return isLoaded;
	}

	/**
	 * @param isLoaded the isLoaded to set
	 */
	public void setIsLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	/**
	 * 单例模式
	 * @return
	 */
	public static BaiduAdMyVideo getInstance() {
		if (sBaiduAdExitHome == null) {
			sBaiduAdExitHome = new BaiduAdMyVideo();
		}
		return sBaiduAdExitHome;
	}

	/**
	 * 构造
	 */
	private BaiduAdMyVideo() {

	}

	/**
	 * 初始化广告ID
	 * @param context
	 */
	public void initAds(Context context, String mPlace) {
		try{
			mContext = context;
			// Stays 0 if no build check matches, so getAdId returns 0 for a non-numeric placement.
			int defaultAdId = 0;
			if(VideoEditorApplication.isNormalVersion()){
				defaultAdId = UNIT_ID_MAIN;
			}else if(VideoEditorApplication.isLabsVersion()){
				defaultAdId = UNIT_ID_LAB;
			}else if(VideoEditorApplication.isLiteVersion()){
				defaultAdId = UNIT_ID_LITE;
			}
			LogUtil.log("video_show_ad_log", "baidu工作室草稿箱列表广告初始化并加载物料");
			// The check is against 0 rather than -1, so a placement that parses to 0, or a build
			// with no match, leaves the ID unset and the next call resolves it again.
			if(mBaiduID == 0){
				//广告ID赋值
				mBaiduID = getAdId(mPlace,defaultAdId);
			}

			LogUtil.debug(TAG, mPlace + "== baiduMaterial init = " + mBaiduID);

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 匀速加载百度广告to be done
	 */
	public void loadAd(){

	}

	/**
	 * 校验并获得广告ID
	 * @param strAd
	 * @param defaultId
	 * @return
	 */
	private int getAdId(String strAd, int defaultId) {
		// Parses a non-empty placement such as "77" to 77; any parse failure is swallowed and the
		// default is returned instead.
		int ad_id = defaultId;
		try{
			Integer integer = null;
			if(StringUtil.isNotEmpty(strAd)){
				integer = Integer.valueOf(strAd);
				ad_id = integer.intValue();
			}
		}
		catch (Exception e){

		}
		return ad_id;
	}



}
