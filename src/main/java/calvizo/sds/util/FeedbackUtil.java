/*
 * Queues user feedback as serializable request objects in a file and posts it to a server. A
 * public send reads the pending list from the file, appends a new entry built from the comment,
 * rating and options, then either writes the list back when there is no application or adds system
 * values and posts. Only the first entry is posted per call, through a WebApiTask whose callback
 * receives the full list, the file and the URL. resendIfNeeded follows the same path without
 * adding an entry. Reading the file deletes it, so pending entries persist only when rewritten.
 */
package calvizo.sds.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.support.v4.util.AtomicFile;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calvizo.core.exception.R2SystemException;
import calvizo.core.util.ConfigUtil;
import calvizo.core.util.IOUtil;
import calvizo.core.util.IdUtil;
import calvizo.core.util.StringUtil;
import calvizo.core.ws.WebApiTask;
import calvizo.sds.ws.callback.feedback.FeedbackCallback;
import calvizo.sds.ws.callback.feedback.FeedbackParser;
import calvizo.sds.ws.dto.feedback.FeedbackRequestDto;

/**
 * フィードバックの送信と受信に関するユーティリティクラスです。
 *
 */
public class FeedbackUtil {

	/**データを書き出すファイル名です。*/
	private static final String R2FEEDBACKUTIL_SERIALIZED_FILE = "R2FEEDBACK.txt";

	/**データの文字エンコーディングです。*/
	private static final String DATA_ENC = "UTF-8";

	/**
	 * フィードバックを送信します。
	 *
	 * @param app アプリケーションを指定します。
	 * @param usercomment コメント（8000byte以下）を指定します。超えている場合は超えている部分はカットします。
	 */
	public static void send(Application app, String usercomment) {
		send(app, usercomment, null);
	}

	/**
	 * フィードバックを送信します。
	 *
	 * @param app アプリケーションを指定します。
	 * @param usercomment コメント（8000byte以下）を指定します。超えている場合は超えている部分はカットします。
	 * @param rate 評価の値（0-10）を指定します。値が範囲外の場合は送信しません。
	 */
	public static void send(Application app, String usercomment,
			Integer rate) {
		send(app, usercomment, rate, null);
	}

	/**
	 * フィードバックを送信します。
	 *
	 * @param app アプリケーションを指定します。
	 * @param usercomment コメント（8000byte以下）を指定します。超えている場合は超えている部分はカットします。
	 * @param rate 評価の値（0-10）を指定します。値が範囲外の場合は送信しません。
	 * @param options オプション値としてキーと値の組み合わせを指定します。
	 *  <ul>
	 *  <li>最大個数：5</li>
	 *  <li>value：各値とも最大文字数：1バイト文字半角100文字 / 全角33文字</li>
	 *  </ul>
	 */
	public static void send(Application app, String usercomment,
			Integer rate, Map<String, String> options) {
		// This overload dereferences app to locate the file, so the write-only path for a null app
		// is reachable only through the five-argument overload.
		send(app, usercomment, rate, options,
				app.getFileStreamPath(R2FEEDBACKUTIL_SERIALIZED_FILE));
	}

	/**
	 * フィードバックを送信します。アプリケーションがnullの場合はファイルに書き出すのみです。
	 *
	 * @param app アプリケーションを指定します。
	 * @param usercomment コメント（8000byte以下）を指定します。超えている場合は超えている部分はカットします。
	 * @param rate 評価の値（0-10）を指定します。値が範囲外の場合は送信しません。
	 * @param options オプション値としてキーと値の組み合わせを指定します。
	 * @param file フィードバックファイル
	 */
	public static void send(Application app, String usercomment,
			Integer rate, Map<String, String> options, File file) {
		// Reading consumes the file, so the stored entries now live only in this list until it is
		// written or handed to the callback.
		List<FeedbackRequestDto> list = readFeedback(file);
		if (list == null) {
			list = new ArrayList<FeedbackRequestDto>();
		}

		try {
			// More than five options throws IllegalArgumentException, which is not caught here and
			// reaches the caller before anything is written.
			FeedbackRequestDto dto = createFeedbackRequestDto(
					usercomment, rate, options);
			list.add(dto);
		} catch (UnsupportedEncodingException e) {
			if (ConfigUtil.isDebug()) {
				Log.e("r2core", "フィードバック内容の整形失敗", e);
			}
		}

		if (app == null) {
			// Without an application, nothing is posted; the combined list goes back to the file
			// for a later resend.
			printFeedback(file, list);
			return;
		}

		try {
			send(app, list, file);
		} catch (NameNotFoundException e) {
			if (ConfigUtil.isDebug()) {
				Log.e("r2core", "フィードバック送信失敗", e);
			}
		} catch (R2SystemException e) {
			if (ConfigUtil.isDebug()) {
				Log.e("r2core", "フィードバック送信失敗", e);
			}
		}
	}

