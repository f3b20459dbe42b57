/*
 * Popup that shows one coupon's details for a shop and lets the user bookmark or unbookmark it in
 * local storage. onCreate inflates the layout and finds the views, and onShow then logs analytics,
 * fills the text fields and sets the bookmark buttons from a DAO lookup. All three bookmark
 * buttons route to couponBookmark, which toggles the stored record and flips the same button
 * states. setCouponCondition builds the lookup key both paths share, so the shown state and the
 * toggle agree on which record is meant.
 */
package jp.co.solnevan.hotpeppertablet.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.dao.BookmarkCouponDao;
import jp.co.solnevan.hotpeppertablet.dto.BookmarkCoupon;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.Coupon;

import calvizo.core.util.StringUtil;
import calvizo.core.widget.AbstractPopupWindow;

public class CouponDetailPopupWindow extends AbstractPopupWindow implements View.OnClickListener {
	private String shopId;
	private String shopName;
	private String planCode;
	private String planPaid;
	private String couponUpdateDate;
	private String taxNote;
	/**
	 * When false, click listeners are not attached and the add and delete buttons stay hidden,
	 * though the star button still shows the bookmarked state.
	 */
	private boolean showBookMark;
	private TextView shopnameTextview;
	private TextView descriptionTextview;
	private TextView showTextview;
	private TextView conditionTextview;
	private TextView fromToTextview;
	private TextView updateTextView;
	private TextView taxNoteTextView;
	private Coupon coupon;
	private Context context;
	private Button couponBookmarkButton;
	private Button bookmarkAddButton;
	private Button bookmarkDelButton;

	public CouponDetailPopupWindow(Context context, View anchor, Coupon coupon,
				String shopId, String shopName, String planCode, String planPaid,
				boolean showBookMark, String couponUpdateDate,String taxNote) {
		super(anchor);
		this.context = context;
		this.coupon = coupon;
		this.shopId = shopId;
		this.shopName = shopName;
		this.showBookMark = showBookMark;
		this.planCode = planCode;
		this.planPaid = planPaid;
		this.couponUpdateDate = couponUpdateDate;
		this.taxNote = taxNote;
	}

