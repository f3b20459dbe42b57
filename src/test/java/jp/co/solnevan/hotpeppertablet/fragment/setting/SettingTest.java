/*
 * Fills each history store directly through its DAO, then uses the settings card from menu entry 6
 * to delete each kind after confirming its dialog, and checks that every store ends up empty. It
 * then opens the recommended apps list and the about section. Their rows and links must start VIEW
 * intents, and opened() takes the next started intent and asserts that its action is ACTION_VIEW.
 */
package jp.co.solnevan.hotpeppertablet.fragment.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jp.co.solnevan.hotpeppertablet.AppTestCase;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.dao.BookmarkCouponDao;
import jp.co.solnevan.hotpeppertablet.dao.BookmarkShopDao;
import jp.co.solnevan.hotpeppertablet.dao.GourmetKeywordDao;
import jp.co.solnevan.hotpeppertablet.dao.MySearchConditionDao;
import jp.co.solnevan.hotpeppertablet.dto.BookmarkCoupon;
import jp.co.solnevan.hotpeppertablet.dto.BookmarkShop;
import jp.co.solnevan.hotpeppertablet.dto.SearchConditionDto;
import jp.co.solnevan.hotpeppertablet.provider.GourmetKeywordSearchRecentSuggestionsProvider;

public class SettingTest extends AppTestCase {

    @Test
    public void deleteHistoryRecommendedAppsAndAbout() throws Exception {
        start();
        // History as the detail screen, the history popup and the keyword search save it.
        final BookmarkShopDao shops = new BookmarkShopDao(activity);
        shops.insert(new BookmarkShop("J000000001", "銀座 灯り庵", "ぎんざ あかりあん", "{}", 0));
        BookmarkCouponDao coupons = new BookmarkCouponDao(activity);
        coupons.insert(new BookmarkCoupon("J000000001", "銀座 灯り庵", "乾杯ドリンク1杯サービス", "ご来店時に提示", "2名様以上",
                "2099-12-31", "2024-04-01", 0, "2024/06/01更新", "税込"));
        MySearchConditionDao searches = new MySearchConditionDao(activity);
        SearchConditionDto search = new SearchConditionDto();
        search.name = "銀座";
        search.middleArea = "Y005";
        searches.insert(search);
        final GourmetKeywordDao keywords = new GourmetKeywordDao(activity);
        // SearchRecentSuggestions writes on a background thread, so the keyword DAO is polled
        // until its single row appears.
        GourmetKeywordSearchRecentSuggestionsProvider.newSuggestions(activity).saveRecentQuery("ラーメン", null);
        waitUntil("keyword saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return keywords.findAllKeywords().size() == 1;
            }
        });

        menu(6);
        View card = card("first", SettingFragment.class).getView();
        int[] buttons = { R.id.shop_bookmark_delete_button, R.id.coupon_bookmark_delete_button,
                R.id.mysearchcondition_delete_button, R.id.freewordsearch_delete_button };
        // The four delete buttons are pressed in this order, and each is confirmed with the
        // positive button of the latest dialog; idling after each one lets the deletion finish
        // before the next dialog is looked up.
        for (int button : buttons) {
            card.findViewById(button).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        assertEquals(0, shops.getCount());
        assertEquals(0, coupons.findAll().size());
        assertEquals(0, searches.findAll().size());
        assertEquals(0, keywords.findAllKeywords().size());
        // The latest toast comes from the keyword deletion, the last button in the loop.
        assertEquals(activity.getString(R.string.msg_freeword_history_clear_success), ShadowToast.getTextOfLatestToast());

        card.findViewById(R.id.setting_others_app_button).performClick();
        final ListView apps = (ListView) card.findViewById(R.id.setting_setting_recommend_app_listview);
        // The recommended apps fill the list after the button is clicked, and the wait needs
        // exactly two rows.
        waitUntil("recommended apps", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return apps.getAdapter().getCount() == 2;
            }
        });
        View app = apps.getAdapter().getView(0, null, apps);
        assertEquals("グルメ手帳", text(app, R.id.setting_settingfragment_recommendapp_list_item_title_textview));
        // Tapping row 1 opens the second app's page in a VIEW intent.
        tap(apps, 1);
        assertEquals("https://localhost:18443/apps/2/", opened());

        card.findViewById(R.id.setting_about_app_button).performClick();
        assertEquals("1.0", text(card, R.id.setting_version_text_textView));
        int[] links = { R.id.setting_terms_text_textView, R.id.setting_contact_text_textView, R.id.setting_id_terms_text_textView,
                R.id.setting_id_privacy_policy_text_textView, R.id.setting_ponta_web_terms_text_textView };
        // Each link's visible text must equal the address its intent opens, and every address lies
        // under the doc path on the local server.
        for (int link : links) {
            card.findViewById(link).performClick();
            String url = opened();
            assertTrue(url, url.startsWith("https://localhost:18443/doc/"));
            assertEquals(text(card, link), url);
        }
    }

    private String opened() {
        // A null intent, when nothing was started, makes getAction throw rather than fail the
        // assertion.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
