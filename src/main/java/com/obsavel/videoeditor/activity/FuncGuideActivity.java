/*
 * Builds one page per string in R.array.guide_pages. Each page is a TextView inflated when the
 * pager asks for that position and removed when the pager drops it. The indicator is given the
 * same count as the pager. Page changes go to a GuidePageListener built from a PrefsHelper, this
 * activity and the indicator. The start button only finishes the activity.
 */
package com.obsavel.videoeditor.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.home.PrefsHelper;
import com.obsavel.videoeditor.listener.GuidePageListener;
import com.obsavel.videoeditor.view.CustomIndicatorHome;

/**
 * The first-run guide: a few pages to swipe through; its button closes it to show the main screen
 * below.
 */
public class FuncGuideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_func_guide);
        final String[] pages = getResources().getStringArray(R.array.guide_pages);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_guide);
        CustomIndicatorHome indicator = (CustomIndicatorHome) findViewById(R.id.indicator_guide);
        // Must match getCount, or the indicator and the pages disagree.
        indicator.setCount(pages.length);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so identity is the
                // test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Inflates with attachToRoot false and adds the page below. With true, inflate
                // would return the container, and the cast to TextView would fail.
                TextView page = (TextView) getLayoutInflater().inflate(R.layout.guide_page, container, false);
                page.setText(pages[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page the pager no longer keeps, matching the addView in
                // instantiateItem.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new GuidePageListener(new PrefsHelper(this), this, indicator));
        findViewById(R.id.btn_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is all the button does; the screen underneath shows again.
                finish();
            }
        });
    }
}
