/*
 * Stand-in for the Facebook SDK 3 UiLifecycleHelper: ties a screen's StatusCallback to the active
 * Session. From onResume to onPause the callback gets every state change of the active session
 * (the LoginButton's sign-in and sign-out included).
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/** Makes sure there is an active session that can still be opened. */
	public void onCreate(Bundle savedInstanceState) {
		Session session = Session.getActiveSession();
		if (session == null || session.isClosed()) {
			Session.setActiveSession(new Session(activity));
		}
	}

	public void onResume() {
		if (callback != null) {
			Session.addActiveSessionCallback(callback);
		}
	}

	/** The stand-in signs in without a login activity, so no result has to be handed on. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onPause() {
		if (callback != null) {
			Session.removeActiveSessionCallback(callback);
		}
	}

	public void onDestroy() {
		if (callback != null) {
			Session.removeActiveSessionCallback(callback);
		}
	}

	/** The active session lives for the whole process, so there is nothing to save. */
	public void onSaveInstanceState(Bundle outState) {
	}
}
