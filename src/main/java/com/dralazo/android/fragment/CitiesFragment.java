/*
 * Inflates fragment_province and, on creation, sends one PostRequest to the
 * url_getWilayahTIngkatan endpoint. The request is filtered by id_tingkatan 2, with the saved
 * provId as id_parent and the stored token.
 */
package com.dralazo.android.fragment;

import android.app.Activity;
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

public class CitiesFragment extends Fragment {

	private PostRequest postReq;
	private ChildActivity act;
	public static DisplayImageOptions options;
	ProgressBar pBar;
	public static final String MyPREFERENCES = "MyPrefs" ;
	private SharedPreferences sharedpreferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_province, container, false);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// act is non-null here only because onAttach, which sets it, runs before onCreate in the
		// fragment lifecycle.
		sharedpreferences = act.getSharedPreferences(MyPREFERENCES, act.MODE_PRIVATE);
		postReq = new PostRequest(act);
		postReq.postReq = act;
		// Both id_parent and token come from MyPrefs. A missing key puts null into the array
		// rather than dropping the pair.
		postReq.execute(new String[] { getActivity().getResources().getString(R.string.url_getWilayahTIngkatan), "is_paging", "false", "id_tingkatan", "2", "id_parent", sharedpreferences.getString("provId", null), "page_index" , "0", "page_size", "0", "token", sharedpreferences.getString("token", null)});

	}

	@Override
	public void onAttach(Activity activity) {
		// This cast throws ClassCastException if the host activity is not a ChildActivity.
		act = (ChildActivity)activity;
		super.onAttach(activity);
	}

}
