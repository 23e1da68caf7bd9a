/*
 * Holds a fixed reference to a BaiduAdMyDraft, set once at construction.
 */
package com.obsavel.videoeditor.ads;

class BaiduAdMyDraftHelper{

	final BaiduAdMyDraft owner;

	BaiduAdMyDraftHelper(BaiduAdMyDraft  baiduAdExitHome) {
		owner = baiduAdExitHome;
	}
}
