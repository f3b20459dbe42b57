/*
 * Runs the shop search and the review search as HTTP GETs and turns the JSON replies into response
 * objects. Each method appends the request object's parameter string to a configured base URL,
 * fetches the body and hands it to the matching parser. Any request or parse failure is logged and
 * the method returns null, so callers must check the result.
 */
package jp.co.solnevan.hotpeppertablet.ws;

import android.content.Context;

import java.io.IOException;

import jp.co.solnevan.hotpeppertablet.util.HpgHttpClientUtil;
import jp.co.solnevan.hotpeppertablet.util.LogUtil;
import jp.co.solnevan.hotpeppertablet.util.WsSettings;
import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestGourmetKuchikomiSearchDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestGourmetSearchDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseKuchikomiDto;
import jp.co.solnevan.hotpeppertablet.ws.parser.WsJsonParserGourmet;
import jp.co.solnevan.hotpeppertablet.ws.parser.WsJsonParserKuchikomi;

import org.json.JSONException;

import calvizo.core.exception.R2SystemException;

/**
 * グルメサービス関連を管理するクラス
 *
 */
public class WsGourmetService extends WsService {

	/**
	 * ショップ検索
	 *
	 * @param param ショップ検索リクエスト
	 * @param context コンテキスト
	 * @return ショップ検索結果
	 */
	static public WsResponseGourmetDto getGourmetSearch(WsRequestGourmetSearchDto param, Context context) {

		String requestUrl = WsSettings.getSearchUrl();

		// Parameters are joined with '&', so they extend the query the base URL already holds.
		requestUrl += "&" + param.toParamString();

		// Only the application context is passed on, so the HTTP helper gets a context that
		// outlives the caller.
		Context appContext = context.getApplicationContext();
		WsResponseGourmetDto result = null;
		try {
			String content = HpgHttpClientUtil.getContentAsStringByGet(appContext, requestUrl);
			// parseType from the request chooses how the parser reads the reply.
			result = WsJsonParserGourmet.parsseGourmet(content, param.parseType);
		} catch (R2SystemException e) {
			LogUtil.e(e);
		} catch (JSONException e) {
			LogUtil.e(e);
		} catch (IOException e) {
			LogUtil.e(e);
		}

		return result;
	}

	/**
	 * 口コミ検索
	 *
	 * @param param リクエスト
	 * @return 口コミ検索結果
	 */
	static public WsResponseKuchikomiDto getGourmetKuchikomiSearch(WsRequestGourmetKuchikomiSearchDto param) {

		String requestUrl = WsSettings.getReviewUrl();

		requestUrl += "&" + param.toParamString();

		WsResponseKuchikomiDto result = null;
		try {
			// Unlike the shop search, this request carries the API key header and takes no
			// context.
			String content = HpgHttpClientUtil.getContentAsStringByGet(requestUrl, HpgHttpClientUtil.getApiKeytHeader());
			result = WsJsonParserKuchikomi.parsseGourmet(content);
		} catch (R2SystemException e) {
			LogUtil.e(e);
		} catch (JSONException e) {
			LogUtil.e(e);
		} catch (IOException e) {
			LogUtil.e(e);
		}

		return result;
	}

}
