package com.dralazo.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dralazo.android.adapter.CustomItemReview;
import com.dralazo.android.facebook.HelloFacebookSampleActivity;
import com.dralazo.android.interfaces.PostReqPromInterface;
import com.dralazo.android.parser.PostRequest;

import java.util.ArrayList;

import net.dralazo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reviews of the POI named by the "id" extra. A logged-in user posts a review here; the
 * adapter sends likes, whose answers also come back to postReqPromSucces.
 */
public class PoiReview extends Activity implements PostReqPromInterface {

	private SharedPreferences sharedpreferences;
	public static final String MyPREFERENCES = "MyPrefs";
	private PostRequest postReq;
	ListView lv;
	ProgressBar pb;
	EditText review;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review);

		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		lv = (ListView) findViewById(R.id.lv);
		pb = (ProgressBar) findViewById(R.id.pb);
		review = (EditText) findViewById(R.id.review);

		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sharedpreferences.getString("id_wislok", null) != null) {
					postReq = new PostRequest(PoiReview.this, null, 3);
					postReq.postReq = PoiReview.this;
					postReq.execute(getResources().getString(R.string.url_comment_add),
							"token", sharedpreferences.getString("token", null),
							"id_poi", getIntent().getStringExtra("id"),
							"user_id", sharedpreferences.getString("id_wislok", null),
							"comments", review.getText().toString());
				} else {
					new SweetAlertDialog(PoiReview.this, SweetAlertDialog.NORMAL_TYPE).setCancelText("Cancel")
							.setTitleText("You're currently not login")
							.setContentText("Review need login access")
							.setConfirmText("Login Here")
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismiss();
									Intent in = new Intent(getApplicationContext(), HelloFacebookSampleActivity.class);
									startActivityForResult(in, 1);
								}
							})
							.show();
				}
			}
		});

		request();
	}

	public void request() {
		pb.setVisibility(View.VISIBLE);
		postReq = new PostRequest(this);
		postReq.postReq = this;
		postReq.execute(getResources().getString(R.string.url_getComment),
				"token", sharedpreferences.getString("token", null),
				"id_poi", getIntent().getStringExtra("id"));
	}

	@Override
	public void postReqPromSucces(String jsonString, String reqUrl) {
		pb.setVisibility(View.GONE);
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			if (!jsonObj.getString("code").equalsIgnoreCase("200")) {
				Toast.makeText(getApplicationContext(), jsonObj.getString("message"), Toast.LENGTH_LONG).show();
			} else if (reqUrl.equalsIgnoreCase(getResources().getString(R.string.url_getComment))) {
				ArrayList<String> likes = new ArrayList<String>();
				ArrayList<String> comments = new ArrayList<String>();
				ArrayList<String> dates = new ArrayList<String>();
				ArrayList<String> images = new ArrayList<String>();
				ArrayList<String> names = new ArrayList<String>();
				ArrayList<String> ids = new ArrayList<String>();
				ArrayList<String> userIds = new ArrayList<String>();
				JSONArray data = jsonObj.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject c = data.getJSONObject(i);
					likes.add(c.getString("CountCommentLike"));
					comments.add(c.getString("comments"));
					dates.add(c.getString("created_date"));
					images.add(c.getString("image_profile"));
					names.add(c.getString("name"));
					ids.add(c.getString("id"));
					userIds.add(c.getString("user_id"));
				}
				lv.setAdapter(new CustomItemReview(this, this, likes, comments, dates, images, names, ids, userIds));
			} else {
				// A posted review or a like: the list is loaded again to show it
				if (reqUrl.equalsIgnoreCase(getResources().getString(R.string.url_comment_add))) {
					review.setText("");
				}
				Toast.makeText(getApplicationContext(), jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
				request();
			}
		} catch (JSONException e) {
			Toast.makeText(getApplicationContext(), "parse error : " + e, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Toast.makeText(getApplicationContext(), "Welcome : " + sharedpreferences.getString("firstname", ""), Toast.LENGTH_SHORT).show();
		}
	}
}
