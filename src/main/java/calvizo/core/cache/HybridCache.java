/*
 * Puts an in-memory map of entries in front of the file cache, and both layers use the same
 * shifted-stamp expiry. get tries memory first, dropping an expired entry, then falls back to the
 * file and copies a live result back into memory. set writes the file, then stores the same stamp
 * in memory. The map keeps a running byte total and drops entries in insertion order once that
 * total passes the memory limit.
 */
package calvizo.core.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import calvizo.core.util.BitmapUtil;
import calvizo.core.util.ConfigUtil;

/**
 * メモリーとファイルのキャッシュの機能を持ちます。
 *
 * @param <T> キャッシュするオブジェクトの種類
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class HybridCache<T> extends FileCache<T>
{
	/**
	 * Inner class bound to this instance, so its eviction reads the current mMemoryCacheSize.
	 */
	protected HybridCache<T>.LruCacheMap<T> mCacheMap; // メモリーキャッシュ用のMap
	protected long mMemoryCacheSize = DEFAULT_MAX_MEMORY_CACHE_SIZE; // 最大メモリーキャッシュサイズ
	/**
	 * 5 MiB (5242880 bytes); the file limit below is 10 MiB.
	 */
	protected static final long DEFAULT_MAX_MEMORY_CACHE_SIZE = 1024L * 1024 * 5; // 最大キャッシュサイズ 5M
	protected static final long DEFAULT_MAX_FILE_CACHE_SIZE = 1024L * 1024 * 10; // 最大キャッシュサイズ 10M

	/**
	 * デフォルトのメモリーキャッシュと、ファイルキャッシュの両方の機能をもちます。<br>
	 * ファイルキャッシュのデフォルトサイズは10M。
	 * メモリーキャッシュのデフォルトサイズは5M。
	 *
	 * @param context コンテキスト
	 */
	public HybridCache(Context context)
	{
		super(context);
		mCacheMap = new LruCacheMap<T>();
		// Replaces the 1000000-byte default set by FileCache after the super constructor has run.
		mCacheSize = DEFAULT_MAX_FILE_CACHE_SIZE;
	}

	/**
	 * デフォルトのメモリーキャッシュと、ファイルキャッシュの両方の機能をもちます。<br>
	 * ファイルキャッシュのデフォルトサイズは10M。
	 * メモリーキャッシュのデフォルトサイズは5M。
	 *
	 * @param context コンテキスト
	 * @param listener キャッシュリスナ
	 */
	public HybridCache(Context context, OnObjectCacheListener<T> listener)
	{
		super(context, listener);
		mCacheMap = new LruCacheMap<T>();
		mCacheSize = DEFAULT_MAX_FILE_CACHE_SIZE;
	}

	/*
	 * (non-Javadoc)
	 * @see calvizo.core.cache.Cache#get(java.lang.String)
	 */
	public T get(String key)
	{
		CacheEntry<T> entry = null;
		// A memory limit of zero or less turns the memory layer off; entry stays null and the file
		// path is used.
		if(mMemoryCacheSize > 0L)
		{
			entry = mCacheMap.get(key);
		}

		// A null entry counts as expired; an expired entry is removed from the map here as a side
		// effect.
		if (expired(key, entry))
		{
			// いずれにもキャッシュがなければnullを返す
			File file = getCacheFile(key);

			if (file.exists())
			{
				long currentTime = System.currentTimeMillis();

				// ファイルの有効期限を確認
				long lifetime = file.lastModified();
				if (lifetime - (currentTime - TIME_ALIGNMENT) > 0)
				{
					T result = mListener.onDeserialize(file);
					// The file's stamp becomes the memory lifetime, so both copies expire at the
					// same moment.
					createCacheEntryInMemory(key, file, lifetime, result);
					if( ConfigUtil.isDebug() )
					{
						Log.d("r2core", "HybridCache: Return from file. key= " + key);
					}
					return result;
				}
				else
				{
					// 期限切れファイルを削除
					if ((!file.delete()))
					{
						Log.w("r2core", "Failed to delete " + file.getAbsolutePath());
					}
				}
			}

			return null;
		}
		else
		{
			if( ConfigUtil.isDebug() )
			{
				Log.d("r2core", "HybridCache: Return from memory. key= " + key);
			}
			// Reached only for a live entry, so entry is not null here.
			return entry.entry;
		}
	}

	/*
	 * キャッシュエントリーをメモリーに作成します。
	 *
	 * key: キー
	 * file: キャッシュファイル
	 * lifetime: 有効期限
	 * result: 結果
	 */
	@SuppressWarnings("unchecked")
	protected void createCacheEntryInMemory(String key, File file, long lifetime, T result)
	{
		if(mMemoryCacheSize <= 0L)
		{
			return;
		}
		
		long size = 0;

		if (result != null
				&& result instanceof BitmapCacheEntry)
		{
			Bitmap bitmap = ((BitmapCacheEntry)result).mBitmap;
			// For bitmaps the in-memory byte count is used instead of the compressed file length.
			size = (bitmap != null)?BitmapUtil.getByteCount(bitmap):0;
		}
		else
		{
			size = file.length();
		}

		createCacheEntryInMemory(key, size, lifetime, result);
	}

	/*
	 * キャッシュエントリーをメモリーに作成します。
	 *
	 * key: キー
	 * size: キャッシュサイズ
	 * lifetime: 有効期限
	 * entry: キャッシュエントリー
	 */
	protected void createCacheEntryInMemory(String key, long size, long lifetime, T entry)
	{
		CacheEntry<T> entryNew = new CacheEntry<T>();
		entryNew.size = size;
		entryNew.entry = entry;
		entryNew.lifetime = lifetime;
		mCacheMap.put(key, entryNew);
	}

	/*
	 * 指定キーに対応する登録済みのキャッシュオブジェクトの有効期限をチェックします。
	 */
	protected boolean expired(String key, CacheEntry<T> entry)
	{
		if (entry == null)
		{
			return true;
		}

		long currentTime = System.currentTimeMillis();

		// ファイルの有効期限を確認
		long lifetime = entry.lifetime;
		// Same test as FileCache.get, with the stored stamp in place of lastModified.
		boolean result = lifetime - (currentTime - TIME_ALIGNMENT) > 0 ? false : true;
		if(result)
		{
			mCacheMap.remove(key);
		}
		return result;
	}

	/*
	 * キャッシュオブジェクトを登録します。
	 *
	 * @param key 　キー
	 * @param object オブジェクト
	 * @param lifetime 有効期間
	 */
	@Override
	public void set(String key, T object, long lifetime)
	{
		// クリーンアップ実行
		processCleanTask();
		File file = getCacheFile(key);
		if (mListener.onSerialize(file, object))
		{
			// This stamp also becomes the memory entry's lifetime, which is still stored when
			// setting the file time fails.
			long time = System.currentTimeMillis() - TIME_ALIGNMENT + lifetime;
			// 有効期限を設定
			if ((time < 0) || (!file.setLastModified(time)))
			{
				Log.w("r2core", "Could not change a timestamp of " + file.getAbsolutePath());
			}
			
			// 有効な場合のみ作成
			createCacheEntryInMemory(key, file, time, object);
		}
		if( ConfigUtil.isDebug() )
		{
			Log.d("r2core", "HybridCache: set() called key= " + key);
		}
	}

	/**
	 * Writes only the file layer through FileCache.set, leaving memory unchanged.
	 */
	protected void setToFile(String key, T object, long lifetime)
	{
		super.set(key, object, lifetime);
	}

	/**
	 * 全てのキャッシュを削除します。
	 */
	@Override
	public void clear()
	{
		// A fresh map also starts its byte total at zero; the old one is dropped rather than
		// emptied.
		mCacheMap = new LruCacheMap<T>();
		super.clear();
		if( ConfigUtil.isDebug() )
		{
			Log.d("r2core", "HybridCache: clear() called");
		}
	}

	/**
	 * メモリーキャッシュサイズを指定します。
	 *
	 * @param cacheSize メモリーキャッシュサイズ
	 */
	public void setMemoryCacheSize(long cacheSize)
	{
		mMemoryCacheSize = cacheSize;
	}

	/*
	 * 指定された容量を超えたものは、最も古く登録されたオブジェクトから破棄します。
	 */
	class LruCacheMap<E> extends LinkedHashMap<String, CacheEntry<E>>
	{
		private static final long serialVersionUID = 1L;
		/**
		 * Sum of size over all held entries, kept in step by put and remove.
		 */
		private long totalSize = 0; // 現在の合計サイズ

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, CacheEntry<E>> eldest)
		{
			// Eviction is left to removeOldEntry: a removal here would bypass remove() and totalSize.
			return false;
		}

		@Override
		public CacheEntry<E> put(String key, CacheEntry<E> entry)
		{
			synchronized (this)
			{
				// Example: replacing a 300-byte entry with a 500-byte one adds 500, then subtracts
				// 300 when the old value comes back.
				totalSize = totalSize + entry.size;
				CacheEntry<E> old = super.put(key, entry);
				if (old != null)
				{
					totalSize = totalSize - old.size;
				}

				// 最適化 Compulsively remove
				if (totalSize > mMemoryCacheSize)
				{
					removeOldEntry();
				}
				return old;
			}
		}

		// メモリサイズ内に収まるまで古いオブジェクトから削除します。
		private void removeOldEntry()
		{
			try
			{
				// Caps the loop at the starting key count so it ends even if removals do not bring
				// the total down.
				int size = super.keySet().size();
				while (totalSize > mMemoryCacheSize && (size > 0))
				{
					// First key in insertion order; get does not reorder, so this is the oldest
					// put still held.
					String eldest = super.keySet().iterator().next();
					if (eldest != null)
					{
						if( ConfigUtil.isDebug() )
						{
							Log.d("r2core", "removeOldEntry: key= " + eldest);
							Log.d("r2core", "removeOldEntry: totalSize= " + totalSize);
						}						
						remove(eldest);
					}
					size--;
				}
			}
			catch (Exception ex)
			{
				if( ConfigUtil.isDebug() )
				{
					Log.w("r2core", "removeOldEntry exception occured.", ex);
				}
			}
		}

		@Override
		public CacheEntry<E> remove(Object key)
		{
			synchronized (this)
			{
				// Goes through the overridden-free super call so the total is adjusted exactly
				// once per removed entry.
				CacheEntry<E> entry = super.remove(key);
				if (entry != null)
				{
					totalSize = totalSize - entry.size;
				}
				return entry;
			}
		}

		@Override
		public CacheEntry<E> get(Object key)
		{
			synchronized (this)
			{
				// Locks the map so lookups do not run during a put or eviction on another thread.
				return super.get(key);
			}
		}
	}

	/*
	 * キャッシュを格納するDTOです。
	 */
	@SuppressWarnings("hiding")
	static class CacheEntry<T> {
		/* キャッシュのサイズ */
		long size;
		/*
		 * キャッシュに登録できるオブジェクト
		 */
		T entry;
		/* 有効期限 */
		long lifetime;
	}
}
