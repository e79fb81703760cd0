package com.dralazo.android;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.dralazo.R;

/**
 * Shows the booking search around the "lat" and "long" extras.
 */
public class ActivityBooking extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this screen rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getString(R.string.url_booking, getIntent().getStringExtra("lat"),
				getIntent().getStringExtra("long")));
	}
}
