package com.dralazo.android.facebook;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.dralazo.android.fragment.new_.FragmentProfile;

import net.dralazo.R;

/**
 * The login screen. Once the app's login has stored "id_wislok", the caller gets RESULT_OK.
 */
public class HelloFacebookSampleActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame3, new FragmentProfile()).commit();
		}
	}

	@Override
	public void finish() {
		if (getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("id_wislok", null) != null) {
			setResult(RESULT_OK);
		}
		super.finish();
	}
}
