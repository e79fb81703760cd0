/*
 * Stand-in for the Google Maps SupportMapFragment: a support Fragment whose view is a TextView
 * drawn by its GoogleMap's text renderer. getMapAsync hands the map to the callback on the main
 * thread, in a later message, once the fragment's view exists.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>();
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TextView view = new TextView(inflater.getContext());
		map = new GoogleMap(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		deliver();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		map = null;
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		waiting.add(callback);
		if (map != null) {
			deliver();
		}
	}

	private void deliver() {
		final GoogleMap readyMap = map;
		for (final OnMapReadyCallback callback : waiting) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onMapReady(readyMap);
				}
			});
		}
		waiting.clear();
	}
}
