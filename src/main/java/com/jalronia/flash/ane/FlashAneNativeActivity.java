/*
 * A web view activity that loads the static FlashAneNativeFunction.url when it is created and
 * publishes itself in instance, so other code can call back and dispose on the current screen. The
 * url must be set before the activity starts. instance is cleared on destroy only while it still
 * points at this screen, so tearing down an older screen doesn't unpublish a newer one.
 */
package com.jalronia.flash.ane;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view screen that LOAD_URL opens on FlashAneNativeFunction.url.
 */
public class FlashAneNativeActivity extends Activity {

	/** The screen showing now; null when none. */
	public static FlashAneNativeActivity instance;

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain client keeps the links the page follows inside this web view, with their history.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(FlashAneNativeFunction.url);
	}

	@Override
	protected void onDestroy() {
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	// False when the web view has no earlier page.
	public boolean back() {
		if (!webView.canGoBack())
			return false;
		webView.goBack();
		return true;
	}

	public void dispose() {
		// Only finishes the activity; instance is cleared later, when onDestroy runs.
		finish();
	}
}
