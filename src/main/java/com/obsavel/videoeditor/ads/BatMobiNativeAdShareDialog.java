/*
 * Keeps one shared loader for native ads from the MntLib SDK, which serve as incentive ads.
 * initAds chooses an ad unit id, builds a request for up to ten ads with 320x200 creatives and
 * starts loading. The listener stores the batch, counts it and preloads each ad's icon and then
 * its creative image. getNextNativeAd hands the ads out one by one in list order and asks for a
 * new batch once they run out. A failed or empty load passes control to IncentiveAdHandle, and a
 * click records analytics and the clicked package and sets shared click flags.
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
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.ads.handle.IncentiveAdHandle;
import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.DeviceInfo;

public class BatMobiNativeAdShareDialog {
	
	public static final String ID_LITE = "YOUR_BATMOBI_LITE_ID";//lite
	public static final String ID_NORMAL = "YOUR_BATMOBI_NORMAL_ID";//norml
	
	private Context mContext;
	
	private static final String TAG = "ShareDialog";
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static BatMobiNativeAdShareDialog mBatMobiAdMaterialList;
	/**
	 * 加载的原生广告内容
	 */
	public MntNative mBatNativeAd;
	/**
	 * The ad that getNextNativeAd returned last; onAdClicked reads its package name, so each click
	 * is credited to that ad.
	 */
	private Ad mAd;
	/**
	 * Filled in only while it is still empty, so the first initAds call that produces a non-empty
	 * id fixes it for all later calls.
	 */
	public String mBatMobiID = "";
	/**
	 * True after a load returns at least one ad. Cleared on error, on an empty result, and when
	 * getNextNativeAd hands out the last ad or starts a reload.
	 */
	private boolean isLoaded = false;
	/**
	 * 获取的原生广告数目
	 */
	private int ad_number = 0;
	/**
	 * Kept so that getNextNativeAd can rebuild and resend the same request.
	 */
	private MntBuild.Builder mBatMobiBuilder;

	public static BatMobiNativeAdShareDialog getInstance() {
		if (mBatMobiAdMaterialList == null) {
			mBatMobiAdMaterialList = new BatMobiNativeAdShareDialog();
		}
		return mBatMobiAdMaterialList;
	}

	/**
	 * The context is kept for the analytics events and the service start in the click callback.
	 * Any exception here is printed and swallowed, so the earlier state stays as it was.
	 */
	public void initAds(Context mContext, final String batmobiId) {
		try {
			this.mContext = mContext;
			String idStr = "";
			if (VideoEditorApplication.isNormalVersion()) {
				idStr = ID_NORMAL;
			} else if (VideoEditorApplication.isLiteVersion()) {
				idStr = ID_LITE;
			}
			LogUtil.log("video_show_ad_log", "batMobi去水印激励广告初始化并加载物料");
			// The caller's id comes first. For example, an empty batmobiId on a lite build gives
			// ID_LITE, while a non-empty batmobiId is used on any build. If the build is neither
			// normal nor lite, the id stays empty and is worked out again on the next call.
			mBatMobiID = mBatMobiID.equals("") ? getAdId(batmobiId, idStr): mBatMobiID;
			LogUtil.debug(TAG, batmobiId + "== BatMobi init = " + mBatMobiID);
			
			mBatMobiBuilder = new MntBuild.Builder(mContext, "" + mBatMobiID,
					MntAdType.NATIVE.getType(), new IAdListener() {

						@Override
						public void onAdLoadFinish(Object obj) {
							// A result that is not an MntNative is ignored, and neither isLoaded
							// nor the fallback is touched.
							if (obj != null && obj instanceof MntNative) {
								mBatNativeAd = (MntNative) obj;
								if (mBatNativeAd != null&&mBatNativeAd.getAds().size()>0) {
									// Resets the countdown that getNextNativeAd uses to the size
									// of the batch.
									ad_number=mBatNativeAd.getAds().size();
									setIsLoaded(true);
									LogUtil.debug(TAG,
											"BatMobi onAdLoadFinish:"+mBatNativeAd.getAds().size());
									LogUtil.log("video_show_ad_log", "batMobi去水印激励广告加载成功");
									
									  MobclickAgent.onEvent(BatMobiNativeAdShareDialog.this.mContext, "ADS_INCENTIVE_SHARE_INIT_BATMOBI_SUCCESS",
									  DeviceInfo.getDeviceDescription());
									  
									  if(Tools.isDebugBuild(VideoEditorApplication.getInstance())){
										ToastUtil.show("开始预加载购买去水印pro batmobi激励广告的图片", -1, 0);
									  }
									  // For every ad the icon loads first, and then the first
									  // 320x200 creative loads from inside the icon callbacks.
									  for (int i = 0; i < mBatNativeAd.getAds().size(); i++) {
										  final String ImageUrl=mBatNativeAd.getAds().get(i).getCreatives("320x200").get(0);
										VideoEditorApplication.getInstance()
										.loadImage(mBatNativeAd.getAds().get(i).getIcon(), null, new ImageLoadingListener() {
											  @Override
											    public void onLoadingStarted(String uri, View view) {
											      LogUtil.log("video_show_ad_log","batmobi去水印激励广告icon预加载开始");
											     }

											  @Override
											    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
											      LogUtil.log("video_show_ad_log","batmobi去水印激励广告icon预加载结束");
											      // Failure, success and cancel all lead on to the
											      // creative load, so a bad icon does not stop the
											      // large image from being fetched.
											      loadImage(ImageUrl);
											  }

											  @Override
											     public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											      LogUtil.log("video_show_ad_log","batmobi去水印激励广告icon预加载成功");
											      loadImage(ImageUrl);
											     }

											  @Override
											    public void onLoadingCancelled(String imageUri, View view) {
											      LogUtil.log("video_show_ad_log","batmobi去水印激励广告icon预加载取消");
											      loadImage(ImageUrl);
											     }
											});
										}
										
								} else {
									setIsLoaded(false);
									LogUtil.log("video_show_ad_log", "batMobi去水印激励广告获取的物料为零");
									LogUtil.debug(TAG,
											"BatMobi onAdLoadFinish:mBatNativeAd为空或为0");
									// When there are no usable ads, loading is handed over to
									// IncentiveAdHandle.
									IncentiveAdHandle.getInstance().initAd();
									MobclickAgent.onEvent(BatMobiNativeAdShareDialog.this.mContext, "ADS_INCENTIVE_SHARE_INIT_BATMOBI_FAILED_ZERO"); 
								}
									
							}
						}

						@Override
						public void onAdError(AdError err) {
							setIsLoaded(false);
							LogUtil.log("video_show_ad_log",
									"batMobi去水印激励广告加载失败==" + err.getMsg());
							LogUtil.debug(TAG, "BatMobi onAdError:" + err.getMsg());
							MobclickAgent.onEvent(BatMobiNativeAdShareDialog.this.mContext, "ADS_INCENTIVE_SHARE_INIT_BATMOBI_FAILED", err.getMsg()
									+ "=("+DeviceInfo.getDeviceDescription()+")");
							// The same fallback as for an empty result.
							IncentiveAdHandle.getInstance().initAd();

						}

						@Override
						public void onAdClosed() {
						}

						@Override
						public void onAdShowed() {
						}

						@Override
						public void onAdClicked() {
							LogUtil.log("video_show_ad_log",
									"batMobi去水印激励广告点击");
							isOnClicked = true;

							VideoEditorApplication.isIncentiveAdClicked = true;
							// The editor flag is checked first. Only one source is reported and
							// cleared per click, so if both flags are set, only the editor event
							// is counted.
							if (VideoEditorApplication.isIncentiveAdFromEditor) {
								VideoEditorApplication.isIncentiveAdFromEditor = false;
								MobclickAgent.onEvent(BatMobiNativeAdShareDialog.this.mContext,
										"INCENTIVE_AD_SHARE_CLICK_BATMOBI_IN_EDITORACTIVITY",
										DeviceInfo.getDeviceDescription());
							} else if (VideoEditorApplication.isIncentiveAdFromExportDialog) {
								VideoEditorApplication.isIncentiveAdFromExportDialog = false;
								MobclickAgent
										.onEvent(
												BatMobiNativeAdShareDialog.this.mContext,
												"INCENTIVE_AD_SHARE_CLICK_BATMOBI_IN_EXPORT_QUALITY_DIALOG",
												DeviceInfo.getDeviceDescription());
							}
							
							AdConfigPrefs.saveClickedAdPackage(BatMobiNativeAdShareDialog.this.mContext, mAd.getPackageName());
							// Before Android 6.0 (M), AdsService is started as well.
							if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
								 BatMobiNativeAdShareDialog.this.mContext.startService(new Intent(BatMobiNativeAdShareDialog.this.mContext, AdsService.class));
							}
							
						}
					}).setAdsNum(10).setCreatives(new String[] { "320x200" });
			MntLib.load(mBatMobiBuilder.build());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Loads a creative with no view attached. All four callbacks only log.
	 */
	private void loadImage(String ImageUrl) {
		VideoEditorApplication.getInstance()
		.loadImage(ImageUrl, null, new ImageLoadingListener() {
			  @Override
			    public void onLoadingStarted(String uri, View view) {
			      LogUtil.log("video_show_ad_log","batmobi去水印激励广告大图预加载开始");
			     }

			  @Override
			    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			      LogUtil.log("video_show_ad_log","batmobi去水印激励广告大图预加载结束");
			  }

			  @Override
			     public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			      LogUtil.log("video_show_ad_log","batmobi去水印激励广告大图预加载成功");
			     }

			  @Override
			    public void onLoadingCancelled(String imageUri, View view) {
			      LogUtil.log("video_show_ad_log","batmobi去水印激励广告大图预加载取消");
			     }
			});
	}
	/**
	 * Returns the next ad, or null when none is left. ad_number holds how many ads have not yet
	 * been handed out. When it is zero or the list is empty, a fresh batch is requested and null
	 * is returned, but only if an earlier load has already produced a result.
	 */
	public Ad getNextNativeAd() {
		Ad ad = null;
		if (ad_number > 0) {
			ad_number--;
			if (mAd != null) {
				mAd=null;
			}
			if (mBatNativeAd!=null&&mBatNativeAd.getAds().size()>0) {
				// The index is size minus the remaining count minus one, taken after the
				// decrement. With 3 ads the counts 2, 1 and 0 give the indexes 0, 1 and 2.
				mAd =mBatNativeAd.getAds().get(mBatNativeAd.getAds().size()-ad_number-1);
				// When the last ad goes out, isLoaded is cleared and the next batch is requested,
				// but this ad is still returned.
				if (ad_number == 0) {
					setIsLoaded(false);
					if (mBatNativeAd != null) {
						MntLib.load(mBatMobiBuilder.build());
					}
				}	
				ad = mAd;
			}else {
				if (mBatNativeAd != null) {
					MntLib.load(mBatMobiBuilder.build());
					setIsLoaded(false);
				}
			}
		}else {
			// Before the first load callback mBatNativeAd is null, so nothing is requested here.
			if (mBatNativeAd != null) {
				MntLib.load(mBatMobiBuilder.build());
				setIsLoaded(false);
			}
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
	 * A null or empty id falls back to the build's default id.
	 */
	private String getAdId(String id, String idStr) {
		if (id == null || id.equals("")) {
			return idStr;
		} else {
			return id;
		}
	}
	/**
	 * Set by onAdClicked and never cleared in this class.
	 */
	public boolean isOnClicked=false;
}
