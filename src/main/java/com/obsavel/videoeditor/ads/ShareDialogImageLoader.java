/*
 * Preloads the share dialog ad's large image through the application's shared image loader. The
 * listener attached to the call only logs each outcome. It is called by ShareDialogIconListener
 * after the icon load ends.
 */
package com.obsavel.videoeditor.ads;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.LogUtil;

class ShareDialogImageLoader {
	final BaiDuNativeAdShareDialog dialog;

	ShareDialogImageLoader(BaiDuNativeAdShareDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Starts the load and returns at once. Results appear only as log lines, and nothing is stored
	 * on the dialog.
	 */
	final void loadImage(String imageUrl) {
		VideoEditorApplication.getImageLoader().loadImage(imageUrl,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						LogUtil.log("video_show_ad_log", "baidu去水印激励广告大图预加载开始");
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						LogUtil.log("video_show_ad_log", "baidu去水印激励广告大图预加载结束");
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						LogUtil.log("video_show_ad_log", "baidu去水印激励广告大图预加载成功");
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						LogUtil.log("video_show_ad_log", "baidu去水印激励广告大图预加载取消");
					}
				});
	}
}
