/*
 * Performs HTTP GETs through HttpClientUtil with an API key header and returns the body as a
 * string. The Context overload only adds a User-Agent built from the package name and version
 * name, then delegates to the varargs overload, which injects each header into the request
 * HttpClientUtil creates.
 */
package jp.co.solnevan.hotpeppertablet.util;

import android.content.Context;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;

import calvizo.core.exception.R2SystemException;
import calvizo.core.util.ApplicationUtil;
import calvizo.core.util.HttpClientUtil;

/**
 * Webサービス用のHTTPユーティリティ
 * APIキーのヘッダを付けてGETします。
 */
public final class HpgHttpClientUtil {

	/** APIキーを渡すヘッダ名 */
	public static final String API_KEY_HEADER = "X-Api-Key";

	/** APIキー */
	private static final String API_KEY = "hpt-tablet";

	/** 応答の文字コード */
	private static final String CHARSET = "UTF-8";

	private HpgHttpClientUtil() {
	}

	/**
	 * APIキーのヘッダを返します。
	 * @return APIキーのヘッダ
	 */
	public static Header getApiKeytHeader() {
		return new BasicHeader(API_KEY_HEADER, API_KEY);
	}

	/**
	 * APIキーとアプリのバージョンを付けてGETし、応答を文字列で返します。
	 * @param context コンテキスト
	 * @param url URL
	 * @return 応答
	 */
	public static String getContentAsStringByGet(Context context, String url) throws R2SystemException, IOException {
		// Format is the package name, a slash, then the version name from ApplicationUtil.
		Header userAgent = new BasicHeader("User-Agent",
				context.getPackageName() + "/" + ApplicationUtil.getVersionName(context));
		return getContentAsStringByGet(url, getApiKeytHeader(), userAgent);
	}

	/**
	 * ヘッダを付けてGETし、応答を文字列で返します。
	 * @param url URL
	 * @param headers 付けるヘッダ
	 * @return 応答
	 */
	public static String getContentAsStringByGet(String url, final Header... headers) throws R2SystemException, IOException {
		byte[] content = HttpClientUtil.getContentAsBytes(url, new HttpClientUtil.OnGetRequestListener() {
			@Override
			public HttpUriRequest onCreateRequest(String uri) {
				// Starts from the request the base listener builds; addHeader appends rather than
				// overwrites, so a header name given twice is sent twice.
				HttpUriRequest request = super.onCreateRequest(uri);
				for (Header header : headers) {
					request.addHeader(header);
				}
				return request;
			}
		});
		// Decoded as UTF-8 whatever charset the response declares.
		return new String(content, CHARSET);
	}
}
