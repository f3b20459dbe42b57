package calvizo.core.util;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Key-Valueに関するユーティリティクラス
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class KeyValueUtil {

	protected KeyValueUtil() {
		// Do nothing.
	}

	/**
	 * key-valueのフルセットから指定キーのキー・バリューを検索し、
	 * 存在すればその値を返します。存在しない場合はnullを返します。
	 * @param <K> Key type
	 * @param <V> Value type
	 * @param list ---
	 * @param key ---
	 * @return found extras
	 */
	public static <K, V> KeyValue<K, V> findKeyValue(List<KeyValue<K, V>> list, K key) {
		// Linear scan returning the first match, so with duplicate keys later entries are never
		// found; a null list throws, and an entry with a null key throws on equals.
		for (KeyValue<K, V> keyValue : list) {
			if (keyValue.key.equals(key)) {
				return keyValue;
			}
		}
		return null;
	}

	/**
	 * KeyValueのリストをアプリケーション上でコードを見やすくするためのショートカットです。
	 * メソッドチェーンで展開することを前提としています。
	 * 使い方は以下のように行います。
	 * new Message().addExtras(list().add(KEY, VALUE).add(KEY, VALUE));
	 * @param <K> Key type
	 * @param <V> Value type
	 * @return list
	 */
	public static <K, V> KeyValueContext<K, V> list() {
		return new KeyValueContext<K, V>();
	}

	/**
	 * KeyValueのリスト用コンテクスト。
	 * @param <K> キー
	 * @param <V> 値
	 */
	public static class KeyValueContext<K, V> {

		List<KeyValue<K, V>> list;

		public KeyValueContext() {
			list = new ArrayList<KeyValue<K, V>>();
		}

		public KeyValueContext<K, V> add(K key, V value) {
			list.add(new KeyValue<K, V>(key, value));
			return this;
		}

		/**
		 * Returns the backing list itself, so later add calls are visible to whoever already holds
		 * it.
		 */
		public List<KeyValue<K, V>> get() {
			return list;
		}
	}
}
