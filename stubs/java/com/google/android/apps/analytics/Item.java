// Stand-in for Google Analytics v1's com.google.android.apps.analytics.Item (not served by any
// registry): an item of a transaction, kept by the stand-in tracker.
package com.google.android.apps.analytics;

public class Item {
	private final String mOrderId;
	private final String mItemSku;
	private final double mItemPrice;
	private final long mItemCount;

	public Item(String orderId, String itemSku, double itemPrice, long itemCount) {
		mOrderId = orderId;
		mItemSku = itemSku;
		mItemPrice = itemPrice;
		mItemCount = itemCount;
	}

	public String getOrderId() {
		return mOrderId;
	}

	@Override
	public String toString() {
		return "item " + mOrderId + " " + mItemSku + " " + mItemPrice + " x" + mItemCount;
	}
}
