/*
 * Writes saved searches straight into MySearchConditionDao, lists them on the saved-search card
 * (menu 4), and reopens each one. A middle area and genre reopen the area card, a keyword reopens
 * the free-word card, and a station with its railway reopens the station card. A reopened search
 * is checked both by the card's state and by the n-th /gourmet/v1/ request LocalServer recorded.
 * Deletion goes through the card's delete mode, a row's delete button and the confirmation dialog.
 * The list card is fetched again after every reopen, because reopening puts another card in its
 * place.
 */
package jp.co.solnevan.hotpeppertablet.fragment.listmysearchcondition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.solnevan.hotpeppertablet.AppTestCase;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.dao.MySearchConditionDao;
import jp.co.solnevan.hotpeppertablet.dto.SearchConditionDto;
import jp.co.solnevan.hotpeppertablet.fragment.listshop.ListShopFragment;
import jp.co.solnevan.hotpeppertablet.fragment.searchshop.AreaSearchShopFragment;
import jp.co.solnevan.hotpeppertablet.fragment.searchshop.FreewordSearchShopFragment;
import jp.co.solnevan.hotpeppertablet.fragment.searchshop.StationSearchShopFragment;
import stubs.server.LocalServer;

public class SavedSearchTest extends AppTestCase {

    @Test
    public void savedSearchesReopenSearchAndDelete() throws Exception {
        start();

        // Saved as the shop list's history popup saves a search.
        MySearchConditionDao dao = new MySearchConditionDao(activity);
        // The first search has a keyword only; the second has a middle area and genre but no
        // keyword.
        dao.insert(saved("ラーメン", "ラーメン", null, ""));
        dao.insert(saved("銀座の和食", null, "Y005", "G004"));

        menu(4);
        View card = card("first", ListMysearchconditionFragment.class).getView();
        ListView list = (ListView) card.findViewById(R.id.mysearchcondition_listview);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the search inserted second.
        assertEquals("銀座の和食", text(row(list, 0), R.id.listmysearchcondition_listmysearchcondition_item_title_textview));

        // 銀座の和食 has a middle area and no keyword, so it reopens the area search card.
        tap(list, 0);
        View area = card("first", AreaSearchShopFragment.class).getView();
        // The sub-navigation title shows the large area the card moved to.
        assertEquals("東京", text(area, R.id.top_areasearchconditionshop_sub_navigation_title_textview));
        // The large-area list has slid away, leaving the next level on show.
        assertSlidOut(area, R.id.top_areasearchconditionshop_large_area_list_layout);
        Map<String, String> search = searchSent(1);
        assertEquals("Y005", search.get("middle_area"));
        assertEquals("G004", search.get("genre"));

        // The tap above replaced the first card, so the saved-search list is opened and looked up
        // again.
        menu(4);
        list = (ListView) card("first", ListMysearchconditionFragment.class).getView().findViewById(R.id.mysearchcondition_listview);
        // Position 1 is now ラーメン, the keyword search.
        tap(list, 1);
        View keyword = card("first", FreewordSearchShopFragment.class).getView();
        assertEquals("ラーメン", ((SearchView) keyword.findViewById(R.id.top_freewordsearchconditionshop_freeword_searchview)).getQuery().toString());
        assertEquals("ラーメン", searchSent(2).get("keyword"));

        menu(4);
        card = card("first", ListMysearchconditionFragment.class).getView();
        list = (ListView) card.findViewById(R.id.mysearchcondition_listview);
        // The top delete button puts the list in delete mode; clicking the delete button of row
        // 1's view (ラーメン) then asks for that search to be removed.
        card.findViewById(R.id.listmysearchcondition_listmysearchcondition_top_navigation_delete_button).performClick();
        row(list, 1).findViewById(R.id.listmysearchcondition_listmysearchcondition_item_delete_button).performClick();
        // The positive button of the latest alert dialog confirms; idle lets the removal and the
        // list refresh run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Both the list and the database must be down to the one remaining search.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("銀座の和食", dao.findAll().get(0).name);
        assertEquals(1, dao.findAll().size());

        // a saved station reopens the station card at its railway's stations
        SearchConditionDto ginza = saved("銀座駅", null, null, "");
        // The station and railway are set on top of the helper's fields; with no keyword or middle
        // area, only these lead the way.
        ginza.station = "ST05";
        ginza.railway = "R02";
        dao.insert(ginza);
        menu(4);
        list = (ListView) card("first", ListMysearchconditionFragment.class).getView().findViewById(R.id.mysearchcondition_listview);
        // Row 0 holds 銀座駅, the search inserted last, in line with the order seen at the start.
        tap(list, 0);
        View station = card("first", StationSearchShopFragment.class).getView();
        // Both the large-area panel and the railway panel slide out, leaving the railway's
        // stations shown.
        assertSlidOut(station, R.id.top_stationsearchconditionshop_large_area_list_layout);
        assertSlidOut(station, R.id.top_stationsearchconditionshop_railway_list_layout);
    }

    /** The panel has slid off the card to its left once its slide has run. */
    private static void assertSlidOut(View card, int panel) {
        // Running the main looper for a second lets the slide animation finish before the
        // translation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float x = card.findViewById(panel).getTranslationX();
        // Passing needs a laid-out card and a panel moved at least a full card width to the left:
        // for a card 800 wide, x must be -800 or less. Without the width check, a zero-width card
        // would pass with x at 0.
        assertTrue(x + " for a card " + card.getWidth() + " wide", card.getWidth() > 0 && x <= -card.getWidth());
    }

    private static SearchConditionDto saved(String name, String keyword, String middleArea, String genre) {
        // Fields not passed in are set to empty strings; keyword and middleArea stay null when
        // null is passed.
        SearchConditionDto condition = new SearchConditionDto();
        condition.name = name;
        condition.keyword = keyword;
        condition.middleArea = middleArea;
        condition.genre = genre;
        condition.budget = "";
        condition.kodawari = "";
        condition.range = "";
        condition.smallArea = "";
        return condition;
    }

    /** The query of the n-th shop search, sent once the reopened card has come in and a shop list is there. */
    private Map<String, String> searchSent(final int n) throws Exception {
        card("shop_list", ListShopFragment.class);
        waitUntil("search " + n, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until at least n searches have been recorded; get(n - 1) then picks the
                // n-th, so searchSent(2) reads index 1.
                return LocalServer.requests("/gourmet/v1/").size() >= n;
            }
        });
        return LocalServer.requests("/gourmet/v1/").get(n - 1).params;
    }


    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh, detached row view.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
