/*
 * Passes one incoming broadcast on to a list of other receivers named by class, then saves the
 * install referrer. onReceive first builds every receiver by reflection, then hands each the same
 * context and intent, logging and skipping any that throws. It then calls onPostReceive, which
 * stores the intent's "referrer" extra in the default shared preferences under "referrerString".
 */
package calvizo.core.receiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

import calvizo.core.util.StringUtil;

/**
 * The constructor seeds four class names, and subclasses can change the list with addReceiver,
 * which drops blanks and duplicates, or with removeReceiver. If a class is absent or is not a
 * BroadcastReceiver, newReceiver returns null and that name is left out. onPostReceive runs even
 * when some receivers failed, and it writes nothing when the referrer extra is missing.
 */
@TargetApi(4) public class InstallReceiver  extends BroadcastReceiver {	protected ArrayList<String> mReceiverList = new ArrayList<String>();		public InstallReceiver() {		addReceiver("com.admob.android.ads.analytics.InstallReceiver");		addReceiver("jp.appAdForce.android.InstallReceiver");		addReceiver("com.google.android.apps.analytics.AnalyticsReceiver");		addReceiver("com.tapjoy.TapjoyReferralTracker");			}		@Override	public void onReceive(final Context context, final Intent intent) {		Log.i("r2core", "InstallReceivers: " + mReceiverList);		ArrayList<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>(mReceiverList.size());		for(String name : mReceiverList) {			BroadcastReceiver receiver = newReceiver(name);			if(receiver != null) {				receivers.add(receiver);			}		}		for(BroadcastReceiver receiver : receivers) {			try {				receiver.onReceive(context, intent);				Log.i("r2core", "Done: " + receiver);			} catch(Exception e) {				Log.w("r2core", e);			}		}		onPostReceive(context, intent);	}		protected void onPostReceive(Context context, Intent intent) {		String referrerString = intent.getStringExtra("referrer");		if(referrerString != null) {			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);			prefs.edit().putString("referrerString", referrerString).commit();		}	}		protected void addReceiver(String classPath) {		if(!mReceiverList.contains(classPath) && StringUtil.isNotBlank(classPath)) {			mReceiverList.add(classPath);		}	}		protected void removeReceiver(String classPath) {		if(StringUtil.isNotBlank(classPath)) {			mReceiverList.remove(classPath);		}	}		private BroadcastReceiver newReceiver(String name) {		try {			Class<?> clazz = Class.forName(name);			return (BroadcastReceiver) clazz.newInstance();		} catch(Exception e) {			Log.w("r2core", "Failed to create an instance: " + e.getMessage());			return null;		}	}	}
