/*
 * Stores images as files with a one-year age limit and keeps decoded bitmaps in the memory layer
 * inherited from HybridCache. A key may carry a target width as "width@uri". The file is always
 * located by the URI part, while the memory entry uses the full string, so several widths of one
 * image share one file but each gets its own bitmap. get checks memory first, then reads and
 * decodes the file through the inner listener and records the result in memory. A callback set
 * with setOnPreMemoryCacheListener replaces the built-in decoding.
 */
package calvizo.core.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.util.Calendar;

import calvizo.core.exception.R2SystemException;
import calvizo.core.util.BitmapUtil;
import calvizo.core.util.ConfigUtil;
import calvizo.core.util.FileUtil;
import calvizo.core.util.StringUtil;

/**
 * 画像キャッシュ処理を提供するクラスです.<br />
 * <br />
 * メモリ利用を最小限とするため基本的にはデータをディスクにキャッシュします.<br />
 * いちど読んだデータは一定時間メモリにとどめおかれるのでランダムにアクセスされる場合高速となります.<br />
 * <b>同一画像を使いまわす前提での仕様となっております.<b/><br />
 */
public class ImageCache extends HybridCache
{
    /**
     * Joins the width prefix to the URI in keys built by createKey, and is where
     * createImageCacheKeys splits them again.
     */
    private final static String KEY_SEPARATER = "@";

    public ImageCache(Context context)
    {
        this(context, new OnImageCacheEntryListener());
    }

    public ImageCache(Context context, OnImageCacheEntryListener listener)
    {
        super(context, listener);
    }

    /**
     * メモリキャッシュ用Bitmapを作成するためのリスナーを設定する.<br />
     * 画面スケールに応じた大きさでのメモリキャッシュを行う場合に設定する<br />
     * @param listener
     */
    public void setOnPreMemoryCacheListener(final OnPreMemoryCacheListener listener)
    {
        // The public callback is wrapped in the inner listener type and attached to the shared
        // listener, so from then on every decode passes the raw bytes to it.
        final OnImageCacheEntryListener.OnFileLoadListener fileLoadListener = new OnFileLoadListenerImpl(listener);
        ((OnImageCacheEntryListener)mListener).withOnFileLoadListener(fileLoadListener);
    }

    /**
     * 画像を取得する.<br />
     * @param uri スキームを除いた画像のURI
     */
    @Override
    public FileCache.BitmapCacheEntry get(final String uri)
    {
        // Defaults to RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888 and
        // drops alpha.
        return get(uri, true);
    }

    /**
     * 画像を取得する.<br />
     * @param uri スキームを除いた画像のURI
     * @param preferRGB565 trueの場合、色の劣化はあるがRGB_565で読み込む
     */
    @SuppressWarnings("unchecked")
    public FileCache.BitmapCacheEntry get(final String uri, final boolean preferRGB565)
    {
        if (StringUtil.isEmpty(uri)) return null;

        if (ConfigUtil.isDebug())
        {
            Log.d("r2core", "ImageCache#get key:" + uri + " usePreferredConfig:" + Boolean.toString(preferRGB565));
        }

        // For "120@img/a.png" this yields width 120, uri "img/a.png" and memory key
        // "120@img/a.png"; for "img/a.png" the width is 0 and both strings are the plain URI.
        final ImageCacheKeys keys = createImageCacheKeys(uri);

        // メモリにキャッシュされているかを先に確認
        final FileCache.BitmapCacheEntry entry = getFromMemory(keys.key);
        if (entry != null) return entry;

        // キャッシュファイルの存在確認
        final File cacheFile = getCacheFileNotExpired(keys.uri);
        // The file is found by the bare URI, so one file serves every width; null means no usable
        // copy exists on disk.
        if (cacheFile == null) return null;

        @SuppressWarnings("rawtypes")
        final OnImageCacheEntryListener listener = (OnImageCacheEntryListener)mListener;
        final FileCache.BitmapCacheEntry res;
        // A positive width is passed on for scale-down sampling; otherwise the image is decoded
        // without a width limit (-1).
        if (keys.width > 0)
        {
            res = listener.onDeserialize(cacheFile, keys.width, preferRGB565);
        }
        else
        {
            res = listener.onDeserialize(cacheFile, preferRGB565);
        }


        // The bitmap is recorded under the width-specific key with the file's modification time,
        // so getFromMemory can serve the same key later.
        createCacheEntryInMemory(keys.key, cacheFile, cacheFile.lastModified(), res);

        return res;
    }

    /**
     * キャッシュをメモリから取得する
     * @param key
     */
    protected FileCache.BitmapCacheEntry getFromMemory(final String key)
    {
        final CacheEntry cacheEntry = mCacheMap.get(key);
        if (expired(key, cacheEntry)) return null;

        if (ConfigUtil.isDebug())
        {
            Log.d("r2core", "HybridCache: Return from memory. key= " + key);
        }

        // The cast relies on memory entries of this cache holding a BitmapCacheEntry, as get and
        // createMemoryCache store them.
        return (FileCache.BitmapCacheEntry)cacheEntry.entry;
    }

