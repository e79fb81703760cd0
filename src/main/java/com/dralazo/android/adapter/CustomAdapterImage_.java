/*
 * Shows the same gallery rows as CustomAdapterImage, but in the item_gallery_ layout with a delete
 * button on each row. Tapping delete opens a SweetAlert warning. Confirming closes it and calls
 * reqDeletePhoto with the row's image id, while cancelling turns the same dialog into a
 * "Cancelled!" notice. reqDeletePhoto posts the token saved in the MyPrefs preferences together
 * with the id as JSON, and shows a non-cancelable progress dialog during the call. On a 200 code
 * it finishes the host activity and starts ActivityGalleryView. The preferences and the progress
 * dialog are fields shared between getView and the request callbacks.
 */
package com.dralazo.android.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dralazo.android.ActivityGalleryView;
import com.dralazo.android.ActivityProfilePeople;
import com.dralazo.android.ArticleImage;
import com.dralazo.android.globalVar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.dralazo.R;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomAdapterImage_ extends BaseAdapter {
	

	
	private Context act;
	/**
	 * Created in onStart of each delete request and dismissed in onSuccess or onFailure; since
	 * there is one field, a second request replaces the reference to the first dialog.
	 */
	private ProgressDialog pDialog;
	/**
	 * Assigned in getView; reqDeletePhoto reads the token from it, so a row must have been bound
	 * before a delete is requested, which the delete button's placement in a row ensures.
	 */
	private SharedPreferences sharedPreferences;

	private ArrayList<String> dateUploaded;
	private ArrayList<String> idImage;
	private ArrayList<String> mediumUrl;
	private ArrayList<String> ownerName;
	private ArrayList<String> titleImage;
	private ArrayList<String> webUrlimage;
	private ArrayList<String> userId;
	private ArrayList<String> userImage;
	  
	static class ViewHolder {
	    public TextView id;
	    public TextView owner;
	    public TextView title;
	    public TextView date;
	    public ImageView image;
	    public ImageView imageUploader;
	    public ImageView imageProfile;
	    public ImageView delete;
	}

		
	public CustomAdapterImage_(Activity a, ArrayList<String> dates, ArrayList<String> ids, ArrayList<String> medium, 
			ArrayList<String> ownwrs, ArrayList<String> titles, ArrayList<String> webs, ArrayList<String> userids, ArrayList<String> userimgs) {
	        act = a;
	        dateUploaded = dates;
	        idImage = ids;
	        mediumUrl = medium;
	        ownerName = ownwrs;
	        titleImage = titles;
	        webUrlimage = webs;
	        userId = userids;
	        userImage = userimgs;

	    }
	    
	public CustomAdapterImage_(Activity a, ArrayList<String> dates, ArrayList<String> ids, ArrayList<String> medium, 
				ArrayList<String> ownwrs, ArrayList<String> titles, ArrayList<String> webs) {
		        act = a;
		        dateUploaded = dates;
		        idImage = ids;
		        mediumUrl = medium;
		        ownerName = ownwrs;
		        titleImage = titles;
		        webUrlimage = webs;

		    }
	    
	    public int getCount() {
	    	return idImage.size();
	    }
	    
	    
	    public Object getItem(int position) {
	        return null;
	    }

	   
	    public long getItemId(int position) {
	        return 0;
	    }
	    	  
	    public View getView(final int position, View convertView, ViewGroup parent) {
	    	
	    	// Refreshed on every bind rather than in the constructor; the delete request depends
	    	// on it being set.
	    	sharedPreferences = act.getSharedPreferences("MyPrefs",
					Context.MODE_PRIVATE);
	    	
	      View view = convertView;
	      ViewHolder viewHolder;
	      if (convertView == null) {
	    	  
	       if(!ImageLoader.getInstance().isInited()) {
	    	   
	    	   ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(act).build();
	    	   ImageLoader.getInstance().init(config);
		   }
	    	  
	        LayoutInflater inflater = ((Activity)act).getLayoutInflater();
	        view = inflater.inflate(R.layout.item_gallery_, parent, false);
	        viewHolder = new ViewHolder();  
	        viewHolder.owner = (TextView) view.findViewById(R.id.owner);
	        viewHolder.date = (TextView) view.findViewById(R.id.date);
	        viewHolder.title = (TextView) view.findViewById(R.id.title);
	        viewHolder.image = (ImageView) view.findViewById(R.id.image);
	        // Unlike the avatar and badge views, the delete button is looked up for every host.
	        viewHolder.delete = (ImageView) view.findViewById(R.id.delete);
	        if (act instanceof ArticleImage) {
	        	viewHolder.imageProfile = (ImageView) view.findViewById(R.id.para);
	        	viewHolder.imageUploader = (ImageView) view.findViewById(R.id.para1);
	        }
	   
	        view.setTag(viewHolder);
	      } 
	      else 
	      {
	        viewHolder = (ViewHolder) view.getTag();
	      }
	      

	      
	      Log.i("itemimage", ownerName.get(position));
	      if(ownerName.get(position).equalsIgnoreCase("null")) {
	    	  viewHolder.owner.setText("");
	      }
	      else {
	    	  viewHolder.owner.setText(ownerName.get(position));
	      } 
	      
	      if(dateUploaded.get(position).equalsIgnoreCase("null")) {
	    	  viewHolder.date.setVisibility(View.GONE);
	      }
	      else {
	    	  viewHolder.date.setVisibility(View.VISIBLE);
	    	  viewHolder.date.setText(dateUploaded.get(position));
	      } 
	      
	      viewHolder.title.setText(titleImage.get(position));
	      // A new listener replaces the old one on each bind, so a recycled row deletes the image
	      // at its current position, captured through the final position parameter.
	      viewHolder.delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					new SweetAlertDialog(act, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("Are you sure?")
					.setContentText("Delete this Photo")
					.setCancelText("No")
					.setConfirmText("Yes")
					.showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					    @Override
					    public void onClick(SweetAlertDialog sDialog) {
					        // The cancel path reuses the open dialog: it switches it to a
					        // success-styled notice with only an OK button and clears both
					        // listeners.
					        sDialog.setTitleText("Cancelled!")
					        .setContentText("Deleting has been cancelled")
					        .setConfirmText("OK")
					        .showCancelButton(false)
					        .setCancelClickListener(null)
					        .setConfirmClickListener(null)
					        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					      
					    }
					})
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
						       // The alert is dismissed before the request starts, so during
						       // deletion only the progress dialog from onStart is on screen.
						       sDialog.dismiss();
						       reqDeletePhoto(idImage.get(position));
						}
					})
					.show();
					
	             
			 }
            	 		            	 
        });
	      
	      if (act instanceof ArticleImage) {
	    	  // Nonzero means a user uploader whose avatar links to their profile; zero falls
	    	  // through to the source badge, and a non-integer value throws NumberFormatException.
	    	  if(Integer.valueOf(userId.get(position)) != 0) {
	    		  viewHolder.imageProfile.setVisibility(View.VISIBLE);
	    		  viewHolder.imageUploader.setVisibility(View.GONE);
	    		  ImageLoader.getInstance().displayImage(userImage.get(position), viewHolder.imageProfile, globalVar.options);
	    		  viewHolder.imageProfile.setOnClickListener(new OnClickListener () {
					@Override
					public void onClick(View v) {
						
						Intent in = new Intent(act, ActivityProfilePeople.class);
						in.putExtra("user_id", userId.get(position));
						act.startActivity(in);
										
					}
		            	 		            	 
		             });
	    	  }
	    	  else {
	    		  viewHolder.imageProfile.setVisibility(View.GONE);
	    		  viewHolder.imageUploader.setVisibility(View.VISIBLE);
	    		  // The whole URL must match, and staticflickr must stand as its own word between
	    		  // non-word characters such as dots or slashes.
	    		  boolean flag = mediumUrl.get(position).matches(".*?\\bstaticflickr\\b.*?");
	    		  Log.i("medium url", mediumUrl.get(position) + "-" + flag);
	    		  if(flag) {
	    			  viewHolder.imageUploader.setImageResource(R.drawable.flickr);
	    			  viewHolder.imageUploader.setOnClickListener(new OnClickListener () {
	    					@Override
	    					public void onClick(View v) {
	    						// the Flickr photo id is the file name part before the first underscore
	    						String path = mediumUrl.get(position).substring(mediumUrl.get(position).lastIndexOf('/') + 1, mediumUrl.get(position).length());
	    						// For a file name 1234_abcd_m.jpg, element 0 is 1234, which
	    						// becomes the photo id in the link.
	    						String[] separated = path.split("_");
	    						
	    						
	    						String flickrUrl = "http://www.flickr.com/photo.gne?id=" + separated[0];
	    						Log.i("flicker", separated[0]);
	    						Intent i = new Intent(Intent.ACTION_VIEW);
	    						i.setData(Uri.parse(flickrUrl));
	    						act.startActivity(i);
	    			             
	    					}
	    		            	 		            	 
	    		             });
	    		  	}
	    		  else {
	    			  viewHolder.imageUploader.setImageResource(R.drawable.dralazo);
	    			  // Clearing the listener keeps a recycled row from opening the Flickr link of
	    			  // an earlier item.
	    			  viewHolder.imageUploader.setOnClickListener(null);
	    		  }
	    	  }
	      }
	      
          
          // The main photo is loaded for every host after the per-host branch.
          ImageLoader.getInstance().displayImage(mediumUrl.get(position), viewHolder.image, globalVar.options); 
	

	      
	      return view;
	    }
	    
	    /**
	     * Sends one delete request, or returns without sending if the body cannot be encoded. The
	     * parameters are gathered as name-value pairs and then copied into a JSON object, so the
	     * body is {"token": ..., "id": ...}.
	     */
	    public void reqDeletePhoto(String imageId) {
	    	AsyncHttpClient client = new AsyncHttpClient();
			ArrayList<NameValuePair> paramss = new ArrayList<NameValuePair>();
			// With no saved token the value is null, and JSONObject.put with a null value removes
			// the key, so the body then carries only the id.
			paramss.add(new BasicNameValuePair("token", sharedPreferences.getString("token", null)));
			paramss.add(new BasicNameValuePair("id", imageId));
			JSONObject json = new JSONObject();
		    for (NameValuePair p : paramss) {
		        try {
					json.put(p.getName(), p.getValue());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
		    }
		    StringEntity se = null;
			try {
				se = new StringEntity(json.toString());
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				return;
			}
		    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

			// Passing a null context means the request is not tied to a Context that could later
			// cancel it.
			client.post(null, globalVar.ROOT_URL + "/poiservices.svc/image/deletebyid", se, "application/json", new AsyncHttpResponseHandler() {
				
				@Override
				public void onStart() {
					// Runs before the request is sent; setCancelable(false) after show keeps the
					// back button from closing the dialog until a callback dismisses it.
					pDialog = new ProgressDialog(act);
					pDialog.setIndeterminate(true);
					pDialog.setMessage("Deleting...");
					pDialog.show();
					pDialog.setCancelable(false);
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// isShowing guards the dismiss in case the dialog was already closed.
					if (pDialog.isShowing()) 
						pDialog.dismiss();
					Log.i("success", new String(responseBody));
			        try {
			        	
			        	// The result is read from the JSON body's code field, not from the HTTP
			        	// status.
			        	JSONObject jsonObj = new JSONObject(new String(responseBody));
			        	
				  			// Code 200 means the photo was deleted: the activity finishes and
				  			// overridePendingTransition(0, 0) removes the closing animation before
				  			// ActivityGalleryView starts, so the switch looks like an in-place
				  			// refresh.
				  			if(jsonObj.getString("code").equalsIgnoreCase("200")) {
				  				Toast.makeText(act, "Deleting success", Toast.LENGTH_SHORT).show();
				  				((Activity) act).finish();
				  				((Activity) act).overridePendingTransition(0, 0);
				  				Intent in = new Intent (act, ActivityGalleryView.class);
				  				act.startActivity(in);
				  			}
				  			else if(jsonObj.getString("code").equalsIgnoreCase("7733")) {
				  				Toast.makeText(act, "Token expired", Toast.LENGTH_SHORT).show();
				  			}
			        	}
			        catch (JSONException e) {
			            // Reached when the body is not valid JSON or has no code key.
			            Toast.makeText(act, "An Error Occured" +e , Toast.LENGTH_SHORT).show();
			        }
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// The progress dialog is non-cancelable, so it is closed here too.
					if (pDialog.isShowing()) 
						pDialog.dismiss();
					// The error is only logged; the user sees no message beyond the dialog
					// closing.
					Log.i("fail", "" + error);
				}    
					
			});
					
		}
	    
	    public void reqToken() {
	    	
	    }

}
