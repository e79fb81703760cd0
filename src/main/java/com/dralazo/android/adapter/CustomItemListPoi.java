/*
 * Shows one list row per position, with a title, a description and an image, read from parallel
 * lists whose length comes from idPoi. getView inflates row_list only when it has no row to
 * recycle, and keeps the found views in a ViewHolder tag. Before its first inflation it makes sure
 * the ImageLoader singleton is initialized. Each bind sets both texts and starts an asynchronous
 * image load with the options held in globalVar.
 */
package com.dralazo.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dralazo.android.globalVar;

import java.util.ArrayList;

import net.dralazo.R;

public class CustomItemListPoi extends BaseAdapter {
    private Context act;
    ArrayList<String> idPoi;
    ArrayList<String> judul;
    ArrayList<String> desc;
    ArrayList<String> img1;
    public CustomItemListPoi(Activity context, ArrayList<String> idPoi,ArrayList<String> judul,ArrayList<String> desc,ArrayList<String> img1) {
        act = context;
        this.idPoi = idPoi;
        this.judul = judul;
        this.desc = desc;
        this.img1 = img1;

    }

    public int getCount() {
        // The judul, desc and img1 lists must be at least as long as idPoi, or getView throws
        // IndexOutOfBoundsException.
        return idPoi.size();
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
            // Checked only when a new row is inflated. That is enough, because the first getView
            // call always has no convertView and so runs this before any displayImage.
            if(!ImageLoader.getInstance().isInited()) {

                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(act).build();
                ImageLoader.getInstance().init(config);

            }
            LayoutInflater inflater = ((Activity) act).getLayoutInflater();
            convertView = inflater.inflate(R.layout.row_list,parent, false);
            // well set up the ViewHolder
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.city_names);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.city_address);
            // The layout ids here are city_names, city_address and para, and the ViewHolder fields
            // map them to title, desc and preview.
            viewHolder.preview = (ImageView) convertView.findViewById(R.id.para);
            // store the holder with the view.
            convertView.setTag(viewHolder);
        } else {
            // we've just avoided calling findViewById() on resource everytime
            // just use the viewHolder

            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(judul.get(position));
        viewHolder.desc.setText(desc.get(position));


        // The request is tied to the ImageView, so when a row is recycled its earlier load is
        // dropped in favour of this position's URL.
        ImageLoader.getInstance().displayImage(img1.get(position), viewHolder.preview, globalVar.options);

        return convertView;
    }
    static class ViewHolder {
        public TextView title;
        public TextView desc;
        public ImageView preview;
    }
}
