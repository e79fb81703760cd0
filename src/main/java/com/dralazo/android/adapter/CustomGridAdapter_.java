/*
 * Fills grid cells with a name, a count string and a remote image per position, from parallel
 * lists whose length is taken from provId, using the item_grid_city_ layout. getView makes sure
 * the ImageLoader singleton is initialized, then reuses or inflates the cell through a ViewHolder
 * stored as the view's tag. It fills the texts and passes the image URL to the loader, which sets
 * the ImageView asynchronously.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import net.dralazo.R;

public class CustomGridAdapter_ extends BaseAdapter {

  ArrayList<String> provName;
  ArrayList<String>  provImage;
  ArrayList<Integer> provId;
  ArrayList<String> poiCount;


  int finalWidth;
  public static DisplayImageOptions options;
  Context context;

  public CustomGridAdapter_(Activity context,ArrayList<Integer> provId,ArrayList<String> provNames,ArrayList<String> provImages, ArrayList<String> poiCount) {

    this.context = context;
    this.provId = provId;
    this.provName = provNames;
    this.provImage = provImages;
    this.poiCount = poiCount;

    // No placeholder: a recycled row is cleared before the new image loads, so it never shows the
    // old row's image; the options are static and shared across instances.
    options = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

  }

  public Object getItem(int position) {
    return null;
  }

  public long getItemId(int position) {
    return 0;
  }

  public int getCount() {
    return provId.size();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder viewHolder;

    // Only the first call to reach here initializes the shared loader with a default
    // configuration. displayImage needs that to have happened.
    if(!ImageLoader.getInstance().isInited()) {

      ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
      ImageLoader.getInstance().init(config);

    }
    if (convertView == null) {
      LayoutInflater inflater = ((Activity) context).getLayoutInflater();
      convertView = inflater.inflate(R.layout.item_grid_city_,parent, false);

      viewHolder = new ViewHolder();
      viewHolder.parent1 = (TextView) convertView.findViewById(R.id.parent1);
      viewHolder.previewProv = (ImageView) convertView.findViewById(R.id.imageProv);
      viewHolder.poiCount= (TextView) convertView.findViewById(R.id.poicount);
      viewHolder.frame=(LinearLayout)convertView.findViewById(R.id.frame);


      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    viewHolder.parent1.setText(provName.get(position));
    viewHolder.poiCount.setText(poiCount.get(position));
    // The single-argument setTextSize uses sp. It is reapplied on each bind, so every cell,
    // recycled or new, gets it.
    viewHolder.poiCount.setTextSize(30);

    // Because of resetViewBeforeLoading, the ImageView stays empty until this asynchronous load
    // finishes.
    ImageLoader.getInstance().displayImage(provImage.get(position), viewHolder.previewProv, options);


    return convertView;
  }

  static class ViewHolder {
    private TextView parent1;
    private ImageView previewProv;
    private TextView poiCount;
    private LinearLayout frame;

  }
}
