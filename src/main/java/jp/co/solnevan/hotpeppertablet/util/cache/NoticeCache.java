/*
 * Serves the notice from a file cache and refreshes it in the background. getNotice reads the
 * cached XML and parses it into a Notice. When nothing is cached, it starts one download and at
 * once returns an empty Notice, so new content shows only on a later call. The download stores the
 * text under the same key with a thirty-minute lifetime, and the shared volatile flag keeps a
 * second download from starting while the first runs.
 */
package jp.co.solnevan.hotpeppertablet.util.cache;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import org.simpleframework.xml.core.Persister;

import jp.co.solnevan.hotpeppertablet.dto.Notice;
import jp.co.solnevan.hotpeppertablet.util.LogUtil;
import jp.co.solnevan.hotpeppertablet.util.WsSettings;

import calvizo.core.cache.FileCache;
import calvizo.core.exception.R2SystemException;
import calvizo.core.util.HttpClientUtil;

/**
 * お知らせのキャッシュ
 * <p>
 * お知らせXMLをファイルにキャッシュする。キャッシュが無いか期限切れの場合は
 * バックグラウンドで取得し直し、次回の表示から反映する。
 * </p>
 */
public final class NoticeCache {

	/** お知らせXMLのパス */
	private static final String NOTICE_PATH = "/doc/sp/android_notice.xml";

	/** キャッシュキー */
	private static final String CACHE_KEY = "notice";

	/** キャッシュ有効期間 */
	private static final long LIFETIME_MS = 30 * 60 * 1000L;

	/** 取得中かどうか */
	private static volatile boolean sLoading;

	private NoticeCache() {
	}

	/**
	 * キャッシュ済みのお知らせを取得する
	 *
	 * @param context コンテキスト
	 * @return お知らせ、キャッシュが無いか読めない場合は空のお知らせ
	 */
	public static Notice getNotice(Context context) {
		FileCache<String> cache = newCache(context);
		String xml = cache.get(CACHE_KEY);
		if (xml == null) {
			load(cache);
			return new Notice();
		}
		try {
			// The false argument turns off strict parsing, so XML elements that Notice does not
			// map are ignored instead of failing the read.
			return new Persister().read(Notice.class, xml, false);
		} catch (Exception e) {
			LogUtil.e(e);
			// A parse failure is logged and answered like an empty cache, but no download starts
			// on this path.
			return new Notice();
		}
	}

	private static FileCache<String> newCache(Context context) {
		return new FileCache<String>(context.getApplicationContext(), new FileCache.OnStringCacheListener());
	}

	/**
	 * お知らせXMLを取得してキャッシュする
	 */
	private static void load(final FileCache<String> cache) {
		// Only one download runs at a time; a call made while one runs just returns, and its
		// caller already got an empty Notice.
		if (sLoading) {
			return;
		}
		sLoading = true;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				String url = new Uri.Builder().scheme("https").encodedAuthority(WsSettings.getSiteDomain())
						.path(NOTICE_PATH).toString();
				try {
					cache.set(CACHE_KEY, HttpClientUtil.getContentAsString(url, "UTF-8"), LIFETIME_MS);
				} catch (R2SystemException e) {
					LogUtil.e(e);
				} finally {
					// Cleared in finally, so after a failed download the next getNotice without
					// cached XML can try again.
					sLoading = false;
				}
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
