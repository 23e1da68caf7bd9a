/*
 * Transparent-styled dialog that shows a web page from the bean's advert_url in a WebView. Link
 * taps load inside the same WebView. The back key steps back through that page history before the
 * dialog's default key handling gets the event.
 */
package com.obsavel.videoeditor.tool;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.bean.HomeAdvViewBean;

public class HomeAdvDialog extends Dialog {

	private WebView webView;
	private HomeAdvViewBean homeAdvBean;
	public HomeAdvDialog(Context context, HomeAdvViewBean homeAdvBean) {
		super(context,R.style.Transparent);
		this.homeAdvBean = homeAdvBean;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View loadView = inflater.inflate(R.layout.fragment_home_adv_dialog, null);

		webView = (WebView) loadView.findViewById(R.id.dialog_webview);
		// homeAdvBean must be non-null here; loading starts before the clients below are attached.
		webView.loadUrl(this.homeAdvBean.advert_url);
		webView.setWebChromeClient(new WebChromeClient() {
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link tap loads the tapped address; returning true keeps loading inside the WebView.
				view.loadUrl(url);
				return true;
			}
		});

		setContentView(loadView);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// After one followed link, the first back press returns to the ad page and the second
		// reaches super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			flag = true;
		}else {
			flag =  super.onKeyDown(keyCode, event);
		}
	return flag;
	}
}
