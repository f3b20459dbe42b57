package calvizo.core.util;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.Collection;
import java.util.Iterator;

/**
 * 文字列に関するユーティリティクラス
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class StringUtil {

	protected StringUtil() {
		// Do nothing.
	}

	/**
	 * nullまたは空文字列かどうかを返します。
	 * @param str 文字列
	 * @return nullまたは長さ0の場合true
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence str) {
		return !isEmpty(str);
	}

	/**
	 * null、空文字列、または空白文字のみかどうかを返します。
	 * @param str 文字列
	 * @return 空白のみの場合true
	 */
	public static boolean isBlank(CharSequence str) {
		if (isEmpty(str)) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			// Character.isWhitespace also counts the full-width space U+3000 as blank.
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNotBlank(CharSequence str) {
		return !isBlank(str);
	}

	/**
	 * null同士も等しいとみなして文字列を比較します。
	 * @param str1 文字列1
	 * @param str2 文字列2
	 * @return 等しい場合true
	 */
	public static boolean equals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	/**
	 * 要素を区切り文字で連結します。nullの要素は空文字列として連結します。
	 * @param list 要素
	 * @param glue 区切り文字
	 * @return 連結した文字列。listがnullの場合はnull
	 */
	public static String join(Collection<String> list, String glue) {
		if (list == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		Iterator<String> it = list.iterator();
		while (it.hasNext()) {
			String s = it.next();
			// A null element adds nothing, but the glue is still written: ["a", null, "b"] with
			// "," gives "a,,b". An empty list gives "".
			if (s != null) {
				sb.append(s);
			}
			if (it.hasNext() && glue != null) {
				sb.append(glue);
			}
		}
		return sb.toString();
	}

	/**
	 * nullの場合にデフォルト値を返します。
	 * @param str 文字列
	 * @param defaultStr デフォルト値
	 * @return strまたはdefaultStr
	 */
	public static String defaultString(String str, String defaultStr) {
		return str == null ? defaultStr : str;
	}

	/**
	 * 前後の空白を除き、連続する空白(全角空白、改行を含む)を半角空白1つにまとめます。
	 * @param str 文字列
	 * @return 変換後の文字列。nullの場合はnull
	 */
	public static String squeezeSpace(String str) {
		if (str == null) {
			return null;
		}
		return str.replaceAll("[\\s\u3000]+", " ").trim();
	}
}
