/*
 * A mutable pair whose fields are public and can be reassigned after construction. toString gives
 * only the key's text, so list adapters such as a Spinner show keys while the value is carried
 * along.
 */
package calvizo.core.util;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * キーと値の組です。
 *
 * @param <K> キーの型
 * @param <V> 値の型
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class KeyValue<K, V> {

	/**
	 * Public and non-final; the getters and string helpers read these same fields, so a direct
	 * assignment is seen by them at once.
	 */
	public K key;

	public V value;

	public KeyValue(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}

	/**
	 * キーを文字列で返します。キーがnullの場合はnullを返します。
	 * @return キーの文字列
	 */
	public String getKeyAsString() {
		return key == null ? null : key.toString();
	}

	/**
	 * 値を文字列で返します。値がnullの場合はnullを返します。
	 * @return 値の文字列
	 */
	public String getValueAsString() {
		return value == null ? null : value.toString();
	}

	/**
	 * Spinner等の表示用にキーの文字列を返します。
	 */
	@Override
	public String toString() {
		return getKeyAsString();
	}
}
