/*
 * Adds to the Google Maps view a double-tap zoom, suppression of touch interception by a parent
 * Deck, and debounced zoom and pan listeners. computeScroll compares the current zoom and center
 * against the last reported values. On a difference it restarts a per-kind timer, so a listener
 * fires only after mEventDelay ms pass without a reschedule. The last-reported values are updated
 * only inside those timer tasks, which run on the Timer's own thread.
 */
package calvizo.tablet.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;

import java.util.Timer;
import java.util.TimerTask;

import calvizo.tablet.ui.Deck;

public class MapView extends com.google.android.maps.MapView {
	/**
	 * -1 means no first tap is pending.
	 */
	private long lastTouchTime = -1;
	private Deck mDeck = null;
	private GeoPoint mLastCenter;
	private int mLastZoomLevel;
	private OnZoomChangeListener mZoomChangeListener;
	private OnPanChangeListener mPanChangeListener;
	/**
	 * Debounce delay in milliseconds, default 500.
	 */
	private long mEventDelay = 500;
	private Timer mZoomEventDelayTimer = new Timer();
	private Timer mPanEventDelayTimer = new Timer();

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MapView(Context context, String apiKey) {
		super(context, apiKey);
		init();
	}

	private void init() {
		mLastCenter = getMapCenter();
		mLastZoomLevel = getZoomLevel();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			long now = System.currentTimeMillis();

			// Example: downs at 1000 and 1200 ms give 200 < 250, so the map zooms in around the
			// tap. The stored time is then reset, so a third tap starts a new pair.
			if (now - lastTouchTime < 250L) {
				// ダブルタップ処理
				getController().zoomInFixing((int) ev.getX(), (int) ev.getY());

				// カウンタをリセット（trippleTapを防ぐ）
				lastTouchTime = -1;

				// ダブルタップ処理をしたので、親への伝播はさせない
				return false;
			}

			// カウンタを更新
			lastTouchTime = now;

			// Reached only on a first tap, asking the parent Deck not to steal the gesture.
			if (mDeck != null) {
				// 親Deckによるタッチイベントの横取りを抑制
				mDeck.requestDisallowInterceptTouchEvent();
			}
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void draw(Canvas canvas) {
		try {
			super.draw(canvas);
		} catch (IllegalArgumentException e) {
			// A drawing IllegalArgumentException is swallowed. In satellite mode the zoom is also
			// dropped one level so that later draws can succeed.
			if (isSatellite()) {
				int zoom = getZoomLevel();
				getController().setZoom(zoom - 1);
			}
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();

		// Zoomが変わっていれば通知
		if (mZoomChangeListener != null) {
			int newZoom = getZoomLevel();
			// Since mLastZoomLevel changes only when the task runs, each call made during the
			// delay reschedules it.
			if (newZoom != mLastZoomLevel) {
				// A cancelled Timer cannot schedule again, so a fresh one replaces it.
				mZoomEventDelayTimer.cancel();
				mZoomEventDelayTimer = new Timer();
				mZoomEventDelayTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						int zoom = getZoomLevel();
						// The old zoom is passed before being overwritten, so the listener sees
						// the pair, e.g. 12 to 14.
						mZoomChangeListener.onZoomChange(MapView.this, zoom, mLastZoomLevel);
						mLastZoomLevel = zoom;
					}
				}, mEventDelay);
			}
		}

		// Dragが変わっていれば通知
		if (mPanChangeListener != null) {
			// mLastCenter starts as the center read in init.
			if (!mLastCenter.equals(getMapCenter())) {
				mPanEventDelayTimer.cancel();
				mPanEventDelayTimer = new Timer();
				mPanEventDelayTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						GeoPoint center = getMapCenter();
						mPanChangeListener.onPanChange(MapView.this, center, mLastCenter);
						mLastCenter = center;
					}
				}, mEventDelay);
			}
		}
	}

	public void setDeck(Deck deck) {
		mDeck = deck;
	}

	/**
	 * マップのズームイベント発生時に呼び出されるリスナを指定する
	 * 
	 * @param listener OnZoomChangeListener
	 */
	public void setOnZoomChangeListener(OnZoomChangeListener listener) {
		mZoomChangeListener = listener;
	}

	/**
	 * マップパンイベント発生時に呼び出されるリスナを指定する
	 * 
	 * @param listener OnPanChangeListener
	 */
	public void setOnPanChangeListener(OnPanChangeListener listener) {
		mPanChangeListener = listener;
	}

	/**
	 * 地図移動及びズームイベント発生後のリスナーが呼び出されるまでの遅延時間をセットする
	 * 
	 * @param ms 遅延時間
	 */
	public void setEventDelay(long ms) {
		// Affects only timers scheduled after this call.
		mEventDelay = ms;
	}

	public interface OnZoomChangeListener {
		public void onZoomChange(MapView view, int newZoom, int oldZoom);
	}

	public interface OnPanChangeListener {
		public void onPanChange(MapView view, GeoPoint newCenter, GeoPoint oldCenter);
	}

}
