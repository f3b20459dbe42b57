/*
 * Static wrappers around a single shared GoogleAnalyticsTracker obtained when the class loads.
 * Each wrapper catches any Exception from the tracker, logs it as a warning under the "r2core" tag
 * and carries on, so analytics failures never reach the caller. Methods that return a value give a
 * fallback of false, 0 or null on failure, which looks the same as a real answer of that value.
 * The trackAndDispatch methods combine a tracking call with an immediate dispatch.
 */
package calvizo.core.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.apps.analytics.Item;
import com.google.android.apps.analytics.Transaction;

@TargetApi(Build.VERSION_CODES.DONUT)
public class GATrackerUtil {

	/**
	 * One instance backs every method, so a setting made through one wrapper, such as setDebug or
	 * setDryRun, applies to every later call.
	 */
	private static final GoogleAnalyticsTracker sTracker = GoogleAnalyticsTracker.getInstance();

	protected GATrackerUtil() {
	}

	public static void addItem(Item item) {
		try {
			sTracker.addItem(item);
		} catch (Exception e) {
			// Only a warning is logged, so from the caller's side the item is dropped silently.
			Log.w("r2core", e);
		}
	}

	public static void addTransaction(Transaction transaction) {
		try {
			sTracker.addTransaction(transaction);
		} catch (Exception e) {
			Log.w("r2core", e);
		}
	}

	public static void clearTransactions() {
		try {
			sTracker.clearTransactions();
		} catch (Exception e) {
			Log.w("r2core", e);
		}
	}

	public static boolean dispatch() {
		boolean result;
		try {
			// A failure reports false, the same as a dispatch that did not run.
			result = sTracker.dispatch();
		} catch (Exception e) {
			Log.w("r2core", e);
			result = false;
		}
		return result;
	}

	public static boolean getAnonymizeIp() {
		boolean result;
		try {
			result = sTracker.getAnonymizeIp();
		} catch (Exception e) {
			Log.w("r2core", e);
			result = false;
		}
		return result;
	}

	public static boolean getDebug() {
		boolean result;
		try {
			result = sTracker.getDebug();
		} catch (Exception e) {
			Log.w("r2core", e);
			result = false;
		}
		return result;
	}

	public static int getSampleRate() {
		int result;
		try {
			result = sTracker.getSampleRate();
		} catch (Exception e) {
			Log.w("r2core", e);
			// A failure returns 0, which looks the same as a configured rate of 0.
			result = 0;
		}
		return result;
	}

	public static String getVisitorCustomVar(int index) {
		String result;
		try {
			result = sTracker.getVisitorCustomVar(index);
		} catch (Exception e) {
			Log.w("r2core", e);
			// Here null stands for a failed lookup.
			result = null;
		}
		return result;
	}

	public static boolean isDryRun() {
		boolean result;
		try {
			result = sTracker.isDryRun();
		} catch (Exception e) {
			Log.w("r2core", e);
			result = false;
		}
		return result;
	}

	public static void setAnonymizeIp(boolean anonymize) {
		try {
			sTracker.setAnonymizeIp(anonymize);
		} catch (Exception e) {
			Log.w("r2core", e);
		}
	}

	public static boolean setCustomVar(int index, String name, String value,
			int scope) {
		boolean result;
		try {
			// This overload passes an explicit scope, while the three-argument overload below
			// passes none.
			result = sTracker.setCustomVar(index, name, value, scope);
		} catch (Exception e) {
			Log.w("r2core", e);
			result = false;
		}
		return result;
	}

	public static boolean setCustomVar(int index, String name, String value) {
		boolean result;
		try {
			result = sTracker.setCustomVar(index, name, value);
		} catch (Exception e) {
			Log.w("r2core", e);
			result = false;
		}
		return result;
	}

	public static void setDebug(boolean debug) {
		try {
			sTracker.setDebug(debug);
		} catch (Exception e) {
			Log.w("r2core", e);
		}
	}

	public static void setDispatchPeriod(int seconds) {
		try {
			sTracker.setDispatchPeriod(seconds);
		} catch (Exception e) {
			Log.w("r2core", e);
		}
	}

	public static void setDryRun(boolean dry) {
		try {
			sTracker.setDryRun(dry);
		} catch (Exception e) {
			Log.w("r2core", e);
		}
	}

	public static void setProductVersion(String id, String version) {
		try {
			sTracker.setProductVersion(id, version);
		} catch (Exception e) {
			Log.w("r2core", e);
		}
	}

	public static boolean setReferrer(String ref) {
		boolean result;
		try {
			result = sTracker.setReferrer(ref);
		} catch (Exception e) {
			Log.w("r2core", e);
			result = false;
		}
		return result;
	}

	public static void setSampleRate(int percentage) {
		try {
			sTracker.setSampleRate(percentage);
		} catch (Exception e) {
			Log.w("r2core", e);
		}
	}

	public static void startNewSession(String account, Context context) {
		try {
			sTracker.startNewSession(account, context);
		} catch (Exception e) {
			Log.w("r2core", e);
		}
	}

	public static void startNewSession(String account, int seconds, Context context) {
		try {
			sTracker.startNewSession(account, seconds, context);
		} catch (Exception e) {
			Log.w("r2core", e);
		}
	}

	public static void stopSession() {
		try {
			sTracker.stopSession();
		} catch (Exception e) {
			Log.w("r2core", e);
		}
	}

	public static void trackEvent(String category, String action, String label,
			int value) {
		try {
			sTracker.trackEvent(category, action, label, value);
		} catch (Exception e) {
			Log.w("r2core", e);
		}
	}

	public static void trackPageView(String pageUrl) {
		try {
			sTracker.trackPageView(pageUrl);
		} catch (Exception e) {
			Log.w("r2core", e);
		}
	}

	public static void trackAndDispatchEvent(String category, String action, String label,
			int value) {
		try {
			// A null action is replaced with an empty string before tracking, whereas the plain
			// trackEvent passes it through unchanged.
			sTracker.trackEvent(category, action == null ? "" : action, label, value);
			// The boolean dispatch result is discarded. Both calls share one try block, so if
			// trackEvent throws, dispatch is skipped.
			sTracker.dispatch();
		} catch (Exception e) {
			Log.w("r2core", e);
		}
	}

	public static void trackAndDispatchPageView(String pageUrl) {
		try {
			sTracker.trackPageView(pageUrl);
			// As above, dispatch runs only if trackPageView returned normally, and its result is
			// ignored.
			sTracker.dispatch();
		} catch (Exception e) {
			Log.w("r2core", e);
		}
	}

	public static void trackTransactions() {
		try {
			sTracker.trackTransactions();
		} catch (Exception e) {
			Log.w("r2core", e);
		}
	}

}
