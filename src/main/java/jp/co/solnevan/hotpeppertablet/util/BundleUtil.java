package jp.co.solnevan.hotpeppertablet.util;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Bundleユーティリティ
 */
public final class BundleUtil {

	private BundleUtil() {
	}

	/**
	 * Bundleから直列化オブジェクトを取り出します。
	 * @param bundle Bundle(nullの場合はnullを返す)
	 * @param key キー
	 * @return 値(無い場合はnull)
	 */
	public static Serializable loadSerializable(Bundle bundle, String key) {
		// A null bundle, such as no saved state, returns null instead of throwing.
		if (bundle == null) {
			return null;
		}
		return bundle.getSerializable(key);
	}
}
