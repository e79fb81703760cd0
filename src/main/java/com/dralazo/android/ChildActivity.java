/*
 * Fills a grid of places from JSON replies to POST requests and opens a detail or list screen for
 * the tapped cell. onCreate copies the "city", "park" and "island" extras into static fields, sets
 * up the drawer when there is no "type" extra, then selects drawer item 1, which puts a
 * CityFragment into the container. The activity is the callback for both PostRequest and
 * PostRequestToken. postReqPromSucces parses a list reply and binds a CustomGridAdapterCity to the
 * fragment's grid. A reply code of 7733 or 7734 starts a token request instead, and its callback
 * stores the token in the "MyPrefs" preferences and sends the list request again.
 */
package com.dralazo.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.flurry.android.FlurryAgent;
import com.dralazo.android.adapter.AbsListViewBaseActivity;
import com.dralazo.android.adapter.CustomGridAdapterCity;
import com.dralazo.android.fragment.CityFragment;
import com.dralazo.android.fragment.ParkFragment;
import com.dralazo.android.interfaces.PostReqPromInterface;
import com.dralazo.android.interfaces.PostReqPromInterfaceToken;
import com.dralazo.android.parser.PostRequest;
import com.dralazo.android.parser.PostRequestToken;
import com.dralazo.android.sidebar.NavigationDrawerFragmentChild;

import java.util.ArrayList;

import net.dralazo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer callback and both request callbacks, so this activity is passed as the
 * postReq listener of every PostRequest and PostRequestToken it creates.
 */
