/*
 * Stand-in for the Facebook SDK 3 WebDialog, as far as the feed dialog: show() posts the story
 * for the session's account without asking, and then completes on the main thread, with a
 * post_id when the session is opened and with a FacebookException when it is not.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class FeedDialogBuilder {

		private final Session session;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			this.session = session;
			this.parameters = parameters != null ? parameters : new Bundle();
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(session, parameters, listener);
		}
	}

	private static final String TAG = "WebDialog";

	private static int postCount;

	private final Session session;
	private final Bundle parameters;
	private final OnCompleteListener listener;

	private WebDialog(Session session, Bundle parameters, OnCompleteListener listener) {
		this.session = session;
		this.parameters = parameters;
		this.listener = listener;
	}

	public void show() {
		final Bundle values;
		final FacebookException error;
		if (session != null && session.isOpened()) {
			values = new Bundle();
			values.putString("post_id", String.valueOf(nextPostId()));
			error = null;
			Log.i(TAG, "feed post " + values.getString("post_id") + ": "
					+ parameters.getString("name") + " " + parameters.getString("link"));
		} else {
			values = null;
			error = new FacebookException("The session is not opened");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(values, error);
				}
			}
		});
	}

	private static synchronized int nextPostId() {
		return ++postCount;
	}
}
