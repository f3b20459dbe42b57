/*
 * Stores each value as one file in a cache directory, named by the hex of the key's hashCode, with
 * a pluggable listener turning values into file content and back. Expiry lives in the file's
 * last-modified stamp: set writes the stamp, and get compares it with the clock and deletes the
 * file once it is due. One counter is shared by all instances, so the first set and then every
 * hundredth set across them starts a background task. That task sorts the directory newest stamp
 * first and deletes files once the running size passes the limit.
 */
package calvizo.core.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import calvizo.core.exception.R2SystemException;
import calvizo.core.util.BitmapUtil;
import calvizo.core.util.ConfigUtil;
import calvizo.core.util.FileUtil;
import calvizo.core.util.IOUtil;

/**
 * ファイルによるキャッシュです。
 *
 * @param <T> キャッシュするオブジェクトの種類
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class FileCache<T> implements Cache<T>
{
	/**
	 * Byte limit the clean task compares against the summed file lengths when no other size is
	 * set.
	 */
	protected static final long DEFAULT_MAX_CACHE_SIZE = 1000000L; // 最大キャッシュサイズ
	private static final String R2CACHE_NAME = "r2cache"; // デバイス内のキャッシュディレクトリ名
	/**
	 * 365 days in milliseconds; stamps are written as now minus this plus the lifetime, so any
	 * lifetime under a year gives a stamp in the past.
	 */
	protected static final long TIME_ALIGNMENT = 31536000000L; // タイムスタンプアライメント
	protected OnObjectCacheListener<T> mListener; // キャッシュリスナ
	/**
	 * Static, so sets on every instance and subclass advance one shared count toward the next
	 * cleanup.
	 */
	private static final AtomicInteger sAccessCount = new AtomicInteger(0); // クリーンアップ実行のためのカウンター
	protected File mCacheDir; // キャッシュ格納ディレクトリ
	protected long mCacheSize = DEFAULT_MAX_CACHE_SIZE; // 最大キャッシュサイズ

	/**
	 * デフォルトコンストラクタです。
	 *
	 * @param context コンテキスト
	 * @param listener オブジェクトのシリアライズ及びデシリアライズリスナ
	 */
	public FileCache(Context context, OnObjectCacheListener<T> listener)
	{
		// Uses the r2cache folder under the application's cache directory; the listener is
		// assigned afterwards, so get and set need the constructor to have finished.
		cacheDir(new File(context.getCacheDir(), R2CACHE_NAME));
		mListener = listener;
	}

	/**
	 * デフォルトコンストラクタです。
	 *
	 * @param context コンテキスト
	 */
	public FileCache(Context context)
	{
		this(context, new OnDefaultObjectCacheListener<T>());
	}

	/**
	 * キャッシュ格納ディレクトリを設定します。
	 *
	 * @param dir キャッシュ格納ディレクトリ
	 * @return 自分自身のインスタンス
	 */
	public FileCache<T> cacheDir(File dir)
	{
		mCacheDir = dir;
		// mkdirs runs only when the directory is missing; a failure is just logged in debug
		// builds, and later writes then fail inside the listener.
		if ((!mCacheDir.exists()) && (!mCacheDir.mkdirs()) && (ConfigUtil.isDebug()))
		{
			Log.w("r2core", "Failed to create " + mCacheDir.getAbsolutePath());
		}
		return this;
	}

	/**
	 * 最大キャッシュサイズを設定します。
	 *
	 * @param size 最大キャッシュサイズ
	 * @return 自分自身のインスタンス
	 */
	public FileCache<T> cacheSize(long size)
	{
		mCacheSize = size;
		return this;
	}

	/**
	 * 指定キーに対応する登録済みのキャッシュオブジェクトを返します。
	 * 有効期限切れのファイルがある場合は削除します。
	 *
	 * {@inheritDoc}
	 */
	public T get(String key)
	{
		File file = getCacheFile(key);

		if (file.exists())
		{
			long currentTime = System.currentTimeMillis();

			// ファイルの有効期限を確認
			long lifetime = file.lastModified();
			// Live while stamp > now - 365 days; e.g. a set with lifetime 60000 stores writeTime -
			// 365d + 60000, which stays live until writeTime + 60000.
			if (lifetime - (currentTime - TIME_ALIGNMENT) > 0)
			{
				// The listener returns null when reading fails, so callers get the same null as
				// for a miss.
				return mListener.onDeserialize(file);
			}
			else
			{
				// 期限切れファイルを削除
				if ((!file.delete()) && (ConfigUtil.isDebug()))
				{
					Log.w("r2core", "Failed to delete " + file.getAbsolutePath());
				}
			}
		}

		// Missing and expired keys both end here; an expired file has already been deleted above.
		return null;
	}

	/**
	 * キャッシュオブジェクトを登録します。
	 * キーから16進数形式のファイル名を生成します。
	 *
	 * {@inheritDoc}
	 */
	public void set(String key, T value, long lifetime)
	{
		// クリーンアップ実行
		processCleanTask();

		File file = getCacheFile(key);

		// The stamp is written only after the listener reports success, so a failed write leaves
		// any old timestamp unchanged.
		if (mListener.onSerialize(file, value))
		{
			// Example: lifetime 3600000 (one hour) gives now - 31536000000 + 3600000, a stamp
			// about 364 days back that get reads as one hour of life.
			long time = System.currentTimeMillis() - TIME_ALIGNMENT + lifetime;
			// 有効期限を設定
			if ((time < 0) || (!file.setLastModified(time)))
			{
				if (ConfigUtil.isDebug())
				{
					Log.w("r2core", "Could not change a timestamp of " + file.getAbsolutePath());
				}
			}
		}
	}

	/**
	 * キャッシュへのアクセスが一定回数を超えた時点でキャッシュクリーンアップを非同期で実行します。
	 */
	protected void processCleanTask()
	{
		// 100回ごとに実行
		if (sAccessCount.getAndAdd(1) % 100 == 0)
		{
			// Reset to 1 after the trigger, so later calls return 1..99 and the next cleanup
			// starts on the hundredth call after this one.
			sAccessCount.set(1);
			CleanTask task = new CleanTask(mCacheSize); // クリーンアップタスクを実行
			try
			{
				// The directory File object itself is passed, so the task locks the same monitor
				// clear uses; a rejected start is swallowed and the set goes on without cleanup.
				task.execute(mCacheDir);
			}
			catch (RejectedExecutionException ex)
			{
				/*
				 * ステータス異常による例外そのものの抑制
				 * 通常の処理に従いそのまま終了
				 */
			}
		}
	}

	/**
	 * すべてのキャッシュオブジェクトを削除します。
	 *
	 * {@inheritDoc}
	 */
	public void clear()
	{
		// Same monitor CleanTask holds while it deletes, so a clear never interleaves with a
		// cleanup pass over this directory.
		synchronized (mCacheDir)
		{
			File[] list = mCacheDir.listFiles();
			if ((list == null) || (list.length == 0))
			{
				return;
			}

			for (File file : list)
			{
				if ((file.exists()) && (!file.delete()))
				{
					// Files that cannot be removed now are marked for removal when the VM exits.
					file.deleteOnExit();
				}
			}
		}
	}

	/**
	 * 指定されたキーに対応するキャッシュファイルを返します。
	 *
	 * @param key キー
	 * @return キャッシュファイル
	 */
	public File getCacheFile(String key)
	{
		// Only the hash picks the file, e.g. "a" (hash 97) maps to "61"; keys with equal hashCode
		// share one file, and a null key throws NullPointerException.
		return new File(mCacheDir, Integer.toHexString(key.hashCode()));
	}

	/**
	 * 最大キャッシュサイズを設定します。
	 *
	 * @param size 最大キャッシュサイズ
	 */
	public void setCacheSize(long size)
	{
		// CleanTask copies the size when it is created, so a change only affects cleanups started
		// later.
		mCacheSize = size;
	}

	/**
	 * キャッシュリスナを設定します。
	 *
	 * @param listener キャッシュリスナ
	 */
	public void setOnObjectCacheListener(OnObjectCacheListener<T> listener)
	{
		mListener = listener;
	}

	// ************************ インナークラス ************************

	/**
	 * オブジェクトのシリアライズ及びデシリアライズを実装するリスナ
	 */
	public interface OnObjectCacheListener<E>
	{
		/**
		 * オブジェクトをシリアライズします。
		 *
		 * @param file ファイル
		 * @param object T型オブジェクト
		 * @return 成功した場合はtrue
		 */
		boolean onSerialize(File file, E object);
		
		/**
		 * オブジェクトをデシリアライズします。
		 *
		 * @param file ファイル
		 * @return T型オブジェクト
		 */
		E onDeserialize(File file);
	}
	
	/**
	 * デフォルト実装
	 */
	public static class OnDefaultObjectCacheListener<E> implements OnObjectCacheListener<E>
	{
		/**
		 * Uses Java serialization, so the value must be Serializable; any exception, including a
		 * non-serializable value, gives false.
		 */
		public boolean onSerialize(File file, E object)
		{
			FileOutputStream fos = null;
			ObjectOutputStream out = null;
			try
			{
				fos = new FileOutputStream(file);
				out = new ObjectOutputStream(fos);
				out.writeObject(object);
				out.flush();
			}
			catch (Exception ex)
			{
				if (ConfigUtil.isDebug())
				{
					Log.w("r2core", "Failed to write to " + file.getAbsolutePath(), ex);
				}
				return false;
			}
			finally
			{
				// Closing the object stream also closes the file stream under it.
				IOUtil.closeQuietly(out);
			}

			return true;
		}


		@SuppressWarnings("unchecked")
		public E onDeserialize(File file)
		{
			FileInputStream fis = null;
			ObjectInputStream in = null;
			try
			{
				fis = new FileInputStream(file);
				in = new ObjectInputStream(fis);
				// The cast is unchecked under erasure, so a wrong stored type shows up as
				// ClassCastException at the caller, not here.
				return (E) in.readObject();
			}
			catch (Exception ex)
			{
				if (ConfigUtil.isDebug())
				{
					Log.w("r2core", "Failed to read from " + file.getAbsolutePath(), ex);
				}
				return null;
			}
			finally
			{
				IOUtil.closeQuietly(in);
			}
		}
	}

	/**
	 * 内部的にBitmapCacheEntry単位でキャッシュするリスナ
	 */
	public static class OnBitmapCacheEntryListener implements OnObjectCacheListener<BitmapCacheEntry>
	{
		/**
		 * Writes the entry's bitmap with the entry's own format and quality; a null entry returns
		 * false and leaves the file untouched.
		 */
		public boolean onSerialize(File file, BitmapCacheEntry object)
		{
			BufferedOutputStream out = null;
			try
			{
				if (object == null)
				{
					return false;
				}
				
				try
				{
					out = new BufferedOutputStream(new FileOutputStream(file), 8192);
					object.mBitmap.compress(object.mCompressFormat, object.mQuality, out);
					out.flush();
				}
				catch (IOException ex)
				{
					if (ConfigUtil.isDebug())
					{
						Log.w("r2core", "Failed to write to " + file.getAbsolutePath(), ex);
					}
					return false;
				}

				return true;
			}
			finally
			{
				IOUtil.closeQuietly(out);
			}
		}


		public BitmapCacheEntry onDeserialize(File file)
		{
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Decoded bitmaps are always RGB_565 whatever format they were saved in, so any alpha
			// channel is not kept.
			opt.inPreferredConfig = Config.RGB_565; // RGB565固定
			opt.inPurgeable = true; // パージ可能にする
			BitmapCacheEntry entry = null;

			try
			{
				byte[] bytes = FileUtil.getBytes(file);
				// Only mBitmap is filled in; mCompressFormat stays null and mQuality 0, so an
				// entry read back needs both set before it is written again.
				entry = new BitmapCacheEntry();

				entry.mBitmap = BitmapUtil.getBitmap(bytes, opt);
			}
			catch (R2SystemException ex)
			{
				if (ConfigUtil.isDebug())
				{
					Log.w("r2core", "Failed to read from " + file.getAbsolutePath(), ex);
				}
				return null;
			}
			
			return entry;
		}
	}
	
	/**
	 * キャッシュ要素のビットマップの情報を格納するクラス
	 */
	public static class BitmapCacheEntry
	{
		/**
		 * キャッシュ要素のビットマップです。
		 */
		public Bitmap mBitmap;
		
		/**
		 * キャッシュ要素ビットマップのフォーマットです。
		 */
		public CompressFormat mCompressFormat;
		
		/**
		 * キャッシュ要素ビットマップの品質です。
		 */
		public int mQuality;
	}
	
	/**
	 * Bitmapリスナです。
	 */
	@Deprecated
	public static class OnBitmapCacheListener implements OnObjectCacheListener<Bitmap>
	{
		/**
		 * Format and quality are fixed per listener; the no-argument constructor uses JPEG at 100.
		 */
		private CompressFormat mFormat;
		private int mQuality;
		public OnBitmapCacheListener()
		{
			this(CompressFormat.JPEG, 100);
		}
		
		public OnBitmapCacheListener(CompressFormat format, int quality)
		{
			mFormat = format;
			mQuality = quality;
		}
		public boolean onSerialize(File file, Bitmap object)
		{
			BufferedOutputStream out = null;
			try
			{
				if (object == null)
				{
					return false;
				}

				try
				{
					out = new BufferedOutputStream(new FileOutputStream(file), 8192);
					object.compress(mFormat, mQuality, out);
					out.flush();
				}
				catch (IOException ex)
				{
					if (ConfigUtil.isDebug())
					{
						Log.w("r2core", "Failed to write to " + file.getAbsolutePath(), ex);
					}
					return false;
				}

				return true;
			}
			finally
			{
				IOUtil.closeQuietly(out);
			}
		}


		public Bitmap onDeserialize(File file)
		{
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Config.RGB_565; // RGB565固定
			opt.inPurgeable = true; // パージ可能にする

			BufferedInputStream in = null;
			try
			{
				try
				{
					in = new BufferedInputStream(new FileInputStream(file), 8192);

					// The stream is closed in the finally block even when decoding returns
					// normally.
					return BitmapUtil.getBitmap(in, opt);
				}
				catch (IOException ex)
				{
					if (ConfigUtil.isDebug())
					{
						Log.w("r2core", "Failed to read from " + file.getAbsolutePath(), ex);
					}
					return null;
				}
			}
			finally
			{
				IOUtil.closeQuietly(in);
			}
		}
	}

	/**
	 * Stores the array as raw file bytes; a null array is refused with false.
	 */
	public static class OnByteArrayCacheListener implements OnObjectCacheListener<byte[]>
	{
		public boolean onSerialize(File file, byte[] object)
		{
			if (object == null)
			{
				return false;
			}

			try
			{
				FileUtil.write(object, file);
				return true;
			}
			catch (R2SystemException ex)
			{
				if (ConfigUtil.isDebug())
				{
					Log.w("r2core", "Failed to write to " + file.getAbsolutePath(), ex);
				}
				return false;
			}
		}
		
		public byte[] onDeserialize(File file)
		{
			try
			{
				return FileUtil.getBytes(file);
			}
			catch (R2SystemException ex)
			{
				if (ConfigUtil.isDebug())
				{
					Log.w("r2core", "Failed to read from " + file.getAbsolutePath(), ex);
				}
				return null;
			}
		}
	}

	/**
	 * Text is written and read as UTF-8, and a null string is refused.
	 */
	public static class OnStringCacheListener implements OnObjectCacheListener<String>
	{
		public boolean onSerialize(File file, String object)
		{
			if (object == null)
			{
				return false;
			}

			try
			{
				FileUtil.write(object, "UTF-8", file);
				return true;
			}
			catch (R2SystemException ex)
			{
				if (ConfigUtil.isDebug())
				{
					Log.w("r2core", "Failed to write to " + file.getAbsolutePath(), ex);
				}
				return false;
			}
		}
		
		public String onDeserialize(File file)
		{
			try
			{
				return FileUtil.getString(file, "UTF-8");
			}
			catch (R2SystemException ex)
			{
				if (ConfigUtil.isDebug())
				{
					Log.w("r2core", "Failed to read from " + file.getAbsolutePath(), ex);
				}
				return null;
			}
		}
	}

	/**
	 * 通常のファイルキャッシュです。
	 */
	public static class OnFileCacheListener implements OnObjectCacheListener<File>
	{
		/**
		 * Nothing is copied from the given file; success only means it exists, and set then just
		 * restamps the cache file for the key.
		 */
		public boolean onSerialize(File file, File object)
		{
			if (!object.exists())
			{
				return false;
			}
			return true;
		}
		
		/**
		 * Hands back the cache file path itself, without reading it.
		 */
		public File onDeserialize(File file)
		{
			return file;
		}
	}

	/**
	 * バックグラウンドでキャッシュクリーンアップを行うタスクです。
	 */
	protected static class CleanTask extends AsyncTask<File, Void, Void>
	{
		/**
		 * Captured when the task is created so the whole pass uses one limit.
		 */
		private final long mCacheSize;

		CleanTask(long cacheSize)
		{
			mCacheSize = cacheSize;
		}


		@Override
		protected Void doInBackground(File... dirs)
		{
			// Not reset for each directory, so when several are passed the limit applies to their
			// combined size.
			long sum = 0;
			for (File dir : dirs)
			{
				try
				{
					synchronized (dir)
					{
						File[] list = dir.listFiles();
						if ((list != null) && (list.length != 0))
						{
							// キャッシュファイルを更新日時の新しい順にソート
							Arrays.sort(list, new LastModifiedComparator());
	
							// 容量を超えた古いファイルから削除
							long maxSize = mCacheSize;
							// Example: limit 1000, sizes newest first 600, 500, 300: sum becomes
							// 600, then 1100, so the 300 file is deleted; the file that crosses
							// the limit is kept.
							for (File file : list)
							{
								// 最大キャッシュサイズを超えたら削除
								if (sum > maxSize)
								{
									if ((file.exists()) && (!file.delete()))
									{
										file.deleteOnExit();
									}
									continue;
								}
								// 最大キャッシュサイズ内であれば計上
								sum += file.length();
							}
						}
					}
				}
				// 例外捕捉
				catch (Exception ex)
				{
					if (ConfigUtil.isDebug())
					{
						Log.w("r2core", "CleanTask", ex);
					}
				}
			}
			return null;
		}
	
	
		/**
		 * ファイルの更新日時の大小比較を行います。
		 * 新しい方が小さい判定になります。
		 */
		private static final class LastModifiedComparator implements Comparator<File>, Serializable
		{
			private static final long serialVersionUID = 1L;


			/**
			 * Sorts newest stamp first; since a stamp is write time plus lifetime shifted back one
			 * year, files that expire latest come first and survive.
			 */
			public int compare(File lhs, File rhs)
			{
				long leftTime = lhs.lastModified();
				long rightTime = rhs.lastModified();
				if (leftTime < rightTime)
				{
					return 1;
				}
				else if (leftTime > rightTime)
				{
					return -1;
				}
				else
				{
					return 0;
				}
			}
		}
	}
}
