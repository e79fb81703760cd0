/*
 * Fetches a list of points for a user from the server and shows each one as a tappable row with an
 * image and a title. onCreateView must run first, because it sets the preferences, the editor and
 * the row container that requestFavorite reads. The list request fills five parallel lists and
 * builds one row per item. The delete button calls requestDelete, which reloads the list when the
 * server answers "200". When a response carries code "7733", requestToken or requestTokenDelete
 * gets a new token, stores it in preferences and then repeats the list or delete request. All four
 * requests share the pDialog field.
 */
package com.dralazo.android.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dralazo.android.DetailPOIActivity;
import com.dralazo.android.globalVar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.dralazo.R;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPavorite extends Fragment
{
	/**
	 * Holds the dialog of the most recently started request: every onStart assigns a new one, and
	 * the success and failure callbacks dismiss whichever dialog the field holds at that moment.
	 */
	private ProgressDialog pDialog;
	/**
	 * Opened as "MyPrefs" in onCreateView and read for "token" and "id_wislok"; the token requests
	 * write the new "token" back through editor.
	 */
	private SharedPreferences sharedpreferences;
	private Editor editor;
	/**
	 * Rows are added here in response order and cleared at the start of each list request.
	 */
	LinearLayout lv;

	/**
	 * Parallel lists: index i in each list describes the i-th row. id holds the record id sent by
	 * requestDelete, and idPoi is the id passed to the detail screen.
	 */
	ArrayList<String> id;
	ArrayList<String> idPoi;
	ArrayList<String> judulPoi;
	ArrayList<String> image1Poi;
	ArrayList<String> image2Poi;
	
	/**
	 * Shared by every row's image: the gradient drawable covers empty, loading and failed URLs,
	 * and images are cached in memory and on disk. RGB_565 uses two bytes per pixel and has no
	 * alpha.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.gradient)
			.showImageOnLoading(R.drawable.gradient).showImageOnFail(R.drawable.gradient)
			.cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The loader must be initialised before the rows call displayImage, so it is set up once
		// with default settings for the activity.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getActivity()).build();
			ImageLoader.getInstance().init(config);
		}

		// Must run before requestFavorite below, which reads the token and user id from these
		// preferences.
		sharedpreferences = getActivity().getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();

		View view = inflater.inflate(R.layout.list_favorite, null);
		lv = (LinearLayout) view.findViewById(R.id.lv);

		// A new list request runs every time the view is created.
		requestFavorite();

		return view;
	}
	
	// | Favorite |
		public void requestFavorite() {
			// Posts a JSON body with token and user_id to ROOT_URL plus the url_poi_byuser string.
			// The handler below rebuilds the rows from the response.
			AsyncHttpClient client = new AsyncHttpClient();
			ArrayList<NameValuePair> paramss = new ArrayList<NameValuePair>();

			// getString returns null when no token is stored, and org.json's put removes a key
			// whose value is null, so in that case the body carries no "token" at all.
			paramss.add(new BasicNameValuePair("token", sharedpreferences
					.getString("token", null)));
			
			// The arguments must carry a "user_id" string, because equalsIgnoreCase is called on
			// it directly.
			Bundle bundle=this.getArguments();
			
			// "kosong" means the list belongs to the logged-in user
			if (bundle.getString("user_id").equalsIgnoreCase("kosong")) {
				paramss.add(new BasicNameValuePair("user_id", sharedpreferences
						.getString("id_wislok", null)));
			} else {
				paramss.add(new BasicNameValuePair("user_id", bundle
						.getString("user_id")));
			}

			// Flattens the pairs into one JSON object, for example {"token":"t","user_id":"5"}.
			JSONObject json = new JSONObject();
			for (NameValuePair p : paramss) {
				try {
					json.put(p.getName(), p.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// If the body cannot be built, the method returns before posting, so no dialog appears
			// and the rows are left untouched.
			StringEntity se = null;
			try {
				se = new StringEntity(json.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
			// The client uses the first argument as a context to group requests; null leaves this
			// request outside any such group.
			client.post(
					null,
					globalVar.ROOT_URL
							+ getResources().getString(R.string.url_poi_byuser),
					se, "application/json", new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							// Clearing the rows and recreating the lists before each response
							// means a reload after a delete or a token refresh replaces the rows
							// instead of appending duplicates.
							lv.removeAllViews();
							
							id = new ArrayList<String>();
							idPoi = new ArrayList<String>();
							judulPoi = new ArrayList<String>();
							image1Poi = new ArrayList<String>();
							image2Poi = new ArrayList<String>();
							
							pDialog = new ProgressDialog(getActivity());
							// Showing progress dialog before making http
							// request
							pDialog.setIndeterminate(true);

							pDialog.setMessage("Loading...");

							pDialog.show();
							// Once shown, the dialog cannot be dismissed by the user; only the
							// callbacks below close it.
							pDialog.setCancelable(false);
						};

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							if (pDialog.isShowing())
								pDialog.dismiss();
							// the fragment may have left its activity before the response arrived
							if (getActivity() == null)
								return;

							Log.i("success", new String(response));
							try {
								JSONObject jsonObj = new JSONObject(new String(
										response));
								// getString turns a numeric code into text, so both 200 and "200"
								// match. Any code other than "200" or "7733" leaves the list empty
								// and shows no message.
								if (jsonObj.getString("code")
										.equalsIgnoreCase("200")) {
									final JSONArray jsonData = jsonObj
											.getJSONArray("data");
									// Each element adds one entry to all five lists and one row,
									// so list index i always matches the i-th row added in this
									// pass.
									for (int i = 0; i < jsonData.length(); i++) {
										JSONObject cursor = jsonData
												.getJSONObject(i);

										// A final copy of i lets the click listeners look up their
										// own row's entries later.
										final int index=i;
										
										// A missing key makes getString throw. The catch below
										// then shows a toast, and the rows added before that
										// element stay on screen.
										id.add(cursor.getString("id"));
										idPoi.add(cursor.getString("id_poi"));
										judulPoi.add(cursor.getString("judul_poi"));
										
										String top2Image = "";
										// "Top2Image" holds one URL, or two separated by ';'. For
										// example, "a.jpg;b.jpg" gives image1 "a.jpg" and image2
										// "b.jpg", while a single URL gives an empty image2. The
										// split keeps empty parts, so "a.jpg;" gives an empty
										// image2 too.
										if (cursor.getString("Top2Image")
												.contains(";")) {
											top2Image = cursor.getString("Top2Image");
											String[] imgArray = top2Image.split(";", -1);
											image1Poi.add(imgArray[0]);
											image2Poi.add(imgArray[1]);
										} else {
											image1Poi.add(cursor.getString("Top2Image"));
											image2Poi.add("");
										}
										
										// A fresh row view is inflated for each item and filled
										// before it is added to lv.
										View view = getActivity().getLayoutInflater().inflate(R.layout.row_list_fav, null);
										
										final TextView Judul = (TextView) view.findViewById(R.id.city_names);
										
										ImageView preview = (ImageView) view.findViewById(R.id.para);
										// Only the first image is shown as the preview; both
										// images go to the detail screen.
										ImageLoader.getInstance()
										.displayImage(
												image1Poi.get(i),
												preview, options);
										LinearLayout parent = (LinearLayout) view.findViewById(R.id.parent);
										// Opens DetailPOIActivity for this row, with a fixed
										// "parent_name" and "0.0" for both coordinates.
										parent.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent detail = new Intent(getActivity(), DetailPOIActivity.class);
												detail.putExtra("id", idPoi.get(index));
												detail.putExtra("name", judulPoi.get(index));
												detail.putExtra("parent_name", "wisata lokal");
												detail.putExtra("latitude","0.0");
												detail.putExtra("longitude","0.0");
												detail.putExtra("img1", image1Poi.get(index));
												detail.putExtra("img2", image2Poi.get(index));
												startActivity(detail);
											}
										});
										
										ImageView delete = (ImageView) view.findViewById(R.id.delete);
										
										// The arguments are read again for each row. The delete
										// icon is visible only when user_id is "kosong" and is
										// hidden for every other value.
										Bundle bundle=FragmentPavorite.this.getArguments();
										
										if(bundle.getString("user_id").equalsIgnoreCase("kosong")){
											delete.setVisibility(View.VISIBLE);
										}else{
											delete.setVisibility(View.GONE);
										}
										
										// Asks for confirmation first. "No" turns the same dialog
										// into a success-type "Cancelled!" notice with its
										// listeners cleared, and "Yes" closes it and deletes the
										// row.
										delete.setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View arg0) {
												new SweetAlertDialog(
														FragmentPavorite.this.getActivity(), SweetAlertDialog.WARNING_TYPE)
														.setTitleText("Are you sure?")
														.setContentText("Delete this Point")
														.setCancelText( "No")
														.setConfirmText("Yes")
														.showCancelButton(true)
														.setCancelClickListener(
																new SweetAlertDialog.OnSweetClickListener() {
																	@Override
																	public void onClick(
																			SweetAlertDialog sDialog) {

																		sDialog.setTitleText("Cancelled!")
																				.setContentText("Deleting has been cancelled")
																				.setConfirmText("OK")
																				.showCancelButton(false)
																				.setCancelClickListener(
																						null)
																				.setConfirmClickListener(
																						null)
																				.changeAlertType(
																						SweetAlertDialog.SUCCESS_TYPE);
																		
																	}
																})
														.setConfirmClickListener(
																new SweetAlertDialog.OnSweetClickListener() {
																	@Override
																	public void onClick(
																			SweetAlertDialog sDialog) {
																		
																		sDialog.dismiss();																		
																		// Sends the value from id, not idPoi, as the record
																		// to delete.
																		requestDelete(id.get(index));
																	}
																}).show();
									}
										});
										
										Judul.setText(judulPoi.get(i));
										lv.addView(view);
									}

								}else if (jsonObj.getString("code")
										.equalsIgnoreCase("7733")) {
									// token expired: refresh it, then reload the list
									requestToken(1);
								}
							} catch (JSONException e) {
								// getActivity was checked above, so the toast has a context here.
								Toast.makeText(
										getActivity(), "parse error : " + e,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							// A failure only logs the error, and the list stays empty because
							// onStart has already cleared it.
							if (pDialog.isShowing())
								pDialog.dismiss();

							Log.i("failed", e + "");
						}

					});

		}

		// POI DELETE
		public void requestDelete(final String id) {
			// Posts token, the stored "id_wislok" user id and the record id to the
			// url_poi_delete_byid string. The user id always comes from preferences, not from the
			// fragment's arguments.
			AsyncHttpClient client = new AsyncHttpClient();
			ArrayList<NameValuePair> paramss = new ArrayList<NameValuePair>();

			paramss.add(new BasicNameValuePair("token", sharedpreferences
					.getString("token", null)));
			paramss.add(new BasicNameValuePair("user_id", sharedpreferences
					.getString("id_wislok", null)));
			paramss.add(new BasicNameValuePair("id", id));
			
			JSONObject json = new JSONObject();
			for (NameValuePair p : paramss) {
				try {
					json.put(p.getName(), p.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			StringEntity se = null;
			try {
				se = new StringEntity(json.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
			client.post(
					null,
					globalVar.ROOT_URL
							+ getResources().getString(R.string.url_poi_delete_byid),
					se, "application/json", new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {

							// Replaces the shared pDialog reference with this request's dialog.
							pDialog = new ProgressDialog(getActivity());
							// Showing progress dialog before making http
							// request
							pDialog.setIndeterminate(true);

							pDialog.setMessage("Loading...");

							pDialog.show();
							pDialog.setCancelable(false);
						};

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							if (pDialog.isShowing())
								pDialog.dismiss();

							Log.i("success", new String(response));
							try {
								JSONObject jsonObj = new JSONObject(new String(
										response));
								if (jsonObj.getString("code")
										.equalsIgnoreCase("200")) {
									// After a successful delete the whole list is fetched again,
									// and its onStart clears the current rows.
									requestFavorite();
									
								} else if (jsonObj.getString("code")
										.equalsIgnoreCase("7733")) {
									
									// reqCode 2 is the value requestTokenDelete checks before it
									// repeats this delete with the same id.
									requestTokenDelete(2,id);
								
								}
							} catch (JSONException e) {
								Toast.makeText(
										getActivity(), "parse error : " + e,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							if (pDialog.isShowing())
								pDialog.dismiss();

							Log.i("failed", e + "");
						}

					});

		}

		// GET TOKEN
		public void requestToken(final int reqCode) {
			// Posts the API key to the url_getToken string. On "200" it stores the returned token,
			// and with reqCode 1 it then reloads the list.
			AsyncHttpClient client = new AsyncHttpClient();
			ArrayList<NameValuePair> paramss = new ArrayList<NameValuePair>();

			paramss.add(new BasicNameValuePair("key", globalVar.API_KEY));

			JSONObject json = new JSONObject();
			for (NameValuePair p : paramss) {
				try {
					json.put(p.getName(), p.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			StringEntity se = null;
			try {
				se = new StringEntity(json.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
			client.post(
					null,
					globalVar.ROOT_URL
							+ getResources().getString(R.string.url_getToken),
					se, "application/json", new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							pDialog = new ProgressDialog(getActivity());
							// Showing progress dialog before making http
							// request
							pDialog.setIndeterminate(true);

							pDialog.setMessage("Loading...");

							pDialog.show();
							pDialog.setCancelable(false);
						};

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							if (pDialog.isShowing())
								pDialog.dismiss();

							Log.i("success", new String(response));
							try {
								JSONObject jsonObj = new JSONObject(new String(
										response));
								if (jsonObj.getString("code")
										.equalsIgnoreCase("200")) {
									// commit writes before it returns, so the requestFavorite call
									// just below reads the new token.
									editor.putString("token",
											jsonObj.getString("token"));
									editor.commit();
									// Any reqCode other than 1 stores the token and stops there.
									if (reqCode == 1) {
										requestFavorite();
									} 
								} else {
									// A code other than "200" shows the server's "message". If
									// that key is missing, the catch shows a parse error toast
									// instead.
									Toast.makeText(
											getActivity(),
											jsonObj.getString("message"),
											Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								Toast.makeText(
										getActivity(), "parse error : " + e,
										Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							if (pDialog.isShowing())
								pDialog.dismiss();

							Log.i("failed", e + "");
						}

					});

		}
		
		
		// GET TOKEN
		public void requestTokenDelete(final int reqCode,final String id) {
			// Same token request as requestToken, but on "200" with reqCode 2 it repeats the
			// delete for the given record id.
			AsyncHttpClient client = new AsyncHttpClient();
			ArrayList<NameValuePair> paramss = new ArrayList<NameValuePair>();

			paramss.add(new BasicNameValuePair("key", globalVar.API_KEY));

			JSONObject json = new JSONObject();
			for (NameValuePair p : paramss) {
				try {
					json.put(p.getName(), p.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			StringEntity se = null;
			try {
				se = new StringEntity(json.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
			client.post(
					null,
					globalVar.ROOT_URL
							+ getResources().getString(R.string.url_getToken),
					se, "application/json", new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							pDialog = new ProgressDialog(getActivity());
							// Showing progress dialog before making http
							// request
							pDialog.setIndeterminate(true);

							pDialog.setMessage("Loading...");

							pDialog.show();
							pDialog.setCancelable(false);
						};

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							if (pDialog.isShowing())
								pDialog.dismiss();

							Log.i("success", new String(response));
							
							try {
								JSONObject jsonObj = new JSONObject(new String(
										response));
								if (jsonObj.getString("code")
										.equalsIgnoreCase("200")) {
									editor.putString("token",
											jsonObj.getString("token"));
									editor.commit();
									// Any reqCode other than 2 stores the token and stops there.
									if (reqCode == 2) {
										requestDelete(id);
									} 
									
								} else {
									Toast.makeText(
											getActivity(),
											jsonObj.getString("message"),
											Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								Toast.makeText(
										getActivity(), "parse error : " + e,
										Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							if (pDialog.isShowing())
								pDialog.dismiss();

							// A failed refresh only logs, so the delete that triggered it is not
							// repeated.
							Log.i("failed", e + "");
						}

					});

		}

}
