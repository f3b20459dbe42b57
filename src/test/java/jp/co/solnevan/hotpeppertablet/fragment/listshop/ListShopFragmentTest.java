/*
 * Walks an area search to 梅田 through the real cards, then checks its shop list. The list shows
 * pages of 20 with the total count, and asks for the next page when scrolled to the end. The
 * conditions popup narrows the search by small area, genre, budget and kodawari, the history popup
 * saves it under a trimmed name, and a search that finds nothing says so. Results are checked both
 * on screen and against the last /gourmet/v1/ request LocalServer recorded. Popups are read from
 * the application shadow's latest popup window.
 */
package jp.co.solnevan.hotpeppertablet.fragment.listshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import calvizo.core.util.GATrackerUtil;
import jp.co.solnevan.hotpeppertablet.AppTestCase;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.dao.MySearchConditionDao;
import jp.co.solnevan.hotpeppertablet.dto.SearchConditionDto;
import jp.co.solnevan.hotpeppertablet.fragment.searchshop.AreaSearchShopFragment;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;
import stubs.server.LocalServer;

/** The shop list card of an area search: paging, the conditions popup, saving the search. */
public class ListShopFragmentTest extends AppTestCase {

    @Test
    public void pagesNarrowsAndSavesTheSearch() throws Exception {
        final ListShopFragment list = umeda();
        // The first page has 20 rows, while the count label gives the total of 22.
        shops(list, 20);
        assertEquals("22件", text(list.getView(), R.id.listshop_listshopfragment_number_of_result_textview));
        // scrolled to the end, the list asks for the next page
        list.getListView().setSelection(19);
        // Selecting row 19, the last of the first page, makes the list fetch the remaining two.
        shops(list, 22);
        // start is 1-based: after 20 shops the next page starts at 21.
        assertEquals("21", lastSearch().get("start"));

        // conditions: small area, genre, budget, kodawari
        list.getView().findViewById(R.id.listshop_search_condition_button).performClick();
        View popup = popup();
        // The primary rows 0 to 3 are small area, genre, budget and kodawari; each opens its own
        // sub-list.
        pick(popup, 0, R.id.map_search_condition_popup_window_smallarea_listview, "梅田");
        pick(popup, 1, R.id.map_search_condition_popup_window_genre_listview, "中華");
        pick(popup, 2, R.id.map_search_condition_popup_window_budget_listview, "2001～3000円");
        pick(popup, 3, R.id.map_search_condition_popup_window_kodawari_listview, "カード可");
        // kodawari has its own commit button, separate from the primary commit that runs the
        // search.
        popup.findViewById(R.id.map_search_condition_popup_window_kodawari_commit_button).performClick();
        // analytics hears the kodawari just committed
        assertTrue(GATrackerUtil.dispatch());
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream()
                .anyMatch(hit -> hit.msg.endsWith(" event AdvancedSearch/DetailInput/card/-1")));
        // The primary commit runs the narrowed search, replacing the list.
        popup.findViewById(R.id.map_search_condition_popup_window_primary_commit_button).performClick();
        shops(list, 1);
        assertEquals("梅田飯店 紅蓮", ((WsResponseGourmetItemDto) list.getListAdapter().getItem(0)).longName);
        Map<String, String> q = lastSearch();
        // The picks arrive as codes (梅田 as X300, 中華 as G007, the budget as B002, card as 1), and
        // start is back at 1 because a new search begins at the first page.
        assertEquals("X300 G007 B002 1 1", q.get("small_area") + " " + q.get("genre") + " " + q.get("budget") + " "
                + q.get("card") + " " + q.get("start"));

