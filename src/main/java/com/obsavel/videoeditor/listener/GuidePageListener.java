/*
 * Forwards guide-page scroll offsets to the home indicator and logs an analytics event for each
 * selected page, numbered from 1; for example, position 0 logs "GUIDE_PAGE_1".
 */
package com.obsavel.videoeditor.listener;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.home.PrefsHelper;
import com.obsavel.videoeditor.view.CustomIndicatorHome;

public class GuidePageListener implements ViewPager.OnPageChangeListener {
	private Context context;
	private PrefsHelper prefs;
	private CustomIndicatorHome indicator;
	public GuidePageListener(PrefsHelper prefs, Context context,
			CustomIndicatorHome indicator) {
		this.context = context;
		this.prefs = prefs;
		this.indicator = indicator;
	}
	@Override
	public void onPageScrollStateChanged(int position) {
	}
	@Override
	public void onPageScrolled(int xposition, float ratio, int prixel) {
		// The ratio is the fraction of the way from page xposition to the next page, so the
		// indicator can move smoothly between dots.
		indicator.scrollIndicator(xposition, ratio);
	}
	@Override
	public void onPageSelected(int position) {
		MobclickAgent.onEvent(context, "GUIDE_PAGE_"+(position+1));
		
	}

}
