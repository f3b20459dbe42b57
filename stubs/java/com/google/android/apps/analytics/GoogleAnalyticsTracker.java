// Stand-in for Google Analytics v1's com.google.android.apps.analytics.GoogleAnalyticsTracker (not
// served by any registry): keeps tracked page views, events and transactions in memory and logs
// them on dispatch. It sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static final int CUSTOM_VAR_COUNT = 5;
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private final List<String> mPending = new ArrayList<String>();
	private final List<Transaction> mTransactions = new ArrayList<Transaction>();
	private final List<Item> mItems = new ArrayList<Item>();
	private final String[] mCustomVars = new String[CUSTOM_VAR_COUNT];
	private String mAccount;
	private boolean mAnonymizeIp;
	private boolean mDebug;
	private boolean mDryRun;
	private int mSampleRate = 100;
	private int mDispatchPeriod;

	private GoogleAnalyticsTracker() {
	}

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public synchronized void startNewSession(String account, Context context) {
		startNewSession(account, -1, context);
	}

	public synchronized void startNewSession(String account, int dispatchPeriod, Context context) {
		mAccount = account;
		// The period is only stored: this stub never dispatches on a timer, unlike the real
		// tracker given a positive period.
		mDispatchPeriod = dispatchPeriod;
	}

	public synchronized void stopSession() {
		mAccount = null;
	}

	public synchronized void trackPageView(String pageUrl) {
		track("page " + pageUrl);
	}

	public synchronized void trackEvent(String category, String action, String label, int value) {
		track("event " + category + "/" + action + "/" + label + "/" + value);
	}

	public synchronized void addTransaction(Transaction transaction) {
		mTransactions.add(transaction);
	}

	public synchronized void addItem(Item item) {
		mItems.add(item);
	}

	public synchronized void trackTransactions() {
		for (Transaction t : mTransactions) {
			track(t.toString());
			for (Item item : mItems) {
				if (item.getOrderId() != null && item.getOrderId().equals(t.getOrderId())) {
					track(item.toString());
				}
			}
		}
		clearTransactions();
	}

	public synchronized void clearTransactions() {
		mTransactions.clear();
		mItems.clear();
	}

	/**
	 * Logs and drops the pending hits; returns false when there was nothing to dispatch.
	 */
	public synchronized boolean dispatch() {
		if (mAccount == null || mPending.isEmpty()) {
			return false;
		}
		for (String hit : mPending) {
			// Unlike the real tracker, which sends the pending hits to Google Analytics, this stub
			// only logs them.
			Log.i(TAG, (mDryRun ? "dry run " : "") + mAccount + " " + hit);
		}
		mPending.clear();
		return true;
	}

	private void track(String hit) {
		if (mAccount == null) {
			return;
		}
		mPending.add(hit);
		if (mDebug) {
			Log.d(TAG, hit);
		}
	}

	public synchronized boolean setCustomVar(int index, String name, String value, int scope) {
		if (index < 1 || index > CUSTOM_VAR_COUNT) {
			return false;
		}
		// The name and scope are ignored here; the real tracker keeps them along with the value.
		mCustomVars[index - 1] = value;
		return true;
	}

	public boolean setCustomVar(int index, String name, String value) {
		return setCustomVar(index, name, value, 3);
	}

	public synchronized String getVisitorCustomVar(int index) {
		if (index < 1 || index > CUSTOM_VAR_COUNT) {
			return null;
		}
		return mCustomVars[index - 1];
	}

	public boolean setReferrer(String referrer) {
		return referrer != null;
	}

	/**
	 * Empty in this stub; the real tracker records the product name and version.
	 */
	public void setProductVersion(String id, String version) {
	}

	public void setDispatchPeriod(int seconds) {
		mDispatchPeriod = seconds;
	}

	public boolean getAnonymizeIp() {
		return mAnonymizeIp;
	}

	public void setAnonymizeIp(boolean anonymizeIp) {
		mAnonymizeIp = anonymizeIp;
	}

	public boolean getDebug() {
		return mDebug;
	}

	public void setDebug(boolean debug) {
		mDebug = debug;
	}

	public boolean isDryRun() {
		return mDryRun;
	}

	public void setDryRun(boolean dryRun) {
		mDryRun = dryRun;
	}

	public int getSampleRate() {
		return mSampleRate;
	}

	public void setSampleRate(int sampleRate) {
		mSampleRate = sampleRate;
	}
}
