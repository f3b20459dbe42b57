/*
 * Static helpers over the app's default SharedPreferences. A boolean under DB_INIT_KEY records
 * whether the database has been initialised, and putString/getString store any string value by
 * key.
 */
package jp.co.solnevan.hotpeppertablet.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceDao {

	/** DBの初期化済み管理キー */
	public final static String DB_INIT_KEY = "hotpepper_tablet_master";

	/**
	 * Private constructor; every member is static.
	 */
	private PreferenceDao() {}

	public static boolean getIsInitDb(Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getBoolean(DB_INIT_KEY, false);
	}

	public static void putIsInitDb(Context context, boolean is) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(DB_INIT_KEY, is);
		// commit writes synchronously on the calling thread, so a later getIsInitDb call sees the
		// new value.
		editor.commit();
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getString(Context context, String key) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns an empty string, not null, when the key was never stored.
		return pref.getString(key, "");
	}

}
