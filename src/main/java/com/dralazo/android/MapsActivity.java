/*
 * Shows a map centred on a single point passed by the launching intent, with a marker and the
 * user's location layer. The coordinates are read as string extras in onCreate and used once the
 * asynchronously requested map is delivered to onMapReady.
 */
package com.dralazo.android;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import net.dralazo.R;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

	GoogleMap mMap;
	ProgressDialog pDialog;
	String latitude, longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(MapsActivity.this, "YOUR_FLURRY_API_KEY");

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);

		// Kept as strings and parsed only in onMapReady; a missing extra or a non-numeric value
		// makes Double.valueOf throw there.
		latitude = getIntent().getStringExtra("lat");
		longitude = getIntent().getStringExtra("long");
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(MapsActivity.this,
				"YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(MapsActivity.this);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		LatLng locs = new LatLng(Double.valueOf(latitude),
				Double.valueOf(longitude));
		// The location layer needs the location permission; without it the map shows the point alone.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			mMap.setMyLocationEnabled(true);
		}
		// Moves the camera straight to the point at zoom level 14, without animation, then marks
		// the same point.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locs, 14));
		mMap.addMarker(new MarkerOptions().position(locs));
	}
}