	/**
	 * 過去に通信失敗しているフィードバックがあれば再送します。
	 *
	 * @param app アプリケーションを指定します。
	 */
	public static void resendIfNeeded(Application app) {
		resendIfNeeded(app, app.getFileStreamPath(R2FEEDBACKUTIL_SERIALIZED_FILE));
	}

	/**
	 * 指定のフィードバックファイルに通信失敗しているフィードバックがあれば再送します。
	 *
	 * @param app アプリケーションを指定します。
	 * @param file フィードバックファイル
	 */
	public static void resendIfNeeded(Application app, File file) {
		// A null list covers a missing file as well as an unreadable one; in both cases nothing is
		// sent.
		List<FeedbackRequestDto> list = readFeedback(file);
		if (list == null) {
			return;
		}
		try {
			send(app, list, file);
		} catch (NameNotFoundException e) {
			if (ConfigUtil.isDebug()) {
				Log.e("r2core", "フィードバック再送信失敗", e);
			}
		} catch (R2SystemException e) {
			if (ConfigUtil.isDebug()) {
				Log.e("r2core", "フィードバック再送信失敗", e);
			}
		}
	}

	/**
	 * フィードバックファイルにフィードバックを追加します。
	 *
	 * @param file フィードバックファイル
	 * @param dto 追加するフィードバック
	 */
	public static void appendFeedback(
			File file, FeedbackRequestDto dto) {
		// Because readFeedback deletes the file, the whole list is rewritten here, with the new
		// entry last.
		List<FeedbackRequestDto> list = readFeedback(file);
		if (list == null) {
			list = new ArrayList<FeedbackRequestDto>();
		}
		list.add(dto);
		printFeedback(file, list);
	}

	/**
	 * フィードバックファイルにフィードバック一覧を書き出します。
	 *
	 * @param file フィードバックファイル
	 * @param list フィードバック一覧
	 */
	public static void printFeedback(
			File file, List<FeedbackRequestDto> list) {
		// 書き込み途中のファイル破損を防ぐためAtomicFileを使う
		AtomicFile f = new AtomicFile(file);
		FileOutputStream fos = null;
		try {
			fos = f.startWrite();
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(list);
			f.finishWrite(fos);
		} catch (IOException e) {
			if (ConfigUtil.isDebug()) {
				Log.e("r2core", "フィードバック書き出し失敗", e);
			}
			if (fos != null) {
				f.failWrite(fos);
			}
		}
	}

	private static List<FeedbackRequestDto> readFeedback(
			File file) {
		// A missing file yields null, not an empty list, which resendIfNeeded treats as nothing to
		// resend.
		if (!file.exists()) {
			return null;
		}
		// 書き込み途中で中断されたファイルを読まないようにAtomicFileを使う
		AtomicFile af = new AtomicFile(file);
		FileInputStream fis = null;
		try {
			fis = af.openRead();
			ObjectInputStream ois = new ObjectInputStream(fis);
			@SuppressWarnings("unchecked")
			List<FeedbackRequestDto> list
				= (List<FeedbackRequestDto>) ois.readObject();
			return list;
		} catch (FileNotFoundException e) {
			if (ConfigUtil.isDebug()) {
				Log.e("r2core", "前回のフィードバックファイル無し", e);
			}
		} catch (IOException e) {
			if (ConfigUtil.isDebug()) {
				Log.e("r2core", "フィードバック読み込み失敗", e);
			}
		} catch (ClassNotFoundException e) {
			if (ConfigUtil.isDebug()) {
				Log.e("r2core", "フィードバックファイルのオブジェクト復元失敗", e);
			}
		} catch (ClassCastException e) {
			// オブジェクトの型が違う時
			if (ConfigUtil.isDebug()) {
				Log.e("r2core",
						"フィードバックファイルのオブジェクトの型が違うので破棄します", e);
			}
		} finally {
			IOUtil.closeQuietly(fis);
			// The file is deleted in every case, after a successful read or after any failure, so
			// corrupt or incompatible data is discarded rather than retried.
			af.delete();
		}
		return null;
	}

	/**
	 * フィードバックファイルが存在すればtrueを返します。
	 *
	 * @param file フィードバックファイル
	 * @return フィードバックファイルが存在（再送の可能性あり）すればtrue、そうでなければfalse
	 */
	public static boolean isRequiredResending(File file) {
		// Only existence is checked; the file's contents are not read or validated.
		return file != null && file.exists();
	}

	private static void send(Application app, List<FeedbackRequestDto> list,
			File file) throws NameNotFoundException, R2SystemException {
		// System values are added to every entry, including ones restored from the file, so they
		// reflect the current app version and device.
		appendSystemParams(list, app);
		String url = buildUrl(app);
		sendFirstParam(app, list, file, url);
	}

