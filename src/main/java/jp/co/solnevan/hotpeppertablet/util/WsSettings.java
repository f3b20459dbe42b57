/*
 * Holds the connection targets as constants and builds every endpoint URL from them by plain
 * string joins. API and site URLs share one https host and port, because SITE_DOMAIN is set to
 * DOMAIN. The search, review and master URLs already end in a format=json query, so callers add
 * further conditions starting with an ampersand. The member and site page URLs end in a slash and
 * carry no query.
 */
package jp.co.solnevan.hotpeppertablet.util;

/**
 * Webサービスの接続先設定。
 * 接続先はすべてこの端末のローカルサーバ(stubs/server)を指す。
 */
public class WsSettings {

	/** APIのドメイン(ホスト:ポート) */
	public static final String DOMAIN = "localhost:18443";

	/** サイトのドメイン(ホスト:ポート) */
	public static final String SITE_DOMAIN = DOMAIN;

	/**
	 * Both bases are joined from DOMAIN at compile time, so a new host or port needs only DOMAIN
	 * to change.
	 */
	private static final String API_BASE = "https://" + DOMAIN;

	private static final String SITE_BASE = "https://" + SITE_DOMAIN;

	private WsSettings() {
	}

	public static String getDomain() {
		return DOMAIN;
	}

	public static String getSiteDomain() {
		return SITE_DOMAIN;
	}

	/** ショップ検索 ("&"で条件を続ける) */
	public static String getSearchUrl() {
		return API_BASE + "/gourmet/v1/?format=json";
	}

	/** 口コミ検索 ("&"で条件を続ける) */
	public static String getReviewUrl() {
		return API_BASE + "/review/v1/?format=json";
	}

	/** マスタ取得 ("&"で条件を続ける) */
	public static String getMasterUrl(String name) {
		return API_BASE + "/master/" + name + "/?format=json";
	}

	public static String getLoginUrl() {
		return API_BASE + "/member/login/";
	}

	public static String getOneTimeTokenUrl() {
		return API_BASE + "/member/onetimetoken/";
	}

	public static String getCapMemberUrl() {
		return API_BASE + "/member/cap/";
	}

	public static String getReserveUrl() {
		return SITE_BASE + "/reserve/";
	}

	public static String getRegistUrl() {
		return SITE_BASE + "/member/regist/";
	}

	public static String getPasswordReminderUrl() {
		return SITE_BASE + "/member/password/reminder/";
	}

	public static String getPasswordChangeUrl() {
		return SITE_BASE + "/member/password/change/";
	}

	public static String getMobilePasswordChangeUrl() {
		return SITE_BASE + "/member/password/mobile/";
	}

	public static String getPointNoteUrl() {
		return SITE_BASE + "/member/point/";
	}

	public static String getReserveListUrl() {
		return SITE_BASE + "/member/reserve/";
	}

	public static String getGroumetNoteUrl() {
		return SITE_BASE + "/member/gourmetnote/";
	}
}
