/*
 * Base for AsyncTasks that load one URI through a cache and hand the result to listeners.
 * doInBackground uses only its first argument, stores it in mUri and calls getData. getData
 * returns a cached entry, or fetches the bytes over HTTP and converts them with the subclass's
 * getContent. Subclasses read mFromCache and mException afterwards to decide which listener to
 * call.
 */
package calvizo.core.task;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InterruptedIOException;

import calvizo.core.cache.Cache;
import calvizo.core.cache.MemoryCache;
import calvizo.core.exception.R2SystemException;
import calvizo.core.util.ConfigUtil;
import calvizo.core.util.HttpClientUtil;

/**
 * A null cache is replaced by a MemoryCache, so cache is never null. The default maxAge is
 * 1000*60*60*6 = 21,600,000. A cache hit sets mFromCache, and a fetched result is cached only when
 * getContent returns non-null. An R2SystemException is stored and turned into a null result. It is
 * logged only in debug mode and only when its cause is not an interruption, so cancelled downloads
 * stay quiet. The with methods set the same fields as the setters and return this for chaining.
 * clone logs and returns null unless a subclass overrides it.
 */
@TargetApi(4) public abstract class DownloadTask<Progress, Result>  extends AsyncTask<String, Progress, Result> implements Cloneable {	private static final int DEFAULT_CACHE_MAX_AGE = 1000 * 60 * 60 * 6;		public static interface OnLoadListener<T> {		public void onLoad(T result);	}	protected OnLoadListener<Result> mOnLoadListener;	public static interface OnLoadErrorListener {		public void onLoadError(String uri, Exception exception);	}	protected OnLoadErrorListener mOnLoadErrorListener;	public static interface OnLoadCacheListener<T> {		public void onCacheLoad(T result);	}	protected OnLoadCacheListener<Result> mOnLoadCacheListener;	protected Cache<Result> cache;	protected long maxAge = DEFAULT_CACHE_MAX_AGE;	protected boolean mFromCache = false;	protected String mUri;	protected Exception mException;		public DownloadTask(Cache<Result> cache) {		if(cache == null) {			this.cache = new MemoryCache<Result>();		} else {			this.cache = cache;		}	}		public void setOnLoadListener(OnLoadListener<Result> listener) {		mOnLoadListener = listener;	}		public void setOnLoadErrorListener(OnLoadErrorListener listener) {		mOnLoadErrorListener = listener;	}		public void setOnLoadCacheListener(OnLoadCacheListener<Result> listener) {		mOnLoadCacheListener = listener;	}		public DownloadTask<Progress, Result> withOnLoadListener(OnLoadListener<Result> listener) {		setOnLoadListener(listener);		return this;	}		public DownloadTask<Progress, Result> withOnLoadErrorListener(OnLoadErrorListener listener) {		setOnLoadErrorListener(listener);		return this;	}		public DownloadTask<Progress, Result> withOnLoadCacheListener(OnLoadCacheListener<Result> listener) {		setOnLoadCacheListener(listener);		return this;	}		public DownloadTask<Progress, Result> withMaxAge(long maxAge) {		this.maxAge = maxAge;		return this;	}		@Override	protected Result doInBackground(String... uris) {		mUri = uris[0];		return getData(mUri);	}		protected Result getData(String uri) {		Result cacheEntry = cache.get(uri);		if(cacheEntry != null) {			mFromCache = true;			return cacheEntry;		}		Result result = null;		try {			byte[] content = HttpClientUtil.getContentAsBytes(uri);			result = getContent(content);			if(result != null) {				cache.set(uri, result, maxAge);			}		} catch(R2SystemException e) {			mException = e;			if(ConfigUtil.isDebug() && !(e.getCause() instanceof InterruptedException) && !(e.getCause() instanceof InterruptedIOException)) {				Log.w("r2core", e);			}			return null;		}		return result;	}	@Override	public Object clone() {		Log.e("r2core", "Not supported.");		return null;	}		protected abstract Result getContent(byte[] content);}
