/*
 * Stand-in for the Facebook SDK 3 Session: one process-wide active session, signed in by
 * LoginButton for the single account that Request.newMeRequest answers. The sign-in is kept in a
 * token cache (SharedPreferences), so openActiveSessionFromCache finds it again until
 * closeAndClearTokenInformation clears it. Every state change of the active session
 * goes at once to the StatusCallbacks that UiLifecycleHelper registers while its screen is resumed.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static final String TOKEN_CACHE = "facebook_token_cache";
	private static final String KEY_SIGNED_IN = "signed_in";

	private static Session activeSession;
	private static final List<StatusCallback> activeCallbacks = new ArrayList<StatusCallback>();

	private final Context context;
	private SessionState state = SessionState.CREATED;

	public Session(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext()
				: context;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Makes an opened session the active one when the token cache holds a sign-in; null (and the
	 * active session left as it is) when it does not.
	 */
	public static Session openActiveSessionFromCache(Context context) {
		Session session = new Session(context);
		if (!session.hasCachedToken()) {
			return null;
		}
		setActiveSession(session);
		session.open();
		return session;
	}

	/**
	 * The stand-in's sign-in: stores the sign-in in the token cache and moves to OPENED. A closed
	 * session cannot be opened again; a new Session is needed.
	 */
	public void open() {
		if (state == SessionState.CLOSED) {
			throw new UnsupportedOperationException("Cannot open a closed session");
		}
		if (state == SessionState.OPENED) {
			return;
		}
		cache().edit().putBoolean(KEY_SIGNED_IN, true).commit();
		setState(SessionState.OPENED);
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public void closeAndClearTokenInformation() {
		cache().edit().remove(KEY_SIGNED_IN).commit();
		if (state != SessionState.CLOSED) {
			setState(SessionState.CLOSED);
		}
	}

	private boolean hasCachedToken() {
		return cache().getBoolean(KEY_SIGNED_IN, false);
	}

	static void addActiveSessionCallback(StatusCallback callback) {
		if (!activeCallbacks.contains(callback)) {
			activeCallbacks.add(callback);
		}
	}

	static void removeActiveSessionCallback(StatusCallback callback) {
		activeCallbacks.remove(callback);
	}

	private SharedPreferences cache() {
		return context.getSharedPreferences(TOKEN_CACHE, Context.MODE_PRIVATE);
	}

	private void setState(SessionState newState) {
		state = newState;
		if (this != activeSession) {
			return;
		}
		// A copy, so a callback may register or unregister callbacks while being called.
		for (StatusCallback callback : new ArrayList<StatusCallback>(activeCallbacks)) {
			callback.call(this, newState, null);
		}
	}
}
