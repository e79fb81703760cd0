package com.dralazo.android;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import net.dralazo.R;

/**
 * Shows how to use the app.
 */
public class ActivityHelp extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		setTitle(R.string.title_help);
		((TextView) findViewById(R.id.content)).setText(R.string.text_help);
	}
}
