/*
 * Appends query parameters to a base URL one key=value pair at a time, URL-encoding both key and
 * value with UTF-8 unless another charset is given. The builder keeps a running StringBuilder and
 * a flag for whether a '?' is present, so each append chooses between adding '?', adding '&', or
 * adding nothing.
 */
package calvizo.core.util;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URLにクエリパラメータを付けるユーティリティクラス
 * 使い方: UrlBuilderUtil.build(url).append(KEY, VALUE).append(KEY, VALUE).toUrlString()
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class UrlBuilderUtil {

	private static final String DEFAULT_ENCODING = "UTF-8";

	protected UrlBuilderUtil() {
		// Do nothing.
	}

	public static UrlBuilder build(String url) {
		return new UrlBuilder(url, DEFAULT_ENCODING);
	}

	/**
	 * @param url ベースURL。既にクエリがある場合はそれに続けます
	 * @param encoding パラメータのエンコーディング
	 * @return ビルダー
	 */
	public static UrlBuilder build(String url, String encoding) {
		return new UrlBuilder(url, encoding == null ? DEFAULT_ENCODING : encoding);
	}

	public static class UrlBuilder {

		private final StringBuilder mUrl;
		private final String mEncoding;
		private boolean mHasQuery;

		UrlBuilder(String url, String encoding) {
			mUrl = new StringBuilder(url);
			mEncoding = encoding;
			mHasQuery = url.indexOf('?') >= 0;
		}

		/**
		 * パラメータを追加します。値がnullの場合は空文字列とします。
		 */
		public UrlBuilder append(String key, String value) {
			if (mHasQuery) {
				char last = mUrl.charAt(mUrl.length() - 1);
				if (last != '?' && last != '&') {
					mUrl.append('&');
				}
			} else {
				mUrl.append('?');
				mHasQuery = true;
			}
			mUrl.append(encode(key)).append('=').append(encode(value == null ? "" : value));
			return this;
		}

		public String toUrlString() {
			return mUrl.toString();
		}

		@Override
		public String toString() {
			return toUrlString();
		}

		private String encode(String s) {
			try {
				return URLEncoder.encode(s, mEncoding);
			} catch (UnsupportedEncodingException e) {
				// An unknown charset name fails only here, on the first append, not when build()
				// is called.
				throw new IllegalArgumentException(e);
			}
		}
	}
}
