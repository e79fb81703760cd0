/*
 * Stand-in for the Facebook SDK 3 LoginButton: a Button for layouts that signs the configured
 * account in (Session.open on the active session, or on a new one when there is none or it is
 * closed) and, once signed in, signs it out again (closeAndClearTokenInformation). Its text says
 * which of the two a click does.
 */
package com.facebook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

public class LoginButton extends Button {

	private static final String LOG_IN_TEXT = "Log in with Facebook";
	private static final String LOG_OUT_TEXT = "Log out";

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSession();
			}
		});
		updateText();
	}

	/**
	 * The stand-in signs in without starting a login activity, so there is no activity result to
	 * send to the fragment; its UiLifecycleHelper gets the session change directly.
	 */
	public void setFragment(Fragment fragment) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The session may have changed elsewhere (a sign-out from another screen) since the
		// button was made.
		updateText();
	}

	private void toggleSession() {
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			session.closeAndClearTokenInformation();
		} else {
			if (session == null || session.isClosed()) {
				session = new Session(getContext());
				Session.setActiveSession(session);
			}
			session.open();
		}
		updateText();
	}

	private void updateText() {
		Session session = Session.getActiveSession();
		setText(session != null && session.isOpened() ? LOG_OUT_TEXT : LOG_IN_TEXT);
	}
}
