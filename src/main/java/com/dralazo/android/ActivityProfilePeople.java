package com.dralazo.android;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.dralazo.android.fragment.FragmentPavorite;

import net.dralazo.R;

/**
 * The favourites of the user named by the "user_id" extra, read only.
 */
public class ActivityProfilePeople extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		if (savedInstanceState == null) {
			FragmentPavorite fragment = new FragmentPavorite();
			Bundle bundle = new Bundle();
			bundle.putString("user_id", getIntent().getStringExtra("user_id"));
			fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, fragment).commit();
		}
	}
}