        // the history popup refuses a blank name, then saves under the name given
        list.getView().findViewById(R.id.listshop_search_history_button).performClick();
        popup = popup();
        EditText name = (EditText) popup.findViewById(R.id.popupwindow_listshop_history_edittext);
        // A full-width space followed by an ASCII space counts as blank: a toast asks for a name,
        // the field is cleared and nothing is saved.
        name.setText("　 ");
        popup.findViewById(R.id.popupwindow_listshop_history_add_bookmark_button).performClick();
        assertEquals("マイ検索条件の名前を入力してください。", ShadowToast.getTextOfLatestToast());
        assertEquals("", name.getText().toString());
        assertEquals(0, new MySearchConditionDao(activity).findAll().size());
        // Surrounding spaces are trimmed, so the search is saved as 梅田の中華.
        name.setText(" 梅田の中華 ");
        popup.findViewById(R.id.popupwindow_listshop_history_add_bookmark_button).performClick();
        assertEquals("マイ検索条件に保存しました。", ShadowToast.getTextOfLatestToast());
        List<SearchConditionDto> saved = new MySearchConditionDao(activity).findAll();
        // The saved condition keeps the middle area Y300 from the area walk together with the
        // narrowing picks; kodawari is stored as card.
        assertEquals("梅田の中華 Y300 X300 G007 B002 card", saved.get(0).name + " " + saved.get(0).middleArea + " "
                + saved.get(0).smallArea + " " + saved.get(0).genre + " " + saved.get(0).budget + " " + saved.get(0).kodawari);

        // a search that finds nothing says so
        list.getView().findViewById(R.id.listshop_search_condition_button).performClick();
        popup = popup();
        // Only the genre is changed, to one the stub server has no shops for.
        pick(popup, 1, R.id.map_search_condition_popup_window_genre_listview, "カフェ・スイーツ");
        popup.findViewById(R.id.map_search_condition_popup_window_primary_commit_button).performClick();
        // The search runs asynchronously, so the test waits for the count label to read 0件.
        waitUntil("no shops", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0件".equals(text(list.getView(), R.id.listshop_listshopfragment_number_of_result_textview));
            }
        });
        assertEquals("条件に合うお店が見つかりませんでした。", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getListAdapter().getCount());
    }

    /** Area search, 大阪, 梅田, as a person does it on a fresh install. */
    private ListShopFragment umeda() throws Exception {
        start();
        AreaSearchShopFragment area = card("first", AreaSearchShopFragment.class);
        ListView services = (ListView) area.getView().findViewById(R.id.top_areasearchconditionshop_large_area_listview);
        // Row 3 of the large-area list is the one this walk takes as 大阪.
        tap(services, 3);
        ListView middles = (ListView) area.getView().findViewById(R.id.top_areasearchconditionshop_middle_area_listview);
        // The first middle area is 梅田, and tapping it goes straight to the shop list card.
        assertEquals("梅田", middles.getItemAtPosition(0));
        tap(middles, 0);
        return card("shop_list", ListShopFragment.class);
    }

    private static void shops(final ListShopFragment list, final int count) throws Exception {
        waitUntil(count + " shops", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count must match exactly, so a list that overshoots never matches and the
                // wait fails.
                return list.getListAdapter().getCount() == count;
            }
        });
    }

    /** Opens a primary row of the conditions popup and taps the row of the sub-list showing the text. */
    private static void pick(View popup, int primary, int listId, String text) {
        tap((ListView) popup.findViewById(R.id.map_search_condition_popup_window_primary_listview), primary);
        ListView sub = (ListView) popup.findViewById(listId);
        // isShown confirms that tapping the primary row revealed this sub-list.
        assertTrue(sub.isShown());
        for (int i = 0; i < sub.getCount(); i++) {
            if (text.equals(sub.getItemAtPosition(i))) {
                tap(sub, i);
                return;
            }
        }
        // Reached only when no row's item equals the text; the message names what was missing.
        throw new AssertionError(text + " not offered");
    }

    private static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The latest popup must still be showing, so a popup dismissed earlier is never returned
        // by mistake.
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Map<String, String> lastSearch() {
        List<LocalServer.Request> searches = LocalServer.requests("/gourmet/v1/");
        // The last recorded request is the newest search, the one the list on screen shows.
        return searches.get(searches.size() - 1).params;
    }

}
