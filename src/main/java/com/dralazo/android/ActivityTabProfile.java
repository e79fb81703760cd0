package com.dralazo.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import com.dralazo.android.fragment.FragmentBadge;
import com.dralazo.android.fragment.FragmentPavorite;

import net.dralazo.R;

/**
 * Tabs of the user's badges and own favourites; the "tab" extra "4" opens on the favourites.
 */
public class ActivityTabProfile extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pager);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				if (position == 0) {
					return new FragmentBadge();
				}
				FragmentPavorite fragment = new FragmentPavorite();
				Bundle bundle = new Bundle();
				bundle.putString("user_id", "kosong");
				fragment.setArguments(bundle);
				return fragment;
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return position == 0 ? "Badge" : "Favorite";
			}
		});
		if ("4".equals(getIntent().getStringExtra("tab"))) {
			pager.setCurrentItem(1);
		}
	}
}
