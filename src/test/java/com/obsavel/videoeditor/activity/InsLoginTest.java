/*
 * Runs the login screen's web view and feeds redirects straight into its WebViewClient. A normal
 * https address is loaded in the same web view and keeps the screen open. An address in the app's
 * own callback scheme ends the screen with RESULT_OK and hands that address back, so its code
 * query parameter reaches the caller.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.gallery.slideshows.music.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InsLoginTest {
    @Test
    public void loginRedirectGoesBackToTheCaller() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsLoginActivity.class)
                .putExtra("url", "https://www.instagram.com/accounts/login/");
        InsLoginActivity screen = Robolectric.buildActivity(InsLoginActivity.class, intent).setup().get();
        // Idling runs pending main-thread work before the loaded address is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WebView web = (WebView) screen.findViewById(R.id.webview);
        assertEquals("https://www.instagram.com/accounts/login/", shadowOf(web).getLastLoadedUrl());

        // Calls the client directly, as the web view would on a redirect.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.instagram.com/oauth/");
        assertEquals("https://www.instagram.com/oauth/", shadowOf(web).getLastLoadedUrl());
        assertFalse(screen.isFinishing());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "videoeditor://login?code=42");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The code value comes from the callback address's query string, here "42".
        assertEquals("42", shadowOf(screen).getResultIntent().getData().getQueryParameter("code"));
    }
}
