/*
 * Builds and caches the coupon tab of a shop detail screen. getView logs a page view and an event
 * for the shop on every call. It then either reattaches the cached list or inflates a new list of
 * the shop's coupons, with an optional right-aligned update-date header and an optional tax-note
 * footer. The instance is also the list's item click listener and opens a coupon detail popup for
 * the tapped coupon row.
 */
package jp.co.solnevan.hotpeppertablet.fragment.detailshop;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.fragment.detailshop.adapter.CouponListAdapter;
import jp.co.solnevan.hotpeppertablet.log.AppLog;
import jp.co.solnevan.hotpeppertablet.widget.CouponDetailPopupWindow;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Coupon;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;

import calvizo.core.util.KeyValue;

public class ShopDetailCoupon implements AdapterView.OnItemClickListener {

    Context context;
    WsResponseGourmetItemDto shopDetail;

    View couponListLayout;
    ListView couponListView;
    CouponListAdapter couponListAdapter;

    public ShopDetailCoupon(Context context, WsResponseGourmetItemDto shopDetail) {
        this.context = context;
        this.shopDetail = shopDetail;
    }

    /**
     * Logging runs before the cache check, so every call is counted as a page view, even when the
     * cached layout is returned.
     */
    public View getView() {
        // Log
        HotpepperTabletApplication.trackPageView("/Shop/Coupon/" + shopDetail.id);
        HotpepperTabletApplication.trackEvent("ShopCoupon", null, shopDetail.id, -1);
        new AppLog(context).execute(
                new KeyValue("p1", "shop"),
                new KeyValue("p2", "ShopCoupon"),
                new KeyValue("p3", shopDetail.id));

        // キャッシュがある場合はキャッシュを使う
        if (couponListLayout != null && couponListView != null && couponListAdapter != null) {
            // The cached path reattaches the adapter and listener on each call. All three cached
            // fields are assigned in one pass below, so this path applies only after a full build.
            couponListView.setAdapter(couponListAdapter);
            couponListView.setOnItemClickListener(this);
            return couponListLayout;
        }

        // ルートViewの作成
        couponListLayout = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.detailshop_shopdetailfragment_coupon_list, null);

        // Listのview作成
        couponListAdapter = new CouponListAdapter(context.getApplicationContext(),
                R.layout.detailshop_shopdetailfragment_coupon_list_item, shopDetail.couponList);
        // Header and footer views are attached to this list before setAdapter is called at the end
        // of the method, the order that older Android versions require for addHeaderView and
        // addFooterView.
        couponListView = (ListView) couponListLayout
                .findViewById(R.id.detailshop_shopdetailfragment_coupon_list_listview);

        // Header
        if (!TextUtils.isEmpty(shopDetail.couponUpdateDate)) {
            TextView updateDateText = new TextView(context);
            updateDateText.setGravity(Gravity.RIGHT);
            updateDateText.setText(shopDetail.couponUpdateDate);
            // Passing false for isSelectable keeps the date row from firing onItemClick. Once this
            // header exists, list positions are shifted by one.
            couponListView.addHeaderView(updateDateText, null, false);
        }

        // Footer
        if (!TextUtils.isEmpty(shopDetail.taxNote)) {
            TextView taxNoteText = new TextView(context);
            taxNoteText.setText(shopDetail.taxNote);
            // Like the header, this footer is skipped when the text is null or empty, and it is
            // not selectable.
            couponListView.addFooterView(taxNoteText, null, false);
        }

        // クリックのセット
        couponListView.setOnItemClickListener(this);

        // 余白を埋めるためのFooter作成
        View emptyFooter = new TextView(context);
        // Added after the tax note, so it is always the last row; like the tax note it is
        // not selectable, so a tap on it does not reach onItemClick.
        couponListView.addFooterView(emptyFooter, null, false);

        // Adapterのセット
        couponListView.setAdapter(couponListAdapter);

        return couponListLayout;
    }

    /**
     * getItemAtPosition goes through the list's header-aware adapter, so a position that counts
     * the date header still yields the right Coupon. Header and footers are unselectable, so only
     * coupon rows arrive here. The shop's id, name, plan fields, update date and tax note are
     * passed to the popup as they are, and the popup opens as a dialog with the grow_from_top
     * style.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // ポップアップ表示
        new CouponDetailPopupWindow(
                context,
                view,
                (Coupon) parent.getItemAtPosition(position),
                shopDetail.id,
                shopDetail.longName,
                shopDetail.planCode,
                shopDetail.planPaid,
                true,
                shopDetail.couponUpdateDate,
                shopDetail.taxNote)
                .showAsDialog(R.style.grow_from_top);
    }

}
