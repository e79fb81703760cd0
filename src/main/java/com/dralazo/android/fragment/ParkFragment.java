/*
 * Uses the same request flow as IslandFragment, but sends "4" as "id_tingkatan". act is set in
 * onAttach before onCreate uses it to read "provId" and the token and to start the request. The
 * view is only the province layout.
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

public class ParkFragment extends Fragment {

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
		
		// The endpoint string comes first, then name, value pairs. This fragment differs from
		// IslandFragment only in the "id_tingkatan" value.
		postReq.execute(getActivity().getResources().getString(R.string.url_getProvinceTIngkatan), 
				"is_paging",
				"false", 
				"id_tingkatan",
				"4",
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
		// Attaching to an activity that is not a ChildActivity throws at this cast.
		this.act=(ChildActivity)activity;
		super.onAttach(activity);
	}

	/**
	 * Stores the given position in the arguments under "position" before the fragment is attached.
	 */
	public static ParkFragment newInstance(int position) {
	    ParkFragment f = new ParkFragment();
	    Bundle b = new Bundle();
	    b.putInt("position", position);
	    f.setArguments(b);
	    return f;
	  }
}
