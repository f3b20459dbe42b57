/*
 * Drives the map search card end to end under Robolectric: it grants location permissions, pushes
 * one GPS location, opens the map from the menu and checks each shop search that the card sends to
 * the local server. The private search helper counts requests to the gourmet path and pairs the
 * n-th one with the toast that reports it, so the steps must come in the order the card searches.
 * The touch helper sends motion events at the map's centre through the window's decor view. Toasts
 * are reset after each search so the next wait cannot match an earlier message.
 */
package jp.co.solnevan.hotpeppertablet.fragment.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import jp.co.solnevan.hotpeppertablet.AppTestCase;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.dto.ParamShopDetailDto;
import jp.co.solnevan.hotpeppertablet.fragment.detailshop.ShopDetailFragment;
import jp.co.solnevan.hotpeppertablet.model.location.PeriodicLocationManager;
import stubs.server.LocalServer;

/** Map search from the deck menu: pins around the centre, conditions, re-search, a pin's shop. */
public class MapSearchFragmentTest extends AppTestCase {

    @Test
    public void searchesAroundTheCentreAndOpensAPinsShop() throws Exception {
        start();
        // the device stands at 銀座 灯り庵; a new app process has no location cached yet
        PeriodicLocationManager.setCache(null);
        // Both location permissions are granted on the application before any location is
        // delivered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // GPS is enabled on the shadow of the activity's LocationManager before the location is
        // simulated, so the location comes from an active provider.
        ShadowLocationManager gps = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.6712);
        here.setLongitude(139.7640);
        here.setAccuracy(10);
        // Wall time and elapsed realtime are both set to now, and an accuracy is given, so the
        // location reads as recent and complete.
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(here);

        // Menu entry 1 puts the map search in the first card slot, which the next line fetches.
        menu(1);
        MapSearchFragment map = card("first", MapSearchFragment.class);
        // coupon and 1000m preset: 灯り庵 and まる吉
        Map<String, String> q = search(1, "2件中2件を表示しています。");
        // The first search is centred on the device's location; the sent lng string is 139.764
        // because the trailing zero of 139.7640 is not kept.
        assertEquals("35.6712 139.764 3 1", q.get("lat") + " " + q.get("lng") + " " + q.get("range") + " " + q.get("ktai_coupon"));

        // 300m around the centre the camera took to show both pins: nothing there
        map.getView().findViewById(R.id.map_search_condition_button).performClick();
        // The condition button shows a popup window; its content view holds the primary list, the
        // range list and the commit button.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap((ListView) popup.findViewById(R.id.map_search_condition_popup_window_primary_listview), 0);
        ListView ranges = (ListView) popup.findViewById(R.id.map_search_condition_popup_window_range_listview);
        assertEquals("半径300m", ranges.getItemAtPosition(0));
        tap(ranges, 0);
        popup.findViewById(R.id.map_search_condition_popup_window_primary_commit_button).performClick();
        // Committing searches again at once; choosing the 300m row makes the sent range 1, while
        // the coupon flag stays 1.
        Map<String, String> around = search(2, "この周辺に条件に合うお店はありませんでした。");
        assertEquals("1 1", around.get("range") + " " + around.get("ktai_coupon"));

        // a drag moves the camera; the re-search button searches the new centre
        View button = map.getView().findViewById(R.id.map_search_shop_search_button);
        View mapView = map.getView().findViewById(R.id.map_search_mapview);
        // Down, two moves and an up at one height drag the finger 100 pixels left of the map's
        // centre.
        touch(mapView, MotionEvent.ACTION_DOWN, 0);
        touch(mapView, MotionEvent.ACTION_MOVE, -50);
        touch(mapView, MotionEvent.ACTION_MOVE, -100);
        touch(mapView, MotionEvent.ACTION_UP, -100);
        // The drag makes the re-search button visible, and clicking it sends the third search.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Map<String, String> moved = search(3, "この周辺に条件に合うお店はありませんでした。");
        // Only x changed, so latitude must match the previous search within 1e-9, while dragging
        // the map left shows ground further east and the longitude grows.
        assertEquals(Double.parseDouble(around.get("lat")), Double.parseDouble(moved.get("lat")), 1e-9);
        assertTrue(Double.parseDouble(moved.get("lng")) > Double.parseDouble(around.get("lng")));

        // back to the device's place and search there again: one pin, 灯り庵, in the map's centre
        map.getView().findViewById(R.id.map_search_map_button_gps_button).performClick();
        idle();
        button.performClick();
        // The fourth search is centred on the device's location again and keeps range 1 from the
        // popup choice.
        q = search(4, "1件中1件を表示しています。");
        assertEquals("35.6712 139.764 1", q.get("lat") + " " + q.get("lng") + " " + q.get("range"));
        View cassette = map.getView().findViewById(R.id.map_search_shop_cassette_layout);
        // A down and an up with no movement at the centre is a tap on the single pin there, which
        // shows the shop cassette.
        touch(mapView, MotionEvent.ACTION_DOWN, 0);
        touch(mapView, MotionEvent.ACTION_UP, 0);
        assertEquals(View.VISIBLE, cassette.getVisibility());
        assertEquals("銀座 灯り庵", ((TextView) cassette.findViewById(R.id.listshop_name_textview)).getText().toString());
        // Clicking the cassette opens the shop detail card, whose arguments carry the pin's shop
        // id in a ParamShopDetailDto.
        cassette.performClick();
        ShopDetailFragment detail = card("shop_detail", ShopDetailFragment.class);
        assertEquals("J000000001", ((ParamShopDetailDto) detail.getArguments().getParcelable(ParamShopDetailDto.PARAM_NAME)).shopId);
    }

    /** Waits for the n-th shop search and the toast that tells its result; returns its parameters. */
    private static Map<String, String> search(final int n, final String toast) throws Exception {
        waitUntil("search " + n, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions must hold at once: an extra or missing search, or a different
                // toast, keeps the wait going.
                return LocalServer.requests("/gourmet/v1/").size() == n && toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Without this reset, searches 2 and 3 expect the same toast text, so the wait for search
        // 3 could pass on search 2's toast.
        ShadowToast.reset();
        // Requests are listed in the order they were sent, so index n - 1 is the n-th search.
        return LocalServer.requests("/gourmet/v1/").get(n - 1).params;
    }

    /** A finger on the window at the map's centre, moved dx pixels. */
    private void touch(View mapView, int action, int dx) {
        // Window coordinates are needed because the event is dispatched at the decor view, not at
        // the map view.
        int[] at = new int[2];
        mapView.getLocationInWindow(at);
        // Down time and event time are both now; y is always the map's vertical centre and x is
        // its horizontal centre plus dx.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                at[0] + mapView.getWidth() / 2f + dx, at[1] + mapView.getHeight() / 2f, 0);
        // Dispatching from the decor view lets the hierarchy route the event to the map by
        // position, as a real touch would be.
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        // The event is recycled back to the pool once it has been dispatched.
        event.recycle();
        idle();
    }
}
