/*
 * Preloads a material ad's large image through the application's shared image loader. Every
 * callback of its listener only writes a log line. It is the second step, run after
 * AdMaterialIconListener is done with the icon.
 */
package com.obsavel.videoeditor.ads;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.LogUtil;

class AdMaterialImageLoader {
	final BaiDuAdMaterialDialog dialog;

	AdMaterialImageLoader(BaiDuAdMaterialDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Returns at once without a result. The outcome shows up only in the log lines below, and
	 * nothing is reported back to the dialog.
	 */
	final void loadImage(String imageUrl) {
		VideoEditorApplication.getImageLoader().loadImage(imageUrl,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						LogUtil.log("video_show_ad_log", "baidu素材激励广告大图预加载开始");
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						LogUtil.log("video_show_ad_log", "baidu素材激励广告大图预加载失败");
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						LogUtil.log("video_show_ad_log", "baidu素材激励广告大图预加载成功");
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						LogUtil.log("video_show_ad_log", "baidu素材激励广告大图预加载取消");
					}
				});
	}
}