public class ChildActivity extends ActionBarActivity implements NavigationDrawerFragmentChild.NavigationDrawerCallbacks, PostReqPromInterface, PostReqPromInterfaceToken {

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragmentChild mNavigationDrawerFragment;
    /**
     * Public and static, so any class can read the extras from the most recent onCreate; a missing
     * extra leaves null here.
     */
    public static String city, park, island;
    /**
     * Holds the "token" and "provId" strings that every request sends; the editor below stores a
     * refreshed token into the same file.
     */
    private SharedPreferences sharedpreferences;
	private SharedPreferences.Editor editor;
    /**
     * A new instance is made for each send, with this activity set as its postReq callback before
     * execute.
     */
    PostRequest postReq;
	PostRequestToken postReqToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_child);
        // turn off debug
        FlurryAgent.setLogEnabled(false);

        // initialize analytics
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
        // The file name must match the "MyPrefs" used elsewhere,
        // or the saved "token" and "provId" are not found.
        sharedpreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		editor = sharedpreferences.edit();
        // Each creation overwrites the statics, so a second ChildActivity changes what the first
        // one's readers see.
        city = getIntent().getStringExtra("city");
        park = getIntent().getStringExtra("park");
        island = getIntent().getStringExtra("island");
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));

        // the drawer is only set up when no "type" extra is given
        if (getIntent().getStringExtra("type") == null) {
            // The cast requires the fragment with id navigation_drawer in activity_main_child to
            // be a NavigationDrawerFragmentChild.
            mNavigationDrawerFragment = (NavigationDrawerFragmentChild)
                    getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

            // Set up the drawer.
            mNavigationDrawerFragment.setUp(
                    R.id.navigation_drawer,
                    (DrawerLayout) findViewById(R.id.drawer_layout));
        }
        // Called directly rather than through the drawer, so the content fragment is shown even
        // when the drawer setup above was skipped.
        onNavigationDrawerItemSelected(1);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ftrans;
        // Only position 1 is handled; any other position leaves the container unchanged.
        switch (position) {
            case 1:
            	ftrans = fragmentManager.beginTransaction();
                // replace removes whatever fragment was in the container, so the reply handlers
                // below find this CityFragment by container id.
                ftrans.replace(R.id.container, new CityFragment(), "province");
                ftrans.commit();
                break;
        }
    }

    /**
     * reqUrl picks the branch. Replies to url_getWilayahAll or url_getWilayahTIngkatan take the
     * else branch and open ListPOIActivity on a tap. Replies to url_getProvinceTIngkatan take the
     * first branch and open DetailPOIActivity. A reply from any other URL is ignored.
     */
    @Override
	public void postReqPromSucces(String jsonString, String reqUrl) {

        // These are parallel lists, with one entry per data row in each list a branch fills. The
        // first branch leaves provLat and provLong empty, and the second leaves provImage2 empty.
        ArrayList<Integer> provId = new ArrayList<Integer>();
        ArrayList<String> provName = new ArrayList<String>();
        ArrayList<String> provImage = new ArrayList<String>();
        ArrayList<String> provImage2 = new ArrayList<String>();
        ArrayList<String> provCount = new ArrayList<String>();

        ArrayList<String> provLat = new ArrayList<String>();
        ArrayList<String> provLong = new ArrayList<String>();

	    if (!reqUrl.equalsIgnoreCase(getResources().getString(R.string.url_getWilayahAll))
                && !reqUrl.equalsIgnoreCase(getResources().getString(R.string.url_getWilayahTIngkatan))) {
            if (reqUrl.equalsIgnoreCase(getResources().getString(R.string.url_getProvinceTIngkatan))) {
                Log.i("respon", jsonString);
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);
                    // Either code means no rows are bound; a token is requested, and the grid
                    // stays as it was until the repeated request answers.
                    if (jsonObj.getString("code").equalsIgnoreCase("7733") || jsonObj.getString("code").equalsIgnoreCase("7734")) {
                        postReqToken = new PostRequestToken(this);
                        postReqToken.postReq = this;
                        // The second argument comes back as toUrl in the token callback, which
                        // sends this province URL again after the refresh.
                        postReqToken.execute(getResources().getString(R.string.url_getToken), reqUrl);

                    } else {
                        // The lookup returns whatever sits in the container. When it is null, the
                        // reply is dropped without any message.
                        CityFragment fragment_obj = (CityFragment) getSupportFragmentManager().findFragmentById(R.id.container);
                        if (fragment_obj != null) {
                            ProgressBar pb = (ProgressBar) fragment_obj.getView().findViewById(R.id.pb);
                            Log.i("province", jsonString);

                            // total_row arrives as a string and Integer.valueOf parses it. A value
                            // of zero or less leads to the "No data found" alert instead of the
                            // grid.
                            int totalRow = Integer.valueOf(jsonObj.getString("total_row"));
                            if (totalRow > 0) {
                                // With a positive total_row but a code other than 200, the lists
                                // stay empty, so the grid is bound to an empty adapter and shows
                                // no cells.
                                if (jsonObj.getString("code").equalsIgnoreCase("200")) {
                                    JSONArray jsonData = jsonObj.getJSONArray("data");
                                    for (int i = 0; i < jsonData.length(); i++) {
                                        JSONObject cursor = jsonData.getJSONObject(i);
                                        provCount.add(cursor.getString("POICommentCount"));
                                        provImage.add(cursor.getString("img_1"));
                                        provImage2.add(cursor.getString("img_2"));
                                        // The id is parsed from a string into an Integer; the
                                        // detail intent turns it back into a string.
                                        provId.add(Integer.valueOf(cursor.getString("id")));
                                        provName.add(cursor.getString("kota_name"));

                                    }
                                }
                                // The grid is stored in a static field of AbsListViewBaseActivity,
                                // so that class shares the same view reference.
                                AbsListViewBaseActivity.listView = (GridView) fragment_obj.getView().findViewById(R.id.gridview);
                                pb.setVisibility(View.GONE);
                                // The adapter receives ids, names, comment counts and the first
                                // image. img_2 only travels to the detail screen through the click
                                // listener.
                                AbsListViewBaseActivity.listView.setAdapter(new CustomGridAdapterCity(this, provId, provName, provCount, provImage));

                                AbsListViewBaseActivity.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int position, long id) {

                                        Intent detail = new Intent(getApplicationContext(), DetailPOIActivity.class);
                                        // The lists are captured by the listener; position indexes all
                                        // of them, which holds because every list gets one entry
                                        // per data row.
                                        Log.i("cetak", provId.get(position) + provName.get(position));
                                        detail.putExtra("id", String.valueOf(provId.get(position)));
                                        detail.putExtra("name", provName.get(position));
                                        detail.putExtra("img1", provImage.get(position));
                                        detail.putExtra("img2", provImage2.get(position));
                                        startActivity(detail);

                                    }
                                });
                            } else {
                                // The progress bar is hidden on this path too, so the spinner
                                // stops even when nothing is shown.
                                pb.setVisibility(View.GONE);
                                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).
                                        setTitleText("Oops").setConfirmText("Ok").
                                        setContentText("No data found").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                }).show();

                            }

                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON or any missing key, such as "code", "total_row" or a row
                    // field, ends here. The lists may then be partly filled, but they are never
                    // bound.
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Connection Problem").setConfirmText("Try Again")
                            .setContentText("Please check your internet connection, and try again!")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    // Retrying asks again for the islands or parks that failed.
                                    requestProvinceAgain();
                                }
                            }).show();
                }
            }

        } else {
            Log.i("respon", jsonString);
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                // Same token handling as the province branch; reqUrl travels as toUrl, so the
                // token callback knows to resend a city request.
                if (jsonObj.getString("code").equalsIgnoreCase("7733") || jsonObj.getString("code").equalsIgnoreCase("7734")) {
                    postReqToken = new PostRequestToken(this);
                    postReqToken.postReq = this;
                    postReqToken.execute(getResources().getString(R.string.url_getToken), reqUrl);

                } else {
                    CityFragment fragment_obj = (CityFragment) getSupportFragmentManager().findFragmentById(R.id.container);
                    if (fragment_obj != null) {

                        Log.i("province", jsonString);
                        // Unlike the province branch, total_row is not read here. A non-200 code
                        // simply binds an empty grid and shows no alert.
                        if (jsonObj.getString("code").equalsIgnoreCase("200")) {
                            JSONArray jsonData = jsonObj.getJSONArray("data");
                            for (int i = 0; i < jsonData.length(); i++) {
                                JSONObject cursor = jsonData.getJSONObject(i);
                                // This reply uses the keys POICount, image, nama, lat and long
                                // instead of POICommentCount, img_1, img_2 and kota_name.
                                provCount.add(cursor.getString("POICount"));
                                provImage.add(cursor.getString("image"));
                                provId.add(Integer.valueOf(cursor.getString("id")));
                                provName.add(cursor.getString("nama"));

                                provLat.add(cursor.getString("lat"));
                                provLong.add(cursor.getString("long"));

                            }
                        }
                        AbsListViewBaseActivity.listView = (GridView) fragment_obj.getView().findViewById(R.id.gridview);
                        // The progress bar is only looked up after the loop, so a JSONException
                        // inside the loop leaves it visible behind the alert.
                        ProgressBar pb = (ProgressBar) fragment_obj.getView().findViewById(R.id.pb);
                        pb.setVisibility(View.GONE);
                        AbsListViewBaseActivity.listView.setAdapter(new CustomGridAdapterCity(this, provId, provName, provCount, provImage));

                        AbsListViewBaseActivity.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {

                                // ListPOIActivity receives lat and long as the raw strings from
                                // the reply, without parsing.
                                Intent list = new Intent(getApplicationContext(), ListPOIActivity.class);
                                list.putExtra("id", String.valueOf(provId.get(position)));
                                list.putExtra("name", provName.get(position));
                                list.putExtra("image", provImage.get(position));

                                list.putExtra("lat", provLat.get(position));
                                list.putExtra("long", provLong.get(position));
                                startActivity(list);

                            }
                        });
                    }
                }
            } catch (JSONException e) {
                // The retry for this branch always sends url_getWilayahAll, even when the failed
                // reply came from url_getWilayahTIngkatan.
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Connection Problem").setConfirmText("Try Again")
                        .setContentText("Please check your internet connection, and try again!")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                // ChildActivity.this is needed because inside the listener, this
                                // refers to the anonymous class.
                                postReq = new PostRequest(ChildActivity.this);
                                postReq.postReq = ChildActivity.this;
                                // Paging is off and both page values are 0. key_int and token come
                                // from preferences, and either is null if it was never saved.
                                postReq.execute(getResources().getString(R.string.url_getWilayahAll), "is_paging", "false", "page_index", "0",
                                        "page_size", "0", "key_int", sharedpreferences.getString("provId", null), "token", sharedpreferences.getString("token", null));
                            }
                        }).show();
            }
        }
	}


	/**
	 * Token callback. The new token is saved first, so the retry below reads it back from
	 * preferences. The cities are asked for again through url_getWilayahAll, the islands or parks
	 * through the province URL. A non-200 code ends here with no retry and no message.
	 */
	@Override
	public void postReqPromSucces( String jsonString,
			String reqUrl, String toUrl) {
		// Replies to any URL other than url_getToken are ignored.
		if(reqUrl.equalsIgnoreCase(getResources().getString(R.string.url_getToken))){
			try {
				JSONObject jsonToken = new JSONObject(jsonString);
				if(Integer.valueOf(jsonToken.getString("code"))==200){
					
					editor.putString("token", jsonToken.getString("token"));
	    			editor.commit();
	    			
	    			// Both city URLs lead to the same url_getWilayahAll request, whichever of the
	    			// two was refused.
	    			if(toUrl.equalsIgnoreCase(getResources().getString(R.string.url_getWilayahAll))
	    					|| toUrl.equalsIgnoreCase(getResources().getString(R.string.url_getWilayahTIngkatan))){
	    				postReq = new PostRequest(this);
                        postReq.postReq = this;
                        // Like the retry in the first callback, this asks for the cities of "provId".
                        postReq.execute(getResources().getString(R.string.url_getWilayahAll), "is_paging", "false", "page_index", "0",
                                "page_size", "0", "key_int", sharedpreferences.getString("provId", null), "token", sharedpreferences.getString("token", null));
	    			} else if(toUrl.equalsIgnoreCase(getResources().getString(R.string.url_getProvinceTIngkatan))){
	    				requestProvinceAgain();
	    			}
				}
			} catch (JSONException e) {
                // Only a JSON failure shows this alert, and it offers no retry.
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong!")
                        .show();
			}
		}
		
	}


    /**
     * Sends the province request of the tab on show again with the stored token: the islands
     * (level 3), or the parks (level 4) while the park tab is on show.
     */
    private void requestProvinceAgain() {
        // For example, with a ParkFragment in content_frame, id_tingkatan is "4". Any other
        // fragment there, or none at all, makes instanceof false and sends "3".
        postReq = new PostRequest(this);
        postReq.postReq = this;
        postReq.execute(getResources().getString(R.string.url_getProvinceTIngkatan), "is_paging", "false", "id_tingkatan",
                getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ParkFragment ? "4" : "3",
                "id_provinsi", sharedpreferences.getString("provId", null), "page_index", "0", "page_size", "0",
                "token", sharedpreferences.getString("token", null));
    }

    /**
     * finish() ends the activity directly instead of running the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session runs from onStart to the onEndSession call in onStop.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
    
    
}
