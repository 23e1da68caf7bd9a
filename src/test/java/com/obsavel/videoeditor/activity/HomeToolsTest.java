/*
 * Checks that each download button on two home tools pages starts a plain view intent for the
 * app's store fallback URL. The shared helper taps a button and inspects the next started
 * activity's intent.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.VideoEditorApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeToolsTest {
    /** With no store app, Download opens the store's web page. */
    private static void assertDownloadOpensStorePage(Activity page, int button) {
        page.findViewById(button).performClick();
        // getNextStartedActivity removes and returns the oldest queued intent, so each call checks
        // the intent from the click just made.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // A null component means an implicit intent left for the system to resolve.
        assertNull(intent.getComponent());
        assertEquals(VideoEditorApplication.storeFallbackUrl, intent.getDataString());
    }

    @Test
    public void galleryDownload() {
        Activity page = Robolectric.buildActivity(HomeToolsGalleryActivity.class).setup().get();
        // The gallery page has two download buttons, checked one after the other.
        assertDownloadOpensStorePage(page, R.id.tv_home_gallery_download);
        assertDownloadOpensStorePage(page, R.id.tv_home_gallery_sc_download);
    }

    @Test
    public void slideshowDownload() {
        Activity page = Robolectric.buildActivity(HomeToolsSlideshowActivity.class).setup().get();
        assertDownloadOpensStorePage(page, R.id.tv_home_slideshow_download);
    }
}
