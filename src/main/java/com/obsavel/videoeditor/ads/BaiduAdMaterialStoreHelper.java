/*
 * Holds a fixed reference to a BaiduAdMaterialStore, set once at construction.
 */
package com.obsavel.videoeditor.ads;

class BaiduAdMaterialStoreHelper{

	final BaiduAdMaterialStore owner;

	BaiduAdMaterialStoreHelper(BaiduAdMaterialStore baiduAdMaterialStore) {
		owner = baiduAdMaterialStore;
	}

}
