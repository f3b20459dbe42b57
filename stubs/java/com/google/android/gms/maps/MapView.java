// Stand-in for Google Maps Android API v2's com.google.android.gms.maps.MapView (the Maps AAR needs
// the Play services app, which no machine here has): a plain frame; the app puts a MapFragment in it.
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The options are ignored here, while the real MapView applies them.
	 */
	public MapView(Context context, GoogleMapOptions options) {
		super(context);
	}
}
