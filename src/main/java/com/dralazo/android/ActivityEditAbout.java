package com.dralazo.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import net.dralazo.R;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the logged-in user's "about me": saves it on the server and in the preferences, then
 * returns RESULT_OK.
 */
public class ActivityEditAbout extends ActionBarActivity {

	private SharedPreferences sharedpreferences;
	private ProgressDialog pDialog;
	private EditText about;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_about);
		sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

		about = (EditText) findViewById(R.id.about);
		// The profile caches an empty about as the text "null"
		if (!"null".equalsIgnoreCase(sharedpreferences.getString("about_me", "null")))
			about.setText(sharedpreferences.getString("about_me", null));

		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (about.getText().toString().trim().length() == 0) {
					Toast.makeText(ActivityEditAbout.this, "Please fill about me",
							Toast.LENGTH_SHORT).show();
				} else {
					requestUpdate(about.getText().toString().trim());
				}
			}
		});
	}

	public void requestUpdate(final String aboutMe) {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject json = new JSONObject();
		try {
			json.put("token", sharedpreferences.getString("token", null));
			json.put("user_id", sharedpreferences.getString("id_wislok", null));
			json.put("about_me", aboutMe);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringEntity se = null;
		try {
			se = new StringEntity(json.toString(), "application/json", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		se.setContentType(new BasicHeader("Content-Type", "application/json"));
		client.post(null, globalVar.ROOT_URL + "/userservices.svc/updateprofile",
				se, "application/json", new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						pDialog = new ProgressDialog(ActivityEditAbout.this);
						pDialog.setIndeterminate(true);
						pDialog.setMessage("Saving...");
						pDialog.show();
						pDialog.setCancelable(false);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (pDialog.isShowing())
							pDialog.dismiss();
						try {
							JSONObject jsonObj = new JSONObject(new String(responseBody));
							if (jsonObj.getString("code").equalsIgnoreCase("200")) {
								sharedpreferences.edit().putString("about_me", aboutMe).commit();
								setResult(RESULT_OK);
								finish();
							} else {
								Toast.makeText(ActivityEditAbout.this,
										jsonObj.getString("message"), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							Toast.makeText(ActivityEditAbout.this, "parse error : " + e,
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (pDialog.isShowing())
							pDialog.dismiss();
						Log.i("failed", "" + error);
						Toast.makeText(ActivityEditAbout.this, "Connection Problem",
								Toast.LENGTH_LONG).show();
					}
				});
	}
}
