package com.dralazo.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.dralazo.android.fragment.new_.FragmentCity;

import net.dralazo.R;

/**
 * The cities of the province named by the "name" extra.
 */
public class ActivityCity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, FragmentCity.newInstance(0)).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_booking, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.booking) {
			Intent in = new Intent(getApplicationContext(), ActivityBooking.class);
			in.putExtra("lat", getIntent().getStringExtra("lat"));
			in.putExtra("long", getIntent().getStringExtra("long"));
			startActivity(in);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
