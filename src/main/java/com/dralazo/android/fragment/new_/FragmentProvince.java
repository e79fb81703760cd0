/*
 * Shows a grid of provinces fetched from a server and opens a city screen for the one tapped. Once
 * the activity is ready, it posts a list request that carries the stored token. The result arrives
 * in postReqPromSucces, which does one of three things: fills the grid, shows an error panel with
 * a retry button, or, on the two token codes, asks for a new token through reqToken.
 * postReqPromSuccesToken saves a good token in the shared preferences and sends the list request
 * again, so the two callbacks can alternate until the server answers with 200 or an error. If
 * parsing throws JSONException, either callback falls back to noConnectionView.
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
import com.dralazo.android.HomeActivity;
import com.dralazo.android.adapter.CustomGridAdapter_;
import com.dralazo.android.interfaces.PostReqPromInterface;
import com.dralazo.android.interfaces.PostReqPromInterfaceToken_;
import com.dralazo.android.parser.PostRequest;
import com.dralazo.android.parser.PostRequestToken_;
import com.dralazo.android.parser.ProvinceDeserializeManual;
import com.dralazo.android.parser.TokenDeserializeManual;

import net.dralazo.R;

import org.json.JSONException;

public class FragmentProvince extends Fragment implements PostReqPromInterface, PostReqPromInterfaceToken_ {
    private static final String ARG_POSITION = "position";
    /**
     * Set in onAttach and used as the Context for the preferences, the requests and the grid
     * adapter. The framework calls onAttach before onCreate, which is why onCreate can already
     * read it.
     */
    private HomeActivity act;
    public static final String MyPREFERENCES = "MyPrefs";
    public static DisplayImageOptions options;
    /**
     * Holds the token sent with each list request, plus the name_kota and provId entries written
     * when a grid cell is tapped.
     */
    private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    /**
     * Container for the inflated error panels; the retry buttons empty it before a new attempt so
     * that panels do not pile up.
     */
    private RelativeLayout errorView;
    private AbsListView gridView;

    private PostRequest postReq;
    private PostRequestToken_ postReqToken;
    private ProvinceDeserializeManual provDeserialize;
    private TokenDeserializeManual tokenDeserialize;

    private ProgressBar pBar;

    public FragmentProvince() {
    }

    /**
     * Stores the position in the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static FragmentProvince newInstance(int position) {
        FragmentProvince f = new FragmentProvince();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_province_, container, false);
        errorView = (RelativeLayout) rootView.findViewById(R.id.errorView);
        pBar = (ProgressBar) rootView.findViewById(R.id.pb);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on act, which onAttach has already set by the time onCreate runs.
        sharedpreferences = act.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        errorView.removeAllViews();
        // Requesting here, after onCreateView, means pBar, gridView and errorView are bound before
        // any callback touches them.
        reqListProvince();

    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than HomeActivity.
        act = (HomeActivity) activity;
        super.onAttach(activity);
    }

    public void reqListProvince() {
        Log.i("test", "a");
        postReq = new PostRequest(act);
        // A fresh PostRequest is built on every call, with this fragment as the target of its
        // postReqPromSucces callback.
        postReq.postReq = this;
        // Skips the request when the fragment is detached, because getActivity() is null then and
        // the URL comes from its resources.
        if (getActivity() != null) {
            // After the URL, the arguments alternate between parameter name and value. The token
            // is null if none has been stored yet, because getString returns the default it is
            // given.
            postReq.execute(getActivity().getResources().getString(R.string.url_getWilayahAll), "is_paging", "false", "page_index", "0", "page_size", "0",
                    "key_int", "6910", "token", sharedpreferences.getString("token", null));
        }
    }

    public void reqToken() {
        postReqToken = new PostRequestToken_(act);
        postReqToken.postReq = this;
        // The response comes back in postReqPromSuccesToken.
        postReqToken.execute();
    }

    @Override
    public void postReqPromSucces(String jsonString, String reqUrl) {
        Log.i("list_province", jsonString);
        provDeserialize = new ProvinceDeserializeManual(jsonString);
        try {
            // Fills code, message and the per-province lists, and throws JSONException on
            // malformed data.
            provDeserialize.ProvinceDeserialize();
            // token codes: fetch a new token and retry
            if (Integer.valueOf(provDeserialize.getCode()) == 7733
                    || Integer.valueOf(provDeserialize.getCode()) == 7734)
            {
                // The list request is sent again only after the token callback has stored a new
                // token.
                reqToken();
            } else if (Integer.valueOf(provDeserialize.getCode()) == 200) {
                // On success, the lists from the deserializer are parallel: index i in each
                // describes the same province and matches grid position i.
                pBar.setVisibility(View.GONE);
                gridView.setAdapter(new CustomGridAdapter_(act, provDeserialize.getId(),
                        provDeserialize.getNama(), provDeserialize.getImageThumb(), provDeserialize.getPOICount()));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        //open city activity
                        Intent in = new Intent(getActivity().getApplicationContext(), ActivityCity.class);
                        // Reads by grid position from the deserializer of the latest response, so
                        // its lists must still line up with the data the adapter shows.
                        in.putExtra("name", provDeserialize.getNama().get(position));
                        in.putExtra("lat", provDeserialize.getLat().get(position));
                        in.putExtra("long", provDeserialize.getLong().get(position));
                        editor.putString("name_kota", provDeserialize.getNama().get(position));
                        // Concatenating with an empty string turns the Integer id into its decimal
                        // text, for example 12 becomes "12".
                        editor.putString("provId", "" + provDeserialize.getId().get(position));
                        // commit writes synchronously, so both values are saved before
                        // ActivityCity is started.
                        editor.commit();
                        startActivity(in);
                    }
                });
            } else {
                // Any code other than 200 or the token codes shows the server's message with a
                // retry button.
                pBar.setVisibility(View.GONE);
                if (getActivity() != null) {
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    // Inflated with no parent; errorView.addView attaches it.
                    View view = inflater.inflate(R.layout.activity_error, null);
                    TextView txtError = (TextView) view.findViewById(R.id.txt_error);
                    final Button retry = (Button) view.findViewById(R.id.retry);
                    retry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts the new request, then clears the panel and shows the spinner
                            // again while waiting.
                            reqListProvince();
                            errorView.removeAllViews();
                            pBar.setVisibility(View.VISIBLE);
                        }
                    });
                    txtError.setText(provDeserialize.getMessage());
                    errorView.addView(view);
                }
            }
        } catch (JSONException e) {
            noConnectionView();
        }
    }

    @Override
    public void postReqPromSuccesToken(String jsonString) {
        Log.i("token", "token response received");
        tokenDeserialize = new TokenDeserializeManual(jsonString);
        try {
            tokenDeserialize.TokenDeserialize();
            // Only code 200 counts as a valid token. Its value replaces the stored one, and the
            // list request is sent again carrying it.
            if (Integer.valueOf(tokenDeserialize.getCode()) == 200) {
                editor.putString("token", tokenDeserialize.getToken());
                editor.commit();
                reqListProvince();
            } else {
                pBar.setVisibility(View.GONE);
                if (getActivity() != null) {
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View view = inflater.inflate(R.layout.activity_error, null);
                    TextView txtError = (TextView) view.findViewById(R.id.txt_error);
                    final Button retry = (Button) view.findViewById(R.id.retry);
                    // The retry button is hidden, so a failed token request leaves only the
                    // message on screen.
                    retry.setVisibility(View.GONE);
                    txtError.setText(tokenDeserialize.getMessage() + "\nPlease contact the developer");
                    errorView.addView(view);
                }
            }
        } catch (JSONException e) {
            noConnectionView();
        }
    }


    /**
     * Shared fallback for parse failures in both callbacks. Its retry restarts from the list
     * request, not from the token request.
     */
    public void noConnectionView() {
        pBar.setVisibility(View.GONE);
        if (getActivity() != null) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.activity_error, null);
            TextView txtError = (TextView) view.findViewById(R.id.txt_error);
            Button retry = (Button) view.findViewById(R.id.retry);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reqListProvince();
                    errorView.removeAllViews();
                    pBar.setVisibility(View.VISIBLE);
                }
            });
            // The message is the same whatever made parsing fail.
            txtError.setText("Connection timed out");
            errorView.addView(view);
        }
    }

}