    /**
     * URIに対応する画像のローカルキャッシュファイルが存在しているかどうかを取得する.<br />
     * キャッシュファイルがそもそも存在しない、もしくはキャッシュに有効期限が設けられておりファイルの最終更新日時が有効期限切れ
     * の場合はnullを返却し、古くなった画像を削除する.<br />
     * @param uri スキームを除いた画像のURI
     */
    protected File getCacheFileNotExpired(final String uri)
    {
        final File cacheFile = getCacheFile(uri);
        if (!cacheFile.exists()) return null;

        // キャッシュファイルが存在するが、期限切れの場合は再度リモートロード
        // 画像はFIFOモデルで期限切れを管理（古いものから削除）
        final long nowTime = System.currentTimeMillis();
        // 365 days in milliseconds, 31,536,000,000; the int product 31,536,000 is widened by the
        // 1000L factor.
        final long lifetime = 365 * 24 * 60 * 60 * 1000L;
        // Time left before the file is one year old: modified 10 days ago gives 355 days,
        // positive, so the file is returned; modified 400 days ago gives a negative value and the
        // file is deleted.
        final long currentLifetime = cacheFile.lastModified() - (nowTime - lifetime);
        if (currentLifetime > 0) return cacheFile;

        // 期限切れ（削除）
        if (!cacheFile.delete())
        {
            if (ConfigUtil.isDebug()) Log.w("r2core", "Failed to delete " + cacheFile.getAbsolutePath());
        }

        // A failed delete is only logged; the file is still reported as absent.
        return null;
    }

    /**
     * Checking also deletes a file found to be expired.
     */
    public boolean existsCacheFileNotExpired(final String uri)
    {
        return getCacheFileNotExpired(uri) != null;
    }

    /**
     * 画像キャッシュをファイルに保存する.<br/>
     */
    @Override
    public void set(final String key, final Object entry, final long lifetime)
    {
        if (entry == null)
        {
            return;
        }

        // Entries that are neither a File nor a BitmapCacheEntry match neither branch and are
        // ignored.
        if (entry instanceof File)
        // ファイルを指定された場合
        {
            setToFile(key, entry, lifetime);
        }
        else if (entry instanceof FileCache.BitmapCacheEntry)
        // ストリームを指定された場合：リモートからの取得等
        {
            // The bitmap is written to the file named by key as given, with no width prefix
            // removed, and that file is then stored like a File entry.
            final File cacheFile = getCacheFile(key);
            BitmapUtil.write((FileCache.BitmapCacheEntry)entry, cacheFile);
            setToFile(key, cacheFile, lifetime);
        }
    }

    /**
     * バイト列からメモリキャッシュを作成する.<br />
     * @param key
     * @param data
     * @param preferRGB565
     * @return 作成されたキャッシュエントリ
     */
    public FileCache.BitmapCacheEntry createMemoryCache(final String key, final byte[] data, final boolean preferRGB565)
    {
    	// Unlike get, no file is read or written; the bytes are decoded directly and only the
    	// memory layer is filled.
    	final ImageCacheKeys keys = createImageCacheKeys(key);
        @SuppressWarnings("rawtypes")
        final OnImageCacheEntryListener listener = (OnImageCacheEntryListener)mListener;

        final FileCache.BitmapCacheEntry res;
        if (keys.width > 0)
        {
            res = listener.onDeserialize(data, keys.width, preferRGB565);
        }
        else
        {
            res = listener.onDeserialize(data, preferRGB565);
        }

        // The memory entry is recorded with the bitmap's byte size and the current time instead of
        // a file and its modification time.
        final int size = BitmapUtil.getByteCount(res.mBitmap);
        final long now = Calendar.getInstance().getTimeInMillis();
        createCacheEntryInMemory(keys.key, size, now, res);

        return res;
    }

    /**
     * 画像リサイズ用のキャッシュキー生成
     * @param imageUri 画像URI（または、ファイル管理のキーになっているユニークキー
     * @param width 画像サイズ 画像リサイズを行わない場合は-1
     */
    public static String createKey(final String imageUri, final int width)
    {
        // For "img/a.png", width 120 gives "120@img/a.png", while width 0 or -1 gives "img/a.png",
        // which createImageCacheKeys reads back as having no width.
        final String res = width > 0
                ? width + KEY_SEPARATER + imageUri
                : imageUri;

        if (ConfigUtil.isDebug()) Log.d("r2core", "Generated image cache key : " + res);

        return res;
    }

