/*
 * Listens to an ad icon preload run by the image loader library. When that load ends in success,
 * failure or cancellation, it hands the stored large-image URL to AdMaterialImageLoader, so the
 * large image is always preloaded after the icon.
 */
package com.obsavel.videoeditor.ads;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obsavel.videoeditor.tool.LogUtil;

class AdMaterialIconListener implements ImageLoadingListener {
	final AdMaterialImageLoader imageLoader;
	/**
	 * This is the URL of the large image, not the icon. The callbacks ignore their imageUri
	 * argument and pass this value on.
	 */
	final String imageUrl;

	AdMaterialIconListener(AdMaterialImageLoader imageLoader, String imageUrl) {
		this.imageLoader = imageLoader;
		this.imageUrl = imageUrl;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		LogUtil.log("video_show_ad_log", "baidu素材激励广告icon预加载开始");
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		LogUtil.log("video_show_ad_log", "baidu素材激励广告icon预加载结束");
		String imageUrl = this.imageUrl;
		// A failed icon load does not stop the chain; the large image is still requested.
		this.imageLoader.loadImage(imageUrl);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		LogUtil.log("video_show_ad_log", "baidu素材激励广告icon预加载成功");
		String imageUrl = this.imageUrl;
		this.imageLoader.loadImage(imageUrl);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		LogUtil.log("video_show_ad_log", "baidu素材激励广告icon预加载取消");
		String imageUrl = this.imageUrl;
		this.imageLoader.loadImage(imageUrl);
	}
}
