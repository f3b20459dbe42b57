/*
 * Drives the bookmark screen end to end against the local server. Two shops and two coupons are
 * stored straight into the DAOs, the app is started and the bookmark menu opened. The test then
 * checks the shop list, the shop detail, delete mode and the coupon list in that order. The
 * server's shop lookup returns a new name for one shop and nothing for the other, which shows as a
 * refreshed name on one row and an inactive note on the other. Every step works on the same
 * bookmark card and its views, so each step expects the state the earlier ones left behind.
 */
package jp.co.solnevan.hotpeppertablet.fragment.listbookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.solnevan.hotpeppertablet.AppTestCase;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.dao.BookmarkCouponDao;
import jp.co.solnevan.hotpeppertablet.dao.BookmarkShopDao;
import jp.co.solnevan.hotpeppertablet.dto.BookmarkCoupon;
import jp.co.solnevan.hotpeppertablet.dto.BookmarkShop;
import jp.co.solnevan.hotpeppertablet.dto.ParamShopDetailDto;
import jp.co.solnevan.hotpeppertablet.fragment.detailshop.ShopDetailFragment;
import stubs.server.LocalServer;

public class BookmarkTest extends AppTestCase {

    @Test
    public void shopsRefreshedCouponsMarkedDeleteAndOpen() throws Exception {
        // Saved as the detail screen's menu and coupon popups save them; J999999999 is gone from the server.
        BookmarkShopDao shops = new BookmarkShopDao(application());
        // This shop is inserted first and so is older, and with the 2 ms pause the later shop
        // lists first.
        shops.insert(new BookmarkShop("J999999999", "閉店した店", "へいてんしたみせ", "{}", 0));
        Thread.sleep(2);
        shops.insert(new BookmarkShop("J000000001", "古い名前", "ふるいなまえ", "{}", 0));
        BookmarkCouponDao coupons = new BookmarkCouponDao(application());
        // The coupon ending 2020-12-31 has expired and the one ending 2099-12-31 is valid. The
        // expired one is older, so it lists second.
        coupons.insert(coupon("デザート1品サービス", "2020-12-31"));
        Thread.sleep(2);
        coupons.insert(coupon("乾杯ドリンク1杯サービス", "2099-12-31"));

        start();
        // Menu index 3 opens the bookmark card in the first slot.
        menu(3);
        final View top = card("first", ListBookmarkTopFragment.class).getView();
        // The shop list view appears in the card after the card itself, so the test waits for it
        // by id.
        waitUntil("bookmarked shops", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return top.findViewById(R.id.listbookmark_listbookmarkshopfragment_listView) != null;
            }
        });
        ListView shopList = (ListView) top.findViewById(R.id.listbookmark_listbookmarkshopfragment_listView);
        assertEquals(2, shopList.getAdapter().getCount());
        // A single gourmet request asks for both shops as a comma-joined id parameter, newest
        // bookmark first.
        assertEquals("J000000001,J999999999", LocalServer.requests("/gourmet/v1/").get(0).params.get("id"));
        View fresh = row(shopList, 0);
        View gone = row(shopList, 1);
        assertEquals("銀座 灯り庵", text(fresh, R.id.listshop_name_textview));
        assertEquals(View.GONE, fresh.findViewById(R.id.shop_list_item_inactive_msg_textview).getVisibility());
        assertEquals("閉店した店", text(gone, R.id.listshop_name_textview));
        assertEquals(View.VISIBLE, gone.findViewById(R.id.shop_list_item_inactive_msg_textview).getVisibility());
        // The refreshed name is written back to the stored bookmark, not only shown on screen.
        assertEquals("銀座 灯り庵", shops.findByShopId("J000000001").longName);

        tap(shopList, 0);
        assertEquals("J000000001", card("shop_detail", ShopDetailFragment.class).getArguments()
                .<ParamShopDetailDto>getParcelable(ParamShopDetailDto.PARAM_NAME).shopId);

        // Delete mode: the closed shop's delete button, then the confirm dialog.
        top.findViewById(R.id.listbookmark_listbookmark_top_delete_button).performClick();
        // Row 1 is the closed shop, whose delete button is pressed once delete mode is on.
        row(shopList, 1).findViewById(R.id.shop_list_delete_button).performClick();
        // The deletion happens only after the confirm dialog's positive button, and idle lets the
        // list update.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Only the closed shop is removed, both from the list and from the DAO.
        assertEquals(1, shopList.getAdapter().getCount());
        assertEquals("J000000001", shops.findAll().get(0).shopId);
        assertEquals(1, shops.getCount());

        // Switches the card to its coupons, and idle lets the coupon list be built.
        top.findViewById(R.id.listbookmark_listbookmark_top_coupon_button).performClick();
        idle();
        ListView couponList = (ListView) top.findViewById(R.id.listbookmark_listbookmarkcoupon_listView);
        assertEquals(2, couponList.getAdapter().getCount());
        View valid = row(couponList, 0);
        View expired = row(couponList, 1);
        assertEquals(View.GONE, valid.findViewById(R.id.listbookmark_listbookmarkfragment_list_item_invalidate_textview).getVisibility());
        // The invalidate note shows only on the coupon whose end date has passed.
        assertEquals(View.VISIBLE, expired.findViewById(R.id.listbookmark_listbookmarkfragment_list_item_invalidate_textview).getVisibility());

        tap(couponList, 0);
        // The coupon detail opens as a popup window, found through the application's shadow.
        PopupWindow popup = shadowOf(application()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("乾杯ドリンク1杯サービス",
                text(popup.getContentView(), R.id.popupwindow_coupon_detail_description_textview));
    }

    /**
     * Builds a bookmark for shop J000000001 with the given description and end date. All other
     * values are fixed, and planCode and planPaid are set after construction.
     */
    private static BookmarkCoupon coupon(String description, String to) {
        BookmarkCoupon coupon = new BookmarkCoupon("J000000001", "銀座 灯り庵", description, "ご来店時に提示", "2名様以上",
                to, "2020-04-01", 0, "2024/06/01更新", "税込");
        coupon.planCode = "W010";
        coupon.planPaid = "1";
        return coupon;
    }

    /**
     * Builds a fresh row from the adapter with no convertView, so it reflects the adapter's
     * current data rather than the view on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }
}
