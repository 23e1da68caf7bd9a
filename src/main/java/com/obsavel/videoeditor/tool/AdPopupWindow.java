/*
 * Builds a popup ad card by inflating a layout and finding its close icon, app icon, banner, name
 * and description text, install button and ad-choices container. The banner is sized to the full
 * screen width and half that height. View setup ends by dismissing the popup, logging a Umeng
 * event and starting BuyVipActivity. The close icon's listener dismisses the popup only while it
 * is showing.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.activity.BuyVipActivity;

public class AdPopupWindow extends PopupWindow {
	private Context context;
	private View contentView;

	private ImageView exitButton;
	private ImageView appIconView;
	private ImageView bigAdView;
	/**
	 * Public, so code outside the class can fill this container directly.
	 */
	public LinearLayout adChoices;
	private TextView appNameView;
	private TextView appDescriptionView;
	private Button installButton;

	private void initViews() {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_app_main_ad, null);
		exitButton = (ImageView) contentView.findViewById(R.id.exit_popwindow);
		appIconView = (ImageView) contentView.findViewById(R.id.iv_app_icon);
		bigAdView = (ImageView) contentView.findViewById(R.id.iv_big_ad);
		appDescriptionView = (TextView) contentView.findViewById(R.id.tv_app_description);
		appNameView = (TextView) contentView.findViewById(R.id.tv_app_name);
		// Integer division sets the height, so a 1080 px wide screen gives a 1080 x 540 banner and
		// a 1081 px one gives 1081 x 540.
		FrameLayout.LayoutParams bigAdParams =new FrameLayout.LayoutParams(screenWidth, screenWidth / 2);
		bigAdView.setLayoutParams(bigAdParams);

		installButton = (Button) contentView.findViewById(R.id.btn_install);

		adChoices = (LinearLayout) contentView.findViewById(R.id.ad_choices);


		openBuyVip();
	}

	/**
	 * 设置退出监听
	 */
	private void setExitListener() {
		// Reads exitButton, so initViews must have run first or this call fails with a
		// NullPointerException.
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowing()) {
					dismiss();
				}
			}
		});
	}

	/**
	 * to BuyVipActivity
	 */
	private void openBuyVip() {
		dismiss();
		MobclickAgent.onEvent(context, "UBA_HOMEPAGE_CLICK_BUTPRO");
		Intent intent_new = new Intent(context, BuyVipActivity.class);
		context.startActivity(intent_new);
	}

}
