/*
 * Loads up to three BatMobi native ads for the exit screen through MntLib and fills the exit-ad
 * views with the first one. getInstance builds the shared instance and the two image option sets
 * that fillAds later reads. initAds picks the placement ID and starts the request. The load
 * listener sets the loaded flag inherited from BaseExitHomeAds. On an error or an empty result the
 * listener calls ExitAdHandle.getInstance().initAd(), so the exit-ad handle decides what happens
 * next.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.gallery.slideshows.music.R;
import com.mnt.Ad;
import com.mnt.AdError;
import com.mnt.IAdListener;
import com.mnt.MntAdType;
import com.mnt.MntBuild;
import com.mnt.MntLib;
import com.mnt.MntNative;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.ExitAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.DeviceInfo;
import com.obsavel.videoeditor.util.DisplayOptionsFactory;

/**
 * BatMobi 退出应用广告
 */
public class BatMobiAdExitHome extends BaseExitHomeAds{
	public static final String ID_NORMAL = "YOUR_BATMOBI_EXIT_NORMAL_ID";
	public static final String ID_LITE = "YOUR_BATMOBI_EXIT_LITE_ID";
	private static final String TAG = "ExitHome";
	/**
	 * Set by the load listener on each successful load; fillAds reads only its first ad.
	 */
	private MntNative mBatNativeAd;
	/**
	 * Empty until the first initAds call resolves it, after which every later call reuses that ID.
	 */
	private String mBatMobiID = "";

	private Context mContext;
	/**图片加载配置**/
    private static DisplayImageOptions mOptions;
    private static DisplayImageOptions mIconOptions;
	
	private static BatMobiAdExitHome mBatMobiAdExitHome;
	/**
	 * The options are made here rather than in a constructor, so fillAds depends on an instance
	 * having been obtained through this method.
	 */
	public static BatMobiAdExitHome getInstance() {
		if (mBatMobiAdExitHome == null) {
			mBatMobiAdExitHome = new BatMobiAdExitHome();
		}
		if(mOptions==null){
            mOptions = DisplayOptionsFactory.createOptions(R.drawable.exit_empty_photo,true,true,true);
        }
		// Icons keep memory and disk caching, decode as RGB_565 and follow EXIF orientation, but
		// set no placeholder image, unlike the cover options.
		if(mIconOptions==null){
			mIconOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
		}
		return mBatMobiAdExitHome;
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
	        LogUtil.log("video_show_ad_log", "batMobi退出广告初始化并加载物料");
	        // Only the first call resolves the ID. With adId null or empty on the normal build,
	        // mBatMobiID becomes ID_NORMAL, and a later call with another adId still reuses it.
	        mBatMobiID = mBatMobiID.equals("") ? getAdId(adId,id):mBatMobiID;
	        LogUtil.debug(TAG, adId+"== batMobiExit init = "+mBatMobiID);
			// Asks for three ads with the 320x200 creative size, the same size fillAds reads back
			// for the cover.
			MntLib.load(new MntBuild.Builder(context, mBatMobiID+"", MntAdType.NATIVE.getType(),
					new IAdListener() {	    
							@Override
							public void onAdLoadFinish(Object adObject) {
								// Results that are null or not MntNative are ignored and leave the
								// loaded flag unchanged.
								if (adObject !=null && adObject instanceof MntNative) {
									mBatNativeAd = (MntNative) adObject;
									if (mBatNativeAd!=null && mBatNativeAd.getAds().size()>0) {
										//加载广告成功
										setIsLoaded(true);
										// After the flag is set, control passes to the
										// one-argument initAds overload with the stored context.
										initAds(mContext);
										MobclickAgent.onEvent(mContext, "ADS_EXIT_INIT_BATMOBI_SUCCESS",DeviceInfo.getDeviceDescription());
										LogUtil.debug(TAG,"BatMobi onAdLoadFinish:"+mBatNativeAd.getAds().size());
									}else {
										setIsLoaded(false);
										LogUtil.debug(TAG,"BatMobi onAdLoadFinish:"+"mBatNativeAd为空或为0");
										ExitAdHandle.getInstance().initAd();
										MobclickAgent.onEvent(mContext, "ADS_EXIT_INIT_BATMOBI_FAILED_ZERO");
									}
								}
							}
							
							@Override
							public void onAdError(AdError error) {
								setIsLoaded(false);
								LogUtil.debug(TAG,"BatMobi onAdError:"+error.getMsg());
								MobclickAgent.onEvent(mContext, "ADS_EXIT_INIT_BATMOBI_FAILED", error.getMsg()+"=("+DeviceInfo.getDeviceDescription()+")");
								ExitAdHandle.getInstance().initAd();
							}

							@Override
							public void onAdShowed() {
								
							}

							@Override
							public void onAdClosed() {
								
							}

							@Override
							public void onAdClicked() {
								MobclickAgent.onEvent(mContext, "ADS_EXIT_ONCLICK_BATMOBI_SUCCESS",DeviceInfo.getDeviceDescription());	
							}
						}).setAdsNum(3).
						setCreatives(new String[] { "320x200" }).build());
			
		} catch (Exception e) {
			// An exception while building or starting the request is printed and dropped, and the
			// fallback handle is not called from this path.
			e.printStackTrace();
		}
	}
	
	private String getAdId(String config_id, String default_id) {
		// A null or empty config ID falls back to the build's default ID, for example (null,
		// ID_LITE) gives ID_LITE; any other config ID is returned unchanged.
		if (config_id == null || config_id.equals("")) {
			return default_id;
		} else {
			return config_id;
		}
	}

	@Override
	protected void fillAds(ImageView imgCover, ImageView imgIcon,
			TextView tvDesc, TextView tvTitle, Button btnDown,
			LinearLayout layAd, LinearLayout layNativeAd) {
		// Does nothing before a successful load; after one, it shows only the first of the loaded
		// ads.
		if (mBatNativeAd != null) {
					Ad ad = mBatNativeAd.getAds().get(0);//只显示一条广告信息
					VideoEditorApplication.getInstance()
							.displayImage(ad.getCreatives("320x200").get(0), imgCover, mOptions);
					VideoEditorApplication.getInstance()
							.displayImage(ad.getIcon(), imgIcon, mIconOptions);
					//设置应用名称
					tvTitle.setText(AdUtil.showAdNametitle(mContext,ad.getName(),"BM", mBatMobiID+""));
					//设置应用描述
					tvDesc.setText(ad.getDescription());
					//设置下载按钮文本，如果appType=2,Install;Check
					btnDown.setText(ad.getAppType()==2?"Install":"Check");
					//覆盖物
					mBatNativeAd.registerView(layNativeAd, ad);
			}
		
	}

}
