package com.dralazo.android;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.dralazo.android.fragment.new_.FragmentProfileLogin;

import net.dralazo.R;

/**
 * The logged-in user's profile.
 */
public class ActivityProfile extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame3, new FragmentProfileLogin()).commit();
		}
	}
}
