/*
 * Lists places with a picture, a name, a comment and a star rating, reading four parallel string
 * lists by row position into the row_citypoicomment layout. Images load through Universal Image
 * Loader with this class's own static display options. The loader singleton is initialised with
 * defaults if nothing has done so before a bind.
 */
package com.dralazo.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import net.dralazo.R;

public class CustomAdapterListCityPOI extends BaseAdapter {
	

	
	/**
	 * Shared by all instances: the gradient drawable stands in while loading, for an empty URI and
	 * on failure. Bitmaps are cached in memory and on disk, rotated by their EXIF data, and
	 * decoded as RGB_565, which takes two bytes per pixel instead of the four of ARGB_8888.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()  
	.showImageForEmptyUri(R.drawable.gradient)
	.showImageOnLoading(R.drawable.gradient)
	.showImageOnFail(R.drawable.gradient)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
   
    private Context act;
    
    private ArrayList<String> namakota;
    private ArrayList<String> image;
    private ArrayList<String> comments;
    private ArrayList<String> ratting;
  
	static class ViewHolder {
	    public TextView id;
	    public TextView cityName;
	    public ImageView para;
	    public RatingBar rbar;
	    public TextView comment;
	}
	
	public CustomAdapterListCityPOI(Activity a, ArrayList<String> img, 
	    		ArrayList<String> komen, ArrayList<String> names, ArrayList<String> ratt) {
	        act = a;
	        image = img;
	        comments = komen;
	        namakota = names;
	        ratting = ratt;
	    }
	    
	    /**
	     * The count follows namakota, so image, comments and ratting must each have at least that
	     * many entries.
	     */
	    public int getCount() {
	    	return namakota.size();
	    }
	    
	    
	    public Object getItem(int position) {
	        return null;
	    }

	   
	    public long getItemId(int position) {
	        return 0;
	    }
	    	  
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	
	    	// Checked on every call, not only when inflating, so the loader is ready before the
	    	// displayImage call below.
	    	if(!ImageLoader.getInstance().isInited()) {
	    		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(act).build();
	    		ImageLoader.getInstance().init(config);
	    	}
	    	
	      View view = convertView;
	      ViewHolder viewHolder;
	      if (convertView == null) {
	        LayoutInflater inflater = ((Activity)act).getLayoutInflater();
	        view = inflater.inflate(R.layout.row_citypoicomment, parent, false);
	        viewHolder = new ViewHolder();  

	        viewHolder.comment = (TextView) view.findViewById(R.id.comments);
	        viewHolder.cityName = (TextView) view.findViewById(R.id.city_names);
	        viewHolder.para = (ImageView) view.findViewById(R.id.para);
	        viewHolder.rbar = (RatingBar) view.findViewById(R.id.ratingBar1);
	        view.setTag(viewHolder);
	      } 
	      else 
	      {
	        viewHolder = (ViewHolder) view.getTag();
	      }
	      
	      viewHolder.comment.setText(comments.get(position));
	      viewHolder.cityName.setText(namakota.get(position));
		  // Each bind rebinds the picture with the shared static options, so a recycled row shows
		  // the gradient until its own image arrives.
		  ImageLoader.getInstance().displayImage(image.get(position), viewHolder.para, options);
		  // The rating text is parsed as a float, so "3.5" fills three and a half stars, subject
		  // to the bar's step size; non-numeric text throws NumberFormatException.
		  viewHolder.rbar.setRating(Float.valueOf(ratting.get(position)));
	      

	      
	      return view;
	    }

}
