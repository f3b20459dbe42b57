/*
 * Builds and sends crash reports for a throwable, and suppresses repeat reports per key within a
 * time window. send checks and updates the shared static key-to-timestamp map, gathers package,
 * device and stack-trace details into a string map, and reads the target URL from application
 * metadata. It then passes the map to ReportUtil.send, either from a background task when called
 * on the main thread or directly otherwise. Every failure while gathering or sending is swallowed.
 */
package calvizo.sds.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import calvizo.core.task.AsyncTaskRunnerFactory;
import calvizo.core.util.ConfigUtil;
import calvizo.core.util.IOUtil;

/**
 * エラー通知関連のユーティリティクラスです。
 *
 */
public class ExceptionUtil {

	// スタックトレースのサイズ制限の仕様上の最大値
	private static final int MAX_STACKTRACE_SIZE = 8000;

	// パラメータMap内のSDSのURLのキー
	private static final String SDS_URL = "sdsUrl";

	// 送信済み例外のMap
	static volatile ConcurrentHashMap<String, Long> sKeyMap;

	// 送信済み例外の管理情報キャッシュ時間
	static long sCacheExpiration = 2 * 60 * 60 * 1000;

	/**
	 * 送信済み例外の管理情報キャッシュ時間を設定します。
	 *
	 * @param expiration キャッシュ有効期間（ミリ秒）
	 */
	public static void setCacheExpiration(long expiration) {
		// The new value is read on every later send, both for the duplicate check and for pruning;
		// the default is two hours, 7,200,000 ms.
		sCacheExpiration = expiration;
	}

	/**
	 * 直接のインスタンス化を防ぐためのprotectedコンストラクタです。
	 */
	protected ExceptionUtil() {
	}

	/**
	 * エラーログを送信します。
	 *
	 * @param context エラーログの送信先URLリソースを取得します。
	 * @param throwable 送信する例外
	 */
	public static void send(Context context, Throwable throwable) {
		// With a null key, every exception of one class shares one suppression slot, so a second
		// NullPointerException within the window is not reported.
		send(context, throwable, null);
	}

