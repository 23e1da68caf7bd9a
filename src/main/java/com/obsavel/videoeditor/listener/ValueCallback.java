/*
 * Hands a listener a result object together with a message string.
 */
package com.obsavel.videoeditor.listener;

public interface ValueCallback {
	void onResult(Object result, String msg);
}
