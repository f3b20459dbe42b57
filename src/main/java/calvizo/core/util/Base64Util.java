package calvizo.core.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Base64;

/**
 * Base64の変換を行うユーティリティクラス
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class Base64Util {

	protected Base64Util() {
		// Do nothing.
	}

	/**
	 * バイト列を改行なしのBase64文字列に変換します。
	 * @param data バイト列
	 * @return Base64文字列
	 */
	public static String encode(byte[] data) {
		// NO_WRAP keeps the result on one line with no trailing newline; DEFAULT would break
		// longer output into lines.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * Base64文字列をバイト列に戻します。
	 * @param str Base64文字列
	 * @return バイト列
	 * @throws IllegalArgumentException Base64として読めない場合
	 */
	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
