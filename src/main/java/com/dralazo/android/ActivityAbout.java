package com.dralazo.android;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import net.dralazo.R;

/**
 * Shows what the app is.
 */
public class ActivityAbout extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		setTitle(R.string.title_about);
		((TextView) findViewById(R.id.content)).setText(R.string.text_about);
	}
}
