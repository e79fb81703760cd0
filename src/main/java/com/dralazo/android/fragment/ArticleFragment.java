/*
 * Shows the article screen. The view is inflated from fragment_article, and on creation the
 * fragment sends one PostRequest for the url_getRSS endpoint with the stored token. The request
 * uses the MainActivity reference, so it relies on onAttach running before onCreate.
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
import com.dralazo.android.MainActivity;
import com.dralazo.android.parser.PostRequest;

import net.dralazo.R;

public class ArticleFragment extends Fragment{

	private PostRequest postReq;
	private MainActivity act;
	public static DisplayImageOptions options;
	ProgressBar pBar;
	public static final String MyPREFERENCES = "MyPrefs" ;
	private SharedPreferences sharedpreferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_article, container, false);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedpreferences = act.getSharedPreferences(MyPREFERENCES,  act.MODE_PRIVATE);
		postReq = new PostRequest(act);
		postReq.postReq = act;
		// The URL is followed by key and value strings in pairs. With is_paging false, index and
		// size are both sent as 0. If no token was saved, the token value in the array is null.
		postReq.execute(new String[] { getActivity().getResources().getString(R.string.url_getRSS),  "is_paging", "false", "page_index", "0", "page_size", "0" , "token", sharedpreferences.getString("token", null)});

	}

	@Override
	public void onAttach(Activity activity) {
		// This cast throws ClassCastException if the host activity is not a MainActivity.
		act = (MainActivity)activity;
		super.onAttach(activity);
	}

}
