// Stand-in for Google Analytics v1's com.google.android.apps.analytics.Transaction (not served by
// any registry): an e-commerce transaction kept by the stand-in tracker.
package com.google.android.apps.analytics;

public class Transaction {
	private final String mOrderId;
	private final double mTotalCost;

	public Transaction(String orderId, double totalCost) {
		mOrderId = orderId;
		mTotalCost = totalCost;
	}

	public String getOrderId() {
		return mOrderId;
	}

	@Override
	public String toString() {
		return "transaction " + mOrderId + " " + mTotalCost;
	}
}