	/**
	 * エラーログを送信します。
	 *
	 * @param context エラーログの送信先URLリソースを取得します。
	 * @param throwable 送信する例外
	 * @param key エラーログの送信キー
	 */
	public static void send(Context context, Throwable throwable, String key) {
		// リソースが無効な場合は送信を行いません
		if (context == null) {
			return;
		}

		// キーの取得
		if (key == null) {
			// throwable is dereferenced here and below without a check, so callers must pass a
			// non-null exception.
			key = throwable.getClass().getName();
		}

		long now = System.currentTimeMillis();

		// 初回時のみ送信済みキーMapの生成
		if (sKeyMap == null) {
			if (ConfigUtil.isDebug()) {
				Log.d("r2core",
						"ExceptionUtil: Put new key." + key);
			}
			// The map is created lazily on the first report, so that first call skips both the
			// duplicate check and pruning.
			sKeyMap = new ConcurrentHashMap<String, Long>();
		} else {
			// キーがMapに存在して、かつそのキーが有効期限内の場合
			if (sKeyMap.containsKey(key) && !isKeyExpired(key)) {
				if (ConfigUtil.isDebug()) {
					Log.d("r2core",
							"ExceptionUtil: This Exception was already sent. className="
									+ throwable.getClass().getName());
				}
				return;
			}
			// 有効期限切れのキーを削除
			for (Map.Entry<String, Long> entry : sKeyMap.entrySet()) {
				// Drops entries older than the expiration window; ConcurrentHashMap iteration
				// tolerates removal inside the loop. With the default, a key stored at t=0 is
				// pruned by a call at t=7,200,001 ms.
				if (now - entry.getValue() > sCacheExpiration) {
					sKeyMap.remove(entry.getKey());
				}
			}
		}
		// Mapの要素が20を超えた場合は送信しません
		if (sKeyMap.size() > 20) {
			// The size is checked after pruning, so new reports go out again once old keys expire.
			if (ConfigUtil.isDebug()) {
				Log.d("r2core",
						"ExceptionUtil: Exceeded key limit." + key);
			}
			return;
		}
		if (ConfigUtil.isDebug()) {
			Log.d("r2core",
					"ExceptionUtil: Send error log." + key);
		}

		// The key is recorded before any data is gathered, so a report that later fails is still
		// treated as sent until it expires.
		sKeyMap.put(key, now);

		HashMap<String, String> map = new HashMap<String, String>(9);

		try {
			PackageManager pm = context.getPackageManager();
			String packageName = context.getPackageName();
			// Without a package manager or package name nothing is sent, yet the key stays
			// recorded.
			if (pm != null && packageName != null) {
				PackageInfo info = pm.getPackageInfo(packageName, 0);
				if (info != null) {
					map.put("appIdText", info.packageName);
					map.put("versionName", info.versionName);
					map.put("versionCode", String.valueOf(info.versionCode));
				}

				map.put("deviceName", android.os.Build.DEVICE);
				map.put("modelName", android.os.Build.MODEL);
				map.put(
						"osVersion",
						Integer.toString(android.os.Build.VERSION.SDK_INT));
				map.put("date", Long.toString(now));
				map.put("exceptionType", "1");

				StringWriter sw = new StringWriter();
				PrintWriter pw = null;
				try {
					pw = new PrintWriter(sw);
					throwable.printStackTrace(pw);
				} catch (Exception e) {
					// スタックトレースの書き出し失敗は無視します
				} finally {
					IOUtil.closeQuietly(pw);
				}
				String stackTrace = sw.toString();
				// errorLocation is the text from the first line break up to the second, which is
				// normally the top frame; for "E: msg\n\tat a.B.c(B.java:5)\n..." it is "\n\tat
				// a.B.c(B.java:5)".
				int firstSeparateIndex = stackTrace.indexOf('\n');
				int lastSeparateIndex = stackTrace.indexOf('\n',
						firstSeparateIndex + 1);
				if (firstSeparateIndex > 0 && lastSeparateIndex > 0) {
					map.put(
							"errorLocation",
							stackTrace.substring(firstSeparateIndex,
									lastSeparateIndex));
				} else {
					// With fewer than two line breaks in the trace, the trimmed exception message
					// is used instead.
					map.put("errorLocation", throwable.getMessage().trim());
				}

				map.put("stackTrace", trimStackTrace(stackTrace));

				map.put("errorName", throwable.getClass().getCanonicalName());

				ApplicationInfo applicationInfo = pm
						.getApplicationInfo(packageName,
								PackageManager.GET_META_DATA);
				String serverUrl = null;
				if (applicationInfo.metaData != null) {
					// A metadata value overrides the built-in base URL; either way "report/" is
					// appended as a path segment.
					serverUrl = applicationInfo.metaData
							.getString("R2_SDS_SERVER_URL");
				}
				if (serverUrl == null) {
					serverUrl = "https://sds.example/sds-api";
				}
				Uri uri = Uri.parse(serverUrl);
				uri = Uri.withAppendedPath(uri, "report/");
				map.put(SDS_URL, uri.toString());

				// On the main thread the request runs in a background task; on any other thread it
				// runs synchronously on the caller's thread.
				if (context.getMainLooper() == Looper.myLooper()) {
					NotificationTask task = new NotificationTask(map);
					AsyncTaskRunnerFactory.newAsyncTaskRunner(task).start();
				} else {
					// Removing the URL key makes it the send target, and it is not posted with the
					// other parameters.
					ReportUtil.send(map.remove(SDS_URL), map);
				}
			}
		} catch (Exception e) {
			// 送信処理での例外は無視します
		}
	}

	/**
	 * スタックトレースのサイズを8000バイト以下となるようにトリミングします。
	 *
	 * @param stackTrace スタックトレースの文字列
	 * @return トリミング後のスタックトレース
	 */
	private static String trimStackTrace(String stackTrace)
			throws UnsupportedEncodingException {
		// Size is measured in UTF-8 bytes; only over 8000 are the first 8000 bytes copied and
		// decoded back into a string.
		if (stackTrace.getBytes("UTF-8").length > MAX_STACKTRACE_SIZE) {
			if (ConfigUtil.isDebug()) {
				Log.d("r2core",
						"ExceptionUtil: Stacktrace over limit.");
			}
			byte[] trimedBytes = new byte[MAX_STACKTRACE_SIZE];
			System.arraycopy(stackTrace.getBytes("UTF-8"), 0, trimedBytes, 0,
					MAX_STACKTRACE_SIZE);
			stackTrace = new String(trimedBytes, "UTF-8");
		}
		return stackTrace;
	}

	/**
	 * キーの有効期限を確認します
	 *
	 * @param key 送信済みのキー
	 * @return 送信済みキーの有効期限切れの場合はtrue
	 */
	protected static boolean isKeyExpired(String key) {
		// Unboxing requires the key to be present, which send ensures by checking containsKey
		// first.
		long value = sKeyMap.get(key);
		return (System.currentTimeMillis() - value) > sCacheExpiration;
	}

	/**
	 * エラーログ通知用の{@link AsyncTask}です。
	 *
	 */
	static class NotificationTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Shared with the caller that built it; doInBackground removes the URL entry from this
		 * same map before sending.
		 */
		Map<String, String> map;

		/**
		 * コンストラクタです。
		 *
		 * @param map エラーログパラメータのMap
		 */
		public NotificationTask(Map<String, String> map) {
			this.map = map;
		}

		@Override
		protected Void doInBackground(Void... params) {
			ReportUtil.send(map.remove(SDS_URL), map);
			return null;
		}
	}
}
