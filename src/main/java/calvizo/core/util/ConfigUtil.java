/*
 * Holds a process-wide debug flag, set directly or from the app's debuggable manifest flag; other
 * utilities check it before logging, and it is false until set.
 */
package calvizo.core.util;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(4)
public class ConfigUtil {

	private static boolean sIsDebug;

	protected ConfigUtil() {
		// protected.
	}

	public static boolean isDebug() {
		return sIsDebug;
	}

	public static void setDebug(boolean isDebug) {
		sIsDebug = isDebug;
	}

	public static void setDebug(Context context) {
		sIsDebug = ApplicationUtil.isDebuggable(context);
	}
}
