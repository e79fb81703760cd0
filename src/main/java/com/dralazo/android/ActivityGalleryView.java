package com.dralazo.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dralazo.android.adapter.CustomAdapterImage_;
import com.dralazo.android.interfaces.PostReqPromInterface;
import com.dralazo.android.parser.PostRequest;

import java.util.ArrayList;

import net.dralazo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The photos the logged-in user uploaded, each with a delete button (CustomAdapterImage_ opens
 * this screen again after a delete).
 */
public class ActivityGalleryView extends ActionBarActivity implements PostReqPromInterface {

	private SharedPreferences sharedpreferences;
	private PostRequest postReq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

		postReq = new PostRequest(ActivityGalleryView.this);
		postReq.postReq = ActivityGalleryView.this;
		postReq.execute(getResources().getString(R.string.url_getArticleImage),
				"token", sharedpreferences.getString("token", null),
				"user_id", sharedpreferences.getString("id_wislok", null));
	}

	@Override
	public void postReqPromSucces(String result, String url) {
		Log.i("result", result);
		findViewById(R.id.pb).setVisibility(View.GONE);

		ArrayList<String> listDate = new ArrayList<String>();
		ArrayList<String> listID = new ArrayList<String>();
		ArrayList<String> listImgUrl = new ArrayList<String>();
		ArrayList<String> listOwner = new ArrayList<String>();
		ArrayList<String> listTitle = new ArrayList<String>();
		ArrayList<String> listWeburl = new ArrayList<String>();
		try {
			JSONObject json = new JSONObject(result);
			if (!json.getString("code").equalsIgnoreCase("200")) {
				Toast.makeText(this, json.getString("message"), Toast.LENGTH_LONG).show();
				return;
			}
			JSONArray data = json.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject c = data.getJSONObject(i);
				listDate.add("null");
				listID.add(c.getString("id"));
				listImgUrl.add(c.getString("image_url"));
				listOwner.add(c.getString("publishername"));
				listTitle.add(c.getString("file_name"));
				listWeburl.add("");
			}
		} catch (JSONException e) {
			Toast.makeText(this, "Please check your internet connection, and try again!",
					Toast.LENGTH_LONG).show();
			return;
		}
		if (listID.isEmpty())
			findViewById(R.id.linear_exception).setVisibility(View.VISIBLE);

		ListView listView = (ListView) findViewById(android.R.id.list);
		listView.setAdapter(new CustomAdapterImage_(this, listDate, listID, listImgUrl,
				listOwner, listTitle, listWeburl));
		listView.setDivider(null);
	}
}
