/*
 * Opens the settings screen when the watched view is clicked, starting it from the activity this
 * listener was built with.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class SettingsClickListener implements OnClickListener{

	final TestActivity activity;

	SettingsClickListener(TestActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SettingActivity.class);
		activity.startActivity(intent);
	}

}
