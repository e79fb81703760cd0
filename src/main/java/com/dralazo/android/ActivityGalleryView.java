package com.dralazo.android;

import android.support.v7.app.ActionBarActivity;

public class ActivityGalleryView extends ActionBarActivity {
}
