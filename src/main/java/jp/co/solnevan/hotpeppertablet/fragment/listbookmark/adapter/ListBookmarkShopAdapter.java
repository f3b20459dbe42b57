/*
 * Shows bookmarked shops as list rows using the shared shop-outline row layout, and lets the user
 * remove bookmarks. ShopOutlineItem builds the view holder and fills the common shop fields. This
 * adapter then sets only the arrow and delete-button visibility from the shop's isDelete flag.
 * Confirming a delete removes the bookmark by shop id through BookmarkShopDao, drops the shop from
 * items and passes the position to the callback.
 */
package jp.co.solnevan.hotpeppertablet.fragment.listbookmark.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.callback.ProcessCallback;
import jp.co.solnevan.hotpeppertablet.dao.BookmarkShopDao;
import jp.co.solnevan.hotpeppertablet.dto.BookmarkShop;
import jp.co.solnevan.hotpeppertablet.fragment.ShopOutlineItem;
import jp.co.solnevan.hotpeppertablet.fragment.ShopOutlineItemHolder;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;

import calvizo.core.util.DialogUtil;

/**
 * お気に入り一覧 お気に入り店舗.
 *
 */
public class ListBookmarkShopAdapter extends ArrayAdapter<WsResponseGourmetItemDto> {

	Context context;
	/**
	 * A single helper shared by all rows; it both builds each holder and binds shop data into it.
	 */
	ShopOutlineItem shopOutlineItem;
	private List<WsResponseGourmetItemDto> items;
	private LayoutInflater inflater;
	ProcessCallback<Integer> callback;

	public ListBookmarkShopAdapter(Context context, int textViewResourceId, ArrayList<WsResponseGourmetItemDto> objects, ProcessCallback<Integer> callback) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.items = objects;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.callback = callback;
		shopOutlineItem = new ShopOutlineItem();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Recreated here if it is null, because every bind below depends on it.
		if (shopOutlineItem == null) {
			shopOutlineItem = new ShopOutlineItem();
		}
		final WsResponseGourmetItemDto shop = items.get(position);
		ShopOutlineItemHolder holder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listshop_listitem, null);
			// The holder comes from the shared helper so that it matches the listshop_listitem
			// layout the helper fills.
			holder = shopOutlineItem.setupViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ShopOutlineItemHolder) convertView.getTag();
		}

		// Common shop fields are bound first; only the delete-mode views are adjusted after this.
		shopOutlineItem.setViewData(holder, shop);

		// 削除フラグが1の場合
		if (shop.isDelete == 1) {
			// In delete mode the arrow gives way to the delete button, whose listener is rebound
			// so it targets this row's shop.
			holder.arrowImageView.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.createConfirmDialog(context, R.string.label_listbookmark_delete_title, R.string.msg_listbookmark_shop_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
									BookmarkShopDao dao = new BookmarkShopDao(context);
									BookmarkShop bookmarkShop = new BookmarkShop();
									// The bookmark is keyed by shop id, so shop.id is copied into
									// shopId for deleteByShopId.
									bookmarkShop.shopId = shop.id;
									int result = dao.deleteByShopId(bookmarkShop);
									// Only exactly one deleted row updates items and fires the
									// callback.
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
			// Both visibilities are reset here because recycled rows may come from delete mode.
			holder.arrowImageView.setVisibility(View.VISIBLE);
			holder.deleteButton.setVisibility(View.GONE);
		}
		return convertView;
	}

}
