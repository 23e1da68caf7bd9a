/*
 * Holds a fixed reference to a BaiduAdMyVideo, set once at construction.
 */
package com.obsavel.videoeditor.ads;

class BaiduAdMyVideoHelper{

	final BaiduAdMyVideo owner;

	BaiduAdMyVideoHelper(BaiduAdMyVideo baiduAdExitHome) {
		owner = baiduAdExitHome;
	}

}
