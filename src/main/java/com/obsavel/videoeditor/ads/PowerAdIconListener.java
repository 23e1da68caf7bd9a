/*
 * Listens to the power ad's icon preload. Once that load finishes with success, failure or
 * cancellation, it passes the stored large-image URL to PowerAdImageLoader, so the large image is
 * always fetched after the icon.
 */
package com.obsavel.videoeditor.ads;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obsavel.videoeditor.tool.LogUtil;

class PowerAdIconListener implements ImageLoadingListener {
	final PowerAdImageLoader imageLoader;
	/**
	 * This is the large image's URL. The callbacks use it instead of their own imageUri, which is
	 * the icon's address.
	 */
	final String imageUrl;

	PowerAdIconListener(PowerAdImageLoader imageLoader, String imageUrl) {
		this.imageLoader = imageLoader;
		this.imageUrl = imageUrl;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		LogUtil.log("video_show_ad_log", "baidu=power广告icon预加载开始");
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		LogUtil.log("video_show_ad_log", "baidu=power广告icon预加载结束");
		String imageUrl = this.imageUrl;
		// Even after an icon failure, the large image is still requested.
		this.imageLoader.loadImage(imageUrl);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		LogUtil.log("video_show_ad_log", "baidu=power广告icon预加载成功");
		String imageUrl = this.imageUrl;
		this.imageLoader.loadImage(imageUrl);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		LogUtil.log("video_show_ad_log", "baidu=power广告icon预加载取消");
		String imageUrl = this.imageUrl;
		this.imageLoader.loadImage(imageUrl);
	}
}
