/*
 * Walks the tweet search from menu entry 2: a service area, then a middle area, then the tweet
 * list card, and from one tweet to the shop detail card. It checks the RSS path requested from the
 * local server and reads the rows' text by building row views straight from each adapter.
 */
package jp.co.solnevan.hotpeppertablet.fragment.searchshoptwitter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;

import jp.co.solnevan.hotpeppertablet.AppTestCase;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.dto.ParamShopDetailDto;
import jp.co.solnevan.hotpeppertablet.fragment.detailshop.ShopDetailFragment;
import jp.co.solnevan.hotpeppertablet.fragment.listshoptwitter.ListShopTwitterFragment;
import stubs.server.LocalServer;

public class ShopTweetsTest extends AppTestCase {

    @Test
    public void areaThenTweetsThenShop() throws Exception {
        start();
        menu(2);
        View card = card("first", SearchShopTwitterFragment.class).getView();
        ListView serviceAreas = (ListView) card.findViewById(R.id.searchshoptwitter_searchshoptwitterfragment_area_list_layout);
        assertEquals("東京", text(row(serviceAreas, 1), R.id.simple_right_arrow_list_item_title_textview));
        // The service area is chosen by clicking the title view of a row built fresh from the
        // adapter, rather than by tapping the list row.
        row(serviceAreas, 1).findViewById(R.id.simple_right_arrow_list_item_title_textview).performClick();
        ListView middleAreas = (ListView) card.findViewById(R.id.searchshoptwitter_searchshoptwitterfragment_area_list_view);
        // Middle-area rows are TextViews themselves, so their text is read directly.
        assertEquals("銀座・有楽町・新橋", ((TextView) row(middleAreas, 0)).getText().toString());
        tap(middleAreas, 0);

        final ListShopTwitterFragment tweets = card("shop_twitter_list", ListShopTwitterFragment.class);
        // The tweets load asynchronously; the wait ends once any row exists, and the exact count
        // of 2 is checked afterwards.
        waitUntil("tweets", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tweets.getListAdapter().getCount() > 0;
            }
        });
        // The first RSS request's path ends with the chosen middle area's code, Y005.
        assertEquals("/RSS/tweet/SA11/Y005_tweet.xml", LocalServer.requests("/RSS/").get(0).path);
        assertEquals(2, tweets.getListAdapter().getCount());
        View first = row(tweets.getListView(), 0);
        assertEquals("灯り庵", text(first, R.id.listshoptwitter_listshoptwitterfragment_list_item_name));
        assertEquals("本日のランチは鯛めし御膳です。数量限定です。",
                text(first, R.id.listshoptwitter_listshoptwitterfragment_list_item_description));

        // Tapping the second tweet opens the shop detail card for that tweet's shop, J000000002.
        tap(tweets.getListView(), 1);
        ParamShopDetailDto shop = card("shop_detail", ShopDetailFragment.class).getArguments()
                .getParcelable(ParamShopDetailDto.PARAM_NAME);
        assertEquals("J000000002", shop.shopId);
    }


    /**
     * Asks the adapter for a new view with no recycled view, so a row can be read whether or not
     * the ListView has laid it out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
