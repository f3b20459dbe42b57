/*
 * Extends the Google Maps MapView to report zoom and pan changes and to coordinate touch
 * interception with a containing Deck. initGoogleMap must be called with the map first. Until then
 * drawing is skipped and the touch and scroll hooks do nothing. On each change, computeScroll
 * compares the camera with the last reported zoom and center. It cancels any pending callback and
 * schedules a new one after mEventDelay milliseconds, so a burst of camera changes yields one
 * callback with the final value.
 */
package jp.co.solnevan.hotpeppertablet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.LatLng;

import java.util.Timer;
import java.util.TimerTask;

import calvizo.tablet.ui.Deck;

/**
 * 拡大縮小などを感知させるMapView
 */
public class MapView extends com.google.android.gms.maps.MapView {

    /** マップの移動イベントリスナ */
    public interface OnPanChangeListener {
        public void onPanChange(MapView mapView, LatLng currentCenter, LatLng previousCenter);
    }
    /** マップの拡大縮小イベントリスナ */
    public interface OnZoomChangeListener {
        public void onZoomChange(MapView mapView, float newZoom, float prevZoom);
    }

    // タッチ関連
    private boolean isTouching;
    /**
     * -1 means no recent tap, so the next ACTION_DOWN is never treated as a quick repeat.
     */
    private long lastTouchTime = -1;

    private GoogleMap googleMap;
    private LatLng mLastCenter;
    private float mLastZoomLevel;
    private OnZoomChangeListener mZoomChangeListener;
    private OnPanChangeListener mPanChangeListener;
    private Deck mDeck = null;
    /**
     * Debounce delay in milliseconds for both listeners. setEventDelay affects only timers
     * scheduled after the change.
     */
    private long mEventDelay = 500;
    private Timer mZoomEventDelayTimer = new Timer();
    private Timer mPanEventDelayTimer = new Timer();

	public MapView(Context context) {
		super(context);
	}
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
    public MapView(Context context, GoogleMapOptions options) {
        super(context, options);
    }

    public void initGoogleMap(GoogleMap googleMap){
        this.googleMap = googleMap;
        mLastCenter = googleMap.getCameraPosition().target;
        // Zoom is truncated to an int. A start of 12.6 is stored as 12.0, so the first
        // computeScroll at 12.6 still sees a change.
        mLastZoomLevel = (int) googleMap.getCameraPosition().zoom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(googleMap != null){
            if( event.getAction() == MotionEvent.ACTION_DOWN ) {

                long thisClick = System.currentTimeMillis();
                // If two downs arrive within 250 ms, the second is not intercepted. The marker is
                // also reset, so a third quick tap counts as a fresh one.
                if(thisClick - lastTouchTime < 250) {// 短時間内の連続タップはインターセプトしない
                    lastTouchTime = -1;
                    return false;
                }

                lastTouchTime = thisClick;

                // On a fresh tap, calls requestDisallowInterceptTouchEvent on the Deck, if one was
                // set, before normal interception.
                if( mDeck != null ) {
                    mDeck.requestDisallowInterceptTouchEvent();
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until initGoogleMap has supplied the map.
        if( googleMap == null ) { return; }

        try {
            super.draw(canvas);
        }
        catch (IllegalArgumentException e) {
            // 描画に失敗した場合は衛星写真以外でズームレベルを一段下げる
            if(googleMap.getMapType() != GoogleMap.MAP_TYPE_SATELLITE){
                // Example: a failed draw at zoom 18 animates to 17. Satellite maps are left
                // unchanged.
                float zoom = googleMap.getCameraPosition().zoom;
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoom - 1));
            }
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        if(googleMap != null){
            if( mZoomChangeListener != null && googleMap.getCameraPosition().zoom != mLastZoomLevel ) {
                final float zoomLevel = googleMap.getCameraPosition().zoom;
                // A cancelled java.util.Timer cannot schedule again, so a fresh Timer replaces it
                // each time.
                mZoomEventDelayTimer.cancel();
                mZoomEventDelayTimer = new Timer();
                mZoomEventDelayTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's background thread. mLastZoomLevel changes only here,
                        // so until this fires each computeScroll reschedules the callback.
                        mZoomChangeListener.onZoomChange(MapView.this, zoomLevel, mLastZoomLevel);
                        mLastZoomLevel = zoomLevel;
                    }
                }, mEventDelay);
            }

            // Same debounce for the camera target. The listener's previous center is the last one
            // reported, not the last one seen.
            if( mPanChangeListener != null && !mLastCenter.equals(googleMap.getCameraPosition().target) ) {
                final LatLng mapCenter = googleMap.getCameraPosition().target;
                mPanEventDelayTimer.cancel();
                mPanEventDelayTimer = new Timer();
                mPanEventDelayTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mPanChangeListener.onPanChange(MapView.this, mapCenter, mLastCenter);
                        mLastCenter = mapCenter;
                    }
                }, mEventDelay);
            }
        }
    }

    public void setDeck( Deck deck ) {
        mDeck = deck;
    }

    public void setOnZoomChangeListener(OnZoomChangeListener listener) {
        mZoomChangeListener = listener;
    }

    public void setOnPanChangeListener(OnPanChangeListener listener) {
        mPanChangeListener = listener;
    }

    public void setEventDelay(long delayMSec) {
        mEventDelay = delayMSec;
    }
}
