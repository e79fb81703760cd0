/*
 * Gives subclasses one shared ImageLoader singleton through a protected static field.
 */
package com.dralazo.android;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseActivity extends Activity {

    protected static ImageLoader imageLoader = ImageLoader.getInstance();
}
