package com.dralazo.android.contactUs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.dralazo.R;

/**
 * A report about a place, sent as an email to the address in report_email.
 */
public class ReportActivity extends ActionBarActivity {

	EditText message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		setTitle(R.string.title_report);
		message = (EditText) findViewById(R.id.message);

		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (message.getText().toString().length() < 1) {
					Toast.makeText(getApplicationContext(), "Please write your report", Toast.LENGTH_LONG).show();
				} else {
					Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getResources().getString(R.string.report_email)));
					email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.title_report));
					email.putExtra(Intent.EXTRA_TEXT, message.getText().toString());
					startActivity(email);
				}
			}
		});
	}
}
