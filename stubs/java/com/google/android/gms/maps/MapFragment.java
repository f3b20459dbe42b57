// Stand-in for Google Maps Android API v2's com.google.android.gms.maps.MapFragment (the Maps AAR
// needs the Play services app, which no machine here has): shows a plain view and hands its
// GoogleMap to getMapAsync callbacks on the main thread once the view exists.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {
	private final List<OnMapReadyCallback> mCallbacks = new ArrayList<OnMapReadyCallback>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private GoogleMap mMap;

	/**
	 * Unlike the real class, there is no newInstance(GoogleMapOptions) overload.
	 */
	public static MapFragment newInstance() {
		return new MapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MapSurface surface = new MapSurface(inflater.getContext());
		mMap = surface.getMap();
		deliver();
		return surface;
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		mCallbacks.add(callback);
		if (mMap != null) {
			deliver();
		}
	}

	private void deliver() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				List<OnMapReadyCallback> callbacks = new ArrayList<OnMapReadyCallback>(mCallbacks);
				mCallbacks.clear();
				for (OnMapReadyCallback callback : callbacks) {
					callback.onMapReady(mMap);
				}
			}
		});
	}
}
