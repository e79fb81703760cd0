/*
 * Builds a three-tab bar whose tabs swap fragments in content_frame: tab1 opens CitiesFragment,
 * tab2 IslandFragment and tab3 ParkFragment. On creation it loads CitiesFragment straight away.
 * Each tab is disabled and greyed when its count on the ChildActivity (city, island, park) is zero
 * or less. A click highlights the chosen tab and replaces the fragment.
 */
package com.dralazo.android.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralazo.android.ChildActivity;

import net.dralazo.R;

public class CityFragment extends Fragment {

	LinearLayout tab1, tab2, tab3;
	TextView txtCity, txtPark, txtIsland;

	ChildActivity act;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tab_main, container, false);
		tab1 = (LinearLayout) rootView.findViewById(R.id.tab1);
		tab2 = (LinearLayout) rootView.findViewById(R.id.tab2);
		tab3 = (LinearLayout) rootView.findViewById(R.id.tab3);

		txtCity = (TextView) rootView.findViewById(R.id.txt_city);
		txtPark = (TextView) rootView.findViewById(R.id.txt_park);
		txtIsland = (TextView) rootView.findViewById(R.id.txt_island);

		// The counts are strings on the activity, and Integer.valueOf throws NumberFormatException
		// if one is null or not a number. Example: city "0" disables tab1, while city "3" leaves
		// it active.
		if(Integer.valueOf(act.city) <= 0) {
			tab1.setClickable(false);
			tab1.setEnabled(false);
			txtCity.setTextColor(Color.parseColor("#666666"));
		}

		// tab2 pairs with island and txtIsland, and tab3 with park and txtPark, matching the
		// fragments their listeners open.
		if(Integer.valueOf(act.island) <= 0) {
			tab2.setClickable(false);
			tab2.setEnabled(false);
			txtIsland.setTextColor(Color.parseColor("#666666"));
		}

		if(Integer.valueOf(act.park) <= 0) {
			tab3.setClickable(false);
			tab3.setEnabled(false);
			txtPark.setTextColor(Color.parseColor("#666666"));
		}

		tab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected tab gets the darker #008000 and the other two are reset to #00bb0d,
				// so one tab shows as selected after each click.
				tab1.setBackgroundColor(Color.parseColor("#008000"));
				tab2.setBackgroundColor(Color.parseColor("#00bb0d"));
				tab3.setBackgroundColor(Color.parseColor("#00bb0d"));
				Fragment fragment = new CitiesFragment();
				// addToBackStack lets Back undo each tab switch, one transaction per click.
				getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
			}
		});

		tab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tab1.setBackgroundColor(Color.parseColor("#00bb0d"));
				tab2.setBackgroundColor(Color.parseColor("#008000"));
				tab3.setBackgroundColor(Color.parseColor("#00bb0d"));
				Fragment fragment = new IslandFragment();
				getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
			}
		});

		tab3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tab1.setBackgroundColor(Color.parseColor("#00bb0d"));
				tab2.setBackgroundColor(Color.parseColor("#00bb0d"));
				tab3.setBackgroundColor(Color.parseColor("#008000"));
				Fragment fragment = new ParkFragment();
				getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
			}
		});

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so the first tab's content is shown before any tab is tapped.
		// This transaction also goes on the back stack.
		Fragment fragment = new CitiesFragment();
		getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();

	}

	@Override
	public void onAttach(Activity activity) {
		act = (ChildActivity)activity;
		super.onAttach(activity);
	}

}
