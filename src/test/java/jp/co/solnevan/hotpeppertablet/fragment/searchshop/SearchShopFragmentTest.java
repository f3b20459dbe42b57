/*
 * Walks each search card reachable from the app's first card (area, station, location and keyword)
 * through to the shop list card. Each walk checks the names that card lists and the parameters of
 * the last shop search the local server received. The helpers find views inside a card, read a
 * list's rows, wait for the shop list's first page and pick the newest gourmet request. The
 * keyword walk builds the proxy activity from the intent that was started and delivers the proxy's
 * own started intent back to the test's activity. For that walk a SearchManager shadow supplies
 * the searchable info.
 */
package jp.co.solnevan.hotpeppertablet.fragment.searchshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import jp.co.solnevan.hotpeppertablet.AppTestCase;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.activity.GourmetKeywordSearchProxyActivity;
import jp.co.solnevan.hotpeppertablet.dao.GourmetKeywordDao;
import jp.co.solnevan.hotpeppertablet.dto.ServiceArea;
import jp.co.solnevan.hotpeppertablet.fragment.listshop.ListShopFragment;
import jp.co.solnevan.hotpeppertablet.model.location.PeriodicLocationManager;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;
import stubs.server.LocalServer;

/** The search cards, from the app's start to the shop list they open. */
public class SearchShopFragmentTest extends AppTestCase {

    @Test
    public void areaSearchListsTheMiddleAreasShops() throws Exception {
        AreaSearchShopFragment area = openAreas();
        // Service area rows are ServiceArea objects, and row 1 is 東京; the middle-area list filled
        // after the tap holds plain strings.
        ListView services = (ListView) find(area, R.id.top_areasearchconditionshop_large_area_listview);
        assertEquals("関東", ((ServiceArea) services.getItemAtPosition(0)).name);
        assertEquals("東京", ((ServiceArea) services.getItemAtPosition(1)).name);
        tap(services, 1);
        ListView middles = (ListView) find(area, R.id.top_areasearchconditionshop_middle_area_listview);
        assertEquals("銀座・有楽町・新橋", middles.getItemAtPosition(0));

        // Tapping the middle area opens the shop list card, and the request's middle_area is that
        // row's code, Y005.
        tap(middles, 0);
        assertEquals("[銀座 灯り庵, 新橋 炉端 まる吉, トラットリア ソーレ 有楽町]", shops().toString());
        assertEquals("Y005", lastSearch().get("middle_area"));
    }

    @Test
    public void stationSearchListsTheShopsNearTheStation() throws Exception {
        // The station search is reached from a button on the area card, and it takes over the
        // first card slot.
        find(openAreas(), R.id.top_searchconditionshop_station_search_button).performClick();
        StationSearchShopFragment card = card("first", StationSearchShopFragment.class);
        ListView services = (ListView) find(card, R.id.top_stationsearchconditionshop_large_area_listview);
        tap(services, 1);
        ListView jr = (ListView) find(card, R.id.top_stationsearchconditionshop_railway_jr_listview);
        ListView subway = (ListView) find(card, R.id.top_stationsearchconditionshop_railway_subway_listview);
        ListView local = (ListView) find(card, R.id.top_stationsearchconditionshop_railway_local_listview);
        // After service area 1 is tapped, each of the three railway lists holds one line, and each
        // is compared as its toString of rows.
        assertEquals("[山手線] [銀座線] [東横線]", rows(jr) + " " + rows(subway) + " " + rows(local));
        // The navigation buttons switch which railway list layout is shown: local hides the subway
        // layout, and subway shows its own layout while hiding the JR one.
        find(card, R.id.top_stationsearchconditionshop_railway_list_navigation_local_button).performClick();
        assertEquals(View.GONE, find(card, R.id.top_stationsearchconditionshop_railway_subway_listview_layout).getVisibility());
        find(card, R.id.top_stationsearchconditionshop_railway_list_navigation_subway_button).performClick();
        assertEquals(View.VISIBLE, find(card, R.id.top_stationsearchconditionshop_railway_subway_listview_layout).getVisibility());
        assertEquals(View.GONE, find(card, R.id.top_stationsearchconditionshop_railway_jr_listview_layout).getVisibility());

        tap(subway, 0);
        ListView stations = (ListView) find(card, R.id.top_stationsearchconditionshop_station_listview);
        assertEquals("[新橋, 渋谷, 銀座]", rows(stations).toString());
        tap(stations, 2);
        assertEquals("[銀座 灯り庵, 新橋 炉端 まる吉, トラットリア ソーレ 有楽町]", shops().toString());
        assertEquals("ST05", lastSearch().get("station"));
    }

