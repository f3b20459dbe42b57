/*
 * Static queries about the running app and the device's network, each built on PackageManager or
 * ConnectivityManager lookups through a caller-supplied Context. Lookup failures become false or
 * null rather than exceptions, except in getVersionName, which is the one method that throws
 * R2SystemException.
 */
package calvizo.core.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import calvizo.core.exception.R2SystemException;

@TargetApi(4)
public class ApplicationUtil {

	protected ApplicationUtil() {
		// protected.
	}

	public static boolean isDebuggable(Context context) {
		final PackageManager pm = context.getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(ApplicationUtil.class.getPackage().getName(),
					"name not found[" + context.getPackageName() + "]");
			return false;
		}
		// FLAG_DEBUGGABLE mirrors the manifest's debuggable attribute; a nonzero masked value
		// means the bit is set.
		return (0 != (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE));
	}

	public static boolean isInstalledApplication(Context context,
			String packageName) {
		PackageManager manager = context.getPackageManager();
		try {
			// Flags of 0 request no extra data; the call matters only for whether it throws
			// NameNotFoundException.
			manager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		// getActiveNetworkInfo returns null when there is no default network, so both no network
		// and a disconnected one yield false.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Requires the active network itself to be Wi-Fi; a connected mobile network, for example,
		// yields false.
		return (info != null) && (info.getType() == ConnectivityManager.TYPE_WIFI)
				&& info.isConnected();
	}

	public static String getVersionName(Context context)
			throws R2SystemException {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new R2SystemException("Version name is not found.", e);
		}
	}

	public static String getMetaDataAsString(Context context,
			String metaDataKey) {
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		if (pm == null || packageName == null)
			return null;
		try {
			// GET_META_DATA is needed for ai.metaData to be filled in; Bundle.getString gives null
			// for a missing key or a non-string value.
			ApplicationInfo ai = pm.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			if (ai == null || ai.metaData == null)
				return null;
			return ai.metaData.getString(metaDataKey);
		} catch (PackageManager.NameNotFoundException e) {
			// The failure is logged only when ConfigUtil's debug flag is on; callers see only
			// null.
			if (ConfigUtil.isDebug()) {
				Log.d("r2core", "Could not find ApplicationInfo.", e);
			}
			return null;
		}
	}
}
