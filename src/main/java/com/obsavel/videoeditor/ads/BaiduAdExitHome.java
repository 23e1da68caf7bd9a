/*
 * Singleton for the exit-home ad, created on the first getInstance call. getInstance also builds
 * two shared DisplayImageOptions the first time they are null. initAds resolves the ad unit id
 * once, from the build type or from a numeric adId string.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.DisplayOptionsFactory;
import com.obsavel.videoeditor.util.StringUtil;

/**
 * 百度广告管理类，负责初始化百度广告
 */
public class BaiduAdExitHome extends BaseExitHomeAds {
	public static final int ID_NORMAL = 11422;
	public static final int ID_LABS = 11427;
	public static final int ID_LITE = 11432;

	private static final String TAG = "ExitHome";

	/**
	 * 0 means unresolved; initAds keeps trying until a nonzero id is stored.
	 */
	private int mBaiduID = 0;

	private Context mContext;

	private static DisplayImageOptions mOptions;

	private static DisplayImageOptions mIconOptions;
	private static BaiduAdExitHome sBaiduAdExitHome;

	private BaiduAdExitHome() {

	}

	public static BaiduAdExitHome getInstance() {
		if (sBaiduAdExitHome == null) {
			sBaiduAdExitHome = new BaiduAdExitHome();
		}
		// The options are static and rebuilt only while null, so repeated getInstance calls reuse
		// them.
		if (mOptions == null) {
			mOptions = DisplayOptionsFactory.createOptions(R.drawable.exit_empty_photo,
					true, true, true);
		}
		if (mIconOptions == null) {
			// Icons are cached in memory and on disk and decoded as RGB_565, which takes two bytes
			// per pixel instead of four for ARGB_8888. They are also oriented by their Exif data.
			mIconOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
					.cacheOnDisk(true).considerExifParams(true).build();
		}

		return sBaiduAdExitHome;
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
			mContext = context;
			int unitId = 0;
			// Normal, labs and lite each have their own default. Any other build leaves 0, and
			// with an empty adId mBaiduID stays 0, so the next call tries again.
			if (VideoEditorApplication.isNormalVersion()) {
				unitId = ID_NORMAL;
			}  else if (VideoEditorApplication.isLabsVersion()) {
				unitId = ID_LABS;
			} else if (VideoEditorApplication.isLiteVersion()) {
				unitId = ID_LITE;
			}
			LogUtil.log("video_show_ad_log", "baidu退出广告初始化并加载物料");
			mBaiduID = mBaiduID == 0 ? getAdId(adId, unitId) : mBaiduID;
			LogUtil.debug(TAG, adId + "== baiduExit init = " + mBaiduID);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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

	@Override
	protected void fillAds(ImageView icon, ImageView imageView,
			TextView mTitle, TextView mDesc, Button mStartAction,
			LinearLayout iconBg, LinearLayout imageBg) {
	}

	public void loadAd() {

	}

}
