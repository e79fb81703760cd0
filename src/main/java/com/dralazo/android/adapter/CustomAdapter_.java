/*
 * Shows one list row per entry, with a title, a reformatted publication date and an HTML body
 * reduced to plain text, all read from parallel lists at the same position. getCount takes its
 * size from id alone, so every other list must be at least that long. getView inflates a row only
 * when the list has none to recycle, keeps its text views in a ViewHolder stored as the view's
 * tag, and then refills them for the requested position.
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

public class CustomAdapter_ extends BaseAdapter{
    /**
     * Held as a Context but cast to Activity in getView; the constructor accepts only an Activity,
     * so the cast holds.
     */
    private Context act;
    ArrayList<Integer> id;
    ArrayList<String> title;
    ArrayList<String> content;
    ArrayList<String> createdAt;
    ArrayList<String> published;

    public CustomAdapter_(Activity context, ArrayList<Integer> id, ArrayList<String> title, ArrayList<String> content, ArrayList<String> createdAt, ArrayList<String> published) {
        act = context;
        this.id = id;
        this.title = title;
        this.content = content;
        this.createdAt = createdAt;
        this.published = published;

    }

    public int getCount() {
        // A title, content or published list shorter than id makes getView throw
        // IndexOutOfBoundsException for the positions past its end.
        return id.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) act).getLayoutInflater();
            convertView = inflater.inflate(R.layout.item_rs_,parent, false);
            // well set up the ViewHolder
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            // store the holder with the view.
            convertView.setTag(viewHolder);
        } else {
            // we've just avoided calling findViewById() on resource everytime
            // just use the viewHolder

            viewHolder = (ViewHolder) convertView.getTag();
        }
        // published is expected as yyyy-MM-dd...
        String year =  "" +published.get(position).subSequence(0,4);
        // Characters 0-3, 5-6 and 8-9 of a yyyy-MM-dd prefix give year, month and day, and the row
        // shows "dd - MM - yyyy". A string shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        String month = "" +published.get(position).subSequence(5,7);
        String day = "" +published.get(position).subSequence(8,10);
        viewHolder.title.setText(title.get(position));
        viewHolder.date.setText(day+" - "+month+" - "+year);
        // The HTML is flattened to one line: newlines, non-breaking spaces and
        // object-replacement characters (left where images were) become spaces before
        // trimming.
        viewHolder.content.setText(Html.fromHtml(content.get(position)).toString().replace('\n',' ').replace('\u00A0',' ').replace('\uFFFC',' ').trim());
        return convertView;
    }
    /**
     * Holds the views found once per inflated row, so a recycled row is refilled without new
     * findViewById lookups.
     */
    static class ViewHolder {
        public TextView id;
        public TextView title;
        public TextView date;
        public TextView content;
    }
}
