/*
 * Stand-in for the Google Maps OnMapReadyCallback: gets the GoogleMap that
 * SupportMapFragment.getMapAsync asked for.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
