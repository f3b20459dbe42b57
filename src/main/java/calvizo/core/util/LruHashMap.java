package calvizo.core.util;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LruHashMapクラス
 *
 * @param <K> Key
 * @param <V> Value
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class LruHashMap<K, V> extends LinkedHashMap<K, V> {

	protected static final int DEFAULT_INITIAL_CAPACITY = 16;
	protected static final float DEFAULT_LOAD_FACTOR = 0.75f;
	private static final long serialVersionUID = 1L;

	protected final int limitSize;

	/**
	 * コンストラクタ
	 * @param limitSize リミットサイズ
	 */
	public LruHashMap(int limitSize) {
		this(limitSize, DEFAULT_INITIAL_CAPACITY, DEFAULT_LOAD_FACTOR);
	}

	/**
	 * コンストラクタ
	 * @param limitSize リミットサイズ
	 * @param initialCapacity 初期値
	 * @param loadFactor ロードファクター
	 */
	public LruHashMap(int limitSize, int initialCapacity, float loadFactor) {
		// The third argument true makes iteration follow access order, so get moves an entry to
		// the end and the eldest entry is the least recently used one.
		super(initialCapacity, loadFactor, true);
		this.limitSize = limitSize;
	}

	public int getLimitSize() {
		return limitSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// Called after each put; evicts at most one entry, so with limitSize 3 a fourth put
		// removes the least recently used key and size stays 3.
		return size() > limitSize;
	}
}
