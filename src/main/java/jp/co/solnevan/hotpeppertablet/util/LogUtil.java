/*
 * Wraps android.util.Log: debug output only when ConfigUtil reports debug, error output
 * unconditionally with the stack trace, and a helper that turns a shop-search request into a
 * parameter string for analytics labels.
 */
package jp.co.solnevan.hotpeppertablet.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestGourmetSearchDto;

import calvizo.core.util.ConfigUtil;
import calvizo.core.util.StringUtil;

/**
 * ログ出力ユーティリティ
 */
public final class LogUtil {

	/** タグ */
	private static final String TAG = "HotPepperTablet";

	/** 検索条件に含めないパラメータ(ページングと形式) */
	private static final List<String> NOT_CONDITION_PARAMS = Arrays.asList("start", "count", "format", "type");

	private LogUtil() {
	}

	/**
	 * デバッグログを出力します(デバッグ時のみ)。
	 * @param tag タグ
	 * @param msg メッセージ
	 */
	public static void d(String tag, String msg) {
		if (ConfigUtil.isDebug()) {
			Log.d(tag, msg);
		}
	}

	/**
	 * エラーログを出力します。
	 * @param tag タグ
	 * @param e 例外
	 */
	public static void e(String tag, Throwable e) {
		// getStackTraceString puts the exception, its message and its causes into one log entry.
		Log.e(tag, Log.getStackTraceString(e));
	}

	/**
	 * エラーログを出力します。
	 * @param e 例外
	 */
	public static void e(Throwable e) {
		e(TAG, e);
	}

	/**
	 * 検索条件をアナリティクスのラベル用文字列にします。
	 * 例: "keyword=%E5%92%8C%E9%A3%9F&middle_area=Y005"
	 * @param dto ショップ検索リクエスト
	 * @return 検索条件文字列(ページングと形式を除く)
	 */
	public static String getGaSearchConditionString(WsRequestGourmetSearchDto dto) {
		if (dto == null) {
			return null;
		}
		List<String> conditions = new ArrayList<String>();
		// Each piece stays exactly as toParamString produced it, so values keep their encoded
		// form.
		for (String param : dto.toParamString().split("&")) {
			// The name is the text before the first "=", so "keyword=x&start=1&count=20" reduces
			// to "keyword=x".
			String name = param.split("=", 2)[0];
			// Empty pieces, such as from a doubled "&", are dropped.
			if (StringUtil.isNotEmpty(param) && !NOT_CONDITION_PARAMS.contains(name)) {
				conditions.add(param);
			}
		}
		return StringUtil.join(conditions, "&");
	}
}
