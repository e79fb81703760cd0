/*
 * Loads the images of one item, whose id comes from the "id" intent extra, and lists them. It
 * sends a request with the stored token and gets the reply in postReqPromSucces(result, url). If
 * the reply carries code 7733 or 7734, it asks for a new token; the three-argument callback saves
 * that token and sends the original request again. Tapping a row opens ImageViewer. Any exception
 * while parsing shows a dialog whose button repeats the request.
 */
package com.dralazo.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.flurry.android.FlurryAgent;
import com.dralazo.android.adapter.CustomAdapterImage;
import com.dralazo.android.interfaces.PostReqPromInterface;
import com.dralazo.android.interfaces.PostReqPromInterfaceToken;
import com.dralazo.android.parser.PostRequest;
import com.dralazo.android.parser.PostRequestToken;

import java.util.ArrayList;

import net.dralazo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleImage extends ActionBarActivity implements
		PostReqPromInterface, PostReqPromInterfaceToken {

	/**
	 * Holds the "token" read by every request and rewritten after a token refresh.
	 */
	private SharedPreferences sharedpreferences;

	private PostRequest postReq;
	private PostRequestToken postReqToken;
	public static final String MyPREFERENCES = "MyPrefs";

	/**
	 * Created once in onCreate and reused by the token callback to save the new token.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * Visible while a request is pending. Hidden on every reply and shown again before each
	 * refresh or retry.
	 */
	ProgressBar pBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_gallery);

		
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(this, "FLURRY_API_KEY");


		ActionBar actionBar = getSupportActionBar();
		// The up arrow arrives in onOptionsItemSelected as android.R.id.home, which finishes the
		// activity.
		actionBar.setDisplayHomeAsUpEnabled(true);

		pBar = (ProgressBar) findViewById(R.id.pb);

		sharedpreferences = getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);

		editor = sharedpreferences.edit();

		postReq = new PostRequest(ArticleImage.this);
		// Makes this activity the receiver of the reply before the request starts.
		postReq.postReq = ArticleImage.this;
		// After the URL, arguments are name/value pairs: paging off (index 0, size 0), the stored
		// token (null if none is saved), and the item id.
		postReq.execute(getResources().getString(R.string.url_getArticleImage2),
				"is_paging", "false", "page_index", "0", "page_size", "0",
				"token", sharedpreferences.getString("token", null), "id_poi",
				getIntent().getStringExtra("id"));

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			retval = true;
			break;
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}
		return retval;
	}

	@Override
	public void postReqPromSucces(String result, String url) {
		Log.i("result", result);
		// Hidden even for a token rejection; that branch shows it again right away.
		pBar.setVisibility(View.GONE);
		
		// Eight parallel lists; index i in each describes the same image.
		ArrayList<String> listDate = new ArrayList<String>();
		ArrayList<String> listID = new ArrayList<String>();
		ArrayList<String> listImgUrl = new ArrayList<String>();
		ArrayList<String> listOwner = new ArrayList<String>();
		ArrayList<String> listTitle = new ArrayList<String>();
		ArrayList<String> listUid = new ArrayList<String>();
		ArrayList<String> listUserImg = new ArrayList<String>();
		ArrayList<String> listWeburl = new ArrayList<String>();

		
		
		try {
			final JSONObject data = new JSONObject(result);
			// If "code" is missing, getString throws and the connection dialog appears. Passing
			// url tells the token callback which request to repeat.
			if (data.getString("code").equalsIgnoreCase("7733")|| data.getString("code").equalsIgnoreCase("7734")) {

				 // Token rejected: request a new one, then retry this url
				 pBar.setVisibility(View.VISIBLE);
				 postReqToken = new PostRequestToken(ArticleImage.this);
				 postReqToken.postReq = ArticleImage.this;
				 postReqToken.execute(getResources().getString(R.string.url_getToken),url);

			} else {
				
				
				
				ListView listView = (ListView) findViewById(R.id.lv);
		
				// Any other code leaves the list empty with no message.
				if (data.getString("code").equalsIgnoreCase("200")) {
					JSONArray images;
					// total_row is compared as text. For "0", confirming the dialog closes the
					// activity.
					if (data.getString("total_row").equalsIgnoreCase("0")) {
						new SweetAlertDialog(ArticleImage.this,
								SweetAlertDialog.ERROR_TYPE)
								.setTitleText("Image Gallery").setConfirmText("Ok")
								.setContentText("No Data Found !")
								.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

									@Override
									public void onClick(
											SweetAlertDialog sDialog) {
										sDialog.dismiss();
										ArticleImage.this.finish();

									}
								}).show();
					} else {
						images = data.getJSONArray("data");
						Log.i("gallery", result);
						for (int i = 0; i < images.length(); i++) {
							final JSONObject c = images.getJSONObject(i);

							// The reply has no date or web URL, so placeholders keep all lists the
							// same length. For example, 3 images give 3 entries in each list.
							listDate.add("null");
							// A missing key in any entry throws, so no list is shown and the retry
							// dialog appears.
							listID.add(c.getString("id"));
							listImgUrl.add(c.getString("image_url"));
							listOwner.add(c.getString("publishername"));
							listTitle.add(c.getString("file_name"));
							listUid.add(c.getString("user_id"));
							listUserImg.add(c.getString("user_image_profile"));
							listWeburl.add("");
						}

						// The adapter takes weburl before uid and userImg, which differs from the
						// order the lists are declared in.
						CustomAdapterImage adapter = new CustomAdapterImage(ArticleImage.this,
								listDate, listID, listImgUrl, listOwner,
								listTitle, listWeburl, listUid, listUserImg);

						listView.setAdapter(adapter);
						listView.setDivider(null);
						listView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
									
										Intent prev = new Intent(ArticleImage.this.getApplicationContext(), ImageViewer.class);

										// Sends every URL so the viewer can page through them. The
										// position goes as text; the third row sends "2".
										prev.putExtra("url", listImgUrl);

										prev.putExtra("pos", String.valueOf(position));
										startActivity(prev);
									}
								});

					}
				}
			}
		} catch (Exception e) {
			Log.i("error", e + "");

			new SweetAlertDialog(ArticleImage.this,
					SweetAlertDialog.ERROR_TYPE)
					.setTitleText("Connection Problem")
					.setConfirmText("Try Again")
					.setContentText(
							"Please check your internet connection, and try again!")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();
							pBar.setVisibility(View.VISIBLE);
							postReq = new PostRequest(ArticleImage.this);
							postReq.postReq = ArticleImage.this;
							// Repeats the onCreate request with the token stored at the moment of
							// the tap.
							postReq.execute(getResources().getString(
									R.string.url_getArticleImage2),
									"is_paging", "false", "page_index", "0",
									"page_size", "0", "token",
									sharedpreferences.getString("token", null),
									"id_poi", getIntent().getStringExtra("id"));

						}
					}).show();
		}
	}

	@Override
	public void postReqPromSucces(String result, String reqUrl,
			String toUrl) {
		// Only replies from the token endpoint are handled; any other reqUrl is ignored.
		if (reqUrl.equalsIgnoreCase(getResources().getString(
				R.string.url_getToken))) {
			try {
				JSONObject json_data = new JSONObject(result);

				// For a non-200 code no token is saved and nothing is resent, so the progress bar
				// stays visible.
				if (Integer.valueOf(json_data.getString("code")) == 200) {

					
					editor.putString("token", json_data.getString("token"));
					// commit writes the token at once, and each repeat below reads it back, so
					// this must come first.
					editor.commit();

					
					// toUrl picks the request to resend. Only two URLs are matched; for any other,
					// the token is stored but nothing is sent.
					if (toUrl.equalsIgnoreCase(getResources().getString(
							R.string.url_getWilayahAll))) {
						Log.i("Push Again", "result");
						Log.i("token new", "stored");
						postReq = new PostRequest(ArticleImage.this);
						postReq.postReq = ArticleImage.this;
						postReq.execute(
								getResources().getString(
										R.string.url_getWilayahAll),
								"is_paging", "false", "page_index", "0",
								"page_size", "0", "key_int", "6910", "token",
								sharedpreferences.getString("token", null));
					}

					
					if (toUrl.equalsIgnoreCase(getResources().getString(
							R.string.url_getArticleImage2))) {
						postReq = new PostRequest(ArticleImage.this);
						postReq.postReq = ArticleImage.this;
						postReq.execute(getResources().getString(
								R.string.url_getArticleImage2),
								"is_paging", "false", "page_index", "0",
								"page_size", "0", "token",
								sharedpreferences.getString("token", null),
								"id_poi", getIntent().getStringExtra("id"));
					}

				}
			} catch (JSONException e) {
				// A malformed token reply shows a generic error and nothing is retried.
				new SweetAlertDialog(ArticleImage.this,
						SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...")
						.setContentText("Something went wrong!").show();
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts the analytics session; onStop ends it.
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}	
	
}
