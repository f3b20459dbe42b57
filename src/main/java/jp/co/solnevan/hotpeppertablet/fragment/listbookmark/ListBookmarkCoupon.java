/*
 * Builds the coupon-bookmark list for the bookmark screen. getView reads every stored coupon
 * bookmark from the DAO and wraps them in an adapter that reports back through callback. It also
 * records page and event analytics and returns a freshly inflated view. Tapping a row copies that
 * bookmark into a Coupon and opens it in a detail popup. changeDelete toggles the owning
 * fragment's Delete/Cancel buttons and stamps the same isDelete value on every row.
 */
package jp.co.solnevan.hotpeppertablet.fragment.listbookmark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.callback.ProcessCallback;
import jp.co.solnevan.hotpeppertablet.dao.BookmarkCouponDao;
import jp.co.solnevan.hotpeppertablet.dto.BookmarkCoupon;
import jp.co.solnevan.hotpeppertablet.fragment.listbookmark.adapter.ListBookmarkCouponAdapter;
import jp.co.solnevan.hotpeppertablet.log.AppLog;
import jp.co.solnevan.hotpeppertablet.widget.CouponDetailPopupWindow;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Coupon;

import calvizo.core.util.KeyValue;

public class ListBookmarkCoupon implements AdapterView.OnItemClickListener, ProcessCallback<Integer> {

    Context context;
    View root;
    ArrayList<BookmarkCoupon> couponList;
    ListView couponListView;
    ListBookmarkCouponAdapter listBookmarkCouponAdapter;
    ListBookmarkTopFragment fragment;
    BookmarkCoupon selectedCoupon;
    BookmarkCouponDao bookmarkCouponDao;

    public ListBookmarkCoupon(Context context, ListBookmarkTopFragment fragment, BookmarkCouponDao bookmarkCouponDao) {
        this.context = context;
        this.fragment = fragment;
        this.bookmarkCouponDao = bookmarkCouponDao;
    }

    public View getView() {
        // 初期化
        root = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listbookmark_listbookmarkcoupon,
                null);
        couponListView = (ListView) root.findViewById(R.id.listbookmark_listbookmarkcoupon_listView);
        // The list is re-read on every getView call, so changes made elsewhere appear each time
        // the coupon tab is shown, and the adapter is rebuilt around that list.
        this.couponList = bookmarkCouponDao.findAll();
        listBookmarkCouponAdapter = new ListBookmarkCouponAdapter(context, R.layout.listbookmark_listbookmarkcoupon_list_item, couponList,
                this);

        //Log
        HotpepperTabletApplication.trackPageView("/Bookmark/Coupon");
        // The event value is the adapter's row count after construction, so 7 stored coupons send
        // 7.
        HotpepperTabletApplication.trackEvent("Log&Bookmark", "CouponBookmark", null,
                (long)listBookmarkCouponAdapter.getCount());
        new AppLog(context).execute(new KeyValue("p1", "myarea"), new KeyValue("p2", "BookmarkCoupon"));

        // 設定
        couponListView.setAdapter(listBookmarkCouponAdapter);
        couponListView.setOnItemClickListener(this);

        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Coupon coupon = new Coupon();
        // The row comes from the adapter. Only the five fields below go into the Coupon; shop and
        // plan data are passed to the popup as separate arguments.
        BookmarkCoupon bookmarkCoupon = (BookmarkCoupon) parent.getAdapter().getItem(position);

        coupon.show = bookmarkCoupon.show;
        coupon.condition = bookmarkCoupon.condition;
        coupon.dateFrom = bookmarkCoupon.validatedDateFrom;
        coupon.dateTo = bookmarkCoupon.validatedDateTo;
        coupon.description = bookmarkCoupon.description;

        // Taken by position from couponList, the list that was handed to the adapter in getView.
        this.selectedCoupon = couponList.get(position);

        //Log
        HotpepperTabletApplication.trackPageView("/Bookmark/CouponDesc");
        HotpepperTabletApplication.trackEvent("Log&Bookmark", "CouponBookmarkDesc", bookmarkCoupon.shopId,
                (long)-1);
        new CouponDetailPopupWindow(context, view, coupon, bookmarkCoupon.shopId, bookmarkCoupon.shopName,
        		bookmarkCoupon.planCode, bookmarkCoupon.planPaid, false,
        		bookmarkCoupon.couponUpdateDate, bookmarkCoupon.taxNote).showAsDialog(
                R.style.grow_from_top);
    }

	@Override
	public void callback(Integer value) {
        // The adapter reports through here, and passing 0 leaves delete-selection mode for every
        // row and brings back the Delete button.
        changeDelete(0);
	}

	/**
	 * A delete of 0 leaves selection mode and shows Delete; any other value enters it and shows
	 * Cancel. The value itself is copied into every row's isDelete before the adapter redraws.
	 */
	public void changeDelete(int delete) {
		if (delete == 0) {
			fragment.showDelete();
		} else {
			fragment.showCancel();
		}
        ListBookmarkCouponAdapter adapter = (ListBookmarkCouponAdapter) couponListView.getAdapter();
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
        	BookmarkCoupon coupon = (BookmarkCoupon) adapter.getItem(i);
        	coupon.isDelete = delete;
        }
        // Needed so the visible rows are rebound to the changed isDelete flags.
        adapter.notifyDataSetChanged();
	}
}
