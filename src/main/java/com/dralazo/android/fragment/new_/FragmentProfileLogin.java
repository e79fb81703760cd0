/*
 * Shows the signed-in user's profile and handles sign-out. The name, email and avatar cached in
 * "MyPrefs" are shown at once, while requestProfile posts the stored token and id_wislok to the
 * getprofile service. On code 200 the views are filled and every returned field is written back to
 * the preferences. On code 7733, requestToken fetches a new token with the API key, saves it and
 * calls requestProfile again. The single "Logout" option clears the stored profile keys, closes
 * the Facebook session and swaps FragmentProfile back into content_frame3.
 */
package com.dralazo.android.fragment.new_;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dralazo.android.ActivityCityList;
import com.dralazo.android.ActivityEditAbout;
import com.dralazo.android.ActivityGalleryView;
import com.dralazo.android.ActivityTabProfile;
import com.dralazo.android.globalVar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.dralazo.R;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProfileLogin extends Fragment {
	private SharedPreferences sharedpreferences;
	private SharedPreferences.Editor editor;

	private static final String TAG = "MainFragment";
	TextView about, email, externalLink, name;

	ProgressBar pBar;
	ScrollView content;
	private ProgressDialog pDialog;
	private RelativeLayout background;
	private LinearLayout favorite;
	private LinearLayout city, expanded;
	private LinearLayout badge;
	private ImageView editProfile, editAbout;
	private Button logout;

	private static final String ARG_POSITION = "position";

	/**
	 * Shared by every instance: the gradient drawable is shown while loading, on failure and for
	 * an empty URI, and images are cached in memory and on disk.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.gradient)
			.showImageOnLoading(R.drawable.gradient)
			.showImageOnFail(R.drawable.gradient).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public static FragmentProfileLogin newInstance(int position) {
		FragmentProfileLogin f = new FragmentProfileLogin();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	/**
	 * One dialog entry, so the switch in the edit-profile dialog handles only index 0.
	 */
	final CharSequence[] items = { "Logout" };

	ProgressBar progressBar;
	private int progress = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sharedpreferences = getActivity().getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();

		// ImageLoader is a process-wide singleton that must be initialized once before
		// displayImage, so it is set up only if no earlier screen did it.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getActivity()).build();
			ImageLoader.getInstance().init(config);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.profile_activity, container,
				false);
		content = (ScrollView) rootView.findViewById(R.id.content);
		pBar = (ProgressBar) rootView.findViewById(R.id.pb);

		// pBar and content are looked up before requestProfile because its handler callbacks
		// toggle them; the other views are used only later, inside onSuccess.
		pBar.setVisibility(View.VISIBLE);
		content.setVisibility(View.GONE);
		requestProfile();

		name = (TextView) rootView.findViewById(R.id.name);
		about = (TextView) rootView.findViewById(R.id.about);
		email = (TextView) rootView.findViewById(R.id.email);
		externalLink = (TextView) rootView.findViewById(R.id.external_link);
		logout = (Button) rootView.findViewById(R.id.button1);

		background = (RelativeLayout) rootView.findViewById(R.id.background);
		// The background height, and the preview's height and width, are set from
		// globalVar.getSizeScreen.
		background.getLayoutParams().height = globalVar
				.getSizeScreen(getActivity());

		// Cached values fill the screen until a successful profile reply replaces them.
		name.setText(sharedpreferences.getString("name", null));
		email.setText(sharedpreferences.getString("email", null));

		favorite = (LinearLayout) rootView.findViewById(R.id.pavorite);
		city = (LinearLayout) rootView.findViewById(R.id.city);
		badge = (LinearLayout) rootView.findViewById(R.id.badge);

		badge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(getActivity(), ActivityGalleryView.class);
				startActivity(in);
			}
		});

		city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent in = new Intent(getActivity(), ActivityCityList.class);
				startActivity(in);

			}
		});

		favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(getActivity(), ActivityTabProfile.class);
				// The "tab" extra is passed as the string "4".
				in.putExtra("tab", "4");
				startActivity(in);
			}
		});

		ImageView preview = (ImageView) rootView.findViewById(R.id.para);
		ImageView view = (ImageView) rootView.findViewById(R.id.cover);

		preview.getLayoutParams().height = globalVar
				.getSizeScreen(getActivity());
		preview.getLayoutParams().width = globalVar.getSizeScreen(getActivity());

		// A null avatar counts as an empty URI, so the gradient placeholder is shown.
		ImageLoader.getInstance().displayImage(
				sharedpreferences.getString("avatar", null), preview, options);

		editProfile = (ImageView) rootView.findViewById(R.id.edit_profile);
		editAbout = (ImageView) rootView.findViewById(R.id.edit_about);

		editProfile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle("Select : ");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {

						switch (item) {
						case 0:

							// Profile keys are set to null, but "token" is not among them, so it
							// stays stored after logout.
							editor.putString("provId", null);
							editor.putString("name", null);
							editor.putString("firstname", null);
							editor.putString("lastname", null);
							editor.putString("avatar", null);
							editor.putString("id", null);
							editor.putString("id_wislok", null);
							editor.putString("email", null);
							editor.putString("birthday", null);
							editor.putString("location", null);
							editor.commit();
							// The preferences are committed and the session closed before the
							// swap, so the new FragmentProfile starts with a closed session and no
							// cached profile.
							callFacebookLogout(getActivity());
							FragmentTransaction ft = getFragmentManager()
									.beginTransaction();
							ft.replace(R.id.content_frame3,
									new FragmentProfile());
							ft.commit();

							break;
						}
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		editAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent(getActivity(), ActivityEditAbout.class);
				// Opens the about editor with request code 2.
				startActivityForResult(in, 2);
			}
		});

		return rootView;
	}

	public void requestProfile() {

		AsyncHttpClient client = new AsyncHttpClient();

		// The name/value pairs are copied into a JSONObject, giving a body such as
		// {"token":"…","user_id":"…"}.
		ArrayList<NameValuePair> paramss = new ArrayList<NameValuePair>();
		paramss.add(new BasicNameValuePair("token", sharedpreferences
				.getString("token", null)));
		paramss.add(new BasicNameValuePair("user_id", sharedpreferences
				.getString("id_wislok", null)));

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
		se.setContentType(new BasicHeader("Content-Type", "application/json"));
		// No context is passed; the body is sent as application/json to ROOT_URL plus the
		// getprofile path.
		client.post(null, globalVar.ROOT_URL + "/userservices.svc/getprofile",
				se, "application/json", new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// called before request is started
						pBar.setVisibility(View.VISIBLE);
						content.setVisibility(View.GONE);
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						super.onProgress(bytesWritten, totalSize);
						Log.d("progress", "pos: " + bytesWritten + " len: "
								+ totalSize);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// called when response HTTP status is "200 OK"
						pBar.setVisibility(View.GONE);
						content.setVisibility(View.VISIBLE);
						Log.i("success", new String(responseBody));

						try {
							JSONObject jsonObj = new JSONObject(new String(
									responseBody));

							String code = jsonObj.getString("code");

							// The "code" field in the body decides the outcome, separately from
							// the HTTP status.
							if (code.equalsIgnoreCase("200")) {

								final JSONObject jsonData = jsonObj
										.getJSONObject("data");

								name.setText(jsonData.getString("name"));

								// org.json's getString returns the text "null" for a JSON null, so
								// comparing with "null" covers both a JSON null and a literal
								// "null" string.
								if (jsonData.getString("about_me")
										.equalsIgnoreCase("null"))
									about.setText("");
								else
									about.setText(jsonData
											.getString("about_me"));
								if (jsonData.getString("external_profile_url")
										.equalsIgnoreCase("null")) {
									externalLink.setText("");
								} else {
									externalLink
											.setText(jsonData
													.getString("external_profile_url"));
									if (jsonData.getString(
											"external_profile_url").contains(
											"http")) {
										externalLink
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(
															View v) {

														Uri data = null;
														try {
															data = Uri
																	.parse(jsonData
																			.getString("external_profile_url"));
														} catch (JSONException e) {
															e.printStackTrace();
														}

														Intent i = new Intent(
																Intent.ACTION_VIEW);
														i.setData(data);
														getActivity()
																.startActivity(
																		i);
													}
												});
									} else {
										// no scheme given: open it as an http link
										externalLink
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(
															View v) {

														Uri data = null;
														try {
															data = Uri
																	.parse("http://"
																			+ jsonData
																					.getString("external_profile_url"));
														} catch (JSONException e) {
															e.printStackTrace();
														}
														Intent i = new Intent(
																Intent.ACTION_VIEW);
														i.setData(data);
														getActivity()
																.startActivity(
																		i);
													}
												});
									}
								}

								// Each field is saved under a local key, some renamed, e.g.
								// background_image_profile becomes "cover" and id becomes
								// "id_wislok". A missing field throws JSONException and skips the
								// commit.
								editor.putString("name",
										jsonData.getString("name"));
								editor.putString("country_name",
										jsonData.getString("CountryName"));
								editor.putString("state_name",
										jsonData.getString("StateName"));
								editor.putString("about_me",
										jsonData.getString("about_me"));
								editor.putString("address1",
										jsonData.getString("address1"));
								editor.putString("address2",
										jsonData.getString("address2"));
								editor.putString("cover", jsonData
										.getString("background_image_profile"));
								editor.putString("city",
										jsonData.getString("city"));
								editor.putString("country",
										jsonData.getString("country"));
								editor.putString("email",
										jsonData.getString("email"));
								editor.putString("ex_profile", jsonData
										.getString("external_profile_url"));
								editor.putString("firstname",
										jsonData.getString("first_name"));
								editor.putString("id_wislok",
										jsonData.getString("id"));
								editor.putString("avatar",
										jsonData.getString("image_profile"));
								editor.putString("lastname",
										jsonData.getString("last_name"));
								editor.putString("phone",
										jsonData.getString("phone_number"));
								editor.putString("state",
										jsonData.getString("state"));
								editor.putString("user_type",
										jsonData.getString("user_type"));
								editor.putString("zip",
										jsonData.getString("zip_code"));
								editor.commit();

							} else if (code.equalsIgnoreCase("7733")) {
								// fetch a new token, then retry the profile request
								requestToken();
							} else if (getActivity() != null) {
								// no message once the screen has been left
								Toast.makeText(
										getActivity(),
										jsonObj.getString("message"),
										Toast.LENGTH_LONG).show();

							}
						} catch (JSONException e) {
							// The Toast is skipped when the fragment is no longer attached, since
							// getActivity() is then null.
							if (getActivity() != null)
								Toast.makeText(getActivity(), "parse error : " + e,
										Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						// On a transport failure the spinner is hidden and the cached values stay
						// on screen.
						pBar.setVisibility(View.GONE);
						content.setVisibility(View.VISIBLE);
						Log.i("failed", "" + error);
					}

				});

	}

	/**
	 * Requests a new API token and then repeats requestProfile.
	 */
	public void requestToken() {

		AsyncHttpClient client = new AsyncHttpClient();

		ArrayList<NameValuePair> paramss = new ArrayList<NameValuePair>();
		// The body is {"key": API_KEY}, with no user fields.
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
		se.setContentType(new BasicHeader("Content-Type", "application/json"));
		client.post(null, globalVar.ROOT_URL
				+ "/parsergateservices.svc/getToken", se, "application/json",
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// called before request is started
						pBar.setVisibility(View.VISIBLE);
						content.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// called when response HTTP status is "200 OK"
						pBar.setVisibility(View.GONE);
						content.setVisibility(View.VISIBLE);
						Log.i("success", "token response received, status " + statusCode);

						try {
							JSONObject jsonObj = new JSONObject(new String(
									responseBody));

							String code = jsonObj.getString("code");

							// The token is committed before requestProfile, because requestProfile
							// reads it back from the preferences.
							if (code.equalsIgnoreCase("200")) {
								editor.putString("token",
										jsonObj.getString("token"));
								editor.commit();
								requestProfile();
							} else if (getActivity() != null) {
								Toast.makeText(
										getActivity(),
										jsonObj.getString("message"),
										Toast.LENGTH_LONG).show();

							}
						} catch (JSONException e) {
							if (getActivity() != null)
								Toast.makeText(getActivity(), "parse error : " + e,
										Toast.LENGTH_LONG).show();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						pBar.setVisibility(View.GONE);
						content.setVisibility(View.VISIBLE);
						Log.i("failed", "" + error);
					}

				});
	}

	/**
	 * Clears any stored Facebook token. An open active session is closed and its token cleared.
	 * With no active session, a new session is made active and closed, which clears the token
	 * cached for this context.
	 */
	public static void callFacebookLogout(Context context) {
		Session session = Session.getActiveSession();
		if (session != null) {

			if (!session.isClosed()) {
				session.closeAndClearTokenInformation();
			}
		} else {

			session = new Session(context);
			Session.setActiveSession(session);

			session.closeAndClearTokenInformation();

		}

	}
}
