/*
 * Builds and shows the exit dialog, which carries a native ad, an optional fast-charge checkbox
 * and an exit button. Subclasses supply the ad content through fillAds and choose IDs by build
 * flavor with the three ID helpers. initAds must run before show: it inflates the layout, sizes
 * the ad views to 85% of the screen width, wires the checkbox and exit button, and stores rootView
 * and the checkbox views that show later reads. show reuses one Dialog across calls and decides
 * whether the checkbox row appears.
 */
package com.obsavel.videoeditor.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.AdConfigPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.PreferenceUtil;

/**
 * 退出弹窗广告基类
 */
public abstract class BaseExitHomeAds {

	private static final String TAG = "BaseExitHomeAds";

	private boolean isLoaded = false;

	private ImageView powerOff;

	private LinearLayout mla_exit_power_off;

	private Dialog dialog;

	private View rootView;

	/**
	 * Checks normal, labs and lite in that order, and falls back to the normal ID when none
	 * matches.
	 */
	protected String getPlacementId(String idNormal, String idLabs,
			String idLite) {
		if (VideoEditorApplication.isNormalVersion()) {
			return idNormal;
		} else if (VideoEditorApplication.isLabsVersion()) {
			return idLabs;
		} else if (VideoEditorApplication.isLiteVersion()) {
			return idLite;
		}
		return idNormal;
	}

	/**
	 * Knows only two flavors, so a labs build falls through to the normal ID.
	 */
	protected String getUnitId(String idNormal, String idLite) {
		if (VideoEditorApplication.isNormalVersion()) {
			return idNormal;
		} else if (VideoEditorApplication.isLiteVersion()) {
			return idLite;
		}
		return idNormal;
	}

	/**
	 * Integer counterpart of getPlacementId, with the same check order and the same normal
	 * fallback.
	 */
	protected int getSoloId(int idNormal, int idLabs, int idLite) {
		if (VideoEditorApplication.isNormalVersion()) {
			return idNormal;
		} else if (VideoEditorApplication.isLabsVersion()) {
			return idLabs;
		} else if (VideoEditorApplication.isLiteVersion()) {
			return idLite;
		}
		return idNormal;
	}

	/**
	 * @return the isLoaded
	 */
	public boolean isLoaded() {
		return isLoaded;
	}

	/**
	 * @param isLoaded
	 *            the isLoaded to set
	 */
	public void setIsLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	/**
	 * Called from initAds once the views are sized; the subclass fills the big image, icon,
	 * description, title, install button, ad-choices container and ad container from the inflated
	 * layout.
	 */
	protected abstract void fillAds(ImageView iv_big_ad, ImageView iv_app_icon,
			TextView tv_app_description, TextView tv_download_title,
			Button btn_install, LinearLayout llChoices, LinearLayout llAd);

	protected void initAds(final Context context) {
		int screenWidth = VideoEditorApplication.getScreenWidth(context, true);
		LayoutInflater inflater = (LayoutInflater) VideoEditorApplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.app_ad_exit_home, null);
		powerOff = (ImageView) rootView.findViewById(R.id.tv_exit_power_off);
		mla_exit_power_off = (LinearLayout) rootView
				.findViewById(R.id.la_exit_power_off);
		powerOff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the stored fast-charge preference and swaps the image to match: an
				// enabled setting becomes disabled with the plain checkbox, and a disabled one
				// becomes enabled with the pressed checkbox.
				if (AdConfigPrefs.isFastChargeEnabled(context)) {
					powerOff.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.checkbox));
					AdConfigPrefs.setFastChargeEnabled(context, false);
				} else {
					powerOff.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.checkbox_press));
					AdConfigPrefs.setFastChargeEnabled(context, true);
				}
			}
		});
		LinearLayout llAd = (LinearLayout) rootView.findViewById(R.id.ll_ad);
		RelativeLayout rlAd = (RelativeLayout) rootView.findViewById(R.id.rl_ad);
		// For example, a 1080-pixel screen gives an adWidth of 918 and a big image 459 high,
		// keeping a 2:1 width-to-height ratio.
		int adWidth = (int)(screenWidth * 0.85);
		RelativeLayout.LayoutParams lpBigAd = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, adWidth/2);
		ImageView iv_big_ad = (ImageView) rootView.findViewById(R.id.iv_big_ad);
		iv_big_ad.setLayoutParams(lpBigAd);
		ImageView iv_app_icon = (ImageView) rootView
				.findViewById(R.id.iv_app_icon);
		// The third argument, 17, is the LinearLayout weight; the same width and weight are
		// applied to both the ad block and its container.
		LinearLayout.LayoutParams lpAd = new LinearLayout.LayoutParams(
				adWidth,
				RelativeLayout.LayoutParams.WRAP_CONTENT, 17);
		rlAd.setLayoutParams(lpAd);
		llAd.setLayoutParams(new LinearLayout.LayoutParams(
				adWidth,
				RelativeLayout.LayoutParams.WRAP_CONTENT, 17));

		TextView tv_app_description = (TextView) rootView
				.findViewById(R.id.tv_app_description);
		TextView tv_app_name = (TextView) rootView
				.findViewById(R.id.tv_app_name);
		Button btn_install = (Button) rootView.findViewById(R.id.btn_install);
		LinearLayout ad_choices = (LinearLayout) rootView.findViewById(R.id.ad_choices);
		fillAds(iv_big_ad, iv_app_icon, tv_app_description, tv_app_name,
				btn_install, ad_choices, llAd);

		Button btn_exit = (Button) rootView
				.findViewById(R.id.exit_confirmation);
		btn_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// Clears the activity list and writes the preference before System.exit(0) ends
				// the process, since nothing after the exit call runs.
				VideoEditorApplication.getActivityList().clear();
				PreferenceUtil.setSharePrefer(VideoEditorApplication.getInstance(),
						String.valueOf(false));
				// 彻底退出应用
				System.exit(0);
			}
		});
	}

	public void show(final Context mContext) {
		// Created once with the first context passed in; later calls reuse it even when a
		// different context is given.
		if (dialog == null) {
			dialog = new Dialog(mContext, R.style.fade_dialog_style);
		}
		// Shows the checkbox row only when the option is offered and fast charge is off, and in
		// that case turns fast charge on and draws the box as checked; in every other case the row
		// is hidden.
		if (AdConfigPrefs.isFastChargeOptionEnabled(mContext)) {
			if (!AdConfigPrefs.isFastChargeEnabled(mContext)) {
				mla_exit_power_off.setVisibility(View.VISIBLE);
				powerOff.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.checkbox_press));
				AdConfigPrefs.setFastChargeEnabled(mContext, true);
			} else {
				mla_exit_power_off.setVisibility(View.GONE);
			}
		} else {
			mla_exit_power_off.setVisibility(View.GONE);
		}
		AdConfigPrefs.setExitAdFlag(mContext, false);
		// Uses the view built in initAds, so initAds must have run first or rootView and
		// mla_exit_power_off are null here.
		dialog.setContentView(rootView);
		// Dialog is non-null at this point; the isShowing check keeps a repeated show call from
		// reshowing an already visible dialog.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
		// The listener is replaced on each call and sends FAST_CHARGE_ON only when the row was
		// shown and fast charge is still on at dismissal, meaning the preselected box was left
		// checked.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mla_exit_power_off.getVisibility() == View.VISIBLE
						&& AdConfigPrefs.isFastChargeEnabled(mContext)) {
					MobclickAgent.onEvent(mContext, "FAST_CHARGE_ON", "退出广告打开");
				}
			}
		});
	}
}