	@Override
	protected void onShow(){
		super.onShow();
		// Without a coupon nothing is tracked or filled in, so the views keep their layout
		// defaults.
		if(this.coupon == null){
			return;
		}
		String pageId = "/Shop/CouponDesc/" +shopId;
		HotpepperTabletApplication.trackPageView(pageId);
		HotpepperTabletApplication.trackEvent("ShopCouponDesc",
				null, shopId, -1);
		// The coupon type code is the event action, or null when the coupon has no type; the label
		// joins shop ID and coupon number, so shop S with coupon N gives "S,N".
		String key = null;
		if(this.coupon.couponSbt !=null){
			key = this.coupon.couponSbt.code;
		}

		HotpepperTabletApplication.trackEvent("CouponType",
				key, shopId + "," + this.coupon.no, -1);

		if (showBookMark) {
			couponBookmarkButton.setOnClickListener(this);
			bookmarkAddButton.setOnClickListener(this);
			bookmarkDelButton.setOnClickListener(this);
		}
		shopnameTextview.setText(shopName);
		descriptionTextview.setText(this.coupon.description);
		showTextview.setText(this.coupon.show);
		conditionTextview.setText(this.coupon.condition);
		// Either end may be empty: from X to Y gives X～Y, only Y gives ～Y, only X gives X, and
		// neither gives an empty string. The separator is a full-width tilde.
		String fromTo = "";
		if(!StringUtil.isEmpty(this.coupon.dateFrom)){
			fromTo = this.coupon.dateFrom;
		}
		if(!StringUtil.isEmpty(this.coupon.dateTo)){
			fromTo = fromTo + "\uff5e" + this.coupon.dateTo;
		}
		fromToTextview.setText(fromTo);
		BookmarkCouponDao dao = new BookmarkCouponDao(context);
		BookmarkCoupon bookmark = new BookmarkCoupon();
		setCouponCondition(bookmark, coupon);
		// Only shopId, description and dateTo are set before the lookup, so those three fields
		// decide whether this coupon counts as bookmarked.
		bookmark = dao.findCoupon(bookmark);
		if (bookmark == null) {
			couponBookmarkButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icn_bookmark_start_normal));
			bookmarkDelButton.setVisibility(View.GONE);
			bookmarkAddButton.setVisibility(View.VISIBLE);
		} else {
			couponBookmarkButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icn_bookmark_start_presseed));
			bookmarkDelButton.setVisibility(View.VISIBLE);
			bookmarkAddButton.setVisibility(View.GONE);
		}
		// Runs after the lookup so that, with bookmarks disabled, it overrides the visibility just
		// set.
		if (!showBookMark) {
			bookmarkDelButton.setVisibility(View.GONE);
			bookmarkAddButton.setVisibility(View.GONE);
		}
		// A null or empty update date or tax note hides its view instead of showing blank text.
		if(TextUtils.isEmpty(couponUpdateDate)){
		    updateTextView.setVisibility(View.GONE);
		}else{
		    updateTextView.setText(couponUpdateDate);
		}
		if(TextUtils.isEmpty(taxNote)){
		    taxNoteTextView.setVisibility(View.GONE);
		}else{
		    taxNoteTextView.setText(taxNote);
		}
	}

	@Override
	public void onClick(View v) {
		// All three buttons toggle; since only one of add and delete is visible at a time, tapping
		// the visible one performs the action it shows.
		if (v.equals(couponBookmarkButton) || v.equals(bookmarkAddButton)
				|| v.equals(bookmarkDelButton)) {
			couponBookmark();
		}
	}

	@Override
	protected void onCreate() {
		// The layout is inflated with the anchor's context, and given the cast its root must be a
		// ScrollView.
		LayoutInflater inflater = (LayoutInflater) anchor.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = (ScrollView) inflater.inflate(R.layout.popupwindow_coupon_detail, null);
		shopnameTextview = (TextView) root.findViewById(R.id.popupwindow_coupon_detail_shopname_textview);
		descriptionTextview = (TextView) root.findViewById(R.id.popupwindow_coupon_detail_description_textview);
		showTextview = (TextView) root.findViewById(R.id.popupwindow_coupon_detail_show_textview);
		conditionTextview = (TextView) root.findViewById(R.id.popupwindow_coupon_detail_condition_textview);
		fromToTextview = (TextView) root.findViewById(R.id.popupwindow_coupon_detail_from_to_textview);
		couponBookmarkButton = (Button) root.findViewById(R.id.popupwindow_coupon_detail_bookmark_button);
		bookmarkAddButton = (Button) root.findViewById(R.id.popupwindow_coupon_detail_bookmark_add_button);
		bookmarkDelButton = (Button) root.findViewById(R.id.popupwindow_coupon_detail_bookmark_del_button);
		updateTextView   = (TextView) root.findViewById(R.id.popupwindow_coupon_detail_update_textview);
		taxNoteTextView = (TextView)root.findViewById(R.id.popupwindow_coupon_detail_taxnote_textview);
	}

	/**
	 * クーポンブックマークの追加・削除を切り替える
	 */
	private void couponBookmark() {
		BookmarkCouponDao dao = new BookmarkCouponDao(context);
		BookmarkCoupon bookmark = new BookmarkCoupon();
		setCouponCondition(bookmark, coupon);
		//まだブックマークされていない場合
		if (dao.findCoupon(bookmark) == null) {
			bookmark.shopName = shopName;
			bookmark.condition = coupon.condition;
			bookmark.show = coupon.show;
			bookmark.validatedDateFrom = coupon.dateFrom;
			bookmark.planCode = planCode;
			bookmark.planPaid = planPaid;
			bookmark.couponUpdateDate = couponUpdateDate;
			bookmark.taxNote = taxNote;
			dao.insert(bookmark);
			HotpepperTabletApplication
					.trackEvent(
							"ShopCouponDesc",
							"CouponBookmarkAdded",
							shopId,
							-1);
			couponBookmarkButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icn_bookmark_start_presseed));
			bookmarkDelButton.setVisibility(View.VISIBLE);
			bookmarkAddButton.setVisibility(View.GONE);
		} else {
			// Only the key fields from setCouponCondition are set here, so deleteCoupon receives
			// just shopId, description and dateTo.
			dao.deleteCoupon(bookmark);
			HotpepperTabletApplication
					.trackEvent(
							"ShopCouponDesc",
							"CouponBookmarkRemoved",
							shopId,
							-1);
			couponBookmarkButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icn_bookmark_start_normal));
			bookmarkDelButton.setVisibility(View.GONE);
			bookmarkAddButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * クーポンの条件
	 */
	private void setCouponCondition(BookmarkCoupon bookmark, Coupon coupon) {
		// The key is shop ID, description and end date, with dateFrom left out, so coupons equal
		// in those three give identical keys.
		bookmark.shopId = shopId;
		bookmark.description = coupon.description;
		bookmark.validatedDateTo = coupon.dateTo;
	}
}
