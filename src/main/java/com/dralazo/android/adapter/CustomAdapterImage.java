/*
 * Binds a photo gallery into the item_gallery layout, one row per entry of parallel string lists,
 * and loads the photo through Universal Image Loader. On ArticleImage screens it also shows either
 * an uploader avatar or a source badge. getView initialises the process-wide ImageLoader singleton
 * with defaults if needed and keeps child views in a ViewHolder tag. On every bind it resets
 * visibility, text, sizes and click listeners, because the row may be a recycled one. The
 * nine-argument constructor also supplies the user ids and avatar URLs that the ArticleImage
 * branch reads; the seven-argument one leaves them unset.
 */
package com.dralazo.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dralazo.android.ActivityProfilePeople;
import com.dralazo.android.ArticleImage;
import com.dralazo.android.globalVar;

import java.util.ArrayList;

import net.dralazo.R;

public class CustomAdapterImage extends BaseAdapter {
	
   
    private Context act;
    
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

	}

		
	public CustomAdapterImage(Activity a, ArrayList<String> dates, ArrayList<String> ids, ArrayList<String> medium, 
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
	    
	public CustomAdapterImage(Activity a, ArrayList<String> dates, ArrayList<String> ids, ArrayList<String> medium, 
				ArrayList<String> ownwrs, ArrayList<String> titles, ArrayList<String> webs) {
		        act = a;
		        dateUploaded = dates;
		        idImage = ids;
		        mediumUrl = medium;
		        ownerName = ownwrs;
		        titleImage = titles;
		        webUrlimage = webs;

		    }
	    
	    /**
	     * The count follows idImage, so every other list read in getView must be at least this
	     * long.
	     */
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
	    	
	      View view = convertView;
	      ViewHolder viewHolder;
	      if (convertView == null) {
	    	  
	       // The loader is a singleton shared by the whole process, so the first row to be
	       // inflated configures it with defaults and every later row reuses it.
	       if(!ImageLoader.getInstance().isInited()) {
	    	   
	    	   ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(act).build();
	    	   ImageLoader.getInstance().init(config);
		   }
	    	  
	        LayoutInflater inflater = ((Activity)act).getLayoutInflater();
	        view = inflater.inflate(R.layout.item_gallery, parent, false);
	        viewHolder = new ViewHolder();  
	        viewHolder.owner = (TextView) view.findViewById(R.id.owner);
	        viewHolder.date = (TextView) view.findViewById(R.id.date);
	        viewHolder.title = (TextView) view.findViewById(R.id.title);
	        viewHolder.image = (ImageView) view.findViewById(R.id.image);
	        // The avatar and badge views are looked up only for ArticleImage hosts; elsewhere they
	        // stay null, and the later branch that uses them is skipped by the same instanceof
	        // check.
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
	      // The literal text "null", in any letter case, marks an absent owner and blanks the
	      // field instead of printing that word.
	      if(ownerName.get(position).equalsIgnoreCase("null")) {
	    	  viewHolder.owner.setText("");
	      }
	      else {
	    	  viewHolder.owner.setText(ownerName.get(position));
	      } 
	      
	      // Visibility is set in both branches because a recycled row may still carry GONE from an
	      // earlier item.
	      if(dateUploaded.get(position).equalsIgnoreCase("null")) {
	    	  viewHolder.date.setVisibility(View.GONE);
	      }
	      else {
	    	  viewHolder.date.setVisibility(View.VISIBLE);
	    	  viewHolder.date.setText(dateUploaded.get(position));
	      } 
	      
	      viewHolder.title.setText(titleImage.get(position));
	      if (act instanceof ArticleImage) {
	    	  // A nonzero user id shows that user's avatar, and tapping it opens
	    	  // ActivityProfilePeople with the id as user_id. Zero shows a source badge instead. A
	    	  // value that is not an integer throws NumberFormatException.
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
	    		  // matches needs the whole URL to fit the pattern, and the \b boundaries make
	    		  // staticflickr count only as a separate word: between dots or slashes it
	    		  // matches, but inside a longer word such as xstaticflickrx it does not.
	    		  boolean flag = mediumUrl.get(position).matches(".*?\\bstaticflickr\\b.*?");
	    		  Log.i("medium url", mediumUrl.get(position) + "-" + flag);
	    		  if(flag) {
	    			  viewHolder.imageUploader.setImageResource(R.drawable.flickr);
	    			  // Width is set on every bind, 50 here and 130 in the other branch, so a
	    			  // recycled row never keeps the other badge's width.
	    			  viewHolder.imageUploader.getLayoutParams().width = 50;
	    			  viewHolder.imageUploader.setOnClickListener(new OnClickListener () {
	    					@Override
	    					public void onClick(View v) {
	    						// the Flickr photo id is the file name part before the first underscore
	    						String path = mediumUrl.get(position).substring(mediumUrl.get(position).lastIndexOf('/') + 1, mediumUrl.get(position).length());
	    						// For a file name 1234_abcd_m.jpg the split gives 1234 as element
	    						// 0; a name with no underscore yields the whole name.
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
	    			  viewHolder.imageUploader.getLayoutParams().width = 130;
	    			  // Clearing the listener stops a recycled row from keeping the Flickr click
	    			  // action of an earlier item.
	    			  viewHolder.imageUploader.setOnClickListener(null);
	    		  }
	    	  }
	      }
	      
          
          // Runs for every host and every bind, after the per-host branch, using the display
          // options from globalVar.
          ImageLoader.getInstance().displayImage(mediumUrl.get(position), viewHolder.image, globalVar.options); 
	

	      
	      return view;
	    }

}
