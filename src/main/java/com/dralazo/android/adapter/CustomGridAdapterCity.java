/*
 * Fills grid cells with a name, a count string and a remote image per position, from parallel
 * lists whose length is taken from provId. Note that the constructor takes the counts before the
 * images. The constructor builds static image options that cache in memory and on disk and use one
 * placeholder drawable for the loading, failed and empty-URI cases. getView initializes the
 * ImageLoader singleton on first use, reuses cells through a ViewHolder tag, then sets the texts,
 * a gradient drawable and finally the asynchronous image load.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import net.dralazo.R;

public class CustomGridAdapterCity extends BaseAdapter {

  ArrayList<String> provName;
  ArrayList<String>  provImage;
  ArrayList<String> provCount;
  ArrayList<Integer> provId;


  int finalWidth;
  /**
   * Static, so each new adapter replaces the options used by every instance of this class.
   */
  public static DisplayImageOptions options;
  Context context;

  public CustomGridAdapterCity(Activity context, ArrayList<Integer> provId, ArrayList<String> provNames, ArrayList<String> provCounts , ArrayList<String> provImages) {

    this.context = context;
    this.provId = provId;
    this.provName = provNames;
    this.provCount = provCounts;
    this.provImage = provImages;


    // RGB_565 uses 2 bytes per pixel, half of ARGB_8888, at the cost of transparency.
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
    // Runs only until the shared loader has been initialized once. Any displayImage call before
    // init would throw.
    if(!ImageLoader.getInstance().isInited()) {
      ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
      ImageLoader.getInstance().init(config);
    }
    if (convertView == null) {
      LayoutInflater inflater = ((Activity) context).getLayoutInflater();
      // Uses the same cell layout and view ids as CustomGridAdapter, so both adapters expect
      // parent1, imageProv and poicount in it.
      convertView = inflater.inflate(R.layout.item_grid_city,parent, false);

      viewHolder = new ViewHolder();
      viewHolder.parent1 = (TextView) convertView.findViewById(R.id.parent1);
      viewHolder.previewProv = (ImageView) convertView.findViewById(R.id.imageProv);
      viewHolder.poiCount= (TextView) convertView.findViewById(R.id.poicount);

      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    viewHolder.parent1.setText(provName.get(position));
    viewHolder.previewProv.setImageResource(R.drawable.gradient);
    viewHolder.poiCount.setText(provCount.get(position));

    // This call comes after the gradient, so whatever the loader sets (a cached bitmap, a
    // placeholder or the loaded image) replaces it.
    ImageLoader.getInstance().displayImage(provImage.get(position), viewHolder.previewProv, options);


    return convertView;
  }

  static class ViewHolder {
    private TextView parent1;
    private ImageView previewProv;
    private TextView poiCount;

  }
}