    @Test
    public void locationSearchListsTheShopsWithinTheRange() throws Exception {
        // Permissions, the GPS provider and an empty location cache are all set before start(),
        // and the location itself is sent only after the range is picked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PeriodicLocationManager.setCache(null);
        start();
        find(card("first", AreaSearchShopFragment.class), R.id.top_searchconditionshop_location_search_button)
                .performClick();
        LocationSearchShopFragment card = card("first", LocationSearchShopFragment.class);
        ListView ranges = (ListView) find(card, R.id.top_locationsearchconditionshop_range_listview);
        assertEquals("[半径300m, 半径500m, 半径1000m, 半径2000m, 半径3000m]", rows(ranges).toString());
        // Row 1 is the 500m radius; no location has arrived yet, so the request count stays at
        // zero.
        tap(ranges, 1);
        assertEquals(0, LocalServer.requests("/gourmet/v1/").size());

        // the fix arrives by Shibuya station
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.6580);
        here.setLongitude(139.7016);
        here.setAccuracy(10f);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Only once the location arrives does the search go out, with range 2 for the 500m row and
        // lat 35.658, without the trailing zero.
        shadowOf(manager).simulateLocation(here);
        assertEquals("[渋谷 炭火焼肉 はなび, カフェ こもれび]", shops().toString());
        assertEquals("2", lastSearch().get("range"));
        assertEquals("35.658", lastSearch().get("lat"));
    }

    @Test
    @Config(shadows = Searchables.class)
    public void keywordSearchGoesThroughTheProxyAndJoinsTheHistory() throws Exception {
        start();
        find(card("first", AreaSearchShopFragment.class), R.id.top_searchconditionshop_freeword_search_button)
                .performClick();
        FreewordSearchShopFragment card = card("first", FreewordSearchShopFragment.class);
        ListView history = (ListView) find(card, R.id.top_freeword_searchconditionshop_history_listview);
        assertEquals(0, history.getCount());

        // only spaces: refused, nothing searched
        submit(card, "\u3000");
        // The full-width space U+3000 alone counts as empty: an error toast is shown and no
        // activity is started.
        assertEquals(activity.getString(R.string.msg_freeword_query_is_empty_string), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The leading full-width space is dropped, so both the sent keyword and the history row
        // are ラーメン alone.
        submit(card, "\u3000ラーメン");
        viaProxy();
        assertEquals("[麺処 しずく 恵比寿]", shops().toString());
        assertEquals("ラーメン", lastSearch().get("keyword"));
        assertEquals("[ラーメン]", rows(history).toString());

        // Tapping the history row repeats the search through the proxy, which gives a second
        // request with the same keyword.
        tap(history, 0);
        viaProxy();
        assertEquals(2, LocalServer.requests("/gourmet/v1/").size());
        assertEquals("ラーメン", lastSearch().get("keyword"));

        // Clearing the history asks for confirmation; the positive button empties the list, and a
        // success toast follows.
        find(card, R.id.top_freeword_searchconditionshop_clear_history_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, history.getCount());
        assertEquals(activity.getString(R.string.msg_freeword_history_clear_success), ShadowToast.getTextOfLatestToast());
    }

    /** Types the text into the card's SearchView and taps its submit button. */
    private static void submit(FreewordSearchShopFragment card, String text) {
        // The SearchView's text field and go button use framework ids that are not public in
        // android.R.id, so they are looked up by name in the android package.
        Resources system = Resources.getSystem();
        ((TextView) card.mSearchView.findViewById(system.getIdentifier("search_src_text", "id", "android")))
                .setText(text);
        card.mSearchView.findViewById(system.getIdentifier("search_go_btn", "id", "android")).performClick();
        idle();
    }

    /** The search intent goes to the proxy, which keeps the keyword and hands it back to IndexActivity. */
    private void viaProxy() throws Exception {
        // The submit started an intent; building the proxy with it and running setup goes through
        // the proxy's whole launch, after which it must be finishing.
        Intent search = shadowOf(activity).getNextStartedActivity();
        GourmetKeywordSearchProxyActivity proxy = Robolectric.buildActivity(GourmetKeywordSearchProxyActivity.class,
                search).setup().get();
        assertTrue(proxy.isFinishing());
        // The keyword is read from the same intent under SearchManager.QUERY, and the wait polls
        // the keyword table until it contains that keyword.
        final String keyword = search.getStringExtra(SearchManager.QUERY);
        waitUntil("keyword kept", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new GourmetKeywordDao(activity).findAllKeywords().contains(keyword);
            }
        });
        // The proxy's own started intent reaches the test's activity through onNewIntent, as it
        // would for an activity that is already running.
        activity.onNewIntent(shadowOf(proxy).getNextStartedActivity());
        idle();
    }

    /** The searchable info that the proxy's manifest meta-data names, as the system reads it. */
    @Implements(SearchManager.class)
    public static class Searchables {
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName name) throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            // Calls the hidden static SearchableInfo.getActivityMetaData by reflection, passing
            // the activity info read with GET_META_DATA, so the searchable XML named in the
            // manifest gets parsed.
            return ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                    ClassParameter.from(Context.class, context),
                    ClassParameter.from(ActivityInfo.class,
                            context.getPackageManager().getActivityInfo(name, PackageManager.GET_META_DATA)),
                    ClassParameter.from(int.class, 0));
        }
    }

    /** Starts the app, whose first card is the area search. */
    private AreaSearchShopFragment openAreas() throws Exception {
        start();
        return card("first", AreaSearchShopFragment.class);
    }

    /**
     * Looks the id up inside the card's own view rather than the activity's, so only that card's
     * views are searched.
     */
    private static View find(Fragment card, int id) {
        return card.getView().findViewById(id);
    }

    /**
     * Collects items by position up to the adapter's count; an empty adapter gives an empty list,
     * and its toString is the bracketed form the assertions compare.
     */
    private static List<Object> rows(ListView list) {
        List<Object> rows = new ArrayList<Object>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getItemAtPosition(i));
        }
        return rows;
    }


    /** The names the shop list card shows, once its first page is there. */
    private List<String> shops() throws Exception {
        // The card is fetched first and then polled until its adapter exists and has at least one
        // row; only the rows loaded at that point are read, by longName.
        final ListShopFragment list = card("shop_list", ListShopFragment.class);
        waitUntil("shops listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getListAdapter() != null && list.getListAdapter().getCount() > 0;
            }
        });
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getListAdapter().getCount(); i++) {
            names.add(((WsResponseGourmetItemDto) list.getListAdapter().getItem(i)).longName);
        }
        return names;
    }

    /**
     * Must be called after at least one search, since with no requests get(-1) throws.
     */
    private static Map<String, String> lastSearch() {
        List<LocalServer.Request> searches = LocalServer.requests("/gourmet/v1/");
        return searches.get(searches.size() - 1).params;
    }
}
