/*
 * Shows short toasts from either a string resource id or a literal message; each call builds and
 * shows a new Toast with LENGTH_SHORT.
 */
package calvizo.core.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

/**
 * トーストを表示するユーティリティクラス
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class ToastUtil {

	protected ToastUtil() {
		// Do nothing.
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
