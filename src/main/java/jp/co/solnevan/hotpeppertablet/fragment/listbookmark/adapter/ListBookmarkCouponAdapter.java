/*
 * Shows bookmarked coupons as list rows and lets the user remove bookmarks from the list. getView
 * reuses recycled rows through a ViewHolder kept in the row tag and fills the text fields for each
 * coupon. When a coupon's isDelete flag is 1, the row shows only a delete button. Confirming the
 * delete removes the bookmark through BookmarkCouponDao, drops the coupon from items and passes
 * its position to the callback. Otherwise today's date is compared with the coupon's end date to
 * show either the coupon area or the expired label.
 */
package jp.co.solnevan.hotpeppertablet.fragment.listbookmark.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.callback.ProcessCallback;
import jp.co.solnevan.hotpeppertablet.dao.BookmarkCouponDao;
import jp.co.solnevan.hotpeppertablet.dto.BookmarkCoupon;

import calvizo.core.util.DateUtil;
import calvizo.core.util.DialogUtil;

/**
 * お気に入り中のクーポン一覧
 *
 */
public class ListBookmarkCouponAdapter extends ArrayAdapter<BookmarkCoupon> {

	/**
	 * Receives the position of a coupon just removed from items, so the owner can refresh the
	 * list.
	 */
	ProcessCallback<Integer> callback;
	Context context;
	/**
	 * The same list given to the ArrayAdapter superclass, so removing from it changes what the
	 * adapter holds.
	 */
	private List<BookmarkCoupon> items;
	private LayoutInflater inflater;

	public ListBookmarkCouponAdapter(Context context, int textViewResourceId, ArrayList<BookmarkCoupon> objects, ProcessCallback<Integer> callback) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.items = objects;
		this.callback = callback;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ViewHolder holder;
		// Fetched before the recycle check so both the fresh and the reused path bind the same
		// coupon.
		final BookmarkCoupon coupon = items.get(position);
		// Each view lookup happens only when a row is first inflated; recycled rows reuse the
		// cached holder.
		if (row == null) {
			row = inflater.inflate(R.layout.listbookmark_listbookmarkcoupon_list_item, null);
			holder = new ViewHolder();
			holder.shopNameTextView = (TextView) row.findViewById(R.id.listbookmark_listbookmarkfragment_list_item_shopName_textview);
			holder.descriptionTextView = (TextView) row.findViewById(R.id.listbookmark_listbookmarkfragment_list_item_description_textview);
			holder.conditionTextView = (TextView) row.findViewById(R.id.listbookmark_listbookmarkfragment_list_item_condition_textview);
			holder.fromToTextView = (TextView) row.findViewById(R.id.listbookmark_listbookmarkfragment_list_item_fromto_textview);
			holder.showTextView = (TextView) row.findViewById(R.id.listbookmark_listbookmarkfragment_list_item_show_textview);
			holder.showCouponTextView = (TextView) row.findViewById(R.id.listbookmark_listbookmarkfragment_list_item_show_coupon_textview);
			holder.deleteButton = (Button) row.findViewById(R.id.listbookmark_listbookmarkfragment_list_item_delete_button);
			holder.invalidateTextView = (TextView) row.findViewById(R.id.listbookmark_listbookmarkfragment_list_item_invalidate_textview);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		// 各textviewに値をセット
		holder.shopNameTextView.setText(coupon.shopName);
		holder.descriptionTextView.setText(coupon.description);
		holder.showTextView.setText(coupon.show);
		holder.conditionTextView.setText(coupon.condition);
		// Joins the start and end dates with a full-width tilde to form one range string.
		holder.fromToTextView.setText(coupon.validatedDateFrom + "\uff5e" + coupon.validatedDateTo);
		// 削除フラグが1の場合
		if (coupon.isDelete == 1) {
			// クーポン表示エリア、有効期限切れを非表示
			holder.showCouponTextView.setVisibility(View.GONE);
			// Every branch sets all three visibilities, because a recycled row still carries
			// whatever a previous coupon set.
			holder.invalidateTextView.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.VISIBLE);

			// The listener is replaced on every bind, so a recycled row's button acts on the
			// coupon now shown.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.createConfirmDialog(context, R.string.label_listbookmark_delete_title, R.string.msg_listbookmark_coupon_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
									// Only the id is copied into a fresh BookmarkCoupon, since
									// deleteById needs nothing else as its key.
									BookmarkCouponDao dao = new BookmarkCouponDao(context);
									BookmarkCoupon bookmarkCoupon = new BookmarkCoupon();
									bookmarkCoupon.id = coupon.id;
									int result = dao.deleteById(bookmarkCoupon);
									// Only a result of exactly 1 changes items and notifies the
									// callback; any other count leaves the list as it was.
									if (result == 1) {
										// お気に入りから削除に成功の場合
										items.remove(position); // データ削除
										callback.callback(position);
									}
								}
							}, null).show();
				}
			});

		} else {
			try {
				// 現在の日付を取得
				SimpleDateFormat format = new SimpleDateFormat();
				// validatedDateTo must be in yyyy-MM-dd form. A value that fails to parse throws
				// ParseException, which leaves this row's visibility and clickability untouched.
				format.applyPattern("yyyy-MM-dd");
				// The check below uses strict greater-than, so a coupon whose end date parses to
				// the same instant as this value is not treated as expired.
				Date parseDate = DateUtil.truncateTime(new Date());
				// 有効期限切れの場合
				if (parseDate.getTime() > format.parse(coupon.validatedDateTo).getTime()) {
					// Expired coupons show only the expired label and hide the coupon area and the
					// delete button.
					row.setClickable(true);
					holder.invalidateTextView.setVisibility(View.VISIBLE);
					holder.showCouponTextView.setVisibility(View.GONE);
					holder.deleteButton.setVisibility(View.GONE);
				} else {
					// Coupons still valid show the coupon area and hide both the expired label and
					// the delete button.
					row.setClickable(false);
					holder.showCouponTextView.setVisibility(View.VISIBLE);
					holder.invalidateTextView.setVisibility(View.GONE);
					holder.deleteButton.setVisibility(View.GONE);
				}
			} catch (ParseException e) {
			}
		}
		return row;
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	private static class ViewHolder {
		public TextView shopNameTextView;
		public TextView descriptionTextView;
		public TextView showTextView;
		public TextView conditionTextView;
		public TextView fromToTextView;
		public TextView showCouponTextView;
		public Button deleteButton;
		public TextView invalidateTextView;

	}
}
