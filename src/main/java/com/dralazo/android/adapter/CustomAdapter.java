/*
 * Backs a list of text posts from five parallel string lists, where a row's position indexes every
 * list at once. getView inflates the item_rs layout only when no recycled row is passed in. It
 * keeps the row's TextViews in a ViewHolder stored as the view's tag, so later binds skip
 * findViewById. Each bind fills the title, a reformatted publish date, and the content, with its
 * HTML reduced to flat single-line text.
 */
package com.dralazo.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.dralazo.R;

public class CustomAdapter extends BaseAdapter {
	

	
    private Context act;
    
    ArrayList<String> id;
    ArrayList<String> content;
    ArrayList<String> title;
    ArrayList<String> createdAt;
    ArrayList<String> published;
  
	static class ViewHolder {
	    public TextView id;
	    public TextView content;
	    public TextView title;
	    public TextView date;
	}

	public CustomAdapter(Activity a, ArrayList<String> ids, 
	    		ArrayList<String> titles, ArrayList<String> contents, ArrayList<String> createdats, ArrayList<String> publishedats) {
	        act = a;
	        id = ids;
	        title = titles;
	        content = contents;
	        createdAt = createdats;
	        published = publishedats;
	    }
	    
	    /**
	     * The row count comes from the id list alone, so title, content and published must each
	     * hold at least as many entries, or getView throws IndexOutOfBoundsException.
	     */
	    public int getCount() {
	    	return id.size();
	    }
	    
	    
	    /**
	     * Always returns null, so callers get no row object here; row data is read straight from
	     * the lists by position.
	     */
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
	        LayoutInflater inflater = ((Activity)act).getLayoutInflater();
	        view = inflater.inflate(R.layout.item_rs, parent, false);
	        viewHolder = new ViewHolder();  
	        viewHolder.title = (TextView) view.findViewById(R.id.title);
	        viewHolder.date = (TextView) view.findViewById(R.id.date);
	        viewHolder.content = (TextView) view.findViewById(R.id.content);
	        view.setTag(viewHolder);
	      } 
	      else 
	      {
	        viewHolder = (ViewHolder) view.getTag();
	      }
	      
		  // Reads fixed character slots 0-3, 5-6 and 8-9, so a value shaped YYYY-MM-DD... becomes
		  // DD-MM-YYYY; a string shorter than ten characters throws
		  // StringIndexOutOfBoundsException.
		  String year = "" + published.get(position).subSequence(0,4);
		  String month = "" + published.get(position).subSequence(5,7);
		  String day = "" + published.get(position).subSequence(8,10);
		  
	      viewHolder.title.setText(title.get(position));
	      viewHolder.date.setText(day + "-" + month + "-" + year);
	      // Html.fromHtml drops the tags, and then newlines, no-break spaces and U+FFFC object
	      // placeholders become spaces, so the preview reads as one line.
	      viewHolder.content.setText(Html.fromHtml(content.get(position)).toString().replace('\n', ' ').replace('\u00A0', ' ').replace('\uFFFC', ' ').trim());
      
	      
	      return view;
	    }

}
