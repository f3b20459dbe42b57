/*
 * Fills one row of a shop list from a gourmet search result. Call setupViewHolder once on an
 * inflated row view to look up its child views and cache them in a ShopOutlineItemHolder. Then
 * call setViewData to write a WsResponseGourmetItemDto into that holder. Inactive shops get only
 * the name, a default thumbnail and the inactive message, while active shops also get a photo,
 * catch copy, access text and a row of feature icons. Each icon's drawable or visibility is chosen
 * from the prefix of one of the item's text fields. The class keeps no state of its own, so one
 * instance can serve every row.
 */
package jp.co.solnevan.hotpeppertablet.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;

import calvizo.core.util.StringUtil;
import calvizo.core.view.WebImageView;

public class ShopOutlineItem {

	public ShopOutlineItem() {
	}
	
	/**
	 * Looks up each child view by resource id and stores it in a new holder, so the views are
	 * found once per row rather than on every bind. The casts assume the layout uses these widget
	 * types; an id absent from the layout leaves that field null and breaks setViewData later.
	 */
	public ShopOutlineItemHolder setupViewHolder(View v){
		ShopOutlineItemHolder holder = new ShopOutlineItemHolder();
		holder.photo = (WebImageView) v.findViewById(R.id.listshop_photo_imageview);
		holder.nameTextView = (TextView) v.findViewById(R.id.listshop_name_textview);
		holder.accessTextView = (TextView) v.findViewById(R.id.listshop_listshopfragment_shop_access_textview);
		holder.catchCopyTextView = (TextView) v.findViewById(R.id.listshop_catchcopy_textview);

		holder.couponIconImageView = (ImageView) v.findViewById(R.id.listshop_coupon_icon);
		holder.freeDrinkIconImageView = (ImageView) v.findViewById(R.id.listshop_freedrink_icon);
		holder.freeFoodIconImageView = (ImageView) v.findViewById(R.id.listshop_freefood_icon);
		holder.lunchIconImageView = (ImageView) v.findViewById(R.id.listshop_lunch_icon);
		holder.courceMenuIconImageView = (ImageView) v.findViewById(R.id.listshop_cource_menu_icon);
		holder.openAfter23IconImageView =  (ImageView) v.findViewById(R.id.listshop_open_after_23_icon);
		holder.creditCardIconImageView = (ImageView) v.findViewById(R.id.listshop_credit_card_icon);
		holder.privateRoomIconImageView = (ImageView) v.findViewById(R.id.listshop_private_room_icon);

		holder.noSmokingSeatIconImageView = (ImageView) v.findViewById(R.id.listshop_no_smoking_seat_icon);
		holder.smokingSeatIconImageView = (ImageView) v.findViewById(R.id.listshop_smoking_seat_icon);
		holder.parkingIconImageView = (ImageView) v.findViewById(R.id.listshop_parking_icon);
		holder.wifiOnIconImageView = (ImageView) v.findViewById(R.id.listshop_wifi_on_icon);
		holder.wifiOffIconImageView = (ImageView) v.findViewById(R.id.listshop_wifi_off_icon);
		
		holder.arrowImageView = (ImageView) v.findViewById(R.id.shop_list_item_arrow_imageview);
		holder.deleteButton = (Button)v.findViewById(R.id.shop_list_delete_button);
		holder.inActiveTextView = (TextView) v.findViewById(R.id.shop_list_item_inactive_msg_textview);
		holder.iconLayout =(LinearLayout) v.findViewById(R.id.shop_list_item_icon_layout);
		return holder;
	}
	
