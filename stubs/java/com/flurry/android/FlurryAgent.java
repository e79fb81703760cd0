/*
 * Stand-in for the Flurry analytics agent: nothing is sent anywhere. Each call is written to the
 * log while logging is enabled, and the sessions opened by onStartSession and not yet closed by
 * onEndSession are counted.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private static boolean logEnabled;
	private static int openSessions;

	private FlurryAgent() {
	}

	public static synchronized void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static synchronized void init(Context context, String apiKey) {
		log("init " + name(context) + " (key " + apiKey + ")");
	}

	public static synchronized void onPageView() {
		log("page view");
	}

	public static synchronized void onStartSession(Context context, String apiKey) {
		openSessions++;
		log("session started by " + name(context) + ", open sessions: " + openSessions);
	}

	public static synchronized void onEndSession(Context context) {
		// An end without a matching start is logged but leaves the count at zero.
		if (openSessions > 0) {
			openSessions--;
		}
		log("session ended by " + name(context) + ", open sessions: " + openSessions);
	}

	private static String name(Context context) {
		return context == null ? "null" : context.getClass().getSimpleName();
	}

	private static void log(String message) {
		if (logEnabled) {
			Log.i(TAG, message);
		}
	}
}
