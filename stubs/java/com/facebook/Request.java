/*
 * Stand-in for the Facebook SDK 3 Request, as far as the "me" request: it answers the account an
 * opened session is signed in as. The account is configured by system properties:
 * dralazo.fb.id (default "100001"), dralazo.fb.name ("Budi Santoso"), dralazo.fb.first_name
 * ("Budi"), dralazo.fb.last_name ("Santoso"), dralazo.fb.email ("budi.santoso@example.com").
 * A session that is not opened gets a null user.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/** Answers on the main thread, after the caller's current message. */
	public void executeAsync() {
		final GraphUser user = session != null && session.isOpened() ? new Account() : null;
		final Response response = new Response();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onCompleted(user, response);
				}
			}
		});
	}

	/** The configured account, read when the request is executed. */
	private static class Account implements GraphUser {

		private final Map<String, Object> properties = new HashMap<String, Object>();

		Account() {
			put("id", "100001");
			put("name", "Budi Santoso");
			put("first_name", "Budi");
			put("last_name", "Santoso");
			put("email", "budi.santoso@example.com");
		}

		private void put(String key, String defaultValue) {
			properties.put(key, System.getProperty("dralazo.fb." + key, defaultValue));
		}

		@Override
		public String getId() {
			return (String) properties.get("id");
		}

		@Override
		public String getName() {
			return (String) properties.get("name");
		}

		@Override
		public String getFirstName() {
			return (String) properties.get("first_name");
		}

		@Override
		public String getLastName() {
			return (String) properties.get("last_name");
		}

		@Override
		public Object getProperty(String propertyName) {
			return properties.get(propertyName);
		}
	}
}
