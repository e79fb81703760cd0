/*
 * Lists cities from three parallel string lists, each row showing a count beside a city name in
 * the row_list_city layout. getView reuses a recycled row when one is passed in, keeps its two
 * TextViews in a ViewHolder tag, and then reads the count and name lists at the row's position.
 */
package com.dralazo.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.dralazo.R;

public class CustomAdapterListCity extends BaseAdapter {
	
   
    private Context act;
    
    private ArrayList<String> namakota;
    private ArrayList<String> counterData;
    private ArrayList<String> idKota;
  
	static class ViewHolder {
	    public TextView id;
	    public TextView cityName;
	    public TextView count;
	}
	
	public CustomAdapterListCity(Activity a, ArrayList<String> counts, 
	    		ArrayList<String> ids, ArrayList<String> names) {
	        act = a;
	        counterData = counts;
	        idKota = ids;
	        namakota = names;
	    }
	    
	    /**
	     * Rows follow idKota's size; namakota and counterData must be at least as long, while the
	     * id values themselves are never shown.
	     */
	    public int getCount() {
	    	return idKota.size();
	    }
	    
	    
	    public Object getItem(int position) {
	        return null;
	    }

	   
	    public long getItemId(int position) {
	        return 0;
	    }
	    	  
	    public View getView(int position, View convertView, ViewGroup parent) {
	      View view = convertView;
	      ViewHolder viewHolder;
	      // Only a fresh row is inflated and wired to a holder; a recycled row already carries its
	      // holder as the tag.
	      if (convertView == null) {
	        LayoutInflater inflater = ((Activity)act).getLayoutInflater();
	        view = inflater.inflate(R.layout.row_list_city, parent, false);
	        viewHolder = new ViewHolder();  

	        viewHolder.count = (TextView) view.findViewById(R.id.count);
	        viewHolder.cityName = (TextView) view.findViewById(R.id.city_names);
	        view.setTag(viewHolder);
	      } 
	      else 
	      {
	        viewHolder = (ViewHolder) view.getTag();
	      }
	      

	      // The count is shown exactly as the string it arrives as, with no number formatting.
	      viewHolder.count.setText(counterData.get(position));
	      viewHolder.cityName.setText(namakota.get(position));
	

	      
	      return view;
	    }

}
