/*
 * Makes the ImageLoader singleton a public static field, usable by any class.
 */
package com.dralazo.android;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivityImage extends Activity {

    public static ImageLoader imageLoader = ImageLoader.getInstance();
}
