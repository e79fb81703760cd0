package com.dralazo.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dralazo.android.adapter.CustomAdapterListCity;
import com.dralazo.android.adapter.CustomAdapterListCityPOI;
import com.dralazo.android.interfaces.PostReqPromInterface;
import com.dralazo.android.parser.PostRequest;

import java.util.ArrayList;

import net.dralazo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cities where the logged-in user wrote reviews, with the number of reviews in each; a city
 * tap lists that city's reviews.
 */
public class ActivityCityList extends ActionBarActivity implements PostReqPromInterface {

	private SharedPreferences sharedpreferences;
	private PostRequest postReq;
	private ListView listView;
	private CustomAdapterListCity cityAdapter;
	private JSONArray reviews;

	ArrayList<String> idKota = new ArrayList<String>();
	ArrayList<String> namaKota = new ArrayList<String>();
	ArrayList<String> counts = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		listView = (ListView) findViewById(android.R.id.list);

		postReq = new PostRequest(ActivityCityList.this);
		postReq.postReq = ActivityCityList.this;
		postReq.execute(getResources().getString(R.string.url_getcommentbyuser),
				"token", sharedpreferences.getString("token", null),
				"user_id", sharedpreferences.getString("id_wislok", null));
	}

	@Override
	public void postReqPromSucces(String result, String url) {
		Log.i("result", result);
		findViewById(R.id.pb).setVisibility(View.GONE);
		try {
			JSONObject json = new JSONObject(result);
			if (!json.getString("code").equalsIgnoreCase("200")) {
				Toast.makeText(this, json.getString("message"), Toast.LENGTH_LONG).show();
				return;
			}
			// One row per city, counting the user's reviews in it
			reviews = json.getJSONArray("data");
			for (int i = 0; i < reviews.length(); i++) {
				JSONObject c = reviews.getJSONObject(i);
				int pos = idKota.indexOf(c.getString("id_kota"));
				if (pos < 0) {
					idKota.add(c.getString("id_kota"));
					namaKota.add(c.getString("kota_name"));
					counts.add("1");
				} else {
					counts.set(pos, String.valueOf(Integer.valueOf(counts.get(pos)) + 1));
				}
			}
		} catch (JSONException e) {
			Toast.makeText(this, "Please check your internet connection, and try again!",
					Toast.LENGTH_LONG).show();
			return;
		}
		if (idKota.isEmpty())
			findViewById(R.id.linear_exception).setVisibility(View.VISIBLE);

		cityAdapter = new CustomAdapterListCity(this, counts, idKota, namaKota);
		listView.setAdapter(cityAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listView.getAdapter() == cityAdapter)
					showCity(idKota.get(position));
			}
		});
	}

	private void showCity(String id) {
		ArrayList<String> img = new ArrayList<String>();
		ArrayList<String> komen = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> ratt = new ArrayList<String>();
		try {
			for (int i = 0; i < reviews.length(); i++) {
				JSONObject c = reviews.getJSONObject(i);
				if (c.getString("id_kota").equalsIgnoreCase(id)) {
					img.add(c.getString("img_1"));
					komen.add(c.getString("comments"));
					names.add(c.getString("judul"));
					ratt.add(c.getString("rate"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listView.setAdapter(new CustomAdapterListCityPOI(this, img, komen, names, ratt));
	}
}
