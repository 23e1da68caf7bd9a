/*
 * Loads up to ten BatMobi native ads for the material list and hands them out one at a time
 * through getNextNativeAd. initAds keeps the MntBuild.Builder, so the same request and listener
 * can run again once the batch is spent. On success the listener resets ad_number and sets the
 * loaded flag. On an error or an empty result it clears the flag and calls
 * MaterialStoreListAdHandle.getInstance().initAd(). Clicks are only logged and counted.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.mnt.Ad;
import com.mnt.AdError;
import com.mnt.IAdListener;
import com.mnt.MntAdType;
import com.mnt.MntBuild;
import com.mnt.MntLib;
import com.mnt.MntNative;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.MaterialStoreListAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.DeviceInfo;

/**
 * BatMobi 素材列表广告
 */
public class BatMobiAdMaterialList {

	public static final String ID_NORMAL = "YOUR_BATMOBI_MATERIAL_LIST_NORMAL_ID";
	public static final String ID_LITE = "YOUR_BATMOBI_MATERIAL_LIST_LITE_ID";
    public MntNative mBatNativeAd;
	/**
	 * Empty until the first initAds call resolves it; later calls keep that value.
	 */
	public String mBatMobiID = "";

	private static final String TAG = "materialList";
    /**
     * Reused by getNextNativeAd for reloads. The mBatNativeAd check there ensures a builder was
     * set before any reload, since only a built request's listener sets mBatNativeAd.
     */
    private MntBuild.Builder mBatMobiBuilder; 

	private Context mContext;
	private static BatMobiAdMaterialList mBatMobiAdMaterialList;
	public static BatMobiAdMaterialList getInstance() {
		if (mBatMobiAdMaterialList == null) {
			mBatMobiAdMaterialList = new BatMobiAdMaterialList();
		}
		return mBatMobiAdMaterialList;
	}

	
	/**批麦api加载广告**/
	public void initAds(Context context,String adId){
		try {
			this.mContext=context;
			String id = "";
	        if(VideoEditorApplication.isNormalVersion()){
	        	id = ID_NORMAL;
	        }else if(VideoEditorApplication.isLiteVersion()){
	        	id = ID_LITE;
	        }
	        LogUtil.log("video_show_ad_log", "batMobi素材列表广告初始化并加载物料");
	        // For example, a null adId on the lite build resolves to ID_LITE, and that value stays
	        // for all later calls.
	        mBatMobiID = mBatMobiID.equals("") ? getAdId(adId,id):mBatMobiID;
	        LogUtil.debug(TAG, adId+"== BatMobi init = "+mBatMobiID);
			mBatMobiBuilder = new MntBuild.Builder(context, mBatMobiID+"", MntAdType.NATIVE.getType(),
					new IAdListener() {	    
							@Override
							public void onAdLoadFinish(Object adObject) {
								// Null or non-MntNative results are ignored and leave the loaded
								// flag as it was.
								if (adObject !=null && adObject instanceof MntNative) {
									mBatNativeAd = (MntNative) adObject;
									if (mBatNativeAd!=null && mBatNativeAd.getAds().size()>0) {
										// A new batch restarts handing out from index 0.
										ad_number=mBatNativeAd.getAds().size();
										//加载广告成功
										setIsLoaded(true);
										LogUtil.debug(TAG,"BatMobi onAdLoadFinish:"+mBatNativeAd.getAds().size());
										LogUtil.log("video_show_ad_log", "batMobi素材列表加载成功");
										MobclickAgent.onEvent(mContext, "ADS_MATERIAL_LIST_INIT_BATMOBI_SUCCESS",DeviceInfo.getDeviceDescription());
									}else {
										setIsLoaded(false);
										LogUtil.log("video_show_ad_log", "batMobi素材列表获取的物料为零");
										LogUtil.debug(TAG,"BatMobi onAdLoadFinish:"+"mBatNativeAd为空或为0");
										MaterialStoreListAdHandle.getInstance().initAd();
										MobclickAgent.onEvent(mContext, "ADS_MATERIAL_LIST_INIT_BATMOBI_FAILED_ZERO");
									}
								}
							}
							
							@Override
							public void onAdError(AdError error) {
								setIsLoaded(false);
								LogUtil.log("video_show_ad_log", "batMobi素材列表广告加载失败=="+error.getMsg());
								LogUtil.debug(TAG,"BatMobi onAdError:"+error.getMsg());
								MobclickAgent.onEvent(mContext, "ADS_MATERIAL_LIST_INIT_BATMOBI_FAILED", error.getMsg()+"=("+DeviceInfo.getDeviceDescription()+")");
								MaterialStoreListAdHandle.getInstance().initAd();
							}

							@Override
							public void onAdShowed() {
								
							}

							@Override
							public void onAdClosed() {
								
							}

							@Override
							public void onAdClicked() {
								LogUtil.log("video_show_ad_log", "batMobi素材列表广告点击");
								MobclickAgent.onEvent(mContext, "ADS_MATERIAL_LIST_ONCLICK_BATMOBI",DeviceInfo.getDeviceDescription());
								
							}
						}).setAdsNum(10).
						setCreatives(new String[] { "320x200" });
			MntLib.load(mBatMobiBuilder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String getAdId(String config_id, String default_id) {
		// A null or empty config ID falls back to the default; any other value is used as given.
		if (config_id == null || config_id.equals("")) {
			return default_id;
		} else {
			return config_id;
		}
	}
	
	/**
	 * 获取下一个广告条目
	 */
	private Ad mAd;
	private int ad_number = 0;// 剩余未展示的广告数量，默认值0

	/**
	 * Gives out the ads in list order, picking index size minus the lowered count minus one. With
	 * ten loaded, calls one to ten return indexes 0 through 9. The tenth call also clears the
	 * loaded flag and starts a reload. An eleventh call returns null and reloads again.
	 */
	public Ad getNextNativeAd() {
		if (ad_number > 0) {
			ad_number--;
			if (mAd != null) {
				mAd = null;
			}
			if (mBatNativeAd != null && mBatNativeAd.getAds().size() > 0) {
				mAd = mBatNativeAd.getAds().get(mBatNativeAd.getAds().size() - ad_number - 1);
				if (ad_number == 0) {
					setIsLoaded(false);
					// 重新请求广告
					if (mBatNativeAd != null) {
						MntLib.load(mBatMobiBuilder.build());
					}
				}
				return mAd;
			} else {
				// If the count is positive but the list is empty, it reloads and returns null.
				if (mBatNativeAd != null) {
					MntLib.load(mBatMobiBuilder.build());
					setIsLoaded(false);
				}
			}
		} else {
			// 重新请求广告
			if (mBatNativeAd != null) {
				MntLib.load(mBatMobiBuilder.build());
				setIsLoaded(false);
			}
		}
		return null;
	}
	
	/**
	 * True only from a successful load until the batch is spent, an error occurs, a load comes
	 * back empty, or a reload starts.
	 */
	private boolean isLoaded=false;
	public boolean isLoaded() {
		return isLoaded;
	}
	
	public void setIsLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}
}
