/*
 * Callback with two methods that each report an item position as an int.
 */
package com.obsavel.videoeditor.tool;

public interface OnChoiceListener {
	void onItemSelected(int position);
	void onItemChanged(int position);
}
