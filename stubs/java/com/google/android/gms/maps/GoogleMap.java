/*
 * Stand-in for the Google Maps GoogleMap, with a text renderer: the map's TextView shows the
 * camera target and zoom, whether the my-location layer is on, and one line per marker, e.g.
 * "Camera: -8.34, 115.09 zoom 12\nMy location: on\nMarker: -8.71, 115.16". The text is
 * rendered again after each change. A new map looks at 0, 0 from zoom 2.
 */
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	private final TextView view;
	private LatLng target = new LatLng(0, 0);
	private float zoom = 2;
	private boolean myLocationEnabled;
	private final List<LatLng> markers = new ArrayList<LatLng>();

	GoogleMap(TextView view) {
		this.view = view;
		render();
	}

	/** Refused, as on a device, unless the app holds a location permission. */
	public void setMyLocationEnabled(boolean enabled) {
		if (view.getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& view.getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("my location requires ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
		}
		myLocationEnabled = enabled;
		render();
	}

	public void moveCamera(CameraUpdate update) {
		target = update.target;
		zoom = update.zoom;
		render();
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options.getPosition());
		render();
	}

	private void render() {
		StringBuilder text = new StringBuilder();
		text.append("Camera: ").append(format(target)).append(" zoom ")
				.append(number(Float.toString(zoom)));
		if (myLocationEnabled) {
			text.append("\nMy location: on");
		}
		for (LatLng marker : markers) {
			text.append("\nMarker: ").append(format(marker));
		}
		view.setText(text.toString());
	}

	private static String format(LatLng latLng) {
		if (latLng == null) {
			return "none";
		}
		return number(Double.toString(latLng.latitude)) + ", "
				+ number(Double.toString(latLng.longitude));
	}

	/** The number as written, without trailing zeros: 12.0 gives "12", -8.340 gives "-8.34". */
	private static String number(String value) {
		return new BigDecimal(value).stripTrailingZeros().toPlainString();
	}
}
