/*
 * Base for the web service classes, holding a per-install random seed kept in the default shared
 * preferences.
 */
package jp.co.solnevan.hotpeppertablet.ws;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.security.SecureRandom;

/**
 * 通信関連の基底クラス
 *
 */
public class WsService {

	private static final String KEY_SEED = "WsService.SEED";

	/**
	 * @return seedを取得
	 */
	static public String getSeed(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String seed = prefs.getString(KEY_SEED, null);
		// Only the first call, when nothing is stored yet, creates and saves a seed; every later
		// call returns the stored string unchanged.
		if ( seed == null ) {
			// ランダム
			SecureRandom random = new SecureRandom();
			// 0から99のランダム
			seed = String.valueOf(random.nextInt(100));
			// seedを保存
			prefs.edit().putString(KEY_SEED, seed).apply();
		}
		return seed;
	}

}
