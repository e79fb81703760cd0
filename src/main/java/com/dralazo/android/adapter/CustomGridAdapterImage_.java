package com.dralazo.android.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import net.dralazo.R;

/**
 * A grid of images: one cell per id, showing the image at the same position.
 */
public class CustomGridAdapterImage_ extends BaseAdapter {

  ArrayList<Integer> id;
  ArrayList<String> imageUrl;
  public static DisplayImageOptions options;
  Activity context;

  public CustomGridAdapterImage_(Activity context, ArrayList<Integer> id, ArrayList<String> imageUrl) {

    this.context = context;
    this.id = id;
    this.imageUrl = imageUrl;

    options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .showImageOnLoading(R.drawable.gradient)
            .showImageOnFail(R.drawable.gradient)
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
    return id.size();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    if(!ImageLoader.getInstance().isInited()) {

      ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
      ImageLoader.getInstance().init(config);

    }
    if (convertView == null) {
      LayoutInflater inflater = context.getLayoutInflater();
      convertView = inflater.inflate(R.layout.item_grid_image, parent, false);
    }
    ImageLoader.getInstance().displayImage(imageUrl.get(position), (ImageView) convertView, options);

    return convertView;
  }
}
