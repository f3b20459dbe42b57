/*
 * Parses the referrer query string stored in the default shared preferences into a name-to-value
 * map. The map is built once and cached in a static field for every later call.
 */
package calvizo.core.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferenceに保存されたreferrerクエリに関するユーティリティクラス
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class ReferrerUtil {

	private static volatile HashMap<String, String> sQueryMap;

	protected ReferrerUtil() {
		// Do nothing.
	}

	/**
	 * SharedPreferenceに保存されたqueryをキーバリューセットで展開します。
	 * @param context メインアプリケーションコンテクスト
	 * @return query key-value set
	 */
	public static Map<String, String> getReferrer(Context context) {
		if (sQueryMap != null) {
			return sQueryMap;
		} else {
			// Initialization is synchronized and checks the field again, so concurrent first calls
			// build the map only once.
			initQueryMap(context);
			return sQueryMap;
		}
	}

	private static synchronized void initQueryMap(Context context) {
		if (sQueryMap == null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			String query = prefs.getString("referrerString", null);
			if (query != null) {
				try {
					query = URLDecoder.decode(query, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					query = null;
				}
			}
			// With no stored string, the cached map stays empty.
			HashMap<String, String> map = new HashMap<String, String>();
			if (StringUtil.isNotEmpty(query)) {
				for (String nameAndValue : query.split("&")) {
					String[] chunks = nameAndValue.split("=");
					// A pair without exactly one '=' is skipped, e.g. "a=b&c&d=e=f" yields only
					// a→b. Decoding happens before splitting, so an encoded '&' or '=' also acts
					// as a separator.
					if (chunks.length == 2) {
						map.put(chunks[0], chunks[1]);
					}
				}
			}
			sQueryMap = map;
		}
	}
}
