/*
 * Holds RID authentication settings as one enum constant whose four public final strings are set
 * through the constructor.
 */
package jp.co.solnevan.hotpeppertablet.util;

/**
 * RID認証の接続設定
 * 値はローカルサーバ(stubs/server)のRID認証に合わせたもの
 */
public enum Rikupon {

	/** 本番用 */
	MAIN("hpgtablet", "local-rid-hmac-key", "rid", "rid-pass");

	/** クライアントID */
	public final String clientId;

	/** HMACの秘密鍵 */
	public final String hMacKey;

	/** Basic認証のユーザー名 */
	public final String basicAuthUser;

	/** Basic認証のパスワード */
	public final String basicAuthPass;

	/**
	 * Argument order is client ID, HMAC key, Basic auth user, Basic auth password; swapping two
	 * strings still compiles.
	 */
	Rikupon(String clientId, String hMacKey, String basicAuthUser, String basicAuthPass) {
		this.clientId = clientId;
		this.hMacKey = hMacKey;
		this.basicAuthUser = basicAuthUser;
		this.basicAuthPass = basicAuthPass;
	}
}
