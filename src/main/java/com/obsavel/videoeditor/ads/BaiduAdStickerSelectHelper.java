/*
 * Holds a fixed reference to a BaiduAdStickerSelect, set once at construction.
 */
package com.obsavel.videoeditor.ads;

class BaiduAdStickerSelectHelper{

	final BaiduAdStickerSelect owner;

	BaiduAdStickerSelectHelper(BaiduAdStickerSelect baiduAdMaterialStore) {
		owner = baiduAdMaterialStore;
	}

}