	/**
	 * 最初のフィードバックを送信します。
	 *
	 * @param app アプリケーション
	 * @param list フィードバックの一覧（1件以上）
	 * @param file フィードバックファイル
	 * @param url 送信先URL
	 */
	public static void sendFirstParam(Application app,
			List<FeedbackRequestDto> list, File file, String url) {
		// An empty list ends here with no request and leaves the file untouched.
		if (list.size() < 1) {
			return;
		}
		// Only the first entry is posted; the callback gets the whole list and the file along with
		// the entry that was sent.
		FeedbackRequestDto dto = list.get(0);
		FeedbackCallback callback = new FeedbackCallback(
				app, file, dto, list, url);
		FeedbackParser parser = new FeedbackParser();
		new WebApiTask<>(app, callback, parser)
				.addParams(dto.toParam()).withMethod("post").execute(url);
	}

	private static String buildUrl(Context app)
			throws NameNotFoundException {
		PackageManager pm = app.getPackageManager();
		ApplicationInfo applicationInfo = pm.getApplicationInfo(app.getPackageName(),
				PackageManager.GET_META_DATA);
		String serverUrl = applicationInfo.metaData == null
				? null : applicationInfo.metaData.getString("R2_SDS_SERVER_URL");
		if (serverUrl == null) {
			// Same lookup as the crash reporter, but the path segment appended is "opinion/".
			serverUrl = "https://sds.example/sds-api";
		}
		Uri uri = Uri.parse(serverUrl);
		uri = Uri.withAppendedPath(uri, "opinion/");
		return uri.toString();
	}

	private static void appendSystemParams(List<FeedbackRequestDto> list,
			Context app) throws NameNotFoundException, R2SystemException {
		if (app == null) {
			return;
		}
		PackageManager pm = app.getPackageManager();
		String packageName = app.getPackageName();
		// If the package manager, name or info is missing, this returns silently, and the entries
		// are posted without system values.
		if (pm == null || packageName == null) {
			return;
		}
		PackageInfo info = pm.getPackageInfo(packageName, 0);
		if (info == null) {
			return;
		}
		String appKey = ReportUtil.createAppKey(info.packageName);
		String terminalIdUuid = IdUtil.getUUID(app);
		String osVersion = Integer.toString(android.os.Build.VERSION.SDK_INT);
		for (FeedbackRequestDto dto : list) {
			dto.addSystemValues(appKey, info.packageName, info.versionName,
					terminalIdUuid, osVersion, android.os.Build.DEVICE,
					android.os.Build.MODEL);
		}
	}

	private static FeedbackRequestDto createFeedbackRequestDto(
			String usercomment, Integer rate, Map<String, String> options)
					throws UnsupportedEncodingException {
		Map<String, String> optionAddedMap = null;
		if (options != null) {
			// Six or more options are rejected outright; with five or fewer the break below never
			// cuts the loop short.
			if (options.size() > 5) {
				throw new IllegalArgumentException("拡張項目は6以上設定できません。");
			}
			optionAddedMap = new HashMap<String, String>(5);
			for (Map.Entry<String, String> entry : options.entrySet()) {
				// Each option value is cut to 100 UTF-8 bytes, and the comment below is cut to
				// 8000; an empty comment becomes "".
				String value = substringByByteSize(entry.getValue(), 100);
				optionAddedMap.put(entry.getKey(), value);
				if (optionAddedMap.size() >= 5) {
					break;
				}
			}
		}
		FeedbackRequestDto dto = new FeedbackRequestDto(
				StringUtil.isEmpty(usercomment)
					? "" : substringByByteSize(usercomment, 8000),
							adjustIntegerValueWithin(rate, 0, 10), optionAddedMap);
		return dto;
	}

	private static String substringByByteSize(String text, int byteLength)
			throws UnsupportedEncodingException {
		if (StringUtil.isEmpty(text)) {
			return text;
		}
		String ret = text;
		while (true) {
			int length = ret.getBytes("UTF-8").length;
			if (length <= byteLength) {
				if (ConfigUtil.isDebug() && !StringUtil.equals(text, ret)) {
					Log.d("r2core", "文字列が超過していたので減らしました。 : " + ret);
				}
				return ret;
			} else {
				// Drops an estimated count of chars, assuming three bytes each, and loops until
				// the text fits. For 110 ASCII bytes and a 100-byte limit, the text shrinks to
				// 106, 104, 102, 101 and then 100 characters.
				ret = ret.substring(0, ret.length()
						- ((int) Math.ceil((length - byteLength) / 3f)));
			}
		}
	}

	private static Integer adjustIntegerValueWithin(Integer value, int min, int max) {
		if (value == null) {
			return null;
		} else {
			// Out-of-range values are not clamped but become null, so a rating of 11 is omitted
			// while 10 is kept.
			if (value < min || value > max) {
				if (ConfigUtil.isDebug()) {
					Log.d("r2core", "評価の値が0-10以外だったので送信しません。");
				}
				return null;
			} else {
				return value;
			}
		}
	}
}
