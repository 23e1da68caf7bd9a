/*
 * Loads up to five BatMobi native ads for the incentive dialog on material purchases, warms the
 * image cache with each ad's icon and cover, and hands the ads out one at a time. initAds keeps
 * the MntBuild.Builder, so getNextNativeAd can repeat the same request with the same listener once
 * the batch is used up. The listener sets ad_number and the loaded flag on success. On an error or
 * an empty result it calls MaterialStoreIncentiveAdHandle.getInstance().initAd(). A click records
 * the package of the ad that getNextNativeAd returned last and sets the public click flags.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixtedex.video.service.AdsService;
import com.mnt.Ad;
import com.mnt.AdError;
import com.mnt.IAdListener;
import com.mnt.MntAdType;
import com.mnt.MntBuild;
import com.mnt.MntLib;
import com.mnt.MntNative;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.ads.handle.MaterialStoreIncentiveAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.DeviceInfo;

public class BatMobiAdMaterialDialog {
	public static final String ID_NORMAL = "YOUR_BATMOBI_MATERIAL_DIALOG_NORMAL_ID";
	public static final String ID_LITE = "YOUR_BATMOBI_MATERIAL_DIALOG_LITE_ID";
    /**
     * Replaced on every successful load; getNextNativeAd indexes into its ad list.
     */
    public MntNative mBatNativeAd;
	public String mBatMobiID = "";
	private static final String TAG = "MaterialDialog";
    /**
     * Kept after initAds so each reload builds a new request from the same settings and listener.
     */
    private MntBuild.Builder mBatMobiBuilder; 

	private Context mContext;
	private static BatMobiAdMaterialDialog mBatMobiAdMaterialDialog;
	public static BatMobiAdMaterialDialog getInstance() {
		if (mBatMobiAdMaterialDialog == null) {
			mBatMobiAdMaterialDialog = new BatMobiAdMaterialDialog();
		}
		return mBatMobiAdMaterialDialog;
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
	        LogUtil.log("video_show_ad_log", "batmobi素材激励广告初始化并加载物料");
	        // Only the first call resolves the ID; later calls keep it, whatever adId they pass.
	        mBatMobiID = mBatMobiID.equals("") ? getAdId(adId,id):mBatMobiID;
	        LogUtil.debug(TAG, adId+"== BatMobi init = "+mBatMobiID);
	        mBatMobiBuilder = new MntBuild.Builder(context, mBatMobiID+"", MntAdType.NATIVE.getType(),
					new IAdListener() {	  				
							@Override
							public void onAdLoadFinish(Object adObject) {
								if (adObject!=null && adObject instanceof MntNative) {
									mBatNativeAd = (MntNative) adObject;
									if (mBatNativeAd!=null && mBatNativeAd.getAds().size()>0) {
										// Resets the count of unshown ads to the size of the new
										// batch, so handing out restarts at index 0.
										ad_number=mBatNativeAd.getAds().size();
										//加载广告成功
										setIsLoaded(true);
										LogUtil.log("video_show_ad_log", "BatMobi 素材激励广告加载成功");
										LogUtil.debug(TAG,"BatMobi onAdLoadFinish:"+mBatNativeAd.getAds().size());
										MobclickAgent.onEvent(mContext, "ADS_INCENTIVE_MATERIAL_INIT_BATMOBI_SUCCESS",DeviceInfo.getDeviceDescription());	
										//预加载icon图片
										if (Tools.isDebugBuild(VideoEditorApplication.getInstance())) {
											ToastUtil.show("开始预加载购买素材pro batmobi激励广告的图片", -1, 0);
										}
										for (int i = 0; i < mBatNativeAd.getAds().size(); i++) {
											// The cover URL is read before the icon request and
											// captured, so each icon callback knows which cover to
											// fetch next.
											final String ImageUrl = mBatNativeAd.getAds().get(i).getCreatives("320x200").get(0);
											//icon url
											VideoEditorApplication.getInstance()
											.loadImage(mBatNativeAd.getAds().get(i).getIcon(), null, new ImageLoadingListener() {
												@Override
												public void onLoadingStarted(String imageUri, View view) {
													LogUtil.log("video_show_ad_log", "batmobi素材激励广告icon预加载开始");
												}
												@Override
												public void onLoadingFailed(String imageUri, View view,
														FailReason failReason) {
													LogUtil.log("video_show_ad_log", "batmobi素材激励广告icon预加载结束");
													// The cover is loaded after the icon whether the
													// icon failed, finished or was cancelled, so each
													// cover follows its own icon.
													loadImage(ImageUrl);	
												}											
												@Override
												public void onLoadingComplete(String imageUri, View view,
														Bitmap loadedImage) {
													LogUtil.log("video_show_ad_log", "batmobi素材激励广告icon预加载成功");
													loadImage(ImageUrl);	
												}							
												@Override
												public void onLoadingCancelled(String imageUri, View view) {
													LogUtil.log("video_show_ad_log", "batmobi素材激励广告icon预加载取消");
													loadImage(ImageUrl);	
												}
											});										
										}
									}else {
										setIsLoaded(false);
										LogUtil.log("video_show_ad_log", "BatMobi onAdLoadFinish:"+"mBatNativeAd为空或为0");
										LogUtil.debug(TAG,"BatMobi onAdLoadFinish:"+"mBatNativeAd为空或为0");
										MobclickAgent.onEvent(mContext, "ADS_INCENTIVE_MATERIAL_INIT_BATMOBI_FAILED_ZERO");
										MaterialStoreIncentiveAdHandle.getInstance().initAd();
									}
								}
							}
							
							@Override
							public void onAdError(AdError error) {
								setIsLoaded(false);
								LogUtil.log("video_show_ad_log", "BatMobi 素材激励广告加载失败");
								LogUtil.debug(TAG,"BatMobi onAdError:"+error.getMsg());
								MobclickAgent.onEvent(mContext, "ADS_INCENTIVE_MATERIAL_INIT_BATMOBI_FAILED", error.getMsg()+"=("+DeviceInfo.getDeviceDescription()+")");
								MaterialStoreIncentiveAdHandle.getInstance().initAd();
							}

							@Override
							public void onAdShowed() {
							}

							@Override
							public void onAdClosed() {
							}

							@Override
							public void onAdClicked() {		
								LogUtil.log("video_show_ad_log", "batmobi素材激励广告点击");
								// Any click on this placement sets both isOnClicked and the
								// application-wide isIncentiveAdClicked to true.
								isOnClicked=true;
								VideoEditorApplication.isIncentiveAdClicked=true;
								//记录点击的广告包名
								AdConfigPrefs.saveClickedAdPackage(mContext, mAd.getPackageName());
								// The event name depends on the value of
								// VideoEditorApplication.isIncentiveMaterialClick at the time of
								// the click.
								if(VideoEditorApplication.isIncentiveMaterialClick){
									MobclickAgent.onEvent(mContext, "INCENTIVE_AD_MATERIAL_CLICK_BATMOBI",DeviceInfo.getDeviceDescription());
								}else{
									MobclickAgent.onEvent(mContext, "INCENTIVE_AD_MATERIAL_VIEW_CLICK_BATMOBI",DeviceInfo.getDeviceDescription());
								}
								// Below API level 23, a click also starts AdsService.
								if (Build.VERSION.SDK_INT<23) {
									mContext.startService(new Intent(mContext, AdsService.class));
								}
							}
						}).setAdsNum(5).setCreatives(new String[] { "320x200" });
			MntLib.load(mBatMobiBuilder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 预加载广告大图
	 * @param ImageUrl
	 */
	private void loadImage(String ImageUrl ) {
		// Preloads one cover into the cache with no target view; each outcome is only logged.
		VideoEditorApplication.getInstance()
		.loadImage(ImageUrl,
				null,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(
							String imageUri, View view) {
						LogUtil.log("video_show_ad_log", "batmobi素材激励广告大图预加载开始");
					}

					@Override
					public void onLoadingFailed(String imageUri,
							View view, FailReason failReason) {
						LogUtil.log("video_show_ad_log", "batmobi素材激励广告大图预加载结束");

					}

					@Override
					public void onLoadingComplete(
							String imageUri, View view,
							Bitmap loadedImage) {
						LogUtil.log("video_show_ad_log", "batmobi素材激励广告大图预加载成功");

					}

					@Override
					public void onLoadingCancelled(
							String imageUri, View view) {
						LogUtil.log("video_show_ad_log", "batmobi素材激励广告大图预加载取消");
					}
				});	
	}

	private String getAdId(String config_id, String default_id) {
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
	/**
	 * Set to the batch size on each successful load and counted down by getNextNativeAd.
	 */
	private int ad_number=0;//剩余未展示的广告数量，默认值0	
	/**
	 * Returns the loaded ads in list order, then null. With five loaded, the first call lowers
	 * ad_number to 4 and picks index 5-4-1=0. The fifth call lowers it to 0, picks index 4, clears
	 * the loaded flag and reloads. A sixth call finds 0, reloads again and returns null. Reloads
	 * run only once mBatNativeAd is set, and only the listener of a built request sets it, so
	 * mBatMobiBuilder already exists by then.
	 */
	public Ad getNextNativeAd(){
		 if (ad_number >0) {
			 	ad_number--;
			 	if (mAd!=null) {
			 		mAd= null;
		   		}
			 	if(mBatNativeAd!=null && mBatNativeAd.getAds().size()>0){
			 		//从第一个开始依次展示
			 		mAd = mBatNativeAd.getAds().get(mBatNativeAd.getAds().size()-ad_number-1);
			 		if (ad_number==0) {
						setIsLoaded(false);
						 //重新请求广告
		        		if(mBatNativeAd!=null){
		        			MntLib.load(mBatMobiBuilder.build());
		           		}	
					}
		        	return mAd;
		           }else{
		        	   // If the count is positive but the list is empty, it reloads and returns
		        	   // null.
		        	   if(mBatNativeAd!=null){
				        MntLib.load(mBatMobiBuilder.build());
				        setIsLoaded(false);
	           		}	
	        	}
		} else {
		    //重新请求广告
    				if(mBatNativeAd!=null){
			        MntLib.load(mBatMobiBuilder.build());
			        setIsLoaded(false);
    				}
		}
		return null;		
	}

	
	/**
	 * 是否点击素材广告
	 */
	public boolean isOnClicked=false;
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
