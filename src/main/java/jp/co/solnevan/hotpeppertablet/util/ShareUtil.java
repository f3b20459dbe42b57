/*
 * Builds a chooser intent that shares a shop as plain text: its long name, a space, then the site
 * page URL that ShopDetailUtil builds.
 */
package jp.co.solnevan.hotpeppertablet.util;

import android.content.Intent;

import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;

/**
 * 共有のユーティリティ
 */
public final class ShareUtil {

	private ShareUtil() {
	}

	/**
	 * 店舗をつぶやくためのインテントを作る（共有先を選ぶ）
	 *
	 * @param shopDetail 店舗
	 * @return インテント
	 */
	public static Intent createTweetIntent(WsResponseGourmetItemDto shopDetail) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shopDetail.longName + " " + ShopDetailUtil.getShopUrl(shopDetail));
		// Wrapping the send intent in a chooser makes the user pick the target app each time
		// instead of going to a saved default.
		return Intent.createChooser(intent, null);
	}
}
