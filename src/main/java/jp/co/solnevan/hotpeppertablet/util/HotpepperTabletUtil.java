/*
 * Keeps the login access token and its expiry in at most one of two places: static fields for a
 * normal login, or preferences for auto-login. Both save methods first call removeAuthInfo, so
 * saving one kind erases the other, and the getters check the static token first and fall back to
 * preferences. hasValidAccessToken builds on those getters. Helpers for showing a dialog fragment
 * once and starting an activity without crashing sit alongside.
 */
package jp.co.solnevan.hotpeppertablet.util;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.solnevan.hotpeppertablet.dao.PreferenceDao;

import calvizo.core.util.ToastUtil;

/**
 * アプリ共通のユーティリティ
 * <p>
 * ログインAPIのアクセストークンは、自動ログインの場合はプリファレンスに保存し、
 * それ以外の場合はアプリのプロセスが続く間だけメモリに保持する。
 * </p>
 */
public final class HotpepperTabletUtil {

	/** プリファレンスキー：自動ログインのアクセストークン */
	private static final String KEY_ACCESS_TOKEN = "auto_login_access_token";

	/** プリファレンスキー：自動ログインのアクセストークン有効期限 */
	private static final String KEY_ACCESS_TOKEN_EXPIRE = "auto_login_access_token_expire";

	/** アクセストークン有効期限の書式 */
	private static final String EXPIRE_FORMAT = "yyyyMMddHHmmss";

	/** 自動ログインでないアクセストークン */
	private static String sAccessToken;

	/** 自動ログインでないアクセストークンの有効期限 */
	private static String sAccessTokenExpire;

	private HotpepperTabletUtil() {
	}

	/**
	 * アクセストークンを保存する（自動ログインしない）
	 *
	 * @param context コンテキスト
	 * @param accessToken アクセストークン
	 * @param expire 有効期限
	 */
	public static void saveLoginAccessToken(Context context, String accessToken, String expire) {
		// Clears preferences as well, so an earlier auto-login token cannot survive and be
		// returned by getAccessToken later.
		removeAuthInfo(context);
		// Static fields last only as long as the process; once it ends, this token is gone and the
		// user appears logged out.
		sAccessToken = accessToken;
		sAccessTokenExpire = expire;
	}

	/**
	 * アクセストークンを保存する（自動ログイン）
	 *
	 * @param context コンテキスト
	 * @param accessToken アクセストークン
	 * @param expire 有効期限
	 */
	public static void saveAutoLoginAccessToken(Context context, String accessToken, String expire) {
		removeAuthInfo(context);
		PreferenceDao.putString(context, KEY_ACCESS_TOKEN, accessToken);
		PreferenceDao.putString(context, KEY_ACCESS_TOKEN_EXPIRE, expire);
	}

	/**
	 * 保存したアクセストークンと有効期限を削除する
	 *
	 * @param context コンテキスト
	 */
	public static void removeAuthInfo(Context context) {
		sAccessToken = null;
		sAccessTokenExpire = null;
		// Writes empty strings rather than removing the keys; the getters treat empty as no token
		// through TextUtils.isEmpty.
		PreferenceDao.putString(context, KEY_ACCESS_TOKEN, "");
		PreferenceDao.putString(context, KEY_ACCESS_TOKEN_EXPIRE, "");
	}

	/**
	 * @param context コンテキスト
	 * @return アクセストークン、未ログインの場合は空文字
	 */
	public static String getAccessToken(Context context) {
		// The in-memory token wins whenever it is non-empty; a null or empty one falls through to
		// preferences.
		if (!TextUtils.isEmpty(sAccessToken)) {
			return sAccessToken;
		}
		return PreferenceDao.getString(context, KEY_ACCESS_TOKEN);
	}

	/**
	 * @param context コンテキスト
	 * @return アクセストークンの有効期限、未ログインの場合は空文字
	 */
	public static String getAccessTokenExpire(Context context) {
		// The source is chosen by the token, not the expiry, so the expiry comes from the same
		// place as the token getAccessToken returns.
		if (!TextUtils.isEmpty(sAccessToken)) {
			return sAccessTokenExpire == null ? "" : sAccessTokenExpire;
		}
		return PreferenceDao.getString(context, KEY_ACCESS_TOKEN_EXPIRE);
	}

	/**
	 * @param context コンテキスト
	 * @return 自動ログインのアクセストークンを保持している場合 true
	 */
	public static boolean isAutoLogin(Context context) {
		// True only when memory holds no token and preferences do.
		return TextUtils.isEmpty(sAccessToken)
				&& !TextUtils.isEmpty(PreferenceDao.getString(context, KEY_ACCESS_TOKEN));
	}

	/**
	 * 有効期限内のアクセストークンを保持しているか。
	 * 有効期限（yyyyMMddHHmmss）が読めない場合は、判断をAPIに任せて有効とみなす。
	 *
	 * @param context コンテキスト
	 * @return 有効なアクセストークンがある場合 true
	 */
	public static boolean hasValidAccessToken(Context context) {
		if (TextUtils.isEmpty(getAccessToken(context))) {
			return false;
		}
		String expire = getAccessTokenExpire(context);
		try {
			// Parsed in the default time zone; an empty expiry, for example, throws ParseException
			// and so counts as valid.
			Date expireDate = new SimpleDateFormat(EXPIRE_FORMAT, Locale.JAPAN).parse(expire);
			// An expiry equal to the current instant is not after it, so it counts as expired.
			return expireDate.after(new Date());
		} catch (ParseException e) {
			return true;
		}
	}

	/**
	 * ダイアログフラグメントを表示する。同じタグのものが表示中の場合は何もしない。
	 *
	 * @param fragmentManager フラグメントマネージャ
	 * @param tag タグ
	 * @param dialog ダイアログ
	 */
	public static void showDialogFragment(FragmentManager fragmentManager, String tag, DialogFragment dialog) {
		// The tag check lets repeated calls, such as from a double tap, show only one dialog.
		if (fragmentManager.findFragmentByTag(tag) != null) {
			return;
		}
		// 状態保存後に呼ばれても落ちないようにする
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(dialog, tag);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Activityを起動する。起動できない場合はメッセージをトースト表示する。
	 *
	 * @param context コンテキスト
	 * @param intent インテント
	 * @param errorMessageId 起動できない場合のメッセージ
	 */
	public static void startActivityWithSuppressException(Context context, Intent intent, int errorMessageId) {
		if (context == null) {
			return;
		}
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; the
			// flag is added to the caller's own intent object.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Only ActivityNotFoundException is caught; it is logged and reported with the given
			// message instead of crashing the app.
			LogUtil.e(e);
			ToastUtil.showToast(context, errorMessageId);
		}
	}
}
