/*
 * Shows the article list for HomeActivity. Once the activity is created, it posts a list request
 * that carries the saved token, and the request object calls back into postReqPromSucces with the
 * JSON. A response code asking for a new token sends a token request. That request's callback
 * stores the token in the MyPrefs preferences and repeats the list request. A 200 response fills
 * the ListView and opens ArticleView for a tapped row. Any other code, a failed token reply or a
 * JSONException replaces the progress bar with an error view in errorView, and every case except
 * the token failure gets a retry button.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dralazo.android.ArticleView;
import com.dralazo.android.HomeActivity;
import com.dralazo.android.adapter.CustomAdapter_;
import com.dralazo.android.interfaces.PostReqPromInterface;
import com.dralazo.android.interfaces.PostReqPromInterfaceToken_;
import com.dralazo.android.parser.ArticleDeserializeManual;
import com.dralazo.android.parser.PostRequest;
import com.dralazo.android.parser.PostRequestToken_;
import com.dralazo.android.parser.TokenDeserializeManual;

import net.dralazo.R;

import org.json.JSONException;

public class FragmentArticle extends Fragment implements
		PostReqPromInterface, PostReqPromInterfaceToken_{
	private static final String ARG_POSITION = "position";
	/**
	 * Set in onAttach, which the framework calls before onCreate, so onCreate can already reach
	 * the preferences through it. The cast throws ClassCastException if the host is not a
	 * HomeActivity.
	 */
	private HomeActivity act;

	private ProgressBar pBar;
	private RelativeLayout errorView;
	private ListView lv;
	
	private PostRequest postReq;
	private PostRequestToken_ postReqToken;
	
	private ArticleDeserializeManual articleDeserialize;
	private TokenDeserializeManual tokenDeserialize;
	private SharedPreferences sharedpreferences;
	public static final String MyPREFERENCES = "MyPrefs";
	private SharedPreferences.Editor editor;
	public static DisplayImageOptions options;

	/**
	 * Puts the position into the arguments bundle under ARG_POSITION, so the value is kept when
	 * the framework recreates the fragment.
	 */
	public static FragmentArticle newInstance(int position) {
		FragmentArticle f = new FragmentArticle();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to container itself.
		View rootView = inflater.inflate(R.layout.fragment_article_, container,
				false);

		errorView = (RelativeLayout) rootView.findViewById(R.id.errorView);
		pBar = (ProgressBar) rootView.findViewById(R.id.pb);
		lv = (ListView) rootView.findViewById(R.id.lv);
		return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The editor is created once here and reused for every token save in
		// postReqPromSuccesToken.
		sharedpreferences = act.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		errorView.removeAllViews();
		
		reqListArticle();
	}
	
	@Override
	public void onAttach(Activity activity) {
		act = (HomeActivity) activity;
		super.onAttach(activity);
	}
	
	/**
	 * Sets this fragment as the request's callback, so the reply arrives in postReqPromSucces. The
	 * URL is followed by name and value strings asking for an unpaged list. The token is read from
	 * prefs on every call and passed as null until one has been saved.
	 */
	public void reqListArticle() {
			Log.i("test", "b");

			postReq = new PostRequest(act);
			postReq.postReq = this;
			postReq.execute(act.getResources().getString(R.string.url_getRSS),"is_paging","false",
					"page_index","0","page_size","0","token",sharedpreferences.getString("token", null));
	}
	
	/**
	 * The reply goes to postReqPromSuccesToken, which saves the token and calls reqListArticle
	 * again, so each renewal costs one more list request.
	 */
	public void reqToken(){
		postReqToken = new PostRequestToken_(act);
		postReqToken.postReq = this;
		postReqToken.execute();
	}
	
	@Override
	public void postReqPromSucces(String json, String reqUrl) {
		Log.i("list_artikle",json);
		// A new deserializer is built for every response and kept in the field, because the click
		// listener set below reads its lists later.
		articleDeserialize = new ArticleDeserializeManual(json);
		try {
			articleDeserialize.ArticleDeserialize();
			
			// codes 7733 and 7734 mean the token has to be renewed
			if(Integer.valueOf(articleDeserialize.getCode()) == 7733 || Integer.valueOf(articleDeserialize.getCode()) == 7734){
				reqToken();
			}
			else{
				// Only 200 shows the list. Any other code that is not a renewal code falls through
				// to the error view with the server's message.
				if (Integer.valueOf(articleDeserialize.getCode()) == 200) {
					pBar.setVisibility(View.GONE);
					lv.setAdapter(new CustomAdapter_(act, articleDeserialize.getId(),articleDeserialize.getTitle(), articleDeserialize.getContent(), articleDeserialize.getCreatedAt(), articleDeserialize.getPublished()));
					lv.setDivider(null);
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent in = new  Intent(getActivity(),ArticleView.class);
							// position is the clicked row, so it indexes the same parallel lists that
							// were handed to the adapter; they must stay the same length and in
							// the same order.
							in.putExtra("content",articleDeserialize.getContent().get(position));
							in.putExtra("title",articleDeserialize.getTitle().get(position));
							in.putExtra("domain",articleDeserialize.getUrl().get(position));
							startActivity(in);
							
						}
						
					});
				} else {
					// This error view offers a retry that repeats the same list request, and its
					// text comes from the response itself.
					pBar.setVisibility(View.GONE);
					LayoutInflater inflater = act.getLayoutInflater();

					View view = inflater.inflate(R.layout.activity_error, null);

					TextView txtError = (TextView) view
							.findViewById(R.id.txt_error);
					Button retry = (Button) view.findViewById(R.id.retry);
					retry.setOnClickListener(new Button.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							reqListArticle();
							errorView.removeAllViews();
							pBar.setVisibility(View.VISIBLE);
						}

					});
					txtError.setText(articleDeserialize.getMessage());
					errorView.addView(view);
				}
			}

		} catch (JSONException e) {
			// Any JSONException from parsing ends up here and shows the fixed connection text
			// instead of a server message.
			noConnectionView();
		}
	}

	@Override
	public void postReqPromSuccesToken(String json) {
		tokenDeserialize = new TokenDeserializeManual(json);
		try {
			tokenDeserialize.TokenDeserialize();

			// commit() writes synchronously, so the token is already in prefs when reqListArticle
			// reads it back.
			if (Integer.valueOf(tokenDeserialize.getCode()) == 200) {
				editor.putString("token", tokenDeserialize.getToken());
				editor.commit();
				reqListArticle();
			} else {
				pBar.setVisibility(View.GONE);
				LayoutInflater inflater = act.getLayoutInflater();

				View view = inflater.inflate(R.layout.activity_error, null);

				TextView txtError = (TextView) view
						.findViewById(R.id.txt_error);
				Button retry = (Button) view.findViewById(R.id.retry);
				// Retry is hidden on a token failure, so this view offers no way to repeat the
				// request.
				retry.setVisibility(View.GONE);
				txtError.setText(tokenDeserialize.getMessage() + "\n" + "Please contact the developer");
				errorView.addView(view);
			}

		} catch (JSONException e) {
			noConnectionView();
		}
	}
	
	/**
	 * Shared fallback for parse failures in both callbacks. It hides the progress bar and adds an
	 * error view with fixed text. Its retry reruns reqListArticle, clears the error area and shows
	 * the progress bar again.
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
				reqListArticle();
				errorView.removeAllViews();
				pBar.setVisibility(View.VISIBLE);
			}

		});
		txtError.setText("Connection timed out");
		errorView.addView(view);
	}
}
