/*
 * Fetches a list from the url_user_gettype endpoint and shows one list_badge row per entry.
 * onCreateView reads the saved token and calls requestBadge, which posts a JSON body
 * asynchronously. The response handler clears the container and shows a blocking progress dialog.
 * On success it appends a row for each entry's "nama" to lv. The dialog is created in onStart and
 * dismissed in onSuccess or onFailure, so those callbacks rely on onStart running first.
 */
package com.dralazo.android.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dralazo.android.globalVar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.dralazo.R;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBadge extends Fragment {

	private ProgressDialog pDialog;
	ArrayList<String> judulPoi, id, idPoi;

	LinearLayout lv;

	private SharedPreferences sharedpreferences;
	private SharedPreferences.Editor editor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		sharedpreferences = getActivity().getSharedPreferences("MyPrefs", getActivity().MODE_PRIVATE);

		// Inflated with a null parent, so layout params from the container are not applied to the
		// root view.
		View view = inflater.inflate(R.layout.list_favorite,null);
		lv = (LinearLayout)view.findViewById(R.id.lv);

		requestBadge();

		return view;

	}

	public void requestBadge() {
		AsyncHttpClient client = new AsyncHttpClient();

		// Parameters are collected as name/value pairs and then copied into a JSONObject, because
		// the request sends them as a single JSON body.
		ArrayList<NameValuePair> paramss = new ArrayList<NameValuePair>();
		paramss.add(new BasicNameValuePair("token", sharedpreferences.getString("token", null)));
		paramss.add(new BasicNameValuePair("is_paging", "false"));
		paramss.add(new BasicNameValuePair("page_index", "0"));
		paramss.add(new BasicNameValuePair("page_size", "0"));

		JSONObject json = new JSONObject();
		for (NameValuePair p : paramss)
		{
			try {
				// org.json removes the key when the value is null, so a missing token is left out
				// of the body entirely.
				json.put(p.getName(), p.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		StringEntity se = null;
		try {
			// StringEntity without a charset encodes as ISO-8859-1. If creating it fails, the
			// request is not sent.
			se = new StringEntity(json.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		se.setContentType(new BasicHeader("Content-Type", "application/json"));
		client.post(null,globalVar.ROOT_URL+getResources().getString(R.string.url_user_gettype),se, "application/json", new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				// Clearing first means a repeated call replaces the rows instead of adding to
				// them.
				lv.removeAllViews();
				pDialog = new ProgressDialog(getActivity()); //loading
				pDialog.setIndeterminate(true);
				pDialog.setMessage("Loading...");
				pDialog.show();
				pDialog.setCancelable(false);

			}


			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (pDialog.isShowing()) pDialog.dismiss();
				// called when response HTTP status is "200 OK"; nothing is shown once the fragment
				// has left its activity before the response arrived.
				if (getActivity() == null) return;

				Log.i("success", new String(responseBody));

				try {

					JSONObject jsonObj = new JSONObject(new String(responseBody));

					// Success is judged by the "code" field in the body, not the HTTP status. Any
					// other code leaves the list empty with no message.
					if(jsonObj.getString("code").equalsIgnoreCase("200")) {

						JSONArray jsonData = jsonObj.getJSONArray("data");
						for(int i=0;i<jsonData.length();i = i+1){
							JSONObject cursor = jsonData.getJSONObject(i);

							// Each row is a fresh inflation of list_badge, so a data array of
							// three entries yields three rows in array order.
							View view = getActivity().getLayoutInflater().inflate(R.layout.list_badge, null);
							TextView badgeList = (TextView)view.findViewById(R.id.badge_list);

							badgeList.setText(cursor.getString("nama"));

							lv.addView(view);

						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "parse error : " + e, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failure is only logged, and the list stays empty.
				if (pDialog.isShowing()) pDialog.dismiss();
				Log.i("failed", ""+error);
			}

		});
	}
}
