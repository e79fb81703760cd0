/*
 * Fills grid cells with a name, a count string and a remote image per position, from parallel
 * lists whose length is taken from provId. The constructor builds image options that cache in
 * memory and on disk and show one drawable while loading, on failure and for an empty URI. On each
 * call, getView first makes sure the shared ImageLoader singleton is initialized, then reuses or
 * inflates the cell through a ViewHolder tag. It passes the URL to the loader, which fills the
 * ImageView asynchronously.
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

public class CustomGridAdapter extends BaseAdapter {

  ArrayList<String> provName;
  ArrayList<String>  provImage;
  ArrayList<Integer> provId;
  ArrayList<String> poiCount;


  int finalWidth;
  /**
   * Static, so each new adapter replaces the options used by every instance of this class.
   */
  public static DisplayImageOptions options;
  Context context;

  public CustomGridAdapter(Activity context,ArrayList<Integer> provId,ArrayList<String> provNames,ArrayList<String> provImages, ArrayList<String> poiCount) {

    this.context = context;
    this.provId = provId;
    this.provName = provNames;
    this.provImage = provImages;
    this.poiCount = poiCount;

    // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory but
    // drops transparency.
    options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .showImageForEmptyUri(R.drawable.ab_background_light)
            .showImageOnFail(R.drawable.ab_background_light)
            .showImageOnLoading(R.drawable.ab_background_light)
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

    // ImageLoader is a process-wide singleton that must be initialized before displayImage is
    // called. This check is true only on the first call, which then sets up a default
    // configuration.
    if(!ImageLoader.getInstance().isInited()) {

      ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
      ImageLoader.getInstance().init(config);

    }
    if (convertView == null) {
      LayoutInflater inflater = ((Activity) context).getLayoutInflater();
      convertView = inflater.inflate(R.layout.item_grid_city,parent, false);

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
    // The one-argument setTextSize uses sp units. It is set on every bind, so recycled cells get
    // the same size.
    viewHolder.poiCount.setTextSize(30);

    // Loading is asynchronous, and the library ties the request to this ImageView, so a recycled
    // cell drops its earlier request and shows the image for its new position.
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
