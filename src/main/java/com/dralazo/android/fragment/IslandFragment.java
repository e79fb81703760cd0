/*
 * Starts one list request for the province saved under "provId" as soon as the fragment is
 * created, and shows the province layout. onAttach must set act before onCreate uses it, which the
 * fragment lifecycle order guarantees. Attaching to an activity that is not a ChildActivity fails
 * at the cast.
 */
package com.dralazo.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dralazo.android.ChildActivity;
import com.dralazo.android.parser.PostRequest;

import net.dralazo.R;

public class IslandFragment extends Fragment {

	private PostRequest postReq;
	ProgressBar pBar;
	public static final String MyPREFERENCES = "MyPrefs";
	private SharedPreferences sharedpreferences;
	public static DisplayImageOptions options;
	private ChildActivity act;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_province,
				container, false);			
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedpreferences = act.getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		postReq=new PostRequest(act);
		postReq.postReq=act;
		
		// Passes the endpoint string and then name, value pairs: "id_tingkatan" is fixed at "3",
		// paging is off with both page fields "0", and a missing provId or token is sent as null.
		postReq.execute(getActivity().getResources().getString(R.string.url_getProvinceTIngkatan), 
				"is_paging",
				"false", 
				"id_tingkatan",
				"3",
				"id_provinsi",
				sharedpreferences.getString("provId", null),
				"page_index", 
				"0", 
				"page_size", 
				"0", 
				"token",
				sharedpreferences.getString("token", null));
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The cast ties this fragment to ChildActivity, whose instance also goes to PostRequest.
		this.act=(ChildActivity)activity;
		super.onAttach(activity);
	}

	/**
	 * Creates the fragment with the given position stored in its arguments under "position".
	 */
	public static IslandFragment newInstance(int position) {
	    IslandFragment f = new IslandFragment();
	    Bundle b = new Bundle();
	    b.putInt("position", position);
	    f.setArguments(b);
	    return f;
	  }
}
