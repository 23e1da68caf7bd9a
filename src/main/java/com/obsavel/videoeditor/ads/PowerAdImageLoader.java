/*
 * Preloads the power ad's large image through the application's shared image loader. The
 * listener's callbacks only log the start, failure, success or cancellation. It runs as the step
 * after PowerAdIconListener.
 */
package com.obsavel.videoeditor.ads;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.LogUtil;

class PowerAdImageLoader {
	final BaiDuPowerNativeAd ad;

	PowerAdImageLoader(BaiDuPowerNativeAd ad) {
		this.ad = ad;
	}

	/**
	 * Returns without waiting or producing a result. No callback writes back to the ad object;
	 * each one only logs.
	 */
	final void loadImage(String imageUrl) {
		VideoEditorApplication.getImageLoader().loadImage(imageUrl,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						LogUtil.log("video_show_ad_log", "baidu=power广告大图预加载开始");
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
						LogUtil.log("video_show_ad_log", "baidu=power广告大图预加载结束");
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
												  Bitmap loadedImage) {
						LogUtil.log("video_show_ad_log", "baidu=power广告大图预加载成功");
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						LogUtil.log("video_show_ad_log", "baidu=power广告大图预加载取消");
					}
				});
	}
}
