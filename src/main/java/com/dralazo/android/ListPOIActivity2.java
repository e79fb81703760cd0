/*
 * Lists points of interest in a ListView for the place named by the "name" extra, fetching the
 * first page of 10 results through PostRequest in onCreate. postReqPromSucces parses the response
 * into parallel lists and hands ids, titles, descriptions and first images to a CustomItemListPoi
 * adapter. An empty result reveals the exception layout instead, while a non-200 code or malformed
 * JSON leaves the list empty with the progress bar hidden.
 */
package com.dralazo.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.flurry.android.FlurryAgent;
import com.dralazo.android.adapter.CustomItemListPoi;
import com.dralazo.android.interfaces.PostReqPromInterface;
import com.dralazo.android.parser.PostRequest;

import java.util.ArrayList;

import net.dralazo.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListPOIActivity2 extends ActionBarActivity implements PostReqPromInterface{
	
	ListView lv;
	ProgressBar pb ;
	ImageView preview ;
	LinearLayout linearException;
	
	private PostRequest postReq;
	
	public static final String MyPREFERENCES = "MyPrefs" ;

	private SharedPreferences sharedpreferences;
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.activity_listview);
		
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
		
		pb = (ProgressBar)findViewById(R.id.pb);
		linearException = (LinearLayout)findViewById(R.id.linear_exception);
		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		lv = (ListView)findViewById(android.R.id.list);
		
		postReq = new PostRequest(this);
        postReq.postReq = this;
        // The arguments after the URL alternate name and value; paging is on with page 0 of size
        // 10, and a missing token preference sends null.
        postReq.execute(getResources().getString(R.string.url_getPOI),
                "is_paging","true","page_index","0","page_size","10",
                "token",sharedpreferences.getString("token", null),
                "keystring",getIntent().getStringExtra("name"));
		
    }
	
	@Override
    public void postReqPromSucces(String jsonString, String reqUrl) {
		 // The progress bar is hidden whatever the outcome of the parsing below.
		 if(pb.getVisibility() == View.VISIBLE){pb.setVisibility(View.GONE);}
         Log.i("POI", jsonString);
         ArrayList<String> idPoi = new ArrayList<String>() ;
         ArrayList<String> judul = new ArrayList<String>() ;
         ArrayList<String> img1 = new ArrayList<String>() ;
         ArrayList<String> img2 = new ArrayList<String>() ;
         ArrayList<String> desc = new ArrayList<String>() ;
         ArrayList<String> kotaName = new ArrayList<String>() ;
         ArrayList<String> latitude = new ArrayList<String>() ;
         ArrayList<String> longitude = new ArrayList<String>() ;
         
         try {
             JSONObject jsonObj = new JSONObject(jsonString);
             // A code other than "200" is ignored entirely, so no adapter is set and no exception
             // layout is shown.
             if (jsonObj.getString("code").equalsIgnoreCase("200")) {
                 
                 if ((Integer.valueOf(jsonObj.getString("total_row")))>0) {
                     
                     JSONArray jsonData = jsonObj.getJSONArray("data");
                     for (int i = 0; i < jsonData.length(); i++) {
                         JSONObject cursor = jsonData.getJSONObject(i);
                         idPoi.add(cursor.getString("id"));
                         judul.add(cursor.getString("judul"));
                         desc.add(cursor.getString("keterangan"));
                         kotaName.add(cursor.getString("kota_name"));
                         latitude.add(cursor.getString("latitude"));
                         longitude.add(cursor.getString("longitude"));
                         img1.add(cursor.getString("img_1"));
                         img2.add(cursor.getString("img_2"));
                             
                     }
                     
                     // The adapter receives only ids, titles, descriptions and img_1 values; the
                     // other collected lists are not passed on.
                     lv.setAdapter(new CustomItemListPoi(this, idPoi, judul, desc, img1));
                     
                 }
                 else{
                     // With total_row 0 the exception layout is shown and the ListView keeps no
                     // adapter.
                     linearException.setVisibility(View.VISIBLE);
                 }
             }
            
         } catch (JSONException e) {
             // Parse errors are only printed, leaving the screen blank with the progress bar
             // already hidden.
             e.printStackTrace();
         }
 }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
	

}
