/*
 * Stand-in for the com.hb.views PinnedSectionListView: the same list view is served as
 * de.halfbit.pinnedsection.PinnedSectionListView, and this class only hands on to it. The
 * PinnedSectionListAdapter interface is the served one, inherited as a member type, so
 * PinnedSectionListView.PinnedSectionListAdapter adapters are the ones the served view pins.
 */
package com.hb.views;

import android.content.Context;
import android.util.AttributeSet;

public class PinnedSectionListView extends de.halfbit.pinnedsection.PinnedSectionListView {

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
