/*
 * Picks, from received notices, the one whose period includes now and whose number is largest, and
 * stores its number and end time in private preferences; when none qualifies the preferences are
 * cleared.
 */
package jp.co.solnevan.hotpeppertablet.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.List;

import calvizo.sds.util.NotificationUtil.AppNotificationInfo;

/**
 * SDSから配信されたコンフィグを管理するクラス
 */
public final class SdsConfigurationManager {

	/** 保存先のプリファレンス名 */
	public static final String PREF_NAME = "sds_configuration";

	/** 有効なお知らせ番号のキー */
	public static final String KEY_NUMBER = "number";

	/** 有効期限のキー */
	public static final String KEY_TERM_TO = "term_to";

	private SdsConfigurationManager() {
	}

	/**
	 * 配信期間内のお知らせのうち番号が最も大きいものをコンフィグとして保存します。
	 * 期間内のものが無い場合は保存内容を消去します。
	 * @param context コンテキスト
	 * @param infoList 受信したお知らせ
	 */
	public static void update(Context context, List<AppNotificationInfo> infoList) {
		// One timestamp is used for every notice, so all are judged against the same instant.
		Date now = new Date();
		AppNotificationInfo current = null;
		for (AppNotificationInfo info : infoList) {
			// Bounds are inclusive: a notice whose start or end equals now is kept.
			if (info.termFrom.after(now) || info.termTo.before(now)) {
				continue;
			}
			// Strict less-than keeps the earlier of two notices with the same number; for example
			// in-range 3 and 4 plus expired 5 saves 4.
			if (current == null || current.number < info.number) {
				current = info;
			}
		}

		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		if (current == null) {
			editor.clear();
		} else {
			editor.putInt(KEY_NUMBER, current.number);
			// Stored as epoch milliseconds.
			editor.putLong(KEY_TERM_TO, current.termTo.getTime());
		}
		// apply updates the in-memory values at once but writes to disk asynchronously.
		editor.apply();
	}
}
