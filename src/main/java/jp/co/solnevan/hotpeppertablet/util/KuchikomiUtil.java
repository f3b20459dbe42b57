/*
 * Formats review items for display: classifies the review kind, shortens the posted date to a
 * slash-separated day, and joins reporter attributes into one line.
 */
package jp.co.solnevan.hotpeppertablet.util;

import android.text.TextUtils;

import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseKuchikomiItemDto;

/**
 * 口コミのユーティリティ
 */
public final class KuchikomiUtil {

	/** 口コミ区分：おすすめレポート */
	private static final String KBN_RECOMMEND = "1";

	private KuchikomiUtil() {
	}

	/**
	 * @param item 口コミ
	 * @return おすすめレポートの場合 true（関連ブログの口コミは false）
	 */
	public static boolean isRecommend(WsResponseKuchikomiItemDto item) {
		// Calling equals on the constant means a null kbn gives false rather than throwing.
		return KBN_RECOMMEND.equals(item.kbn);
	}

	/**
	 * 投稿日を表示用にする。"2013-04-01" や "2013-04-01T12:00:00" は "2013/04/01" になる
	 *
	 * @param item 口コミ
	 * @return 投稿日、無い場合は空文字
	 */
	public static String getPostedDate(WsResponseKuchikomiItemDto item) {
		if (TextUtils.isEmpty(item.postedDate)) {
			return "";
		}
		String date = item.postedDate;
		// Only text starting with four digits, dash, two digits, dash, two digits is rewritten;
		// anything else, including already slash-separated text, is returned unchanged.
		if (date.matches("^\\d{4}-\\d{2}-\\d{2}.*")) {
			// Keeps the first ten characters, dropping any time part, then turns the dashes into
			// slashes.
			date = date.substring(0, 10).replace('-', '/');
		}
		return date;
	}

	/**
	 * レポーターの年代・性別・ランクを「／」で区切ってつなぐ。空の項目は省く
	 *
	 * @param item 口コミ
	 * @return レポーター情報
	 */
	public static String getReporterInfo(WsResponseKuchikomiItemDto item) {
		StringBuilder builder = new StringBuilder();
		for (String value : new String[] { item.reporterAge, item.reporterGender, item.reporterRank }) {
			if (TextUtils.isEmpty(value)) {
				continue;
			}
			// The separator goes before each present value except the first, so age "A", empty
			// gender and rank "C" give "A／C", and all empty gives "".
			if (builder.length() > 0) {
				builder.append("／");
			}
			builder.append(value);
		}
		return builder.toString();
	}
}
