/*
 * Hosts a web login page in a WebView and hands the login's last redirect back to the caller.
 * onCreate builds the view, which reads the start address from the intent's "url" extra and loads
 * it on a posted runnable only if its scheme is http or https. WebClientImpl keeps http(s) links
 * inside the view and ends the activity with RESULT_OK when any other URL comes up.
 * ChromeClientImpl turns page alerts, confirms and prompts into native dialogs, sends console
 * lines to the log, and finishes the activity when the page closes its window.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.gallery.slideshows.music.R;
import com.obsavel.videoeditor.tool.LogUtil;

@SuppressLint("JavascriptInterface")
public class InsLoginActivity extends BaseActivity{

	private WebView webView;
	private WebClientImpl webViewClient;
	private Handler handler;
	private String url;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inslogin);

		initWebView();
	}

	/**
	 * Clients and settings are all set before the load is posted, so the first page already runs
	 * with JavaScript on and the custom clients in place.
	 */
	public void initWebView() {
		handler = new Handler();
		webView = (WebView) findViewById(R.id.webview);
		webView.setInitialScale(100);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setVerticalScrollbarOverlay(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setHorizontalScrollbarOverlay(false);
		webView.addJavascriptInterface(new LoginJsInterface(), "login_interface");
		webViewClient = new WebClientImpl();
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new ChromeClientImpl());
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(false); 
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLightTouchEnabled(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSaveFormData(true);
		webSettings.setLoadWithOverviewMode(true);  
		webSettings.setUseWideViewPort(true);
		webSettings.setAllowFileAccess(false);
		
		// A missing extra gives null, which isWebUrl rejects, so the view stays blank.
		url = getIntent().getStringExtra("url");
		LogUtil.log("InsLogin", "url=" + url);
		// Posting defers the load until onCreate has returned and the layout is set up.
		handler.post(new Runnable(){
			@Override
			public void run() {
				if (isWebUrl(url)) {
					webView.loadUrl(url);
				}
			}
		});
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	private class LoginJsInterface {

	}

	/**
	 * Every dialog below answers its JsResult exactly once on each path, since the page's script
	 * stays blocked until it does.
	 */
	private class ChromeClientImpl extends WebChromeClient {

		// 处理Javascript的对话框
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Cancel is off, so the one button is the only way to confirm the result; returning
			// true tells WebView the alert was shown here.
			AlertDialog.Builder b = new AlertDialog.Builder(InsLoginActivity.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("提示信息")
					.setMessage(message)
					.setPositiveButton("确认", new AlertDialog.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							result.confirm();
						}

					});
			b.setCancelable(false);
			b.create();
			b.show();
			return true;
		}

		/**
		 * The two buttons map to confirm and cancel, so the page's confirm() returns true or
		 * false; with cancel off, back cannot leave it unanswered.
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(InsLoginActivity.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("提示信息")
					.setMessage(message)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									result.confirm();
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									result.cancel();
								}
							});

			b.setCancelable(false);
			b.create();
			b.show();
			return true;
		}

		/**
		 * Unlike the other two dialogs, this one can be cancelled, so the cancel listener also
		 * answers the result; the typed text, prefilled with defaultValue, becomes prompt()'s
		 * return value.
		 */
		@Override
		public boolean onJsPrompt(WebView view,
				String url,
				String message,
				String defaultValue,
				final JsPromptResult result) {
			AlertDialog.Builder b2 = new AlertDialog.Builder(view.getContext());
			b2.setTitle("url").setMessage(message);

			final EditText input = new EditText(view.getContext());
			input.setSingleLine();
			input.setText(defaultValue);
			b2.setView(input);

			b2.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							result.confirm(input.getText().toString());
						}
					})
					.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
									result.cancel();
								}
							});
			b2.setOnCancelListener(new DialogInterface.OnCancelListener(){

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					result.cancel();
				}
			});
			b2.create().show();

			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		/**
		 * Returning true marks the message as handled, so WebView does not log it again itself.
		 */
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			LogUtil.log("WebViewConsoleMessage", consoleMessage.message());
			return true;
		}

		/**
		 * A script calling window.close() ends the activity without setting a result, so the
		 * caller gets RESULT_CANCELED.
		 */
		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			InsLoginActivity.this.finish();
		}
	}

	private class WebClientImpl extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true means WebView never loads the link itself. Only http(s) links are
			// reloaded in this view; any other scheme is the login's redirect, which goes back to
			// the caller as the result's data.
			if (isWebUrl(url)) {
				webView.loadUrl(url);
			} else if (url != null) {
				// The result intent carries no action, only the redirect URI as its data, so the
				// caller reads it with getData().
				setResult(RESULT_OK, new Intent(null, Uri.parse(url)));
				finish();
			}
			// A null URL takes neither branch and is simply dropped, since true still blocks the
			// load.
			return true;
		}
	}



}