    private static ImageCacheKeys createImageCacheKeys(final String imageCacheKey)
    {
        final ImageCacheKeys imageCacheKeys = new ImageCacheKeys();

        // The limit of 2 keeps any further "@" inside the URI, so "120@a@b" gives width 120 and
        // uri "a@b". A non-numeric prefix means the whole key is a URI without a width.
        final String[] tokens = imageCacheKey.split(KEY_SEPARATER, 2);
        if (tokens.length < 2)
        {
            imageCacheKeys.width = 0;
            imageCacheKeys.uri = imageCacheKey;
        }
        else
        {
            try
            {
                imageCacheKeys.width = Integer.parseInt(tokens[0]);
                imageCacheKeys.uri = tokens[1];
            }
            catch (NumberFormatException e)
            {
                imageCacheKeys.width = 0;
                imageCacheKeys.uri = imageCacheKey;
            }
        }

        // A width below 1, as in "0@img" or "-5@img", means no resize, so the memory key drops the
        // prefix and shares the entry of the bare URI.
        if (imageCacheKeys.width < 1)
        {
            imageCacheKeys.key = imageCacheKeys.uri;
        }
        else
        {
            imageCacheKeys.key = imageCacheKey;
        }

        return imageCacheKeys;
    }

    /**
     * メモリキャッシュを作成するため通信完了後にBitmapを作成するためのリスナーインターフェース
     */
    public interface OnPreMemoryCacheListener
    {
        /**
         * Receives the raw image bytes; the returned bitmap takes the place of the built-in
         * sampling and color settings.
         */
        Bitmap onPreMemoryCache(byte[] imageData);
    }

    private static class OnFileLoadListenerImpl implements OnImageCacheEntryListener.OnFileLoadListener
    {
        OnPreMemoryCacheListener mOnPreMemoryCacheListener;

        private OnFileLoadListenerImpl(OnPreMemoryCacheListener listener)
        {
            mOnPreMemoryCacheListener = listener;
        }

        @Override
        public Bitmap onLoad(byte[] imageData)
        {
            return mOnPreMemoryCacheListener.onPreMemoryCache(imageData);
        }
    }

    /**
     * ImageCache用のキャッシュリスナー<br />
     *
     */
    private static class OnImageCacheEntryListener implements FileCache.OnObjectCacheListener
    {
        private OnFileLoadListener mOnFileLoadListener;

        private OnImageCacheEntryListener withOnFileLoadListener(final OnFileLoadListener listener)
        {
            mOnFileLoadListener = listener;
            return this;
        }

        @Override
        public boolean onSerialize(File cacheFile, Object entry)
        {
            // Succeeds only when the entry is a File with the same absolute path as the cache
            // file, meaning the data is already in place; nothing is written here.
            return entry != null
                    && cacheFile != null
                    && StringUtil.equals(cacheFile.getAbsolutePath(), ((File)entry).getAbsolutePath());
        }

        @Override
        public FileCache.BitmapCacheEntry onDeserialize(File cacheFile)
        {
            return onDeserialize(cacheFile, -1, true);
        }

        private FileCache.BitmapCacheEntry onDeserialize(final File cacheFile, final boolean preferRGB565)
        {
            return onDeserialize(cacheFile, -1, preferRGB565);
        }

       private FileCache.BitmapCacheEntry onDeserialize(final byte[] data, final boolean preferRGB565)
       {
           return onDeserialize(data, -1, preferRGB565);
       }

        private FileCache.BitmapCacheEntry onDeserialize(final File cacheFile, final int width, final boolean preferRGB565)
        {
            final byte[] data;
            try
            {
                // A read failure is logged in debug builds and yields null instead of throwing.
                data = FileUtil.getBytes(cacheFile);
            }
            catch (R2SystemException e)
            {
                if (ConfigUtil.isDebug()) Log.w("r2core", "Failed to read from " + cacheFile.getAbsolutePath(), e);
                return null;
            }

            return onDeserialize(data, width, preferRGB565);
        }

        private FileCache.BitmapCacheEntry onDeserialize(final byte[] data, final int width, final boolean preferRGB565)
        {
        	// 画像描画を抽象化
            final FileCache.BitmapCacheEntry res = new FileCache.BitmapCacheEntry();

            if (mOnFileLoadListener != null)
            // ビットマップを取得するデリゲート
            {
                // On this path width and preferRGB565 have no effect.
                res.mBitmap = mOnFileLoadListener.onLoad(data);
                return res;
            }

            // The sample size derived from the width makes the decoder skip pixels; for example, a
            // value of 2 halves each dimension.
            final BitmapFactory.Options options = new BitmapFactory.Options();

            // 画像リサイズ

            options.inSampleSize = BitmapUtil.getWidthScaleDownSampleSize(data, width);
            if (preferRGB565)
            {
                options.inPreferredConfig = Bitmap.Config.RGB_565;
            }
            // Lets older Android releases reclaim the decoded pixels under memory pressure; newer
            // releases ignore the flag.
            options.inPurgeable = true;
            res.mBitmap = BitmapUtil.getBitmap(data, options);

            return res;
        }

        private static interface OnFileLoadListener
        {
            Bitmap onLoad(final byte[] loadBytes);
        }
    }

    private static class ImageCacheKeys
    {
        /**
         * 0 when the key carries no width; uri locates the file and key indexes the memory map.
         */
        private int width;
        private String uri;
        private String key;
    }

}
