/*
 * Runs the Facebook sign-in step of the profile screen. UiLifecycleHelper receives this fragment's
 * lifecycle and activity-result calls and reports session changes to onSessionStateChange. When a
 * session opens, the Graph "me" user is fetched and posted as JSON to the register URL. The reply
 * to that post triggers a login post. A successful login reply stores the profile fields in the
 * "MyPrefs" SharedPreferences and replaces this fragment with FragmentProfileLogin. fbUser links
 * the steps: it is set when the Graph user arrives and is read in both reply branches.
 */
package com.dralazo.android.fragment.new_;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.dralazo.android.interfaces.PostReqPromInterface;
import com.dralazo.android.parser.PostRequest;
import com.dralazo.android.parser.PostRequestRegister;

import net.dralazo.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProfile extends Fragment implements PostReqPromInterface{

	private SharedPreferences sharedpreferences;
	/**
	 * Editor created once in onCreate and reused for the commit after a successful login.
	 */
	private SharedPreferences.Editor edit;
	private LoginButton authButton;
	private LinearLayout upView;

	private UiLifecycleHelper uiHelper;
	private PostRequest loginReq;
	private PostRequestRegister registerReq;

	/**
	 * Set only when the Graph "me" request returns a non-null user; the register and login reply
	 * handlers both read its id.
	 */
	private GraphUser fbUser;

	private static final String TAG = "MainFragment";

	ProgressDialog pDialog;

	/**
	 * Passed to UiLifecycleHelper so every Facebook session state change is routed to
	 * onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	private static final String ARG_POSITION = "position";

	/**
	 * Stores the position in the arguments bundle under "position"; this class does not read it
	 * back.
	 */
	public static FragmentProfile newInstance(int position) {
		FragmentProfile f = new FragmentProfile();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.main, container, false);

		authButton = (LoginButton) rootView.findViewById(R.id.login_button);
		// Binds the login button to this fragment, so the Facebook login result reaches
		// onActivityResult here and is passed on to uiHelper.
		authButton.setFragment(this);
		upView = (LinearLayout) rootView.findViewById(R.id.up_view);

		// Empties up_view each time the view is built; the session-closed branch empties it again.
		upView.removeAllViews();

		return rootView;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sharedpreferences = getActivity().getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);
		edit = sharedpreferences.edit();

		// The helper must exist before the lifecycle overrides forward to it, so it is built and
		// started here in onCreate.
		uiHelper = new UiLifecycleHelper(getActivity(), callback);
		uiHelper.onCreate(savedInstanceState);

	}

	// Escapes a value for embedding inside a JSON string literal
	private static String jsonEscape(String value) {
		// JSONObject.quote returns the escaped text wrapped in double quotes, and the substring
		// drops those two quotes, e.g. a"b becomes "a\"b", which becomes a\"b. A null value is
		// first turned into the text null by String.valueOf.
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		// Only opened and closed states are handled; any other state does nothing.
		if (state.isOpened()) {
			Log.i(TAG, "Logged in...");

			Request.newMeRequest(session,
					new Request.GraphUserCallback() {

						@Override
						public void onCompleted(GraphUser user, Response response) {
							if (user != null) {
								Log.i("username", user.getName());
								fbUser = user;
								String jsonSend;

								String email;

								// A user without an email property gets an empty string in the
								// payload, so the "email" field is always present.
								if (user.getProperty("email") == null) {
									email = "";
								} else {
									email = user.getProperty("email").toString();
								}

								// Every inserted value goes through jsonEscape so quotes or
								// backslashes cannot break the string literals. "name" is first
								// name, a space, then last name. The avatar URL is built from the
								// Facebook id.
								jsonSend = "{\"token\":\""+ jsonEscape(sharedpreferences.getString("token", null))+"\",\"data\":{\"name\":\""+jsonEscape(user.getFirstName())+" "+jsonEscape(user.getLastName())+"\",\"email\":\""+jsonEscape(email)+"\",\"first_name\":\""+jsonEscape(user.getFirstName())+"\",\"image_profile\":\"https://graph.facebook.com/"+jsonEscape(user.getId())+"/picture?type=large\",\"facebook_id\":\""+jsonEscape(user.getId())+"\",\"last_name\":\""+jsonEscape(user.getLastName())+"\"}}";

								registerReq = new PostRequestRegister(
										getActivity(), jsonSend);
								// Registers this fragment as the receiver, so the register reply
								// arrives in postReqPromSucces with the register URL.
								registerReq.postReq = FragmentProfile.this;
								registerReq.execute(getResources().getString(
										R.string.url_register_fb));
							}
						}

					}).executeAsync();

		} else if (state.isClosed()) {
			Log.i(TAG, "Logged out...");
			upView.removeAllViews();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding is what lets the Facebook login result update the session and fire the
		// callback.
		uiHelper.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "OnActivityResult..." + resultCode);
	}

	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void postReqPromSucces(String jsonString, String reqUrl) {

		// Replies are told apart by request URL: the register URL leads to the login step, and any
		// other URL is handled as the login reply.
		if (reqUrl.equalsIgnoreCase(getResources().getString(
				R.string.url_register_fb))) {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);

				String statusCode = jsonObj.getString("code");
				if (statusCode.equalsIgnoreCase("200")) {
					// The login request is sent with the same arguments whether or not the
					// register code is 200.
					loginReq = new PostRequest(getActivity(), pDialog, 4);

					loginReq.postReq = FragmentProfile.this;
					// fbUser is the GraphUser stored in onCompleted; it has to be set before this
					// reply comes back.
					loginReq.execute(getResources().getString(
							R.string.url_login_fb), "facebook_id", fbUser
							.getId(), "token", sharedpreferences.getString(
							"token", null));
				} else {
					loginReq = new PostRequest(getActivity(), pDialog, 4);

					loginReq.postReq = FragmentProfile.this;
					loginReq.execute(getResources().getString(
							R.string.url_login_fb), "facebook_id", fbUser
							.getId(), "token", sharedpreferences.getString(
							"token", null));

				}

			} catch (JSONException e) {
				Log.e("KONSEP EXCEPTION", e.toString());
			}
		}else{
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				
				String statusCode = jsonObj.getString("code");
				if (statusCode.equalsIgnoreCase("200")) {
					// Runs only for code 200; other codes leave the login button and the stored
					// values as they are.
					authButton.setVisibility(View.GONE);
					JSONObject jsonData = jsonObj.getJSONObject("data");
					
					edit.putString("firstname", jsonData.getString("first_name"  ));
					edit.putString("lastname", jsonData.getString("last_name" ));
					// "id" comes from the Facebook user, while "id_wislok" comes from the server's
					// "id" field.
					edit.putString("id", fbUser.getId() );
					edit.putString("id_wislok", jsonData.getString("id" ));
					edit.putString("email", jsonData.getString("email" ));
					edit.putString("name", jsonData.getString("name" ));
					edit.putString("avatar", jsonData.getString("image_profile" ));
					
					// commit writes the values synchronously, before the profile screen that reads
					// them is created.
					edit.commit();
					
					// The swap to the logged-in profile happens only for code 200; otherwise
					// nothing is stored and the login screen stays.
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.content_frame3, new FragmentProfileLogin());
					ft.commit();
				}
				
			} catch (JSONException e) {
				Log.e("KONSEP EXCEPTION", e.toString());
			}
		}
	}
}