	/**
	 * Binds one item to a holder made by setupViewHolder. Both branches set the visibility of the
	 * access, catch copy, icon layout and inactive message views, so a row reused for a shop in
	 * the other state still shows the right views.
	 */
	public void setViewData(ShopOutlineItemHolder holder, WsResponseGourmetItemDto wsResponseGourmetItemDto) {
		
		holder.nameTextView.setText(wsResponseGourmetItemDto.longName);
		if (!wsResponseGourmetItemDto.isActive){
			//アクティブではない場合
			holder.accessTextView.setVisibility(View.GONE);
			holder.catchCopyTextView.setVisibility(View.GONE);
			holder.iconLayout.setVisibility(View.GONE);
			holder.inActiveTextView.setVisibility(View.VISIBLE);
			// Inactive rows never load the item's photo; the default thumbnail resource is set
			// before show() instead.
			holder.photo.setDefaultImageId(R.drawable.shop_thumbnail);
			holder.photo.show();
		}else{
			//通常の状態
			holder.accessTextView.setVisibility(View.VISIBLE);
			holder.catchCopyTextView.setVisibility(View.VISIBLE);
			holder.iconLayout.setVisibility(View.VISIBLE);
			holder.inActiveTextView.setVisibility(View.GONE);
			// Only active rows pass the item's photo URI to the image view.
			holder.photo.setUri(wsResponseGourmetItemDto.photo);
			holder.photo.show();
			holder.catchCopyTextView.setText(wsResponseGourmetItemDto.catchCopy);
			holder.accessTextView.setText(wsResponseGourmetItemDto.access);
			// The coupon icon appears only when ktaiCoupon is exactly "1". Any other value,
			// including null, makes it INVISIBLE rather than GONE, so it keeps its space and the
			// icons after it do not shift.
			if ("1".equals(wsResponseGourmetItemDto.ktaiCoupon)) {
				holder.couponIconImageView.setVisibility(View.VISIBLE);
			} else {
				holder.couponIconImageView.setVisibility(View.INVISIBLE);
			}
			// アイコンの表示非表示
			if (StringUtil.isEmpty(wsResponseGourmetItemDto.freeDrink) ||
				wsResponseGourmetItemDto.freeDrink.startsWith("なし")) {
				// This sets the pattern for most icons. A value that is empty or starts with "なし"
				// selects the _pressed drawable, and any other text selects _normal. For example,
				// a freeDrink starting with "なし" gives icn_free_drink_pressed, while "あり" gives
				// icn_free_drink_normal. isEmpty is tested first in the ||, so startsWith runs
				// only when isEmpty returned false.
				holder.freeDrinkIconImageView.setImageResource(R.drawable.icn_free_drink_pressed);
			} else {
				holder.freeDrinkIconImageView.setImageResource(R.drawable.icn_free_drink_normal);
			}
			// Same empty-or-"なし" rule for the free food icon. Note the normal drawable's name
			// starts with icon_ rather than icn_.
			if (StringUtil.isEmpty(wsResponseGourmetItemDto.freeFood) ||
				wsResponseGourmetItemDto.freeFood.startsWith("なし")) {
				holder.freeFoodIconImageView.setImageResource(R.drawable.icn_free_food_pressed);
			} else {
				holder.freeFoodIconImageView.setImageResource(R.drawable.icon_free_food_normal);
			}
			// Same rule for the lunch icon, whose normal drawable is also named icon_.
			if (StringUtil.isEmpty(wsResponseGourmetItemDto.lunch) ||
				wsResponseGourmetItemDto.lunch.startsWith("なし")) {
				holder.lunchIconImageView.setImageResource(R.drawable.icn_lunch_pressed);
			} else {
				holder.lunchIconImageView.setImageResource(R.drawable.icon_lunch_normal);
			}

			// Same rule for the course menu icon.
			if (StringUtil.isEmpty(wsResponseGourmetItemDto.course) ||
				wsResponseGourmetItemDto.course.startsWith("なし")) {
				holder.courceMenuIconImageView.setImageResource(R.drawable.icn_cource_menu_pressed);
			} else {
				holder.courceMenuIconImageView.setImageResource(R.drawable.icn_cource_menu_normal);
			}
			// Same pattern, but the absence prefix checked is "営業していない" instead of "なし".
			if (StringUtil.isEmpty(wsResponseGourmetItemDto.midnight) ||
				wsResponseGourmetItemDto.midnight.startsWith("営業していない")) {
				holder.openAfter23IconImageView.setImageResource(R.drawable.icn_open_after_23_pressed);
			} else {
				holder.openAfter23IconImageView.setImageResource(R.drawable.icn_open_after_23_normal);
			}

			// Inverted test: the _normal card icon needs a non-empty value starting with "利用可". An
			// empty value or any other text gives _pressed.
			if (!StringUtil.isEmpty(wsResponseGourmetItemDto.card) &&
				wsResponseGourmetItemDto.card.startsWith("利用可")) {
				holder.creditCardIconImageView.setImageResource(R.drawable.icn_credit_card_normal);
			} else {
				holder.creditCardIconImageView.setImageResource(R.drawable.icn_credit_card_pressed);
			}
			// Empty-or-"なし" rule again, for the private room icon.
			if (StringUtil.isEmpty(wsResponseGourmetItemDto.privateRoom) ||
				wsResponseGourmetItemDto.privateRoom.startsWith("なし")) {
				holder.privateRoomIconImageView.setImageResource(R.drawable.icn_private_room_pressed);
			} else {
				holder.privateRoomIconImageView.setImageResource(R.drawable.icn_private_room_normal);
			}
			// Smoking seat icons switch visibility as well as drawable. An empty value, or one
			// starting with "未確認", hides both icons. Each of the three recognised prefixes below
			// shows both icons with its own pairing.
			if (StringUtil.isEmpty(wsResponseGourmetItemDto.nonSmoking)) {
				holder.smokingSeatIconImageView.setVisibility(View.GONE);
				holder.noSmokingSeatIconImageView.setVisibility(View.GONE);
			} else if (wsResponseGourmetItemDto.nonSmoking.startsWith("未確認")) {
				holder.smokingSeatIconImageView.setVisibility(View.GONE);
				holder.noSmokingSeatIconImageView.setVisibility(View.GONE);
			} else if (wsResponseGourmetItemDto.nonSmoking.startsWith("全面禁煙")) {
				holder.smokingSeatIconImageView.setVisibility(View.VISIBLE);
				holder.noSmokingSeatIconImageView.setVisibility(View.VISIBLE);
				holder.noSmokingSeatIconImageView.setImageResource(R.drawable.icn_no_smoking_seat_normal);
				holder.smokingSeatIconImageView.setImageResource(R.drawable.icn_smoking_seat_pressed);
			} else if (wsResponseGourmetItemDto.nonSmoking.startsWith("一部禁煙")) {
				holder.smokingSeatIconImageView.setVisibility(View.VISIBLE);
				holder.noSmokingSeatIconImageView.setVisibility(View.VISIBLE);
				holder.noSmokingSeatIconImageView.setImageResource(R.drawable.icn_no_smoking_seat_normal);
				holder.smokingSeatIconImageView.setImageResource(R.drawable.icn_smoking_seat_normal);
			} else if (wsResponseGourmetItemDto.nonSmoking.startsWith("禁煙席なし")) {
				holder.smokingSeatIconImageView.setVisibility(View.VISIBLE);
				holder.noSmokingSeatIconImageView.setVisibility(View.VISIBLE);
				holder.noSmokingSeatIconImageView.setImageResource(R.drawable.icn_no_smoking_seat_pressed);
				holder.smokingSeatIconImageView.setImageResource(R.drawable.icn_smoking_seat_normal);
			}
			// Empty-or-"なし" rule for the parking icon.
			if (StringUtil.isEmpty(wsResponseGourmetItemDto.parking) ||
				wsResponseGourmetItemDto.parking.startsWith("なし")) {
				holder.parkingIconImageView.setImageResource(R.drawable.icn_parking_pressed);
			} else {
				holder.parkingIconImageView.setImageResource(R.drawable.icn_parking_normal);
			}
			// Wi-Fi uses two separate views instead of two drawables. Empty or "未確認" hides both,
			// "あり" shows only the on view, and "なし" shows only the off view.
			if ((StringUtil.isEmpty(wsResponseGourmetItemDto.wifi)) ||
				wsResponseGourmetItemDto.wifi.startsWith("未確認")) {
				holder.wifiOnIconImageView.setVisibility(View.GONE);
				holder.wifiOffIconImageView.setVisibility(View.GONE);
			} else if (wsResponseGourmetItemDto.wifi.startsWith("あり")) {
				holder.wifiOnIconImageView.setVisibility(View.VISIBLE);
				holder.wifiOffIconImageView.setVisibility(View.GONE);
			} else if (wsResponseGourmetItemDto.wifi.startsWith("なし")) {
				holder.wifiOnIconImageView.setVisibility(View.GONE);
				holder.wifiOffIconImageView.setVisibility(View.VISIBLE);
			}
		}

	}
}
