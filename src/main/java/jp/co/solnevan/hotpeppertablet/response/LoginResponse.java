package jp.co.solnevan.hotpeppertablet.response;

/**
 * ログインAPIの応答
 * {"results":{"status":"OK","auth":{"access_token","expire","redirect_status","redirect_url"}}}
 */
public class LoginResponse {

	/** 結果 */
	public Results results;

	/**
	 * 結果
	 */
	public static class Results {
		/** ステータス("OK"で成功) */
		public String status;

		/** 認証情報 */
		public Auth auth;
	}

	/**
	 * 認証情報
	 */
	public static class Auth {
		/** アクセストークン */
		public String accessToken;

		/** アクセストークンの有効期限 */
		public String expire;

		/** リダイレクト区分("0":キャップシフト、"1":4桁パスワード) */
		public String redirectStatus;

		/** リダイレクト先URL */
		public String redirectUrl;
	}
}
