/*
 * Loads every gallery image for HomeActivity in one unpaged request that carries the token saved
 * in MyPrefs. The request calls back into postReqPromSucces. A renewal code leads to a token
 * request, and its callback stores the new token and reruns reqGallery. A 200 reply fills the grid
 * with medium-size image URLs. Tapping a cell opens ImageViewer with the whole URL list and the
 * tapped position. Other codes and a failed token reply show the server message, and a
 * JSONException shows its own text in the error area.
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
import com.dralazo.android.HomeActivity;
import com.dralazo.android.ImageViewer;
import com.dralazo.android.adapter.CustomGridAdapterImage_;
import com.dralazo.android.interfaces.PostReqPromInterface;
import com.dralazo.android.interfaces.PostReqPromInterfaceToken_;
import com.dralazo.android.parser.GalleryDeserializeManual;
import com.dralazo.android.parser.PostRequest;
import com.dralazo.android.parser.PostRequestToken_;
import com.dralazo.android.parser.TokenDeserializeManual;

import net.dralazo.R;

import org.json.JSONException;

public class FragmentGallery extends Fragment implements
		PostReqPromInterface, PostReqPromInterfaceToken_ {
	private static final String ARG_POSITION = "position";
	/**
	 * Assigned in onAttach, before onCreate reads preferences through it. The cast throws
	 * ClassCastException if the host is not a HomeActivity.
	 */
	private HomeActivity act;

	private ProgressBar pBar;
	private RelativeLayout errorView;

	private GalleryDeserializeManual galleryDeserialize;
	private PostRequest postReq;
	private PostRequestToken_ postReqToken;
	private TokenDeserializeManual tokenDeserialize;
	private SharedPreferences sharedpreferences;
	public static final String MyPREFERENCES = "MyPrefs";
	private SharedPreferences.Editor editor;
	/**
	 * The position goes into the arguments bundle, so it survives the framework recreating the
	 * fragment.
	 */
	public static FragmentGallery newInstance(int position) {
		FragmentGallery f = new FragmentGallery();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	/**
	 * Filled in onCreateView from the layout's GridView and used by postReqPromSucces once a 200
	 * reply arrives.
	 */
	private AbsListView gridView;
	public static DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_gallery_grid,
				container, false);
		gridView = (GridView) rootView.findViewById(R.id.gridview);
		pBar = (ProgressBar) rootView.findViewById(R.id.pb);
		errorView = (RelativeLayout) rootView.findViewById(R.id.errorView);
		return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The editor is created once and reused each time a renewed token is saved.
		sharedpreferences = act.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		errorView.removeAllViews();
		
		reqGallery();
	}
	
	@Override
	public void onAttach(Activity activity) {
		act = (HomeActivity) activity;
		super.onAttach(activity);
	}
	
	/**
	 * Reads the URL through getActivity(), so this must only run while the fragment is attached.
	 * The token comes from prefs on each call and is null until a token has been saved.
	 */
	public void reqGallery() {
			Log.i("test", "d");
			postReq = new PostRequest(act);
			postReq.postReq = this;
			postReq.execute(getActivity().getResources().getString(R.string.url_gallery_all),"is_paging","false",
					"page_index","0","page_size","0","token",sharedpreferences.getString("token", null));
	}
	
	/**
	 * The reply goes to postReqPromSuccesToken, which saves the token and calls reqGallery again.
	 */
	public void reqToken(){
		postReqToken = new PostRequestToken_(act);
		postReqToken.postReq = this;
		postReqToken.execute();
	}
	
	@Override
	public void postReqPromSucces(String json, String reqUrl) {
		Log.i("list_gallery",json);
		// Kept in a field so the click listener can read the URL list after this method returns.
		galleryDeserialize = new GalleryDeserializeManual(json);
		try {
			galleryDeserialize.GalleryDeserialize();
			// codes 7733 and 7734 mean the token has to be renewed
			if(Integer.valueOf(galleryDeserialize.getCode()) == 7733 || Integer.valueOf(galleryDeserialize.getCode()) == 7734){
				reqToken();
			}
			else{
				if (Integer.valueOf(galleryDeserialize
						.getCode()) == 200) {
					pBar.setVisibility(View.GONE);
					gridView
							.setAdapter(new CustomGridAdapterImage_(act,
									galleryDeserialize.getId(), galleryDeserialize.getMediumUrl()));
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(
								AdapterView<?> parent, View v,
								int position, long id) {
							Intent prev = new Intent(
									getActivity(),
									ImageViewer.class);
							// The whole medium URL list is sent along with the position as a
							// String. For example, tapping the third cell sends pos "2", and the
							// viewer gets that index together with every URL.
							prev.putExtra("url",
									galleryDeserialize
											.getMediumUrl());
							prev.putExtra("pos", String.valueOf(position));
							startActivity(prev);
						}
					});
				} else {
					// Any code other than 200 that is not a renewal code ends up here with the
					// server message and a retry.
					pBar.setVisibility(View.GONE);
					LayoutInflater inflater = getActivity()
							.getLayoutInflater();

					View view = inflater.inflate(
							R.layout.activity_error, null);

					TextView txtError = (TextView) view
							.findViewById(R.id.txt_error);
					Button retry = (Button) view
							.findViewById(R.id.retry);
					retry.setOnClickListener(new Button.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							reqGallery();
							errorView.removeAllViews();
							pBar.setVisibility(View.VISIBLE);
						}

					});
					txtError.setText(galleryDeserialize
							.getMessage());
					errorView.addView(view);
				}
			}
		} catch (JSONException e) {
			// ""+e gives the exception's toString text, which is the class name followed by its
			// message, and that text is what the error view shows.
			noConnectionView(""+e);
		}
	}

	@Override
	public void postReqPromSuccesToken(String json) {
		tokenDeserialize = new TokenDeserializeManual(json);
		try {
			tokenDeserialize.TokenDeserialize();

			// commit() writes synchronously, so reqGallery reads the new token from prefs.
			if (Integer.valueOf(tokenDeserialize.getCode()) == 200) {
				editor.putString("token", tokenDeserialize.getToken());
				editor.commit();
				reqGallery();
			} else {
				pBar.setVisibility(View.GONE);
				LayoutInflater inflater = getActivity().getLayoutInflater();

				View view = inflater.inflate(R.layout.activity_error, null);

				TextView txtError = (TextView) view
						.findViewById(R.id.txt_error);
				Button retry = (Button) view.findViewById(R.id.retry);
				// Retry is hidden after a failed token reply, so the gallery cannot be reloaded
				// from this view.
				retry.setVisibility(View.GONE);
				txtError.setText(tokenDeserialize.getMessage() + "\n" + "Please contact the developer");
				errorView.addView(view);
			}

		} catch (JSONException e) {
			noConnectionView(""+e);
		}
	}
	
	/**
	 * message is shown as it is; both callers pass the text of the JSONException.
	 */
	public void noConnectionView(String message) {
		// Builds the same error layout as the other branches, but with the caller's text. Its
		// retry reruns reqGallery, clears the error area and shows the progress bar again.
		pBar.setVisibility(View.GONE);
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View view = inflater.inflate(R.layout.activity_error, null);

		TextView txtError = (TextView) view
				.findViewById(R.id.txt_error);
		Button retry = (Button) view.findViewById(R.id.retry);
		retry.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				reqGallery();
				errorView.removeAllViews();
				pBar.setVisibility(View.VISIBLE);
			}

		});
		txtError.setText(message);
		errorView.addView(view);
	} 
}
