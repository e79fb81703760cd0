/*
 * Starts one gallery request as soon as the fragment is created and shows a fixed layout. onAttach
 * runs before onCreate in the fragment lifecycle, so act is already set when onCreate hands it to
 * PostRequest. Attaching to any activity other than MainActivity fails at the cast.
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

public class GalleryFragment extends Fragment {

	private PostRequest postReq;
	ProgressBar pBar;
	public static final String MyPREFERENCES = "MyPrefs";
	private SharedPreferences sharedpreferences;
	public static DisplayImageOptions options;
	private MainActivity act;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_gallery,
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
		// Passes the endpoint string followed by name, value pairs: paging is off, both page
		// fields are "0", and the token is null if none is stored.
		postReq.execute(getActivity().getResources().getString(R.string.url_gallery_all), "is_paging",
				"false", "page_index", "0", "page_size", "0", "token",sharedpreferences.getString("token", null));
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Stored before onCreate runs, because onCreate uses it for preferences and the request.
		this.act=(MainActivity)activity;
		super.onAttach(activity);
	}

	

}
