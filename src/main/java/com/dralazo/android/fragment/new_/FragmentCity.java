/*
 * Shows a grid of cities for ActivityCity, requesting the entries whose parent is the provId
 * stored in the MyPrefs preferences. The list request carries the saved token and comes back
 * through postReqPromSucces. A renewal code starts a token request, and its callback saves the new
 * token and reruns reqListCity. A 200 reply fills the grid, and tapping a cell opens
 * ListPOIActivity with that city's id, name, image and coordinates. Other codes, a failed token
 * reply and JSONExceptions each put an error view into errorView.
 */
package com.dralazo.android.fragment.new_;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dralazo.android.ActivityCity;
import com.dralazo.android.ListPOIActivity;
import com.dralazo.android.adapter.CustomGridAdapter_;
import com.dralazo.android.interfaces.PostReqPromInterface;
import com.dralazo.android.interfaces.PostReqPromInterfaceToken_;
import com.dralazo.android.parser.PostRequest;
import com.dralazo.android.parser.PostRequestToken_;
import com.dralazo.android.parser.ProvinceDeserializeManual;
import com.dralazo.android.parser.TokenDeserializeManual;

import net.dralazo.R;

import org.json.JSONException;

public class FragmentCity extends Fragment implements
		PostReqPromInterface, PostReqPromInterfaceToken_{
	private static final String ARG_POSITION = "position";
	/**
	 * Assigned in onAttach before onCreate runs. The cast throws ClassCastException if the host is
	 * not an ActivityCity.
	 */
	private ActivityCity act;

	private ProgressBar pBar;
	private RelativeLayout errorView;
	private AbsListView gridView;
	
	private PostRequest postReq;
	private PostRequestToken_ postReqToken;
	
	private ProvinceDeserializeManual provDeserialize;
	private TokenDeserializeManual tokenDeserialize;
	private SharedPreferences sharedpreferences;
	public static final String MyPREFERENCES = "MyPrefs";
	private SharedPreferences.Editor editor;
	public static DisplayImageOptions options;
	
	/**
	 * Stores the position in the arguments bundle so it survives the framework recreating the
	 * fragment.
	 */
	public static FragmentCity newInstance(int position) {
		FragmentCity f = new FragmentCity();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_province_, container,
				false);

		errorView = (RelativeLayout) rootView.findViewById(R.id.errorView);
		pBar = (ProgressBar) rootView.findViewById(R.id.pb);
		// The view is cast to GridView but kept as AbsListView, which is all setAdapter and
		// setOnItemClickListener need.
		gridView = (GridView) rootView.findViewById(R.id.gridview);
		return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// These prefs hold both the token and provId that reqListCity sends, and the editor is
		// reused for token saves.
		sharedpreferences = act.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		errorView.removeAllViews();
		
		reqListCity();
	}
	
	@Override
	public void onAttach(Activity activity) {
		act = (ActivityCity) activity;
		super.onAttach(activity);
	}
	
	/**
	 * The request object is built and given this fragment as callback on every call, but it only
	 * runs while the fragment has an activity. When getActivity() is null nothing is sent, no
	 * callback follows and the progress bar stays as it is. The parameters ask for unpaged entries
	 * with id_tingkatan 2 under the parent read from provId. null is passed when provId or the
	 * token is missing.
	 */
	public void reqListCity() {
			Log.i("test", "a");
			postReq = new PostRequest(act);
			postReq.postReq = this;
			if(getActivity() != null){
			postReq.execute(getActivity().getResources().getString(R.string.url_getWilayahTIngkatan),"is_paging","false",
					"id_tingkatan","2","id_parent",sharedpreferences.getString("provId", null),
					"page_index","0","page_size","0","token",sharedpreferences.getString("token", null));
			}
	}
	
	/**
	 * The reply arrives in postReqPromSuccesToken, which on success saves the token and calls
	 * reqListCity once more.
	 */
	public void reqToken(){
		postReqToken = new PostRequestToken_(act);
		postReqToken.postReq = this;
		postReqToken.execute();
	}
	
	@Override
	public void postReqPromSucces(String json, String reqUrl) {
		Log.i("list_city",json);
		// Kept in a field because the grid's click listener reads its lists after this method has
		// returned.
		provDeserialize = new ProvinceDeserializeManual(json);
		try {
			provDeserialize.ProvinceDeserialize();
			// codes 7733 and 7734 mean the token has to be renewed
			if(Integer.valueOf(provDeserialize.getCode()) == 7733 || Integer.valueOf(provDeserialize.getCode()) == 7734){
				reqToken();
			}
			else{
				// Any code other than 200 that is not a renewal code shows the server message
				// instead of the grid.
				if (Integer.valueOf(provDeserialize.getCode()) == 200) {
					pBar.setVisibility(View.GONE);
					gridView
							.setAdapter(new CustomGridAdapter_(act, provDeserialize
									.getId(), provDeserialize.getNama(), provDeserialize
									.getImageThumb(), provDeserialize.getPOICount()));
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent list = new Intent(getActivity(),ListPOIActivity.class);
							// position indexes the parallel lists of the deserializer, so the id,
							// name, image, lat and long at that position all describe the same
							// city. The id is sent as a String extra.
							list.putExtra("id",String.valueOf(provDeserialize.getId().get(position)));
							list.putExtra("name",provDeserialize.getNama().get(position));
							list.putExtra("image",provDeserialize.getImage().get(position));
							list.putExtra("lat",provDeserialize.getLat().get(position));
							list.putExtra("long",provDeserialize.getLong().get(position));
							startActivity(list);
						}
					});
				} else {
					pBar.setVisibility(View.GONE);
					LayoutInflater inflater = act.getLayoutInflater();

					View view = inflater.inflate(R.layout.activity_error, null);

					TextView txtError = (TextView) view
							.findViewById(R.id.txt_error);
					Button retry = (Button) view.findViewById(R.id.retry);
					// The retry button reruns reqListCity, which again reads provId and the
					// token from prefs, so a token saved in the meantime is used.
					retry.setOnClickListener(new Button.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							reqListCity();
							errorView.removeAllViews();
							pBar.setVisibility(View.VISIBLE);
						}

					});
					// The error text is the message parsed from the same response.
					txtError.setText(provDeserialize.getMessage());
					errorView.addView(view);
				}
			}

		} catch (JSONException e) {
			// A JSONException from parsing shows the fixed connection message with a retry, not
			// the server's text.
			noConnectionView();
		}
	}

	@Override
	public void postReqPromSuccesToken(String json) {
		tokenDeserialize = new TokenDeserializeManual(json);
		try {
			tokenDeserialize.TokenDeserialize();

			if (Integer.valueOf(tokenDeserialize.getCode()) == 200) {
				// The token is saved with commit() before the reload, so reqListCity reads the
				// new value from prefs.
				editor.putString("token", tokenDeserialize.getToken());
				editor.commit();
				reqListCity();
			} else {
				// A token reply without code 200 ends the flow with the server message plus a note
				// to contact the developer.
				pBar.setVisibility(View.GONE);
				LayoutInflater inflater = act.getLayoutInflater();

				View view = inflater.inflate(R.layout.activity_error, null);

				TextView txtError = (TextView) view
						.findViewById(R.id.txt_error);
				Button retry = (Button) view.findViewById(R.id.retry);
				// Retry is hidden, so a failed token request cannot be repeated from this view.
				retry.setVisibility(View.GONE);
				txtError.setText(tokenDeserialize.getMessage() + "\n" + "Please contact the developer");
				errorView.addView(view);
			}

		} catch (JSONException e) {
			noConnectionView();
		}
	}
	
	/**
	 * Fallback used by both callbacks when parsing throws. It hides the progress bar and shows
	 * fixed text. Its retry reruns reqListCity, empties errorView and shows the progress bar
	 * again.
	 */
	public void noConnectionView() {
		pBar.setVisibility(View.GONE);
		LayoutInflater inflater = act.getLayoutInflater();

		View view = inflater.inflate(R.layout.activity_error, null);

		TextView txtError = (TextView) view
				.findViewById(R.id.txt_error);
		Button retry = (Button) view.findViewById(R.id.retry);
		retry.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				reqListCity();
				errorView.removeAllViews();
				pBar.setVisibility(View.VISIBLE);
			}

		});
		txtError.setText("Connection timed out");
		errorView.addView(view);
	}
}
