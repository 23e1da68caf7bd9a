/*
 * Callback pair for a page: one confirms, the other dismisses.
 */
package com.obsavel.videoeditor.listener;

public interface PageActions {
	void onConfirm();

	void onDismiss();
}
