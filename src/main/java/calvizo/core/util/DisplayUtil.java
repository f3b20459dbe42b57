/*
 * Converts between dp, sp and pixels using the context's display metrics, and reads the default
 * display's size through the window manager. getDisplayRealHeight chooses one of three ways to
 * read the full screen height, depending on the API level.
 */
package calvizo.core.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

@TargetApi(Build.VERSION_CODES.DONUT)
public class DisplayUtil {

	protected DisplayUtil() {
	}

	public static int dipToPx(Context context, int dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: at density 1.5, 11 dp gives 16.5
		// + 0.5 = 17 px.
		return (int) (dip * scale + 0.5f);
	}

	public static int pxToDip(Context context, int px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// This direction truncates instead of rounding, so 17 px at density 1.5 gives 11.33, which
		// becomes 11 dp.
		return (int) (px / scale);
	}

	public static int spToPx(Context context, int sp) {
		// scaledDensity also reflects the user's font size setting, so sp results can differ from
		// dp results on the same device.
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scale + 0.5f);
	}

	public static int pxToSp(Context context, int px) {
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (px / scale);
	}

	private static Display getDisplay(Context context) {
		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay();
	}

	public static int getDisplayWidth(Context context) {
		return getDisplay(context).getWidth();
	}

	public static int getDisplayHeight(Context context) {
		return getDisplay(context).getHeight();
	}

	@SuppressLint("NewApi")
	public static int getDisplayRealHeight(Context context) {
		final Display display = getDisplay(context);
		int realHeight;
		// API 17 and later use getRealSize, API 13 to 16 use the reflective call below, and older
		// versions fall back to the ordinary display height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Point point = new Point();
			display.getRealSize(point);
			realHeight = point.y;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			// getRawHeight is not public API on these versions, so call it reflectively
			try {
				Method method = display.getClass().getMethod("getRawHeight");
				realHeight = (Integer) method.invoke(display);
			} catch (Exception e) {
				if (ConfigUtil.isDebug()) {
					Log.w("r2core", "Cannot get display real height between SDK version 13 and 16", e);
				}
				// A return of -1 means the height could not be read, and callers need to check for
				// it. The warning is logged only when ConfigUtil.isDebug() is true.
				realHeight = -1;
			}
		} else {
			realHeight = display.getHeight();
		}
		return realHeight;
	}

}
