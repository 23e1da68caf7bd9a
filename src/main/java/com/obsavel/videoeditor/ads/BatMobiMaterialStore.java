/*
 * Fetches native ads for the material store screen from MntLib in batches of up to ten and serves
 * them one per call. initAds settles the placement id and creates the builder and its listener,
 * then starts the first load. When a batch arrives, the listener keeps it in mBatNativeAd and sets
 * the ad_number countdown. getNextNativeAd then reads the list front to back and starts a reload
 * with the same builder after the last ad. The shared isLoaded flag is set on a non-empty batch
 * and cleared on errors or empty results; both of those failure cases also call
 * MaterialStoreAdHandle.initAd().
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
import com.obsavel.videoeditor.ads.handle.MaterialStoreAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.DeviceInfo;

/**
 * 获取BatMobi素材
 *
 */
public class BatMobiMaterialStore{
		private final static String TAG = "MaterialStore";
		/**
		 * Singleton slot, filled on the first getInstance call.
		 */
		private  static BatMobiMaterialStore mBatMobiAdMaterialList = null;
		private Context mContext;
		
		private MntBuild.Builder mBatMobiBuilder;
		/**
		 * Stays empty until the first initAds; after that the same id is reused even if a
		 * different adId is passed.
		 */
		public String mBatMobiID = "";
		public MntNative mBatNativeAd;
		public static final String ID_NORMAL ="11112_70100";
		public static final String ID_LITE ="11111_85788";
		private Ad mAd;
		
		public static BatMobiMaterialStore getInstance() {
			if(mBatMobiAdMaterialList == null){
				mBatMobiAdMaterialList = new BatMobiMaterialStore();
			}
			return mBatMobiAdMaterialList;
		}
		
		private boolean isLoaded = false;
		/**
		 * Remaining unserved ads in the current batch, counting down toward zero.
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
			LogUtil.info("video_show_ad_log", "batMobi素材商店广告初始化并加载物料");
			// Resolution order: an already set id, then a non-empty adId, then the build default,
			// which is empty when the app is neither the normal nor the lite build.
			mBatMobiID = mBatMobiID.equals("") ? getAdId(adId,defaultAdId) : mBatMobiID;
			LogUtil.debug(TAG,adId + "== BatMobi init = " + mBatMobiID);
			mBatMobiBuilder = new MntBuild.Builder(context, "" + mBatMobiID, MntAdType.NATIVE.getType(), new IAdListener() {
				 @Override
			        public void onAdLoadFinish(Object ads) {
					 // A null or non-MntNative result returns early and leaves the previous batch
					 // and flag as they were.
					 if (ads == null||!(ads instanceof MntNative)) {
		                   return;
		               }
			            mBatNativeAd = (MntNative) ads;
			            if (mBatNativeAd == null || mBatNativeAd.getAds().size() <= 0) {
			            	setIsLoaded(false);
			            	LogUtil.info("video_show_ad_log", "batMobi素材商店获取的物料为零");
							LogUtil.debug(TAG,"BatMobi onAdLoadFinish:mBatNativeAd为空或为0");
							MaterialStoreAdHandle.getInstance().initAd();
							MobclickAgent.onEvent(mContext, "ADS_MATERIAL_STORE_INIT_BATMOBI_FAILED_ZERO");
						}else {
							// A fresh batch restarts the countdown at its full size, for example
							// 10 for a full request.
							ad_number = mBatNativeAd.getAds().size();
							setIsLoaded(true);
							LogUtil.debug(TAG , "BatMobi onAdLoadFinish:" + mBatNativeAd.getAds().size());
							LogUtil.info("video_show_ad_log", "batMobi素材商店广告加载成功");
							MobclickAgent.onEvent(mContext, "ADS_MATERIAL_STORE_INIT_BATMOBI_SUCCESS", DeviceInfo.getDeviceDescription());
						}
			        }
			        
			        @Override
			        public void onAdError(AdError error) {
			        	// An error clears the flag and calls MaterialStoreAdHandle.initAd(), the
			        	// same handling as an empty batch.
			        	setIsLoaded(false);
			        	LogUtil.info("video_show_ad_log", "batMobi素材商店广告加载失败==" +error.getMsg());
						LogUtil.debug(TAG , "BatMobi onAdError:" + error.getMsg());
						MobclickAgent.onEvent(mContext, "ADS_MATERIAL_STORE_INIT_BATMOBI_FAILED", error.getMsg()+ "=(" +DeviceInfo.getDeviceDescription()+")");
						MaterialStoreAdHandle.getInstance().initAd();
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
			        	LogUtil.info("video_show_ad_log", "batMobi素材商店广告点击");
			        	MobclickAgent.onEvent(mContext, "ADS_MATERIAL_STORE_ONCLICK_BATMOBI",DeviceInfo.getDeviceDescription());
			        }
				});
			
			// The builder keeps the count of ten and the 320x200 creative, so each reload in
			// getNextNativeAd repeats this request.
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
			if(ad_number > 0){
				ad_number--;
				if(mAd != null){
					mAd = null;
				}
				if(mBatNativeAd != null && mBatNativeAd.getAds().size() > 0){
				// Ads are served in list order: with a batch of 4, ad_number goes 3, 2, 1, 0 and
				// the index goes 0, 1, 2, 3.
				mAd = (Ad) mBatNativeAd.getAds().get(mBatNativeAd.getAds().size()-ad_number-1);
				// The final ad is returned now, but the flag is cleared and a new batch is
				// requested at once.
				if(ad_number == 0){
					setIsLoaded(false);
					if(mBatNativeAd != null){
						MntLib.load(mBatMobiBuilder.build());
					}
				}
				ad = mAd;
				}else if(mBatNativeAd != null){
					MntLib.load(mBatMobiBuilder.build());
					setIsLoaded(false);
				}
			}else if(mBatNativeAd != null){
				MntLib.load(mBatMobiBuilder.build());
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
		 * Falls back to defaultAdId when adid is null or empty.
		 */
		private String getAdId(String adid,String defaultAdId){
	        if(adid==null||adid.equals("")){
	            return defaultAdId;
	        }
	        return adid;
	    }
}
