package com.dralazo.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

import com.dralazo.android.fragment.new_.FragmentArticle;
import com.dralazo.android.fragment.new_.FragmentGallery;
import com.dralazo.android.fragment.new_.FragmentProvince;

import net.dralazo.R;

/**
 * Tabs of the province grid, the photo gallery and the article list.
 */
public class HomeActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pager);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return FragmentProvince.newInstance(position);
				case 1:
					return FragmentGallery.newInstance(position);
				default:
					return FragmentArticle.newInstance(position);
				}
			}

			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				switch (position) {
				case 0:
					return getString(R.string.title_section1);
				case 1:
					return getString(R.string.title_section2);
				default:
					return getString(R.string.title_section3);
				}
			}
		});
	}
}
