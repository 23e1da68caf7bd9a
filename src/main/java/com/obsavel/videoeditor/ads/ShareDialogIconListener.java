/*
 * Follows the share dialog ad's icon preload. Whatever the outcome (success, failure or
 * cancellation), it forwards the stored large-image URL to ShareDialogImageLoader, so the large
 * image is preloaded second.
 */
package com.obsavel.videoeditor.ads;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obsavel.videoeditor.tool.LogUtil;

class ShareDialogIconListener implements ImageLoadingListener {
	final ShareDialogImageLoader imageLoader;
	/**
	 * This is the URL of the large image, not the icon. The callbacks ignore their imageUri and
	 * pass this value on.
	 */
	final String imageUrl;

	ShareDialogIconListener(ShareDialogImageLoader imageLoader, String imageUrl) {
		this.imageLoader = imageLoader;
		this.imageUrl = imageUrl;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		LogUtil.log("video_show_ad_log", "baidu去水印激励广告icon预加载开始");
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		LogUtil.log("video_show_ad_log", "baidu去水印激励广告icon预加载结束");
		String imageUrl = this.imageUrl;
		// The large image is still requested even though the icon failed.
		this.imageLoader.loadImage(imageUrl);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		LogUtil.log("video_show_ad_log", "baidu去水印激励广告icon预加载成功");
		String imageUrl = this.imageUrl;
		this.imageLoader.loadImage(imageUrl);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		LogUtil.log("video_show_ad_log", "baidu去水印激励广告icon预加载取消");
		String imageUrl = this.imageUrl;
		this.imageLoader.loadImage(imageUrl);
	}
}
