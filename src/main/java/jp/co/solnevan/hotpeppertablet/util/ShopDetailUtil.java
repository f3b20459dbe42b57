/*
 * Derives text about a shop from its response data. getShopUrl builds its page URL on the site
 * domain from WsSettings, and getMailContents turns each non-empty field into a labelled block,
 * with that URL as the last block.
 */
package jp.co.solnevan.hotpeppertablet.util;

import android.net.Uri;
import android.text.TextUtils;

import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto;

/**
 * 店舗詳細のユーティリティ
 */
public final class ShopDetailUtil {

	private ShopDetailUtil() {
	}

	/**
	 * @param shopDetail 店舗
	 * @return サイトの店舗ページのURL
	 */
	public static String getShopUrl(WsResponseGourmetItemDto shopDetail) {
		return new Uri.Builder().scheme("https").encodedAuthority(WsSettings.getSiteDomain())
				.path("/shop/" + shopDetail.id + "/").toString();
	}

	/**
	 * 店舗情報メールの本文を作る。値の無い項目は省く
	 *
	 * @param shopDetail 店舗
	 * @return 本文
	 */
	public static String getMailContents(WsResponseGourmetItemDto shopDetail) {
		StringBuilder builder = new StringBuilder();
		appendLine(builder, "店名", shopDetail.longName);
		// A missing genre object is passed on as null, so the genre block is skipped instead of
		// throwing.
		appendLine(builder, "ジャンル", shopDetail.genre == null ? null : shopDetail.genre.name);
		appendLine(builder, "住所", shopDetail.address);
		appendLine(builder, "アクセス", shopDetail.access);
		appendLine(builder, "電話番号", shopDetail.tel);
		appendLine(builder, "営業時間", shopDetail.open);
		appendLine(builder, "定休日", shopDetail.close);
		appendLine(builder, "URL", getShopUrl(shopDetail));
		return builder.toString();
	}

	private static void appendLine(StringBuilder builder, String label, String value) {
		// Null and empty strings both skip the block, so a label never appears without a value.
		if (TextUtils.isEmpty(value)) {
			return;
		}
		// Each block is a square mark with the label, the value on the next line, then a blank
		// line; a tel of 03-0000 adds the label line, 03-0000 and one empty line.
		builder.append("■").append(label).append("\n").append(value).append("\n\n");
	}
}
