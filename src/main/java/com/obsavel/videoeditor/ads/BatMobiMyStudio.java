/*
 * Supplies native ads for the my studio list from MntLib batches of up to ten, one ad per
 * getNextNativeAd call. initAds chooses the placement id and starts a load through a stored
 * builder. The builder's listener saves the MntNative batch, sets the ad_number countdown and
 * flips the shared isLoaded flag. An error or an empty batch clears the flag and calls
 * MyStudioAdHandle.initAd(). Unlike a one-pass reader, getNextNativeAd cycles through a batch of
 * two or more ads endlessly. A single-ad batch is served once, after which it calls
 * MyStudioAdHandle.initAd(). Reloads through the builder happen only when the countdown is already
 * zero or the list is empty.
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
import com.obsavel.videoeditor.ads.handle.MyStudioAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.DeviceInfo;

/**
 * 获取BatMobi素材
 *
 */
public class BatMobiMyStudio{
		private final static String TAG = "MaterialStore";
		/**
		 * Single shared instance, created on the first getInstance call.
		 */
		private  static BatMobiMyStudio mBatMobiAdMaterialList = null;
		private Context mContext;
		
		private MntBuild.Builder mBatMobiBuilder;
		/**
		 * Set by the first initAds call and then reused, so later adId arguments have no effect.
		 */
		public String mBatMobiID = "";
		public MntNative mBatNativeAd;
		public static final String ID_NORMAL ="11112_93473";
		public static final String ID_LITE ="11111_95572";
		private Ad mAd;
		
		public static BatMobiMyStudio getInstance() {
			if(mBatMobiAdMaterialList == null){
				mBatMobiAdMaterialList = new BatMobiMyStudio();
			}
			return mBatMobiAdMaterialList;
		}
		
		private boolean isLoaded = false;
		/**
		 * Countdown of ads left in the current cycle through the batch.
		 */
		private int ad_number = 0;
		
