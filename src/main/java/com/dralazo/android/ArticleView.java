/*
 * Shows an article whose parts all arrive as intent extras ("title", "content", "domain" and an
 * optional "pic"). It renders them as HTML in a WebView with a link to the source. A share button
 * passes a shortened plain-text summary to CustomListShare.
 */
package com.dralazo.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.flurry.android.FlurryAgent;

import net.dralazo.R;

public class ArticleView extends Activity {

	WebView web;
	String headerHtml = "<html><body>";
	String footerHtml = "</body></html>";
	String articleHtml;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_article);
		
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(this, "FLURRY_API_KEY");
		
		web = (WebView) findViewById(R.id.webView);

		web.setBackgroundColor(Color.parseColor("#ffffff"));

		String source;
		if (getIntent().getStringExtra("domain").substring(0, 4)
				.equalsIgnoreCase("http")) {
			source = getIntent().getStringExtra("domain");
		} else {
			source = "http://" + getIntent().getStringExtra("domain");
		}

		
		
		// The title and source are HTML-escaped, but the content goes in as raw HTML so its markup
		// renders. The stylesheet comes from the app's assets.
		articleHtml = headerHtml
				+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/style.css\" />"
				+ "<br /><b><font size=\"5\" color=\"black\">"
				+ TextUtils.htmlEncode(String.valueOf(getIntent().getStringExtra("title")))
				+ "</font></b><p><hr width=\"100%\" #111111><p><p>"
				+ "<b><font color=\"red\">" + "<a href=\"" + TextUtils.htmlEncode(source)
				+ "\">Sumber Artikel</a></font></b>" + "</p>"
				+ getIntent().getStringExtra("content") + footerHtml;
		web.loadDataWithBaseURL(null, articleHtml, "text/html", "utf-8", null);

		// Consume long clicks so no selection or context menu appears
		web.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;

			}

		});

		// Disables long clicks as well as consuming them.
		web.setLongClickable(false);

		web.setHapticFeedbackEnabled(false);

		web.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// http and https links open in this same WebView. Returning true also drops every
				// other scheme, such as mailto.
				if (url.contains("http://") || url.contains("https://")) {
					web.loadUrl(url);
				}

				return true;
			}
		});

		// An effectively final copy, so the anonymous listener can use it.
		final String sourceLink = source;
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String picture = "http://portal.example/images/logo.png";

				String description = getIntent().getStringExtra("content");
				if (getIntent().getStringExtra("pic") != null) {
					picture = getIntent().getStringExtra("pic");

				}
				

				// The limit is applied to the raw HTML before tags are removed. 400 characters
				// become the first 250 plus "...".
				if (description.length() > 250) {
					description = description.substring(0, 250) + "...";
				}

				Intent in = new Intent(getApplicationContext(),
						CustomListShare.class);
				in.putExtra("name", getIntent().getStringExtra("title"));
				in.putExtra("link", sourceLink);
				in.putExtra("pic", picture);
				// Makes plain text: newlines, non-breaking spaces and U+FFFC object markers all
				// become spaces, then the ends are trimmed.
				in.putExtra("desc", Html.fromHtml(description).toString().replace('\n', ' ').replace('\u00A0', ' ').replace('\uFFFC', ' ').trim());
				// Logs the shortened HTML, not the plain text that is sent.
				Log.i("desc", description);
				startActivity(in);

			}
		});	

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}	
}
