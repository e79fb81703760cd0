package com.dralazo.android;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import net.dralazo.R;

/**
 * Settings shared by every screen: the backend address, the API key and the image options.
 */
public class globalVar {

	/** The backend; the system property dralazo.root_url points it elsewhere. */
	public static String ROOT_URL = System.getProperty("dralazo.root_url", "http://203.0.113.51:9801");

	public static String API_KEY = "YOUR_API_KEY";

	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.gradient).showImageOnFail(R.drawable.gradient)
			.cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/** The screen width in pixels. */
	public static int getSizeScreen(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
