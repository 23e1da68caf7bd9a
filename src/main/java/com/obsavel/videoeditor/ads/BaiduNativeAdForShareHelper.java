/*
 * Holds a fixed reference to a BaiduNativeAdForShare, set once at construction.
 */
package com.obsavel.videoeditor.ads;

class BaiduNativeAdForShareHelper{

	/**
	 * 持有者
	 */
	final BaiduNativeAdForShare owner;

	BaiduNativeAdForShareHelper(BaiduNativeAdForShare baiDuAds) {
		owner = baiDuAds;
	}

}
