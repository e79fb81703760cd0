/*
 * Shows the points of interest for one city: a header image from the "image" extra, a toolbar
 * titled with the "name" extra, and one inflated row per item that the POI request returns for the
 * "id" extra. onCreate starts a PostRequest whose callback, postReqPromSucces, builds the rows. A
 * response code other than 200 sends control to requestToken, which fetches a new token, saves it
 * under "token" in MyPrefs and re-issues the same request. Scroll events and a global layout
 * listener both drive onScrollChanged, which offsets the toolbar and image, and mRunning decides
 * whether a parse failure may show a dialog.
 */
package com.dralazo.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.flurry.android.FlurryAgent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dralazo.android.interfaces.PostReqPromInterface;
import com.dralazo.android.parser.PostRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.dralazo.R;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListPOIActivity extends ActionBarActivity implements NotifyScrollView.Callback, PostReqPromInterface{
	
	ProgressBar pb ;
	LinearLayout linearException;
	LinearLayout list;
	private PostRequest postReq;
	public static final String MyPREFERENCES = "MyPrefs" ;

	/**
	 * The token is read from these preferences for every POI request and written through editor
	 * only by requestToken, so both must exist before any request runs.
	 */
	private SharedPreferences sharedpreferences;
    private SharedPreferences.Editor editor;
    
    /**
     * True only between onResume and onPause, so the connection dialog in postReqPromSucces is
     * never shown while the activity is paused or stopped.
     */
    public boolean mRunning = false;
    
    
    private NotifyScrollView mNotifyScrollView;
    private FrameLayout mImageFrameLayout;
    private ImageView mImageView;
    private LinearLayout mContentLinearLayout;
    private LinearLayout mToolbarLinearLayout;
    private Toolbar mToolbar;
	
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setContentView(R.layout.frame_listpoi);
		
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
		
		pb = (ProgressBar)findViewById(R.id.pb);
		sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		editor = sharedpreferences.edit();
		
		mNotifyScrollView = (NotifyScrollView)findViewById(R.id.notify_scroll_view);
		mImageFrameLayout = (FrameLayout)findViewById(R.id.image_frame_layout);
		mImageView = (ImageView)findViewById(R.id.image_view);
		
		list = (LinearLayout)findViewById(R.id.list);
		linearException = (LinearLayout)findViewById(R.id.linear_exception);
		
		mContentLinearLayout = (LinearLayout)findViewById(R.id.content_linear_layout);
		mToolbarLinearLayout = (LinearLayout)findViewById(R.id.toolbar_linear_layout);
		mToolbar = (Toolbar)findViewById(R.id.toolbar);
		
		// The header image height comes from globalVar.getSizeScreen before any layout pass, and
		// the global layout listener later copies that measured height to the frame and the
		// content margin.
		mImageView.getLayoutParams().height = globalVar.getSizeScreen(this);
		
		// The ImageLoader singleton is shared app-wide, and initialising it twice is avoided by
		// checking isInited first, so whichever screen opens first sets it up.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
			ImageLoader.getInstance().init(config);
		}
		
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("image"), mImageView, globalVar.options);
		
      // PostRequest reports back through the postReq field, so the callback must be assigned
      // before execute; the arguments after the URL alternate parameter name and value.
      postReq = new PostRequest(this);
      postReq.postReq = this;
      // Paging is off with index and size 0, so all POIs of the city arrive in one response; a
      // missing token preference sends null.
      postReq.execute(getResources().getString(R.string.url_getPOI),
              "is_paging","false","page_index","0","page_size","0",
              "token",sharedpreferences.getString("token", null),
              "id_kota",getIntent().getStringExtra("id"),
              "search_key","");
		
		// The scroll callback is wired after the request starts, but the response is delivered
		// asynchronously, so rows are added only once the views are already set up.
		setupNotifyScrollView();
		setupToolbar();
        
    }
	
	private void setupNotifyScrollView() {
		mNotifyScrollView.setCallback(this);
		ViewTreeObserver viewTreeObserver = mNotifyScrollView.getViewTreeObserver();
		// An observer that is no longer alive throws on addOnGlobalLayoutListener, so the listener
		// is skipped rather than risk a crash during teardown.
		if (viewTreeObserver.isAlive()) {
			// Keep the image frame height and the content top margin in sync with the header views
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					int toolbarHeight = mToolbarLinearLayout.getHeight();
					int imageHeight = mImageView.getHeight();
					
					ViewGroup.LayoutParams layoutParams = mImageFrameLayout.getLayoutParams();
					// Layout params are only reassigned when the value actually changes, because
					// setLayoutParams requests another layout, and doing so every pass would keep
					// firing this listener.
					if (layoutParams.height != imageHeight) {
						layoutParams.height = imageHeight ;
						mImageFrameLayout.setLayoutParams(layoutParams);
					}
					
					ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mContentLinearLayout.getLayoutParams();
					// The content starts just below the image plus toolbar; with a toolbar of 56
					// px and an image of 600 px the top margin becomes 656 px.
					if (mlp.topMargin != toolbarHeight + imageHeight) {
						mlp.topMargin = toolbarHeight + imageHeight;
						mContentLinearLayout.setLayoutParams(mlp);
					}
					
					// The arguments are ignored because onScrollChanged reads getScrollY itself;
					// calling it here positions the toolbar and image correctly before the first
					// scroll.
					onScrollChanged(0,0,0,0);
				}
			});
		}
	}
	
	 private void setupToolbar() {
	        setSupportActionBar(mToolbar);
	        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back);
	        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
	        
	        // The Toolbar title is set again in upper case after setSupportActionBar, so the
	        // upper-case text is the one displayed; a missing "name" extra throws here.
	        mToolbar.setTitle(getIntent().getStringExtra("name").toUpperCase());
	        mToolbar.setTitleTextColor(Color.parseColor("#55472c"));
	        
	        // The navigation arrow finishes this activity instead of relying on a parent activity
	        // declaration.
	        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	            	finish();
	            }
	        });
	    }

	@Override
	public void onScrollChanged(int x, int y, int oldX, int oldY) {
		int scrollY = mNotifyScrollView.getScrollY(); //for verticalScrollView
		// Toolbar sticks below the image; the image scrolls at half speed for a parallax effect
		float newTop = Math.max(mImageView.getHeight(), scrollY);
		// Example: with a 600 px image, scrollY 200 gives a toolbar offset of 600 and an image
		// offset of 100; scrollY 800 gives a toolbar offset of 800, so it then follows the scroll
		// one-for-one and the image moves at half speed throughout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mToolbarLinearLayout.setTranslationY(newTop);
			mImageFrameLayout.setTranslationY(scrollY * 0.5f);
		} else {
			ViewCompat.setTranslationY(mToolbarLinearLayout, newTop);
			ViewCompat.setTranslationY(mImageFrameLayout, scrollY * 0.5f);
		}
	}
	
	/**
	 * Called by PostRequest with the response body; the progress bar is hidden first.
	 */
	@Override
    public void postReqPromSucces(String jsonString, String reqUrl) {
		 if(pb.getVisibility() == View.VISIBLE){pb.setVisibility(View.GONE);}
         Log.i("POI", jsonString);
         // These lists are filled in parallel, so position i in each one describes the same POI,
         // and the click handlers rely on that alignment.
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
             // Codes "7733" and "7734" mean an expired or invalid token; no rows are built for
             // any code other than "200".
             if (jsonObj.getString("code").equalsIgnoreCase("200")) {
                 
                 // total_row is read as text and parsed; a value of 0 shows the "No data found"
                 // dialog instead of rows.
                 if ((Integer.valueOf(jsonObj.getString("total_row")))>0) {
                     
                     JSONArray jsonData = jsonObj.getJSONArray("data");
                     // Rows of an earlier reply that failed part way are dropped first.
                     list.removeAllViews();
                     for (int i = 0; i < jsonData.length(); i++) {
                         JSONObject cursor = jsonData.getJSONObject(i);
                         
                         // A final copy of the loop counter is captured by the click listener
                         // below, since the listener runs later and needs the row's own position.
                         final int index = i;
                         
                         idPoi.add(cursor.getString("id"));
                         judul.add(cursor.getString("judul"));
                         desc.add(cursor.getString("keterangan"));
                         kotaName.add(cursor.getString("kota_name"));
                         latitude.add(cursor.getString("latitude"));
                         longitude.add(cursor.getString("longitude"));
                         img1.add(cursor.getString("img_1"));
                         img2.add(cursor.getString("img_2"));
                         
                         // Each row is inflated without a parent and then appended to the list
                         // layout, so row order matches the order of the data array.
                         View view = getLayoutInflater().inflate(R.layout.row_list, null);
                         
                         TextView title = (TextView) view.findViewById(R.id.city_names);
                         TextView description = (TextView) view.findViewById(R.id.city_address);
                         ImageView preview = (ImageView) view.findViewById(R.id.para);
                         
                         title.setText(judul.get(i));
             			 description.setText(desc.get(i));

             			 // Only img_1 is shown as the row preview; img_2 is passed on to the
             			 // detail screen.
             			 ImageLoader.getInstance().displayImage(img1.get(i), preview, globalVar.options);
                         
                         // Tapping a row opens DetailPOIActivity with that POI's fields read from
                         // the parallel lists by the captured index, plus this screen's name as
                         // parent_name.
                         view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent detail = new Intent(getApplicationContext(), DetailPOIActivity.class);
								detail.putExtra("id", idPoi.get(index));
								detail.putExtra("name", judul.get(index));
								detail.putExtra("desc", desc.get(index));
								detail.putExtra("parent_name", getIntent().getStringExtra("name"));
								detail.putExtra("latitude", latitude.get(index));
								detail.putExtra("longitude", longitude.get(index));
								detail.putExtra("img1", img1.get(index));
								detail.putExtra("img2", img2.get(index));
								startActivity(detail);
							}
						});
                     
                         list.addView(view);
                             
                     }
                     
                 }
                 else{
                     
                     // Confirming the empty-result dialog also finishes the activity, returning to
                     // the previous screen.
                     new SweetAlertDialog(this,SweetAlertDialog.ERROR_TYPE)
                     .setTitleText("Oops")
                     .setConfirmText("Ok")
                     .setContentText("No data found")
                     .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				          @Override
				          public void onClick(SweetAlertDialog sDialog) {
				                    sDialog.dismiss();
				                    finish();
				          }
				     }).show();
                     
                 }
             }
             else if (jsonObj.getString("code").equalsIgnoreCase("7733") || jsonObj.getString("code").equalsIgnoreCase("7734")){
             	Log.i("token","habis");
                 // requestToken re-issues the POI request itself after saving a new token, so this
                 // callback runs again with the new response.
                 requestToken();
             }
             else{
                 Toast.makeText(getApplicationContext(),jsonObj.getString("message"),Toast.LENGTH_LONG).show();
             }
            
         } catch (JSONException e) {
         	// A malformed response is shown as a connection problem only while the activity is in
         	// the foreground; otherwise the failure is dropped silently.
         	if(mRunning){
	         	 new SweetAlertDialog(this,SweetAlertDialog.ERROR_TYPE)
	                 .setTitleText("Connection Problem")
	                 .setConfirmText("Try Again")
	                 .setContentText("Please check your internet connection, and try again!")
	                 .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
	    			          @Override
	    			          public void onClick(SweetAlertDialog sDialog) {
	    			                    sDialog.dismiss();
	    			                    pb.setVisibility(View.VISIBLE);
	    				      		  
	    	    			          // The retry builds a new PostRequest because an already
	    	    			          // executed one is not reused, and re-registers this activity
	    	    			          // as its callback. It asks for the same city as onCreate.
	    	    			          postReq = new PostRequest(ListPOIActivity.this);
	    	    			          postReq.postReq = ListPOIActivity.this;
	    	    			          postReq.execute(getResources().getString(R.string.url_getPOI),
	    			                              "is_paging","false","page_index","0","page_size","0",
	    			                              "token",sharedpreferences.getString("token", null),
	    			                              "id_kota",getIntent().getStringExtra("id"),
	    			                              "search_key","");
	                              
	    			          }
    				 }).show();
         	}
 		  
         }
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        // Flurry sessions are started in onStart and ended in onStop, so each visible period of
        // this screen is counted as one session.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
	
	/**
	 * Fetches a fresh token by posting a JSON body with the key field to ROOT_URL plus the token
	 * path; on success it stores the token and repeats the POI request.
	 */
	public void requestToken(){ // get token data
	    
	     final AsyncHttpClient client = new AsyncHttpClient();

	     ArrayList<NameValuePair> paramss = new ArrayList<NameValuePair>();
	     paramss.add(new BasicNameValuePair("key",globalVar.API_KEY));
	     
	     JSONObject json = new JSONObject();
	     
	     // The name/value list is copied into a JSONObject so the body goes out as JSON, for
	     // example {"key": "..."}.
	     for (NameValuePair p : paramss) {
	         try {
	         json.put(p.getName(), p.getValue());
	             } catch (JSONException e) {
	            e.printStackTrace();
	             }
	                         
	          }
	     
	     StringEntity se = null;
	    try {
	        se = new StringEntity(json.toString());
	        } catch (UnsupportedEncodingException e) {
	            e.printStackTrace();
	            // Without an entity there is nothing to post, so the method returns and no token
	            // request is made.
	            return;
	        }
	             
	    se.setContentType(new BasicHeader("Content-Type","application/json"));
	     
	    // The null context means the request is not tied to this activity, so its callbacks can
	    // still arrive after the activity has gone.
	    client.post(null,globalVar.ROOT_URL+getResources().getString(R.string.url_getToken),se,"application/json",new AsyncHttpResponseHandler() {

	         // The progress bar is shown again while the token request runs.
	         @Override
	            public void onStart() {
	            // called before request is started
	             if(pb.getVisibility() == View.GONE){pb.setVisibility(View.VISIBLE);}
	         
	            }
	         @Override
	            public void onSuccess(int statusCode, Header[] headers,byte[] response) {
	             if(pb.getVisibility() == View.VISIBLE){pb.setVisibility(View.GONE);}
	            // called when response HTTP status is "200 OK"
	             Log.i("success", "" + statusCode);
	         
	             try {
	                 JSONObject jsonObj = new JSONObject(new String(response));
	                  
	                  if (jsonObj.getString("code").equalsIgnoreCase("200")) {
	                       // commit writes synchronously, so the getString("token") call just
	                       // below already returns the new token.
	                       editor.putString("token", jsonObj.getString("token"));
	                       editor.commit();
	                       
	                       // The repeated request uses the same parameters as onCreate, so a
	                       // successful token refresh produces the same list as a first load
	                       // would.
	                       postReq = new PostRequest(ListPOIActivity.this);
	                       postReq.postReq = ListPOIActivity.this;
	                       postReq.execute(getResources().getString(R.string.url_getPOI),
	                              "is_paging","false","page_index","0","page_size","0",
	                              "token",sharedpreferences.getString("token", null),
	                              "id_kota",getIntent().getStringExtra("id"),
	                              "search_key","");
	                           
	                  }
	                  else{
	                       // A code other than "200" shows the server's message and stops, so no
	                       // further request is made.
	                       Toast.makeText(getApplicationContext(),jsonObj.getString("message"),Toast.LENGTH_LONG).show();
	                  } 
	             }

	             catch (JSONException e) {
	                  
	                   Toast.makeText(getApplicationContext(),"parse error : "+e, Toast.LENGTH_LONG).show();
	             }
	                  
	            }

	            // Called for non-2xx statuses and network errors; the progress bar is hidden and
	            // the exception is shown and logged.
	            @Override
	            public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) {
	             if(pb.getVisibility() == View.VISIBLE){pb.setVisibility(View.GONE);}
	            // called when response HTTP status is "4XX" (eg. 401, 403, 404)
	             Toast.makeText(getApplicationContext(), "parse error : "+e, Toast.LENGTH_LONG).show();
	             Log.i("failed", e+"");
	            }
	        });
	   }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_booking, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean hasil = true;

        // The booking item forwards this screen's own lat and long extras to ActivityBooking; any
        // other item goes to the superclass, whose result is returned.
        if (item.getItemId() == R.id.booking) {

            Intent in = new Intent(getApplicationContext(), ActivityBooking.class);
            in.putExtra("lat", getIntent().getStringExtra("lat"));
            in.putExtra("long", getIntent().getStringExtra("long"));
            startActivity(in);

        } else {
            hasil = super.onOptionsItemSelected(item);
        }

        return hasil;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        mRunning = true;
    }
       
    @Override
    protected void onPause() {
        super.onPause();
        mRunning = false;
    }
	

}
