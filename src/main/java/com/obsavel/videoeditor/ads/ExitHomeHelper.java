/*
 * Holds a BaiduAdExitHome reference and has no behaviour of its own.
 */
package com.obsavel.videoeditor.ads;

class ExitHomeHelper {
	final BaiduAdExitHome home;

	ExitHomeHelper(BaiduAdExitHome home) {
		this.home = home;
	}
}
