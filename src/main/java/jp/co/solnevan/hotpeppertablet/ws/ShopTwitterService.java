/*
 * Downloads the tweet XML feed for one pair of area codes and parses it into a response object,
 * returning null when anything fails.
 */
package jp.co.solnevan.hotpeppertablet.ws;

import android.net.Uri;

import java.io.IOException;
import java.text.ParseException;

import jp.co.solnevan.hotpeppertablet.util.WsSettings;
import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestShopTwitterSearchDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseShopTwitterDto;
import jp.co.solnevan.hotpeppertablet.ws.parser.XmlParserShopTwitter;

import org.xmlpull.v1.XmlPullParserException;

import calvizo.core.exception.R2SystemException;
import calvizo.core.util.HttpClientUtil;

/**
 * ショップTwitterサービス関連を管理するクラス
 *
 */
public class ShopTwitterService extends WsService {

	/**
	 * ショップTwitter検索
	 *
	 * @param param ショップ検索リクエスト
	 * @return ShopTwitter取得結果
	 */
	static public WsResponseShopTwitterDto getShopTwitterSearch(WsRequestShopTwitterSearchDto param) {

		// With largeAreaCd "A" and middleAreaCd "B" the path is /RSS/tweet/A/B_tweet.xml on the
		// configured site domain; the codes are inserted without encoding.
		String requestUrl = "https://" + WsSettings.getSiteDomain() + "/RSS/tweet/" + param.largeAreaCd
				+ "/" + param.middleAreaCd + "_tweet.xml";

		Uri.Builder uri = Uri.parse(requestUrl).buildUpon();
		// Sets the authority again from the domain as already-encoded text, so it is kept exactly
		// as configured.
		uri.encodedAuthority(WsSettings.getSiteDomain());

		// リクエストURL作成
		String urlString = uri.toString();

		WsResponseShopTwitterDto result = null;
		try {
			byte[] buffer = HttpClientUtil.getContentAsBytes(urlString);
			result = XmlParserShopTwitter.parseShopTwitter(buffer);
		} catch (R2SystemException e) {
			result = null;
		} catch (ParseException e) {
			result = null;
		} catch (IOException e) {
			result = null;
		} catch (XmlPullParserException e) {
			result = null;
		}

		return result;
	}

}
