/*
 * Returns one random UUID string per install, cached in a static field and stored in the default
 * shared preferences so later calls and later runs get the same value.
 */
package calvizo.core.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.UUID;

import calvizo.core.security.PRNGFixes;

/**
 * Id情報に関するユーティリティクラス
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class IdUtil {

	private static final String UUID_KEY = "calvizo.core.UUID";
	private static volatile String sUuid;

	protected IdUtil() {
		// Do nothing.
	}

	/**
	 * UUIDを取得します。存在しない場合は作成して永続化します。
	 * @param context メインアプリケーションコンテクスト
	 * @return UUID
	 */
	public static String getUUID(Context context) {
		if (sUuid != null) return sUuid;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The stored value is read inside a lock on the preferences object, so an existing UUID is
		// reused rather than replaced.
		synchronized(prefs) {
			sUuid = prefs.getString(UUID_KEY, null);
			if (sUuid == null) {
				PRNGFixes.apply(); // 事前準備
				sUuid = UUID.randomUUID().toString();
				prefs.edit().putString(UUID_KEY, sUuid).commit();
			}
		}
		return sUuid;
	}
}
