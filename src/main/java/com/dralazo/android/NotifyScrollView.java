package com.dralazo.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its callback each time it scrolls.
 */
public class NotifyScrollView extends ScrollView {

	public interface Callback {
		void onScrollChanged(int x, int y, int oldX, int oldY);
	}

	private Callback mCallback;

	public NotifyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		if (mCallback != null) {
			mCallback.onScrollChanged(x, y, oldX, oldY);
		}
	}
}
