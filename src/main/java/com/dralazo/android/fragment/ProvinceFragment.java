/*
 * Requests the url_getWilayahAll list when the fragment is created and shows the province layout.
 * onAttach stores the MainActivity, which onCreate then uses for preferences and for the
 * PostRequest.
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
import com.dralazo.android.MainActivity;
import com.dralazo.android.parser.PostRequest;

import net.dralazo.R;

public class ProvinceFragment extends Fragment {

	private PostRequest postReq;
	ProgressBar pBar;
	public static final String MyPREFERENCES = "MyPrefs";
	private SharedPreferences sharedpreferences;
	public static DisplayImageOptions options;
	private MainActivity act;
	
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
		
		// Sends paging off, both page fields "0", a fixed "key_int" of "6910" and the stored
		// token, or null when none is stored.
		postReq.execute(getActivity().getResources().getString(R.string.url_getWilayahAll), 
				"is_paging",
				"false", 
				"page_index", 
				"0", 
				"page_size", 
				"0", 
				"key_int", "6910",
				"token",
				sharedpreferences.getString("token", null));
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		// Must run before onCreate, which relies on act; attaching to any other activity type
		// throws at the cast.
		this.act=(MainActivity)activity;
		super.onAttach(activity);
	}

	

}
