package com.dralazo.android.adapter;

import android.widget.AbsListView;

import com.dralazo.android.BaseActivity;

/**
 * Holds the list or grid that the screens fill last.
 */
public abstract class AbsListViewBaseActivity extends BaseActivity {

	public static AbsListView listView;
}
