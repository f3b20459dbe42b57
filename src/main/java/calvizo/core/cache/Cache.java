package calvizo.core.cache;

/**
 * キャッシュのインターフェースです。
 *
 * @param <T> キャッシュするオブジェクトの種類
 */
public interface Cache<T>
{
	/**
	 * 指定キーに対応する有効なキャッシュオブジェクトを返します。
	 *
	 * @param key キー
	 * @return キャッシュオブジェクト。無い場合や有効期限切れの場合はnull
	 */
	public T get(String key);

	/**
	 * オブジェクトをキャッシュに登録します。
	 *
	 * @param key キー
	 * @param value キャッシュするオブジェクト
	 * @param lifetime 有効期間(ミリ秒)
	 */
	public void set(String key, T value, long lifetime);

	/**
	 * キャッシュをすべて削除します。
	 */
	public void clear();
}