		/**
		 * 开始加载广告物料
		 */
		public void initAds(Context context,String adId) {
			try{
			this.mContext = context;		
			
			String defaultAdId = "";
	        if (VideoEditorApplication.isNormalVersion()) {
	             defaultAdId = ID_NORMAL;
	        } else if (VideoEditorApplication.isLiteVersion()) {
	             defaultAdId = ID_LITE;
	        } 
			LogUtil.info("video_show_ad_log", "batMobi工作室列表广告初始化并加载物料");
			// Uses adId when mBatMobiID is still empty, or the build default if adId is null or
			// empty.
			mBatMobiID = mBatMobiID.equals("") ? getAdId(adId,defaultAdId) : mBatMobiID;
			LogUtil.debug(TAG,adId + "== BatMobi init = " + mBatMobiID);
			mBatMobiBuilder = new MntBuild.Builder(context, "" + mBatMobiID, MntAdType.NATIVE.getType(), new IAdListener() {
				 @Override
			        public void onAdLoadFinish(Object ads) {
					 // Non-MntNative results are ignored without touching the stored batch or the
					 // flag.
					 if (ads == null||!(ads instanceof MntNative)) {
		                   return;
		               }
			            mBatNativeAd = (MntNative) ads;
			            if (mBatNativeAd == null || mBatNativeAd.getAds().size() <= 0) {
			            	setIsLoaded(false);
			            	LogUtil.info("video_show_ad_log", "batMobi工作室列表获取的物料为零");
							LogUtil.debug(TAG,"BatMobi onAdLoadFinish:mBatNativeAd为空或为0");
							MyStudioAdHandle.getInstance().initAd();
							MobclickAgent.onEvent(mContext, "ADS_MY_STUDIO_INIT_BATMOBI_FAILED_ZERO");
						}else {
							// The countdown starts at the batch size, so the first served ad is at
							// index 0.
							ad_number = mBatNativeAd.getAds().size();
							setIsLoaded(true);
							LogUtil.debug(TAG , "BatMobi onAdLoadFinish:" + mBatNativeAd.getAds().size());
							LogUtil.info("video_show_ad_log", "batMobi工作室列表广告加载成功");
							MobclickAgent.onEvent(mContext, "ADS_MY_STUDIO_INIT_BATMOBI_SUCCESS", DeviceInfo.getDeviceDescription());
						}
			        }
			        
			        @Override
			        public void onAdError(AdError error) {
			        	// As with an empty batch, the flag is cleared and
			        	// MyStudioAdHandle.initAd() is called.
			        	setIsLoaded(false);
			        	LogUtil.info("video_show_ad_log", "batMobi工作室列表广告加载失败==" +error.getMsg());
						LogUtil.debug(TAG , "BatMobi onAdError:" + error.getMsg());
						MobclickAgent.onEvent(mContext, "ADS_MY_STUDIO_INIT_BATMOBI_FAILED", error.getMsg()+ "=(" +DeviceInfo.getDeviceDescription()+")");
						MyStudioAdHandle.getInstance().initAd();
			        }
			        
			        @Override
			        public void onAdClosed() {
			        	//不关心
			        }
			        
			        @Override
			        public void onAdShowed() {
			            //不关心
			        }
			        
			        @Override
			        public void onAdClicked() {
			        	LogUtil.info("video_show_ad_log", "batMobi工作室列表广告点击");
			        	MobclickAgent.onEvent(mContext, "ADS_MY_STUDIO_ONCLICK_BATMOBI",DeviceInfo.getDeviceDescription());
			        }
				});
			
			// Stored on the builder, so any reload asks again for ten 320x200 ads.
			mBatMobiBuilder.setAdsNum(10)
	        .setCreatives(new String[]{"320x200"});

			MntLib.load(mBatMobiBuilder.build());
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		/**
		 * 获取下一条Ad对象
		 */
		public Ad getNextNativeAd(){
			Ad ad = null;
			LogUtil.info("ad_number", ad_number + "=头=" + (mBatNativeAd == null ? 0 : mBatNativeAd.getAds().size()));
			if(ad_number > 0){
				ad_number--;
				if(mAd != null){
					mAd = null;
				}
				LogUtil.info("ad_number", ad_number + "=尾=" + mBatNativeAd.getAds().size());
				if(mBatNativeAd != null && mBatNativeAd.getAds().size() > 0){
				// The index is size minus the decremented countdown minus one: with 3 ads,
				// ad_number goes 2, 1, 0 and the index goes 0, 1, 2.
				mAd = (Ad) mBatNativeAd.getAds().get(mBatNativeAd.getAds().size()-ad_number-1);
				if(ad_number == 0){
					// more than one ad: start over from the first one instead of reloading
					if(mBatNativeAd.getAds().size() > 1){
						// Resetting to the full size makes the next call pick index 0 again: with
						// 3 ads the order is 0, 1, 2, 0, 1, and so on.
						ad_number = mBatNativeAd.getAds().size();
					}else {
						// With one ad it is served once; the flag is cleared and
						// MyStudioAdHandle.initAd() is called instead of reloading here.
						setIsLoaded(false);
						MyStudioAdHandle.getInstance().initAd();
					}
				}
				ad = mAd;
				}else if(mBatNativeAd != null){
					MntLib.load(mBatMobiBuilder.build());
					setIsLoaded(false);
				}
			}else {
				if(mBatNativeAd != null){
					MntLib.load(mBatMobiBuilder.build());
				}
				setIsLoaded(false);
			}
			
			return ad;
		}
		
		public boolean isLoaded() {
			return isLoaded;
		}

		public void setIsLoaded(boolean isLoaded) {
			this.isLoaded = isLoaded;
		}
		
		/**
		 * Returns adid, or defaultAdId when adid is null or empty.
		 */
		private String getAdId(String adid,String defaultAdId){
	        if(adid==null||adid.equals("")){
	            return defaultAdId;
	        }
	        return adid;
	    }
}
